/*
 * Holds four display settings for a widget placeholder as a value with field-by-field equality:
 * whether the icon, title and unit are shown, and how many lines the title may take.
 */
package unnamed;

public final class WidgetPlaceholderPresentation {
    public final boolean showIcon;
    public final boolean showTitle;
    public final boolean showUnit;
    public final int titleMaxLines;

    public WidgetPlaceholderPresentation(boolean showIcon, boolean showTitle, boolean showUnit, int titleMaxLines) {
        this.showIcon = showIcon;
        this.showTitle = showTitle;
        this.showUnit = showUnit;
        this.titleMaxLines = titleMaxLines;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WidgetPlaceholderPresentation)) {
            return false;
        }
        WidgetPlaceholderPresentation widgetPlaceholderPresentation = (WidgetPlaceholderPresentation) obj;
        return this.showIcon == widgetPlaceholderPresentation.showIcon && this.showTitle == widgetPlaceholderPresentation.showTitle && this.showUnit == widgetPlaceholderPresentation.showUnit && this.titleMaxLines == widgetPlaceholderPresentation.titleMaxLines;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Uses a multiply-by-31 chain in field order with Boolean.hashCode (1231 for true, 1237
        // for false); all flags false with titleMaxLines 2 gives ((1237·31 + 1237)·31 + 1237)·31 +
        // 2 = 38078573.
        return Integer.hashCode(this.titleMaxLines) + ((Boolean.hashCode(this.showUnit) + ((Boolean.hashCode(this.showTitle) + (Boolean.hashCode(this.showIcon) * 31)) * 31)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "WidgetPlaceholderPresentation(showIcon=" + this.showIcon + ", showTitle=" + this.showTitle + ", showUnit=" + this.showUnit + ", titleMaxLines=" + this.titleMaxLines + ")";
    }
}
