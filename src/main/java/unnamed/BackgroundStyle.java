/*
 * The background of a widget; the ordinal picks its label and colours, key is its stored name.
 * The monogram style is drawn in code, the others from a drawable with a night variant.
 */
package unnamed;

import com.brarito.countaway.R;

public enum BackgroundStyle {
    CLASSIC("classic", R.drawable.widget_background_classic),
    MIST("mist", R.drawable.widget_background_mist),
    HORIZON("horizon", R.drawable.widget_background_horizon),
    FOREST("forest", R.drawable.widget_background_forest),
    SUNSET("sunset", R.drawable.widget_background_sunset),
    PULSE("pulse", R.drawable.widget_background_pulse),
    BREEZE("breeze", R.drawable.widget_background_breeze),
    EMBER("ember", R.drawable.widget_background_ember),
    MONOGRAM("monogram", 0);

    public static final EnumList ENTRIES = new EnumList(values());

    public final String key;
    private final int drawable;

    BackgroundStyle(String key, int drawable) {
        this.key = key;
        this.drawable = drawable;
    }

    /** The drawable resolves its light or dark variant from the context it is loaded with. */
    public int drawableRes(boolean dark) {
        return drawable;
    }
}
