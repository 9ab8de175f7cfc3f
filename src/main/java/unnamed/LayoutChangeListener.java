/*
 * Shared by every spinner label that CompoundDrawableHelper decorates: when a label's width
 * changes, its icons are fitted again to the new width.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft) {
            CompoundDrawableHelper.fitTextDrawables((TextView) view);
        }
    }
}
