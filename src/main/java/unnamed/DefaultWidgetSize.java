/*
 * The size a countdown widget is drawn at when the launcher reports none, and the fitting of a
 * preview of some size into a frame with its aspect ratio kept.
 */
package unnamed;

public final class DefaultWidgetSize {
    public static final WidgetPreviewDimensions INSTANCE = new WidgetPreviewDimensions(150, 150);

    /** The largest size with the dimensions' aspect ratio that fits width by height. */
    public static FloatSizeDp fit(int width, int height, WidgetPreviewDimensions dimensions) {
        float scale = Math.min(width / (float) dimensions.widthDp, height / (float) dimensions.heightDp);
        return new FloatSizeDp(dimensions.widthDp * scale, dimensions.heightDp * scale);
    }
}
