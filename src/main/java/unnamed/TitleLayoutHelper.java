/*
 * Fits a compact widget's title to the widget's width: a title with a word too long to wrap is
 * shown smaller, from 14 sp down to 10 sp, until its longest word fits on one line.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

public final class TitleLayoutHelper {
    public static boolean needsFitting(String title) {
        return longestWord(title).length() > 10;
    }

    public static CompactTitleLayout fit(Context context, String title, int widthDp, int maxLines) {
        String word = longestWord(title);
        float available = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp - 16,
                context.getResources().getDisplayMetrics());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float size = 14.0f;
        while (size > 10.0f) {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    context.getResources().getDisplayMetrics()));
            if (paint.measureText(word) <= available) {
                break;
            }
            size -= 1.0f;
        }
        return new CompactTitleLayout(title, size, maxLines);
    }

    private static String longestWord(String title) {
        String longest = "";
        for (String word : title.trim().split("\\s+")) {
            if (word.length() > longest.length()) {
                longest = word;
            }
        }
        return longest;
    }
}
