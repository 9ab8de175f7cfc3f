/*
 * Handles the confirm button of the reset-date dialog. It does nothing while a date change or a
 * delete is already running. If the calendar day has moved since the dialog was shown, it only
 * refreshes the message and button label. Otherwise it builds an updated event dated today,
 * records the elapsed stretch in history when recording, and hands the before and after pair to
 * the screen's undo scheduler. When no update is built, the dialog closes and the screen's result
 * listener receives false.
 */
package unnamed;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.view.View;

import com.brarito.countaway.R;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

public final class ResetDateClickListener implements View.OnClickListener {
    public final ResetUndoController screen;
    public final RegexWrapper lastDateState;
    public final BooleanHolder goalState;
    public final CountdownEvent draft;
    public final AlertDialog dialog;

    public ResetDateClickListener(ResetUndoController screen, RegexWrapper lastDateState, BooleanHolder goalState, CountdownEvent draft, AlertDialog dialog) {
        super();
        this.screen = screen;
        this.lastDateState = lastDateState;
        this.goalState = goalState;
        this.draft = draft;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CountdownEvent draft = this.draft;
        CountUpProgress progress = draft.progress;
        ResetUndoController screen = this.screen;
        ResetState undoState = screen.undoState;
        // Ignores taps while another reset or a delete is in flight, so two transitions never
        // overlap on the same event.
        if (!undoState.dateResults.keepMatching && !undoState.deleteResults.keepMatching) {
            Clock clock = Clock.systemDefaultZone();
            ZonedDateTime now = ZonedDateTime.now(clock);
            LocalDate today = now.toLocalDate();
            RegexWrapper lastDateState = this.lastDateState;
            // lastDateState holds the day the dialog last rendered for; comparing it with today
            // detects a midnight crossing while the dialog stayed open.
            boolean sameDay = today.equals(lastDateState.value);
            BooleanHolder goalState = this.goalState;
            AlertDialog dialog = this.dialog;
            CountdownEvent updated = null;
            if (!sameDay) {
                // The day changed while the dialog was open: refresh the prompt instead of resetting
                lastDateState.value = today;
                Number goalDays = progress.goalDays;
                LocalDate goalDate = null;
                if (goalDays != null) {
                    goalDate = today.plusDays(goalDays.intValue());
                }
                // A goal date is computed only when the event has a goal; for example, 30 goal
                // days from today gives today plus 30, flagged when DateBounds rejects it.
                boolean goalOutOfRange = goalDate != null && !DateBounds.isInRange(goalDate);
                goalState.value = goalOutOfRange;
                dialog.setMessage(screen.buildConfirmMessage(draft, today, goalOutOfRange));
                // The positive button's label switches to the reset-without-goal wording whenever
                // the recomputed goal is out of range.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(goalState.value ? R.string.event_reset_without_goal_action : R.string.event_reset_confirm_action);
                return;
            }

            // The goal flag shown on the last render stands for the user's consent to drop an
            // out-of-range goal, since the label told them so.
            boolean dropGoalConfirmed = goalState.value;
            if (CountdownSupportKt.isUnanchored(draft, today)) {
                Number goalDays = progress.goalDays;
                LocalDate goalDate;
                if (goalDays != null) {
                    goalDate = today.plusDays(goalDays.intValue());
                } else {
                    goalDate = null;
                }

                boolean goalOutOfRange = goalDate != null && !DateBounds.isInRange(goalDate);

                // An out-of-range goal blocks the reset unless the rendered prompt already warned
                // about it; in that case no update is built and the listener gets false.
                if (!goalOutOfRange || dropGoalConfirmed) {
                    LocalDate startDate = draft.date;
                    // Only a recording event that started before today has a finished stretch to
                    // store, so a start date equal to today adds nothing to history.
                    if (progress.recording && startDate.isBefore(today)) {
                        // The new range from the start date to today is merged with the existing
                        // history ahead of the truncation below.
                        ArrayList merged = CollectionUtils.plus(CountdownSupportKt.singletonListOf(new DateRange(startDate, today)), progress.history);
                        List history;
                        // Keep at most the first 12 entries
                        if (12 < merged.size()) {
                            ArrayList taken = new ArrayList<>(12);
                            int size = merged.size();
                            int count = 0;
                            int index = 0;
                            while (index < size) {
                                Object item = merged.get(index);
                                index++;
                                taken.add(item);
                                if (++count == 12) {
                                    break;
                                }
                            }
                            int takenSize = taken.size();
                            // An empty result becomes the shared empty list and a single item
                            // becomes a singleton list; larger results keep the copied list.
                            history = takenSize != 0 ? takenSize != 1 ? taken : CountdownSupportKt.singletonListOf(taken.get(0)) : EmptyList.INSTANCE;
                        } else {
                            history = CollectionUtils.toList(merged);
                        }
                        progress = CountUpProgress.copy(progress, history, 3);
                    }

                    // The event is re-dated to today; when the goal would fall outside DateBounds,
                    // a further modified copy of the progress is used instead of it.
                    updated = CountdownEvent.copy(draft, null, null, today, null, goalOutOfRange ? CountUpProgress.copy(progress, null, 6) : progress, 2043);
                }
            }

            dialog.dismiss();
            if (updated != null) {
                // Passing both the old and the new event lets the screen apply the change and
                // later restore the original.
                screen.scheduleUndo(new DateTransition(draft, updated, false));
                return;
            }
            screen.resultListener.accept(Boolean.FALSE);
        }
    }
}
