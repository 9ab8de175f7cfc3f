/*
 * One row of a single-choice dialog: a label, an icon, an optional subtitle under the label, and
 * whether the icon is a wide one shown in its own colours. The last argument is a mask of the
 * values left at their defaults: bit 8 leaves the icon a normal, tinted one; without it the icon
 * is wide.
 */
package unnamed;

public final class ChoiceItem {
    public final String label;
    public final int iconRes;
    public final String subtitle;
    public final boolean wideIcon;

    public ChoiceItem(String label, int iconRes, String subtitle, int defaults) {
        this.label = label;
        this.iconRes = iconRes;
        this.subtitle = subtitle;
        this.wideIcon = (defaults & 8) == 0;
    }
}
