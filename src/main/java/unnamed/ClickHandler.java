/*
 * Dispatches view clicks by mode to a controller or picker held as an untyped target. Modes 0 and
 * 1 act on a ResetUndoController's pending date transition, and any other mode opens a language
 * picker.
 */
package unnamed;

import android.view.View;

import com.brarito.countaway.R;

public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ClickHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                ResetUndoController controller = (ResetUndoController) target;
                ResetState state = controller.undoState;
                // The transition is dismissed only when no reset is active. The view is then
                // re-rendered, and focus moves to the add-countdown button.
                if (!state.dateResults.keepMatching) {
                    state.activeUndo = null;
                    controller.updateUndoBar();
                    controller.activity.findViewById(R.id.addCountdownButton).requestFocus();
                }
                return;
            case 1:
                ResetUndoController undoController = (ResetUndoController) target;
                DateTransition transition = undoController.undoState.activeUndo;
                if (transition != null) {
                    // Replays the pending transition with the same before and after events and
                    // true as the third argument, and does nothing when no transition is pending.
                    undoController.scheduleUndo(new DateTransition(transition.before, transition.after, true));
                }
                return;
            default:
                ((LanguagePickerButton) target).showLanguageDialog();
                return;
        }
    }
}
