/*
 * Callbacks for the progress screen, each instance choosing its behaviour by kind. produce() builds a
 * DateChangeWatcher that reports back through a kind 3 instance. accept() formats a date range for kind
 * 0. For kind 1 it takes the loaded events, finds the event named by the intent and builds the
 * whole screen, or closes it with a stale notice. Kind 3 refreshes on a time snapshot, and any
 * other kind handles the result of a save.
 */
package unnamed;

import android.os.BaseBundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.ProgressActivity;

import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Callbacks for ProgressActivity, selected by kind.
 */
public final class ProgressScreenTask implements ValueCallback, Producer {
    public final int kind;
    public final ProgressActivity activity;

    public ProgressScreenTask(ProgressActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object produce() {
        int i = ProgressActivity.initToken;
        // The watcher gets a new kind 3 task for the same activity, so every change it reports
        // lands in the refresh branch of accept.
        return new DateChangeWatcher(activity, new ProgressScreenTask(activity, 3));
    }

    @Override
    public Object accept(Object value) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        ProgressActivity activity = this.activity;

        switch (kind) {
            case 0: {
                DateRange range = (DateRange)value;
                int token = ProgressActivity.initToken;
                // A null range fails here with a NullPointerException before any formatting.
                range.getClass();

                String from = activity.dateFormatter().format(range.start);
                String to = activity.dateFormatter().format(range.end);
                // Counts whole days from start to end: a start ten days before the end gives 10,
                // and an end before the start gives a negative count.
                long days = ChronoUnit.DAYS.between(range.start, range.end);
                return from + " – " + to + " · " + activity.formatDays(days);
            }
            case 1: {
                Result result = (Result)value;
                int token = ProgressActivity.initToken;

                // The load can finish after the screen is gone; in that case nothing is touched
                // and Unit.INSTANCE is returned.
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return unit;
                }

                Object loaded = result.value;
                // A Failure is treated as null here, and so is any value that is not a
                // SuccessResult, which leaves the event list null.
                if (loaded instanceof Failure) loaded = null;
                SuccessResult snapshot;
                if (loaded instanceof SuccessResult) snapshot = (SuccessResult)loaded;
                else snapshot = null;
                List events;
                if (snapshot != null) events = snapshot.events;
                else events = null;

                CountdownEvent event;
                if (events != null) {
                    RegexWrapper hasher = TextDigests.hashPattern;
                    // The event is chosen by the intent's "event" extra through
                    // TextDigests.findMatchingEntry; with no events loaded, the event stays null.
                    event = TextDigests.findMatchingEntry(events, activity.getIntent().getStringExtra("event"));
                } else {
                    event = null;
                }

                // Only a count-up event with no event time can be shown. A missing event, or any
                // other mode, falls through to the stale toast and finish.
                if (event != null && event.countMode == CountMode.COUNT_UP && event.eventTime == null) {
                    BaseBundle saved = activity.savedState;
                    String revision;
                    // A saved revision that no longer matches the event means the restored state is stale.
                    if (saved == null || (revision = saved.getString("revision")) == null
                            || revision.equals(CountdownSupportKt.fingerprintOf(event))) {
                        // activity.event is set before anything else, because the later reads of
                        // it throw when it is null.
                        activity.event = event;
                        activity.setContentView(R.layout.activity_progress);
                        final View root = activity.findViewById(R.id.progressScroll);
                        root.getClass();
                        // The layout's own padding is read once here and given to
                        // InsetsPaddingListener as its starting values.
                        int initialLeft = root.getPaddingLeft();
                        int initialTop = root.getPaddingTop();
                        int initialRight = root.getPaddingRight();
                        int initialBottom = root.getPaddingBottom();
                        root.setOnApplyWindowInsetsListener(new InsetsPaddingListener(
                            initialLeft,initialTop,initialRight,initialBottom)
                        );
                        // requestApplyInsets asks the system to dispatch insets again, so the
                        // listener just installed gets called.
                        root.requestApplyInsets();
                        TextView textView = (TextView)activity.findViewById(R.id.progressEventTitle);
                        RegexWrapper titleHasher = TextDigests.hashPattern;
                        CountdownEvent shown = activity.event;
                        if (shown == null) {
                            CountdownSupportKt.throwUninitialized("event");
                            throw null;
                        }
                        // The title goes through TextDigests.truncateWithEllipsis with a limit of
                        // 512 before it is shown.
                        textView.setText(TextDigests.truncateWithEllipsis(shown.title, 512));

                        View currentView = activity.findViewById(R.id.progressCurrent);
                        currentView.getClass();
                        activity.currentView = (TextView)currentView;
                        View detailsView = activity.findViewById(R.id.progressDetails);
                        detailsView.getClass();
                        activity.detailsView = (TextView)detailsView;
                        View meterView = activity.findViewById(R.id.progressMeter);
                        meterView.getClass();
                        activity.meter = (ProgressBar)meterView;
                        View goalView = activity.findViewById(R.id.progressGoalInput);
                        TextView goalInput = (EditText)goalView;
                        BaseBundle goalState = activity.savedState;
                        String goalText;
                        // The goal text comes from the saved "goal" string first, so an edit
                        // survives recreation. Without one it falls back to the event's stored
                        // goal, then to an empty field; for example, no saved text and a goal of
                        // 30 gives "30".
                        if (goalState == null || (goalText = goalState.getString("goal")) == null) {
                            CountdownEvent goalEvent = activity.event;
                            if (goalEvent == null) {
                                CountdownSupportKt.throwUninitialized("event");
                                throw null;
                            }
                            Integer goal = goalEvent.progress.goalDays;
                            if (goal != null) {
                                goalText = goal.toString();
                            } else {
                                goalText = null;
                            }
                            if (goalText == null) {
                                goalText = "";
                            }
                        }
                        goalInput.setText(goalText);
                        goalView.getClass();
                        activity.goal = (EditText)goalView;

                        // Each preset pairs a button id with a day count: week 7, month 30 and
                        // hundred 100.
                        Pair[] presets = new Pair[]{
                            new Pair(R.id.progressPresetWeek, 7),
                            new Pair(R.id.progressPresetMonth, 30),
                            new Pair(R.id.progressPresetHundred, 100)
                        };

                        Iterator presetIterator = Arrays.asList(presets).iterator();
                        while (presetIterator.hasNext()) {
                            final Pair pair = (Pair)presetIterator.next();
                            // Here preset holds the button id and id holds the day count; the
                            // button shows the count as its text and the count in days as its
                            // description.
                            final int preset = ((Number)pair.first).intValue();
                            int id = ((Number)pair.second).intValue();
                            Button button = (Button)activity.findViewById(preset);
                            button.setText(String.valueOf(id));
                            button.setContentDescription(activity.formatDays(id));
                            // A click on a preset passes its day count to GoalClickListener for
                            // this activity.
                            button.setOnClickListener(new GoalClickListener(activity, id));
                        }

                        View recordingView = activity.findViewById(R.id.progressRecording);
                        CompoundButton recordingBox = (CheckBox)recordingView;
                        BaseBundle recordingState = activity.savedState;
                        boolean recording;
                        // Any saved state decides the checkbox, even one with no "recording" key,
                        // in which case getBoolean gives false. The event's stored flag applies
                        // only when there is no saved state at all.
                        if (recordingState != null) {
                            recording = recordingState.getBoolean("recording");
                        } else {
                            CountdownEvent recordingEvent = activity.event;
                            if (recordingEvent == null) {
                                CountdownSupportKt.throwUninitialized("event");
                                throw null;
                            }
                            recording = recordingEvent.progress.recording;
                        }
                        recordingBox.setChecked(recording);
                        recordingView.getClass();
                        activity.recordingBox = (CheckBox)recordingView;

                        BaseBundle clearState = activity.savedState;
                        // clearPending is false unless the saved state has a true "clear" value.
                        activity.clearPending = clearState != null ? clearState.getBoolean("clear") : false;

                        View historyView = activity.findViewById(R.id.progressHistory);
                        historyView.getClass();
                        activity.historyView = (TextView)historyView;

                        activity.showHistory();
                        CountdownEvent historyEvent = activity.event;
                        if (historyEvent == null) {
                            CountdownSupportKt.throwUninitialized("event");
                            throw null;
                        }

                        // The clear button is made visible and wired only when
                        // the event already has history; otherwise it keeps the visibility set in
                        // the layout.
                        if (!historyEvent.progress.history.isEmpty()) {
                            View clearButton = (Button)activity.findViewById(R.id.progressClear);
                            clearButton.setVisibility(View.VISIBLE);
                            // The three buttons use listener kinds 0 for clear, 1 for save and 2
                            // for cancel.
                            clearButton.setOnClickListener(new ProgressButtonListener(activity, 0));
                        }
                        ((Button)activity.findViewById(R.id.progressSave)).setOnClickListener(new ProgressButtonListener(activity, 1));

                        ((Button)activity.findViewById(R.id.progressCancel)).setOnClickListener(new ProgressButtonListener(activity, 2));

                        TextView goalField = activity.goal;
                        if (goalField == null) {
                            CountdownSupportKt.throwUninitialized("goal");
                            throw null;
                        }
                        // The watcher is added after the goal field has received its initial text,
                        // so filling it in does not trigger the watcher.
                        goalField.addTextChangedListener(new ActivityTextWatcher(activity, 1));

                        activity.refresh();

                        // Clearing savedState means that if this branch runs again, the revision
                        // check passes and goal and recording come from the event rather than the
                        // old bundle.
                        activity.savedState = null;
                        return unit;
                    }
                }

                // Reached when no suitable event is found or the saved revision is out of date;
                // the screen closes after a long toast.
                Toast.makeText(activity, R.string.event_action_stale, Toast.LENGTH_LONG).show();
                activity.finish();
                return unit;
            }
            case 3: {
                TimeSnapshot snapshot = (TimeSnapshot)value;
                int token = ProgressActivity.initToken;
                // Any non-null snapshot, whatever its time, leads to a full refresh; a null one
                // fails here.
                snapshot.getClass();
                activity.refresh();
                return unit;
            }
            default: {
                Result result = (Result)value;
                int token = ProgressActivity.initToken;

                if (activity.isDestroyed() || activity.isFinishing()) {
                    return unit;
                }

                // saving is reset on every path past the lifecycle check, a failed save included.
                activity.saving = false;
                Object outcomeValue = result.value;
                if (outcomeValue instanceof Failure) outcomeValue = null;
                // A Failure is treated as no outcome; it is reported as a failed save with a
                // long toast, and the screen stays open.
                ConflictOutcome outcome = (ConflictOutcome)outcomeValue;
                if (outcome == null) {
                    Toast.makeText(activity, R.string.progress_save_failed, Toast.LENGTH_LONG).show();
                    return unit;
                }
                // Case numbers come from ProgressSwitchMaps: case 1 closes the screen, and case 2
                // shows the stale warning and then closes it.
                switch (ProgressSwitchMaps.$SwitchMap$unnamed$ConflictOutcome[outcome.ordinal()]) {
                    case 1:
                        activity.finish();
                        return unit;
                    case 2:
                        Toast.makeText(activity, R.string.event_action_stale, Toast.LENGTH_LONG).show();
                        activity.finish();
                        return unit;
                    default:
                        WidgetStateLambda.fail();
                        return null;
                }
            }
        }
    }
}
