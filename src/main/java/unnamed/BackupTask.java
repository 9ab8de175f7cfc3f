/*
 * Store work run in the background. Kind 2 checks a backup's text and stages it in its own file
 * for the about screen to confirm, giving the number of events it holds and the number it would
 * replace. Kind 5 applies a date change or its undo: a change replaces the event before with the
 * event after, and an undo puts the event before, saved as payload, back in place of the event
 * after, each only if the stored event is still at the revision of the side it replaces. Kind 10
 * draws the time widget that its setup screen has just saved and schedules the next refresh.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.AtomicFile;

import com.brarito.countaway.widget.TimeWidgetConfigActivity;

import java.io.File;
import java.time.ZonedDateTime;
import java.util.AbstractList;
import java.util.List;

public final class BackupTask implements Producer {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public BackupTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final Object produce() {
        try {
            if (this.kind == 2) {
                BackupController flow = (BackupController) this.first;
                String text = (String) this.second;
                List events = StreamUtils.parseEvents(text, true);
                File staged = new File(flow.context.getCacheDir(), "backup-import.json");
                CountawayFileStore store = new CountawayFileStore(staged, new AtomicFile(staged), 0);
                store.writeList((AbstractList) events);
                flow.store = store;
                return new Pair(events.size(), ((CountawayFileStore) this.third).readList().size());
            }
            if (this.kind == 10) {
                Context context = (Context) this.second;
                int[] ids = {((TimeWidgetConfigActivity) this.first).appWidgetId};
                WidgetUpdater.updateTimeWidgets(context, (AppWidgetManager) this.third, ids, new TimeSnapshot(ZonedDateTime.now()));
                WidgetUpdater.scheduleDailyRefreshNow(context);
                return Unit.INSTANCE;
            }
            CountawayFileStore store = (CountawayFileStore) this.first;
            DateTransition transition = (DateTransition) this.third;
            CountdownEvent restored = (CountdownEvent) StreamUtils.parseEvents((String) this.second, false).get(0);
            if (!transition.undo) {
                return store.replaceEntry(CountdownSupportKt.fingerprintOf(transition.before), transition.before, transition.after);
            }
            return store.replaceEntry(CountdownSupportKt.fingerprintOf(transition.after), transition.after, restored);
        } catch (RestoreException e) {
            // Passed on as it is, so the about screen tells an unsupported schema from corrupt data.
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
