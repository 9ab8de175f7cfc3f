/*
 * Shows a home row's count tile text: when the count and its label do not fit the tile's width on
 * one line, and the tile is not compact, the label moves to its own line below the count.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import com.brarito.countaway.ui.HomeCountTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CountTransformationMethod implements TransformationMethod {
    public final HomeCountTextView view;

    public CountTransformationMethod(HomeCountTextView view) {
        this.view = view;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source == null || this.view.compact || this.view.fitWidth <= 0
                || this.view.getPaint().measureText(source.toString()) <= this.view.fitWidth) {
            return source;
        }
        Matcher number = ((Pattern) this.view.numberPattern.value).matcher(source);
        if (number.lookingAt() && number.end() < source.length() && source.charAt(number.end()) == ' ') {
            return source.subSequence(0, number.end()) + "\n" + source.subSequence(number.end() + 1, source.length());
        }
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
