/*
 * Text watcher shared by two screens, with behaviour chosen by kind. With kind 0 the activity is
 * cast to EditorActivity, and after an edit it clears pendingInput while the editor is ready and
 * not setting text itself. Any other kind casts it to ProgressActivity and calls onInputChanged on
 * every text change. beforeTextChanged does nothing for any kind.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.ui.ProgressActivity;

public final class ActivityTextWatcher implements TextWatcher {
    public final int kind;
    public final ThemedLocaleActivity activity;

    public ActivityTextWatcher(ThemedLocaleActivity themedLocaleActivity, int kind) {
        this.kind = kind;
        this.activity = themedLocaleActivity;
    }

    private final void ignoreAfterEdit(Editable e) {}

    private final void ignoreBefore(CharSequence s, int start, int count, int after) {}

    private final void ignoreOnChange(CharSequence s, int st, int b, int a) {}

    private final void ignoreTextChange(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable editable) {
        switch (kind) {
            case 0:
                EditorActivity editorActivity = (EditorActivity) this.activity;
                // The restoring check means text the editor sets itself leaves pendingInput in
                // place; only user edits after setup clear it.
                if (editorActivity.ready && !editorActivity.restoring) {
                    editorActivity.pendingInput = null;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after){
        switch (kind) {
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count){
        switch (kind) {
            case 0:
                break;
            default:
                // For every non-zero kind the activity must be a ProgressActivity, or this cast
                // throws ClassCastException.
                ProgressActivity progressActivity = (ProgressActivity) this.activity;
                int defaultId = ProgressActivity.DEFAULT_ID;
                progressActivity.onInputChanged();
        }

    }
}
