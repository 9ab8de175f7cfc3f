/*
 * Re-runs the editor's layout adjustment when the observed view changes width, as long as the
 * activity has that behavior turned on.
 */
package unnamed;

import android.view.View;

import com.brarito.countaway.ui.EditorActivity;

public final class EditorLayoutListener implements View.OnLayoutChangeListener {
    public final EditorActivity activity;

    public EditorLayoutListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        EditorActivity editorActivity = this.activity;
        // Only react when the width actually changed
        if (editorActivity.adjustOnResize && right > left && right - left != oldRight - oldLeft) {
            editorActivity.adjustLayout();
        }
    }
}
