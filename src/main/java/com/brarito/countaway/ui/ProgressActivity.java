/*
 * Progress of one count-up event, named by the intent's "event" extra: the days since its start
 * against a goal typed in or picked from the presets, the reset history and its recording switch.
 * ProgressScreenTask kind 1 builds the screen once the events are loaded; saving writes the
 * event's CountUpProgress through the store's revision-checked replace.
 */
package com.brarito.countaway.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarito.countaway.R;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.util.List;

import unnamed.BackgroundRunner;
import unnamed.CollectionUtils;
import unnamed.CountUpProgress;
import unnamed.CountawayFileStore;
import unnamed.CountdownEvent;
import unnamed.CountdownSupportKt;
import unnamed.DateBounds;
import unnamed.DateChangeWatcher;
import unnamed.DialogClickListener;
import unnamed.EmptyList;
import unnamed.ProgressScreenTask;
import unnamed.SafeLazy;
import unnamed.ScreenRequest;
import unnamed.ThemedLocaleActivity;
import unnamed.TimeSnapshot;
import unnamed.WidgetActionTask;

public class ProgressActivity extends ThemedLocaleActivity {
    public static int initToken;
    public static int DEFAULT_ID;
    public Bundle savedState;
    public CountdownEvent event;
    public TextView currentView;
    public TextView detailsView;
    public TextView historyView;
    public ProgressBar meter;
    public EditText goal;
    public CheckBox recordingBox;
    public boolean clearPending;
    public boolean saving;
    public final SafeLazy dateWatcher = new SafeLazy(new ProgressScreenTask(this, 3));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        BackgroundRunner.runSeriallyWithCallback(
                new ScreenRequest(new CountawayFileStore(getApplicationContext(), 0), 1),
                new ProgressScreenTask(this, 1));
    }

    @Override
    public void onStart() {
        super.onStart();
        ((DateChangeWatcher) dateWatcher.getValue()).register(new TimeSnapshot(ZonedDateTime.now()));
    }

    @Override
    public void onStop() {
        super.onStop();
        ((DateChangeWatcher) dateWatcher.getValue()).unregister();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (goal == null) {
            // Still loading: the next start builds the screen from the stored event.
            return;
        }
        outState.putString("revision", CountdownSupportKt.fingerprintOf(event));
        outState.putString("goal", goal.getText().toString());
        outState.putBoolean("recording", recordingBox.isChecked());
        outState.putBoolean("clear", clearPending);
    }

    public DateTimeFormatter dateFormatter() {
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
    }

    public String formatDays(long days) {
        return getResources().getQuantityString(R.plurals.timed_days_magnitude, (int) days, String.valueOf(days));
    }

    /** The typed goal in days, or null when the field is empty or holds no goal the event can reach. */
    public Integer goalDays() {
        try {
            int days = Integer.parseInt(goal.getText().toString().trim());
            if (days >= 1 && days <= 36500 && DateBounds.isInRange(event.date.plusDays(days))) {
                return days;
            }
        } catch (NumberFormatException e) {
            // Text or an out-of-range number is no goal.
        }
        return null;
    }

    public void onInputChanged() {
        refresh();
    }

    /** Redraws the days since the start, the meter and the goal line for today. */
    public void refresh() {
        if (currentView == null) {
            return;
        }
        LocalDate today = LocalDate.now();
        long elapsed = ChronoUnit.DAYS.between(event.date, today);
        currentView.setText(elapsed < 0
                ? getResources().getQuantityString(R.plurals.count_up_starts_in, (int) -elapsed, -elapsed)
                : getResources().getQuantityString(R.plurals.count_up_elapsed, (int) elapsed, elapsed));
        Integer days = goalDays();
        meter.setMax(days != null ? days : 1);
        meter.setProgress(days != null ? (int) Math.min(Math.max(elapsed, 0), days) : 0);
        if (days == null) {
            detailsView.setText("");
        } else {
            LocalDate target = event.date.plusDays(days);
            detailsView.setText(today.isBefore(target)
                    ? getString(R.string.progress_target_date, dateFormatter().format(target))
                    : getString(R.string.progress_reached));
        }
        showHistory();
    }

    /** Lists the recorded periods, newest first, unless they are about to be cleared. */
    public void showHistory() {
        List history = event.progress.history;
        boolean shown = !clearPending && !history.isEmpty();
        historyView.setVisibility(shown ? View.VISIBLE : View.GONE);
        historyView.setText(shown ? CollectionUtils.joinToString(history, "\n", new ProgressScreenTask(this, 0), 0) : "");
        if (clearPending) {
            findViewById(R.id.progressClear).setVisibility(View.GONE);
        }
    }

    public void confirmClear() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.progress_clear)
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.action_delete, new DialogClickListener(this, 3))
                .show();
    }

    /** Saves the goal, recording switch and history; removing a stored goal asks first. */
    public void save(boolean removeConfirmed) {
        if (saving) {
            return;
        }
        String text = goal.getText().toString().trim();
        Integer days = goalDays();
        if (days == null && !text.isEmpty()) {
            goal.setError(getString(R.string.progress_invalid));
            goal.requestFocus();
            return;
        }
        if (days == null && event.progress.goalDays != null && !removeConfirmed) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.progress_remove_warning)
                    .setNegativeButton(R.string.action_cancel, null)
                    .setPositiveButton(R.string.action_save, (dialog, which) -> save(true))
                    .show();
            return;
        }
        CountUpProgress progress = new CountUpProgress(days, recordingBox.isChecked(),
                clearPending ? EmptyList.INSTANCE : event.progress.history);
        // Mask 2047 keeps every field of the event but its progress.
        CountdownEvent updated = CountdownEvent.copy(event, null, null, null, null, progress, 2047);
        saving = true;
        BackgroundRunner.runSeriallyWithCallback(
                new WidgetActionTask(new CountawayFileStore(getApplicationContext(), 2),
                        CountdownSupportKt.fingerprintOf(event), event, updated, 0),
                new ProgressScreenTask(this, 2));
    }
}
