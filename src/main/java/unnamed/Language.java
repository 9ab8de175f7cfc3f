/*
 * One language of the catalog: its tag, the label shown in the picker and its icon.
 */
package unnamed;

public final class Language {
    public final String tag;
    public final String label;
    public final int iconRes;

    public Language(String tag, String label, int iconRes) {
        this.tag = tag;
        this.label = label;
        this.iconRes = iconRes;
    }
}
