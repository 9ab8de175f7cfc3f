/*
 * Clicks on the progress screen's buttons, chosen by kind: 0 asks before clearing the history,
 * 1 saves and 2 closes the screen without saving.
 */
package unnamed;

import android.view.View;

import com.brarito.countaway.ui.ProgressActivity;

public final class ProgressButtonListener implements View.OnClickListener {
    public final ProgressActivity activity;
    public final int kind;

    public ProgressButtonListener(ProgressActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.confirmClear();
                return;
            case 1:
                activity.save(false);
                return;
            default:
                activity.finish();
        }
    }
}
