/*
 * What an event widget shows at one size: the count text and unit, and which rows are visible.
 */
package unnamed;

public final class WidgetLayout {
    public final String countText;
    public final Integer unitRes;
    public final boolean showUnit;
    public final boolean showDate;
    public final boolean showIcon;
    public final boolean showTitle;
    public final int titleMaxLines;

    public WidgetLayout(String countText, Integer unitRes, boolean showUnit, boolean showDate, boolean showIcon,
            boolean showTitle, int titleMaxLines) {
        this.countText = countText;
        this.unitRes = unitRes;
        this.showUnit = showUnit;
        this.showDate = showDate;
        this.showIcon = showIcon;
        this.showTitle = showTitle;
        this.titleMaxLines = titleMaxLines;
    }
}
