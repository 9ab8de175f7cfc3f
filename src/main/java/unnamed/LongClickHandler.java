/*
 * Opens the target button's language dialog on a long press and returns true, which marks the long
 * click as handled.
 */
package unnamed;

import android.view.View;

public final class LongClickHandler implements View.OnLongClickListener {
    public final LanguagePickerButton target;

    public LongClickHandler(LanguagePickerButton target) {
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.target.showLanguageDialog();
        return true;
    }
}
