/*
 * Dialog button handler for EditorActivity whose action is chosen by mode. Mode 0 lifts editing
 * restrictions, resets the session basis, removes the title length cap and redraws the editor.
 * Mode 1 switches the count mode to counting up. Mode 2 closes the editor. Any other mode opens
 * notification settings, with two fallbacks if no screen can be launched.
 */
package unnamed;

import android.provider.Settings;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.widget.TextView;
import android.widget.Toast;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.EditorActivity;

public final class EditorDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final EditorActivity activity;

    public EditorDialogClickListener(EditorActivity editorActivity, int i) {
        this.mode = i;
        this.activity = editorActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                EditorActivity editorActivity = this.activity;
                editorActivity.pendingInput = null;
                editorActivity.restrictionsActive = false;
                DraftState draftState = editorActivity.session;
                // pendingAction and restrictionsActive are already cleared when this check runs,
                // so a missing session leaves them changed.
                if (draftState == null) {
                    CountdownSupportKt.throwUninitialized("session");
                    throw null;
                }
                draftState.basisInitialized = false;
                editorActivity.titleLengthLimited = false;
                TextView titleInput = editorActivity.titleInput;
                if (titleInput != null) {
                    // An empty filter array removes every input filter on the title, including the
                    // length cap that titleLengthLimited tracked.
                    titleInput.setFilters(new InputFilter[0]);
                    // Controls are refreshed before render so the redraw sees the unrestricted
                    // state.
                    editorActivity.refreshState();
                    editorActivity.refreshForm();
                    return;
                }
                CountdownSupportKt.throwUninitialized("titleInput");
                throw null;
            case 1:
                EditorActivity countModeEditor = this.activity;
                countModeEditor.setCountMode(CountMode.COUNT_UP);
                return;
            case 2:
                this.activity.finish();
                return;
            default:
                EditorActivity settingsEditor = this.activity;
                // unit doubles as the success marker for both launch attempts. It is replaced by a
                // Failure only when a launch throws.
                Object unit = Unit.INSTANCE;
                Intent intent;
                // getNotificationChannel returns null until the channel has been created. In that
                // case the app-wide notification screen is opened instead of the channel screen.
                if (settingsEditor.getSystemService(NotificationManager.class).getNotificationChannel("countdown_arrivals") != null) {
                    intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, settingsEditor.getPackageName()).putExtra(Settings.EXTRA_CHANNEL_ID, "countdown_arrivals");
                } else {
                    intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, settingsEditor.getPackageName());
                }
                Object result;
                try {
                    settingsEditor.startActivity(intent);
                    result = unit;
                } catch (Throwable th) {
                    result = new Failure(th);
                }
                // Fall back to the app details screen, then to a toast
                if (Result.exceptionOrNull(result) != null) {
                    // When the first launch fails, the app details screen is tried next. If that
                    // also throws, a long toast tells the user the action is unavailable.
                    try {
                        settingsEditor.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + settingsEditor.getPackageName())));
                    } catch (Throwable settingsError) {
                        unit = new Failure(settingsError);
                    }
                    if (Result.exceptionOrNull(unit) != null) {
                        Toast.makeText(settingsEditor, R.string.external_action_unavailable, Toast.LENGTH_LONG).show();
                    }
                }
                return;
        }
    }
}
