/*
 * Takes a row picked in one of the editor's spinners, index 0 the repeat rule and 1 the reminder,
 * and ignores rows set from code while ignoreSpinner is on. The reminder rows are joined in by the
 * editor work.
 */
package unnamed;

import com.brarito.countaway.ui.EditorActivity;

public final class EditorSpinnerHandler implements ValueCallback {
    public final EditorActivity activity;
    public final int index;

    public EditorSpinnerHandler(EditorActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public Object accept(Object position) {
        if (!activity.ignoreSpinner && index == 0) {
            activity.repeatRule = (RepeatRule) RepeatRule.ENTRIES.get((Integer) position);
            activity.refreshState();
        }
        return Unit.INSTANCE;
    }
}
