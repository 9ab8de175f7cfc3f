/*
 * The editor's delete confirmation: removes the event through the editing store only while it is
 * still at the revision the editor opened, and hands the outcome back to the editor.
 */
package unnamed;

import android.content.DialogInterface;

import com.brarito.countaway.ui.EditorActivity;

public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final EditorActivity activity;
    public final CountdownEvent event;
    public final String expectedRevision;
    public final int kind;

    public DeleteClickListener(EditorActivity activity, CountdownEvent event, String expectedRevision, int kind) {
        this.activity = activity;
        this.event = event;
        this.expectedRevision = expectedRevision;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.busy = true;
        activity.session.deleting = true;
        activity.refreshState();
        CountawayFileStore store = new CountawayFileStore(activity.getApplicationContext(), 2);
        BackgroundRunner.runSeriallyWithCallback(new ConflictRunnable(store, event.id, expectedRevision, 6), result -> {
            activity.consumeDeleteResult((Result) result);
            return Unit.INSTANCE;
        });
    }
}
