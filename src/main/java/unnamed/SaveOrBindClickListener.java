/*
 * Handles clicks for two dialogs, chosen by kind. Kind 0 confirms an editor action: it marks the
 * session as saving, shows the busy state and submits a BackupTask with the event and text to the
 * session's executor. Any other kind pins the widget option at the clicked position.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;

import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.widget.WidgetPinSetupActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class SaveOrBindClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public SaveOrBindClickListener(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.kind != 0) {
            ArrayList arrayList = (ArrayList) this.primary;
            AppWidgetManager appWidgetManager = (AppWidgetManager) this.secondary;
            WidgetPinSetupActivity activity = (WidgetPinSetupActivity) this.tertiary;
            // The clicked position indexes the list directly, so the list must follow the dialog's
            // item order.
            WidgetPinSetupActivity.bindExistingWidget(appWidgetManager, activity, (Pair) arrayList.get(i));
            return;
        }
        EditorActivity activity = (EditorActivity) this.primary;
        CountdownEvent event = (CountdownEvent) this.secondary;
        String text = (String) this.tertiary;
        CountawayFileStore globalActions = new CountawayFileStore(Objects.requireNonNull(activity.getApplicationContext()), 2);
        DraftState session = activity.session;
        // A missing session goes to throwUninitialized; should it return, throw null ends the
        // path.
        if (session == null) {
            CountdownSupportKt.throwUninitialized("session");
            throw null;
        }
        // The saving flag and busy state are set before the task is submitted, so both are already
        // in effect while it runs.
        activity.saving = true;
        activity.refreshState();
        DraftState sessionForSave = activity.session;
        if (sessionForSave == null) {
            CountdownSupportKt.throwUninitialized("session");
            throw null;
        }
        sessionForSave.editor.collect(new BackupTask(globalActions, event, text, 3));
    }
}
