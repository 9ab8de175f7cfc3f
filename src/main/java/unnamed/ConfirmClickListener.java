/*
 * Handles the confirm button in a popup. It runs the supplied action only while the screen is
 * active and no reset or delete is already in progress. Before running the action it clears the
 * goal flag and dismisses the popup.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public final class ConfirmClickListener implements View.OnClickListener {

    public final ResetUndoController screen;
    public final BooleanHolder goalState;
    public final PopupWindow popup;
    public final Producer action;

    public ConfirmClickListener(ResetUndoController screen, BooleanHolder goalState, PopupWindow popup, Producer action) {
        super();
        this.screen = screen;
        this.goalState = goalState;
        this.popup = popup;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (screen.active) {
            ResetState undoState = screen.undoState;
            // Taps that arrive during a running transition are dropped, so the action cannot start
            // a second change at the same time.
            if (!undoState.deleteResults.keepMatching && !undoState.dateResults.keepMatching) {
                // The goal flag is cleared before the action runs, so the action starts without a
                // pending consent to drop the goal.
                goalState.value = false;
                popup.dismiss();
                action.produce();
            }
        }
    }
}
