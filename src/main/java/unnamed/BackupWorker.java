/*
 * Packs several callbacks into one class: kind picks a branch, and primary and secondary carry
 * that branch's inputs. As a one-argument callback, accept finalizes backup states (kinds 1 and
 * 2), handles the outcome of reading backup text (4), maps countdown events to list items or slots
 * (6 and 7), and otherwise applies an editor template chosen by key. As a task, run resets arrival
 * tracking for a broadcast (0), reads backup text from a content URI (3), restores events from a
 * staged backup file (5), and otherwise refreshes widgets. Any throwable from run leaves through
 * sneakyThrow without being wrapped.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.Uri;
import android.widget.EditText;

import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.ui.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Objects;

public final class BackupWorker implements Producer, ValueCallback {

    /**
     * Read by both accept and run; a value that matches none of a method's explicit tests goes to
     * that method's final else branch.
     */
    public final int kind;
    /**
     * Payload types depend on kind; if the constructor's arguments don't have the types the chosen
     * branch casts to, the call fails with ClassCastException.
     */
    public final Object primary;
    public final Object secondary;

    /**
     * Kind 9 matches no explicit test, so run takes its final branch and refreshes widgets with
     * this context and snapshot; the activity argument is not stored.
     */
    public BackupWorker(MainActivity mainActivity, Context context, TimeSnapshot timeSnapshot) {
        this.kind = 9;
        this.primary = context;
        this.secondary = timeSnapshot;
    }

    @Override
    public Object accept(Object obj) {
        int i = this.kind;
        if (i == 1) {
            // Kind 1: primary is the state captured when this work began, and obj is the latest
            // state.
            BackupConfig current = (BackupConfig) this.primary;
            Prepared prepared = (Prepared) this.secondary;
            BackupConfig state = (BackupConfig) obj;
            // Calling getClass on the argument throws NullPointerException for a null state before
            // any field is read; the same null check recurs below.
            state.getClass();
            // Only update if the same destination is still being processed
            if (state.enabled && CountdownSupportKt.equalsNullable(state.destination, current.destination)) {
                // The completion is written only into the run it belongs to: the result comes from
                // the captured state, the destination from prepared, and the finish time is now;
                // any other latest state is returned untouched.
                long currentTimeMillis = System.currentTimeMillis();
                state = BackupConfig.copy(state, false, 0L, null, 0L, current.dirtyRevision, 0L, currentTimeMillis, null,
                        prepared.sha256, 0, null, 1071);
            }
            return state;
        } else if (i == 2) {
            BackupConfig current = (BackupConfig) this.primary;
            OwnedCopy ownedCopy = (OwnedCopy) this.secondary;
            BackupConfig state = (BackupConfig) obj;
            state.getClass();
            BackupConfig updated = null;
            // Same guard as kind 1, but a mismatch is reported through Errors.fail instead of
            // passing the state through, and a match also appends ownedCopy to the history.
            if (state.enabled && CountdownSupportKt.equalsNullable(state.destination, current.destination)) {
                updated = BackupConfig.copy(state, false, 0L, null, 0L, current.dirtyRevision, 0L, System.currentTimeMillis(), null,
                        ownedCopy.sha256, 0, CollectionUtils.plus(state.owned, ownedCopy), 47);
            } else {
                Errors.fail("Backup destination changed before verification completed");
            }
            return updated;
        } else if (i == 4) {
            BackupController controller = (BackupController) this.primary;
            CountawayFileStore globalActions = (CountawayFileStore) this.secondary;
            Result outcome = (Result) obj;
            // Kind 4: if the owner was closed while the text was loading, it returns to idle
            // without looking at the outcome.
            boolean closed = controller.closed;
            BackupPhase idle = BackupPhase.IDLE;
            if (closed) {
                controller.phase = idle;
                controller.cancelPending();
            } else {
                Object value = outcome.value;
                // A null error means the read succeeded and value holds the backup text.
                Throwable error = Result.exceptionOrNull(value);
                if (error == null) {
                    String text = (String) value;
                    // Processing continues on the serial background runner, and the
                    // BackupImportCallback receives its result.
                    BackgroundRunner.runSeriallyWithCallback(new BackupTask(controller, text, globalActions, 2),
                            new BackupImportCallback(controller, 2));
                } else {
                    // On failure the operation is finished, the status reset and a readable
                    // message stored, all before publish is called.
                    controller.cancelPending();
                    controller.phase = idle;
                    controller.messageRes = BackupController.messageFor(error);
                    controller.publish();
                }
            }
            return Unit.INSTANCE;
        } else if (i == 6) {
            HomeEventAdapter homeEventAdapter = (HomeEventAdapter) this.primary;
            ZonedDateTime zonedDateTime = (ZonedDateTime) this.secondary;
            CountdownEvent event = (CountdownEvent) obj;
            event.getClass();
            // Kind 6: the adapter's section for the event relative to the captured time.
            return homeEventAdapter.sectionOf(event, zonedDateTime);
        } else if (i == 7) {
            ZonedDateTime zonedDateTime = (ZonedDateTime) this.primary;
            LocalDate localDate = (LocalDate) this.secondary;
            CountdownEvent event = (CountdownEvent) obj;
            event.getClass();
            // Kind 7: the date is the current occurrence's date when one exists at the captured
            // time, otherwise the event's target date computed from the captured day.
            TimedEventCount occurrence = WidgetRenderer.timedCountdown(event, zonedDateTime);
            LocalDate date;
            if (occurrence != null) {
                date = occurrence.occurrenceDate;
            } else {
                date = CountdownSupportKt.nextOccurrence(event, localDate);
            }
            Instant instant;
            // The occurrence's exact time is used when present; with no occurrence, or a null
            // instant, the slot falls back to midnight of the date in the captured zone.
            if (occurrence == null || (instant = occurrence.target.toInstant()) == null) {
                instant = date.atStartOfDay(zonedDateTime.getZone()).toInstant();
            }
            instant.getClass();
            // Without an occurrence, a date equal to today counts as upcoming, since today is not
            // before today; with one, only the ELAPSED phase marks it as past.
            boolean upcoming = occurrence != null ? occurrence.direction != CountdownPhase.ELAPSED : !date.isBefore(localDate);
            return new CountdownSlot(event, date, instant, upcoming);
        } else {
            // Default kind: templates are searched in order, and the first whose key equals the
            // argument is used.
            ArrayList templates = (ArrayList) this.primary;
            EditorActivity activity = (EditorActivity) this.secondary;
            String key = (String) obj;
            key.getClass();
            PresetChoice template = null;
            int size = templates.size();
            for (int index = 0; index < size; index++) {
                PresetChoice candidate = (PresetChoice) templates.get(index);
                if (candidate.key.equals(key)) {
                    template = candidate;
                    break;
                }
            }
            // No matching key, or an activity that is restoring state, leaves the editor
            // unchanged.
            if (template != null && !activity.restoring) {
                activity.templateApplied = true;
                EventType type = template.type;
                EventKind category = template.preset;
                activity.type = type;
                activity.creationPreset = category;
                EventIcon icon;
                // A custom type with no specific category keeps the user's current icon while it
                // is still offered, otherwise STAR.
                if (type == EventType.CUSTOM && (category == null || category == EventKind.CUSTOM)) {
                    // Keep the current icon if it is still offered, else fall back to the star
                    icon = activity.icon;
                    if (!activity.icons.contains(icon)) {
                        icon = null;
                    }
                    if (icon == null) {
                        icon = EventIcon.STAR;
                    }
                } else {
                    icon = template.icon;
                }
                activity.icon = icon;
                EditText titleInput = activity.titleInput;
                if (titleInput == null) {
                    // throwUninitialized reports the missing view; should it return, throw null
                    // raises NullPointerException, so the code below never runs without a view.
                    CountdownSupportKt.throwUninitialized("titleInput");
                    throw null;
                }
                String title = titleInput.getText().toString();
                // The title may be replaced only if it is blank or still the text this screen
                // suggested, so typed titles survive template changes.
                boolean replaceable = false;
                if (StringUtils.isBlank(title) || title.equals(activity.suggestedTitle)) {
                    replaceable = true;
                }
                // Categories other than null, EVENT and CUSTOM carry a title resource; it replaces
                // a replaceable title, while a user title stays and the suggestion is forgotten,
                // so that text is never later taken for a suggestion.
                if (category != null && category != EventKind.EVENT && category != EventKind.CUSTOM) {
                    if (replaceable) {
                        String string = activity.getString(template.labelRes);
                        string.getClass();
                        activity.setTitleText(string);
                        activity.suggestedTitle = string;
                    } else {
                        activity.suggestedTitle = null;
                    }
                } else {
                    // Other categories have no title: a title still equal to the last suggestion
                    // is cleared, so picking EVENT after a template suggested "Birthday" leaves
                    // the field empty.
                    if (title.equals(activity.suggestedTitle)) {
                        activity.setTitleText("");
                    }
                    activity.suggestedTitle = null;
                }
                // The views are redrawn only after type, category, icon and title are all set.
                activity.refreshTypeViews();
                activity.refreshIconView();
                activity.refreshState();
            }
            return Unit.INSTANCE;
        }
    }

    @Override
    public Object produce() {
        // The outer catch forwards every throwable, checked or not, through sneakyThrow unchanged.
        try {
            if (this.kind == 0) {
                // Kind 0: the pending broadcast result is finished in the finally block, so the
                // broadcast completes even if clearing or rescheduling throws.
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.secondary;
                Context context = (Context) this.primary;
                try {
                    Clock clock = Clock.systemDefaultZone();
                    TimeSnapshot timeSnapshot = new TimeSnapshot(Objects.requireNonNull(ZonedDateTime.now(clock)));
                    WidgetUpdater lock = WidgetUpdater.defaultInstance;
                    // The cached next arrival is dropped under the updater's lock before the
                    // arrival state is cleared and a new check is scheduled for the snapshot time.
                    synchronized (lock) {
                        WidgetUpdater.nextArrival = null;
                    }
                    CountdownSupportKt.postArrivalNotifications(context, timeSnapshot);
                    lock.scheduleArrivalCheck(context, timeSnapshot);
                } finally {
                    pendingResult.finish();
                }
                return Unit.INSTANCE;
            } else if (this.kind == 3) {
                BackupController controller = (BackupController) this.primary;
                Uri uri = (Uri) this.secondary;
                String text = null;
                // Kind 3: a null stream from the content resolver is reported through Errors.fail,
                // and no read is attempted.
                InputStream openInputStream = controller.context.getContentResolver().openInputStream(uri);
                if (openInputStream != null) {
                    try {
                        text = StreamUtils.readText(openInputStream);
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CountdownSupportKt.closeQuietly(openInputStream, th);
                        }
                    }
                    openInputStream.close();
                } else {
                    Errors.fail("Unable to open backup");
                }
                return text;
            } else if (this.kind == 5) {
                // Kind 5: primary supplies the event store and context, and secondary supplies the
                // staged backup file and its final location.
                CountawayFileStore globalActions = (CountawayFileStore) this.primary;
                CountawayFileStore backup = (CountawayFileStore) this.secondary;
                backup.getClass();
                try {
                    CountawayFileStore store = (CountawayFileStore) globalActions.backing;
                    File file = (File) backup.target;
                    // The staged file is read fully and its stream closed before the file is
                    // moved.
                    FileInputStream stream = new FileInputStream(file);
                    String text;
                    try {
                        text = StreamUtils.readText(stream);
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CountdownSupportKt.closeQuietly(stream, th);
                        }
                    }
                    stream.close();
                    // The move replaces any file already at the backup location.
                    Files.move(file.toPath(), backup.getApplyingFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // All events are replaced from the decoded text under the shared
                    // CountawayFileStore lock.
                    synchronized (CountawayFileStore.lock) {
                        store.writeList((AbstractList) StreamUtils.parseEvents(text, true));
                    }
                    // Clearing stored arrival notifications and posted notifications is best
                    // effort; a failure there does not stop the restore.
                    try {
                        Context context = (Context) globalActions.target;
                        context.getClass();
                        context.getSharedPreferences("arrival_notifications", Context.MODE_PRIVATE).edit().clear().apply();
                    } catch (Throwable ignored) {
                    }
                    try {
                        Context notificationContext = (Context) globalActions.target;
                        notificationContext.getClass();
                        CountdownSupportKt.cancelAllCountdownNotifications(notificationContext);
                    } catch (Throwable ignored) {
                    }
                    // The store is reloaded and every view refreshed only after the data and
                    // notifications are settled.
                    globalActions.refreshWidgets();
                    Context backupContext = (Context) globalActions.target;
                    backupContext.getClass();
                    CountdownSupportKt.runBackupSafely(backupContext);
                } catch (Throwable th) {
                    try {
                        backup.clearFiles();
                    } catch (Throwable ignored) {
                    }
                    throw th;
                }
                try {
                    backup.clearFiles();
                } catch (Throwable ignored) {
                }
                return Unit.INSTANCE;
            } else {
                Context context = (Context) this.primary;
                TimeSnapshot timeSnapshot = (TimeSnapshot) this.secondary;
                // Each refresh is best effort and must not stop the others
                try {
                    CountdownSupportKt.refreshAllWidgets(context, timeSnapshot);
                } catch (Throwable ignored) {
                }
                try {
                    WidgetUpdater.refreshTimeWidgets(context, timeSnapshot);
                } catch (Throwable ignored) {
                }
                try {
                    WidgetUpdater.scheduleDailyRefresh(context, timeSnapshot);
                } catch (Throwable ignored) {
                }
                try {
                    WidgetUpdater lock = WidgetUpdater.defaultInstance;
                    lock.scheduleArrivalCheck(context, timeSnapshot);
                } catch (Throwable ignored) {
                }
                return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * General constructor: kind selects the branch, and primary and secondary must have the types
     * that branch casts them to.
     */
    public BackupWorker(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
