/*
 * Holds a pair of fields, target and backing, whose types depend on kind, so one class covers
 * several jobs. With a Context and any kind but 2, it wraps countaways.json in the files directory
 * through an AtomicFile. Kind 2 holds the application context and a file store built from it, and
 * makes revision-checked edits under the shared static lock. After a successful edit it clears
 * arrival-notification state, cancels the event's notification and refreshes every widget family.
 * Kind 5 holds a GridLayout and a styled TextView, and kinds 3 and 4 give other iterators. Calling
 * a method on the wrong kind fails at its cast.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AtomicFile;
import android.widget.GridLayout;
import android.widget.TextView;

import com.brarito.countaway.widget.CountdownWidgetProvider;

import java.nio.charset.StandardCharsets;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class CountawayFileStore implements IterableSource {
    /**
     * Static, so every instance shares one monitor, and each read-modify-write of the list and
     * readState runs one at a time across the process.
     */
    public static final Object lock = new Object();
    public final int kind;
    public final Object target;
    public final Object backing;

    /**
     * Kind 2 becomes the editing store; any other kind becomes the file store for countaways.json,
     * whatever number was passed.
     */
    public CountawayFileStore(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                {
                    Context applicationContext = context.getApplicationContext();
                    this.target = applicationContext;
                    // The inner store is built from the application context, so it does not keep
                    // the caller's activity alive.
                    this.backing = new CountawayFileStore(Objects.requireNonNull(applicationContext), 0);
                    return;
                }
            default:
                {
                    File file = new File(context.getFilesDir(), "countaways.json");
                    this.target = file;
                    this.backing = new AtomicFile(file);
                    return;
                }
        }
    }

    /**
     * Valid only when target is a File; for countaways.json this gives countaways.json.applying in
     * the same directory.
     */
    public File getApplyingFile() {
        File file = (File) this.target;
        return new File(file.getParentFile(), file.getName() + ".applying");
    }

    /**
     * Deletes the main file and its .tmp and .applying siblings, but not the .bak or .new names
     * that readRaw checks.
     */
    public void clearFiles() {
        File file = (File) this.target;
        file.delete();
        getTempFile().delete();
        getApplyingFile().delete();
    }

    /**
     * Deletes the event whose id matches only while its current revision still equals the given
     * one. A missing id and a stale revision both give CONFLICT, and nothing is written then.
     */
    public ConflictOutcome removeIfMatches(String id, String revision) {
        CountawayFileStore store = (CountawayFileStore) this.backing;
        ConflictOutcome outcome;
        synchronized (lock) {
            // readList throws on an unreadable file, so a corrupt store aborts the edit before
            // anything is written.
            List existing = store.readList();
            ArrayList updated = new ArrayList<>(existing);
            int index = -1;
            // Stops at the first matching id, so a later duplicate entry with the same id is left
            // alone.
            for (int i = 0; i < updated.size(); i++) {
                if (CountdownSupportKt.equalsNullable(((CountdownEvent) updated.get(i)).id, id)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0 && CountdownSupportKt.fingerprintOf((CountdownEvent) updated.get(index)).equals(revision)) {
                updated.remove(index);
                store.writeList(updated);
                outcome = ConflictOutcome.APPLIED;
            } else {
                outcome = ConflictOutcome.CONFLICT;
            }
        }
        // Side effects run after the lock is released, and each sits in its own try, so a failure
        // there never undoes the write or skips the widget refresh.
        if (outcome == ConflictOutcome.APPLIED) {
            try {
                Context context = (Context) this.target;
                // Clears the four per-event keys in arrival_notifications so a removed event
                // leaves no delivery or pending state behind.
                context.getSharedPreferences("arrival_notifications", Context.MODE_PRIVATE).edit().remove("delivered_".concat(id))
                        .remove(WidgetPrefKeys.attemptKey(id)).remove(WidgetPrefKeys.pendingKey(id))
                        .remove(WidgetPrefKeys.retryKey(id)).apply();
            } catch (Throwable e) {
            }
            try {
                Context context = (Context) this.target;
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                // The notification is addressed by a tag built from the id plus the fixed id 1.
                manager.cancel(TextDigests.shortenKey(id), 1);
            } catch (Throwable e) {
            }
            refreshWidgets();
            CountdownSupportKt.runBackupSafely((Context) this.target);
        }
        return outcome;
    }

    /**
     * Kind 5 only. It multiplies by the grid's display density and passes the result to
     * CountdownSupportKt.roundFloat: 8 dp at density 2.75 gives 22.0.
     */
    public int dpToPx(int dp) {
        return CountdownSupportKt.roundFloat(dp * ((GridLayout) this.target).getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Takes no lock itself; the editing methods call it while holding lock. A FailureResult
     * becomes a RestoreException with the same problem, rethrown unchecked.
     */
    public List readList() {
        try {
            EventsResult state = this.readRaw();
            if (state instanceof SuccessResult) {
                return ((SuccessResult) state).events;
            }
            if (state instanceof FailureResult) {
                throw new RestoreException(((FailureResult) state).problem, null);
            }
            WidgetStateLambda.fail();
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Locked counterpart of readRaw that reports a failure as a value instead of throwing.
     */
    public EventsResult readState() {
        synchronized (lock) {
            return this.readRaw();
        }
    }

    /**
     * Reads the whole file as text and parses it. A missing file gives a SuccessResult or a
     * FailureResult as the existing note describes. A RestoreException keeps its own reason, and
     * any other exception maps to CORRUPT.
     */
    public EventsResult readRaw() {
        RestoreError corrupt = RestoreError.CORRUPT;
        try {
            FileInputStream stream = ((AtomicFile) this.backing).openRead();
            String text;
            try {
                text = StreamUtils.readText(stream);
            } catch (Throwable e) {
                // Closes the stream with the read error attached, then rethrows it so the outer
                // catches classify it.
                CountdownSupportKt.closeQuietly(stream, e);
                throw e;
            }
            CountdownSupportKt.closeQuietly(stream, null);
            return new SuccessResult(StreamUtils.parseEvents(text, false));
        } catch (FileNotFoundException e) {
            // A missing file only counts as empty when no backup or pending copy exists.
            File file = (File) this.target;
            return !file.exists() && !new File(file.getPath() + ".bak").exists()
                    && !new File(file.getPath() + ".new").exists()
                    ? new SuccessResult(EmptyList.INSTANCE) : new FailureResult(corrupt);
        } catch (Exception e) {
            if (e instanceof RestoreException) {
                return new FailureResult(((RestoreException) e).reason);
            }
            return new FailureResult(corrupt);
        }
    }

    /**
     * One snapshot of the current time is shared by all widget families so they render the same
     * instant. The recorded next arrival check is cleared under the updater's monitor first, and each
     * refresh runs in its own try so one failure does not skip the rest.
     */
    public void refreshWidgets() {
        WidgetUpdater updater = WidgetUpdater.defaultInstance;
        Context context = (Context) this.target;
        Clock clock = Clock.systemDefaultZone();
        TimeSnapshot snapshot = new TimeSnapshot(Objects.requireNonNull(ZonedDateTime.now(clock)));
        synchronized (updater) {
            WidgetUpdater.nextArrival = null;
        }
        try {
            int countdownFlag = CountdownWidgetProvider.DEFAULT_ID;
            CountdownSupportKt.refreshAllWidgets(context, snapshot);
        } catch (Throwable e) {
        }
        try {
            WidgetUpdater.refreshTimeWidgets(context, snapshot);
        } catch (Throwable e) {
        }
        try {
            WidgetUpdater.scheduleDailyRefresh(context, snapshot);
        } catch (Throwable e) {
        }
        try {
            updater.scheduleArrivalCheck(context, snapshot);
        } catch (Throwable e) {
        }
    }

    /**
     * A null expectedRevision means insert, which conflicts if the id already exists. Otherwise
     * the entry is replaced in place only when found with a matching revision. current is the
     * prior version; it is used only to decide whether schedule-related notification state is
     * reset, and null forces that reset.
     */
    public ConflictOutcome replaceEntry(String expectedRevision, CountdownEvent current, CountdownEvent updated) {
        CountawayFileStore store = (CountawayFileStore) this.backing;
        ConflictOutcome outcome;
        synchronized (lock) {
            List existing = store.readList();
            ArrayList events = new ArrayList<>(existing);
            int index = -1;
            for (int i = 0; i < events.size(); i++) {
                if (CountdownSupportKt.equalsNullable(((CountdownEvent) events.get(i)).id, updated.id)) {
                    index = i;
                    break;
                }
            }
            if (expectedRevision == null) {
                if (index >= 0) {
                    outcome = ConflictOutcome.CONFLICT;
                } else {
                    events.add(updated);
                    store.writeList(events);
                    outcome = ConflictOutcome.APPLIED;
                }
            } else if (index < 0 || !CountdownSupportKt.fingerprintOf((CountdownEvent) events.get(index)).equals(expectedRevision)) {
                outcome = ConflictOutcome.CONFLICT;
            } else {
                // set keeps the event at its position in the list.
                events.set(index, updated);
                store.writeList(events);
                outcome = ConflictOutcome.APPLIED;
            }
        }
        if (outcome == ConflictOutcome.APPLIED) {
            // Arrival notification state only resets when the schedule itself changed.
            if (current == null || !CountdownSupportKt.equalsNullable(current.date, updated.date)
                    || !CountdownSupportKt.equalsNullable(current.eventTime, updated.eventTime)
                    || !CountdownSupportKt.equalsNullable(current.eventZone, updated.eventZone)
                    || !CountdownSupportKt.equalsNullable(current.repeatRule, updated.repeatRule)) {
                try {
                    Context context = (Context) this.target;
                    SharedPreferences preferences = context.getSharedPreferences("arrival_notifications", Context.MODE_PRIVATE);
                    String id = updated.id;
                    preferences.edit().remove("delivered_".concat(id)).remove(WidgetPrefKeys.attemptKey(id))
                            .remove(WidgetPrefKeys.pendingKey(id)).remove(WidgetPrefKeys.retryKey(id)).apply();
                } catch (Throwable e) {
                }
            }
            // The event's notification is cancelled on every applied change, even when the
            // schedule is unchanged.
            try {
                Context context = (Context) this.target;
                String id = updated.id;
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                manager.cancel(TextDigests.shortenKey(id), 1);
            } catch (Throwable e) {
            }
            refreshWidgets();
            CountdownSupportKt.runBackupSafely((Context) this.target);
        }
        return outcome;
    }

    @Override
    public Iterator iterator() {
        // Kind 3 gives a GeneratedIterator. Kind 4 maps the StoreIterator of the store held in
        // target through the ValueCallback in backing. Any other kind iterates this store directly.
        switch (this.kind) {
            case 3:
                return new GeneratedIterator(this);
            case 4:
                {
                    CountawayFileStore source = (CountawayFileStore) this.target;
                    StoreIterator inner = new StoreIterator(source);
                    ValueCallback transform = (ValueCallback) this.backing;
                    return new StoreIterator(inner, transform);
                }
            default:
                return new StoreIterator(this);
        }
    }

    /**
     * Serializes the whole list to UTF-8 before startWrite, so a serialization error leaves the
     * file untouched. On a write error failWrite drops the partial output and the error is
     * rethrown unchecked.
     */
    public void writeList(AbstractList events) {
        try {
            byte[] bytes = StreamUtils.serializeEvents(events).getBytes(StandardCharsets.UTF_8);
            AtomicFile file = (AtomicFile) this.backing;
            FileOutputStream stream = file.startWrite();
            try {
                stream.write(bytes);
                stream.flush();
                file.finishWrite(stream);
            } catch (Exception e) {
                file.failWrite(stream);
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same directory and name as the main file plus .tmp, used by clearFiles.
     */
    public File getTempFile() {
        File file = (File) this.target;
        return new File(file.getParentFile(), file.getName() + ".tmp");
    }

    /**
     * Kind 5: backing is a TextView of 12 sp text in medium sans-serif with a normal style.
     */
    public CountawayFileStore(GridLayout grid) {
        this.kind = 5;
        this.target = grid;
        TextView view = new TextView(grid.getContext());
        view.setTextSize(12.0F);
        view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.backing = view;
    }

    /**
     * The caller must pass target and backing of the types the chosen kind's methods cast to.
     */
    public CountawayFileStore(Object target, Object backing, int kind) {
        this.kind = kind;
        this.target = target;
        this.backing = backing;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable, checked or not, propagates unchanged. The
        // method never returns, which lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
