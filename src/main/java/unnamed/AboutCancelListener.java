/*
 * When the about screen's dialog is cancelled, rolls the activity's backup flow from its confirm
 * phase back to idle and reports the change; a cancel in any other phase is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.brarito.countaway.ui.AboutActivity;

public final class AboutCancelListener implements DialogInterface.OnCancelListener {
    public final AboutActivity activity;

    public AboutCancelListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        BackupController flow = this.activity.flow;
        // An unset flow ends the method with a throw rather than a silent return.
        if (flow == null) {
            CountdownSupportKt.throwUninitialized("flow");
            throw null;
        }
        if (flow.phase != BackupPhase.CONFIRM) return;
        // The pending work is cancelled before the phase is reset, and observers are notified
        // last, so they see IDLE.
        flow.cancelPending();
        flow.phase = BackupPhase.IDLE;
        flow.publish();
    }
}
