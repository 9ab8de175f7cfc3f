/*
 * Puts a tinted start icon and an optional dropdown arrow on a TextView and keeps them fitting as
 * the view's width changes. applyCompoundDrawables sets the drawables, then removes and re-adds
 * one shared layout listener so repeated calls do not register it twice. fitTextDrawables measures
 * the widest whitespace-separated word against the width left beside the icons. If the word
 * doesn't fit with a 12dp gap, the gap shrinks to 6dp, and if it still doesn't fit, the start icon
 * moves to the top slot.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.brarito.countaway.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CompoundDrawableHelper {
    public static final RegexWrapper WHITESPACE = new RegexWrapper("\\s+");
    public static final LayoutChangeListener layoutChangeListener = new LayoutChangeListener();

    public static void applyCompoundDrawables(TextView view, int iconRes, boolean hasDropdown) {
        view.getClass();
        Drawable icon = createIconDrawable(view, iconRes, 22);
        Drawable dropdown = hasDropdown ? createIconDrawable(view, R.drawable.editor_expand, 18) : null;
        view.setCompoundDrawablesRelative(icon, null, dropdown, null);
        view.setCompoundDrawablePadding(dpToPx(view, 12));
        view.setCompoundDrawableTintList(ColorStateList.valueOf(view.getContext().getColor(R.color.accent_text)));
        LayoutChangeListener listener = layoutChangeListener;
        view.removeOnLayoutChangeListener(listener);
        view.addOnLayoutChangeListener(listener);
        fitTextDrawables(view);
    }

    public static final Drawable createIconDrawable(TextView textView, int iconRes, int sizeDp) {
        Drawable drawable = textView.getContext().getDrawable(iconRes);
        drawable.getClass();
        // mutate gives this drawable its own state, so the bounds and tint below don't change
        // other drawables loaded from the same resource.
        Drawable mutated = drawable.mutate();
        mutated.getClass();
        int px = dpToPx(textView, sizeDp);
        mutated.setBounds(0, 0, px, px);
        mutated.setTint(textView.getContext().getColor(R.color.accent_text));
        return mutated;
    }

    /**
     * Multiplies by the display density and rounds; for example 12dp at density 2.75 is 33.0,
     * which gives 33 px.
     */
    public static int dpToPx(TextView textView, int dp) {
        float density = textView.getResources().getDisplayMetrics().density;
        return CountdownSupportKt.roundFloat(dp * density);
    }

    public static void fitTextDrawables(TextView view) {
        // Before layout the width is 0, and nothing is changed.
        if (view.getWidth() > 0) {
            Drawable[] drawables = view.getCompoundDrawablesRelative();
            drawables.getClass();
            Drawable start = drawables[0];
            if (start == null) {
                // An empty start slot means the icon was stacked earlier, so the top-slot icon is
                // measured as the start icon.
                start = drawables[1];
                if (start == null) {
                    return;
                }
            }
            Drawable end = drawables[2];
            int iconGap = dpToPx(view, 12);
            int available = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            CharSequence text = view.getText();
            text.getClass();
            WHITESPACE.getClass();
            text.getClass();
            Matcher matcher = ((Pattern) WHITESPACE.value).matcher(text);
            Iterable words;
            // "Big trip" splits into Big and trip; text with no whitespace is measured as one
            // word, and empty text measures 0.
            if (!matcher.find()) {
                words = CountdownSupportKt.singletonListOf(text.toString());
            } else {
                ArrayList destination = new ArrayList(10);
                int segmentStart = 0;
                do {
                    destination.add(text.subSequence(segmentStart, matcher.start()).toString());
                    segmentStart = matcher.end();
                } while (matcher.find());
                destination.add(text.subSequence(segmentStart, text.length()).toString());
                words = destination;
            }
            Iterator wordIterator = words.iterator();
            Float widest;
            if (!wordIterator.hasNext()) {
                widest = null;
            } else {
                float max = view.getPaint().measureText((String) wordIterator.next());
                while (wordIterator.hasNext()) {
                    max = Math.max(max, view.getPaint().measureText((String) wordIterator.next()));
                }
                widest = max;
            }
            float longestWord = widest != null ? widest : 0.0F;
            // For example, available 300, icon 61, gap 33 and end 50 leave 300-61-33-(50+33) = 123
            // px, so a 140 px word forces the 6dp gap.
            boolean canKeepNormalSpacing = longestWord <= available - start.getBounds().width() - iconGap - (end != null ? end.getBounds().width() + iconGap : 0);
            int gap = dpToPx(view, canKeepNormalSpacing ? 12 : 6);
            boolean stackDrawables = longestWord > available - start.getBounds().width() - gap - (end != null ? end.getBounds().width() + gap : 0);
            if (view.getCompoundDrawablePadding() != gap) {
                view.setCompoundDrawablePadding(gap);
            }
            // Drawables are reassigned only when the stacked state changes, which avoids repeated
            // set calls on every layout pass.
            if (stackDrawables != (drawables[1] != null)) {
                view.setCompoundDrawablesRelative(stackDrawables ? null : start, stackDrawables ? start : null, end, null);
            }
        }
    }
}
