/*
 * Runs one action on a countdown event for a ResetUndoController, chosen by mode. Modes 0 and 2
 * pass the event to the controller's two event callbacks. Modes 1 and 3 start a progress screen or
 * an editor for a duplicate, identified by the shortened event id. Any other mode opens an event
 * sheet.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.ui.ProgressActivity;

public final class EditorNavigator implements Producer {
    public final int mode;
    public final ResetUndoController controller;
    public final CountdownEvent event;

    public EditorNavigator(ResetUndoController controller, CountdownEvent event, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.event = event;
    }

    @Override
    public final Object produce() {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        CountdownEvent event = this.event;
        ResetUndoController controller = this.controller;
        switch (mode) {
            case 0:
                controller.primaryEventCallback.accept(event);
                return unit;
            case 1:
                Activity activity = controller.activity;
                Intent progressIntent = new Intent(controller.activity, ProgressActivity.class)
                        .putExtra("event", TextDigests.shortenKey(event.id));
                activity.startActivity(progressIntent);
                return unit;
            case 2:
                controller.secondaryEventCallback.accept(event);
                return unit;
            case 3:
                Activity duplicateHost = controller.activity;
                Intent duplicateIntent = new Intent(controller.activity, EditorActivity.class)
                        .putExtra("duplicate_event_id", TextDigests.shortenKey(event.id))
                        .putExtra("source_revision", CountdownSupportKt.fingerprintOf(event));
                duplicateHost.startActivity(duplicateIntent);
                return unit;
            default:
                // The pending flag is raised before the sheet is shown; the sheet is given the
                // event's fields plus a SupplierFunction bound to the controller.
                controller.actionPending = true;
                CountdownSupportKt.shareCountdown(controller.activity, event.title, event.date, event.icon, event.repeatRule, event.countMode, event.eventTime, event.eventZone, new SupplierFunction(3, controller));
                return unit;
        }
    }
}
