/*
 * Opens one of two confirmation dialogs for an event through a ResetUndoController, chosen by
 * kind. Kind 0 works out today in the default time zone and asks CountdownSupportKt.isUnanchored
 * whether the event qualifies; if so, it offers to reset the event to that date. Other kinds offer
 * to delete the event. Each dialog opens only when neither the date undo nor the delete undo is
 * running and the host holds no confirm dialog. Each is then stored as host.confirmDialog, with a
 * ResetDismissListener tied to the anchor view.
 */
package unnamed;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.brarito.countaway.R;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.Objects;

public final class EventDialogAction implements Producer {
    public final ResetUndoController host;
    public final CountdownEvent event;
    public final View anchorView;
    public final int kind;

    public EventDialogAction(ResetUndoController resetUndoController, CountdownEvent countdownEvent, View view, int kind) {
        this.kind = kind;
        this.host = resetUndoController;
        this.event = countdownEvent;
        this.anchorView = view;
    }

    @Override
    public final Object produce() {
        ResetUndoController host = this.host;
        switch (kind) {
            case 0: {
                Objects.requireNonNull(host);
                // The mutable holder carries the reset date into ResetDateClickListener, so the
                // click acts on the same date the message shows.
                RegexWrapper resetDate = new RegexWrapper();
                Clock clock = Clock.systemDefaultZone();
                Objects.requireNonNull(clock);
                ZonedDateTime now = ZonedDateTime.now(clock);
                Objects.requireNonNull(now);
                LocalDate today = now.toLocalDate();
                Objects.requireNonNull(today);
                Objects.requireNonNull(now.getZone());
                resetDate.value = today;
                CountdownEvent event = this.event;
                if (CountdownSupportKt.isUnanchored(event, today)) {
                    ResetState undoState = host.undoState;
                    if (!undoState.dateResults.keepMatching && !undoState.deleteResults.keepMatching && host.confirmDialog == null) {
                        // Boxed so the click listener reads the same goal decision used for the
                        // message and button label.
                        BooleanHolder withoutGoal = new BooleanHolder();
                        LocalDate start = (LocalDate) resetDate.value;
                        Objects.requireNonNull(start);
                        CountUpProgress progress = event.progress;
                        Objects.requireNonNull(progress);
                        Number goalDays = progress.goalDays;
                        // The goal date is the reset date plus goalDays; with a goal of 30 days it
                        // lands 30 days after today. With no goal it stays null.
                        LocalDate goalDate = goalDays == null ? null : start.plusDays(goalDays.intValue());
                        // The goal is dropped when it would fall outside the supported date range
                        withoutGoal.value = goalDate != null && !DateBounds.isInRange(goalDate);

                        AlertDialog dialog = new AlertDialog.Builder(host.activity)
                                .setTitle(R.string.event_reset_confirm_title)
                                .setMessage(host.buildConfirmMessage(event, (LocalDate) resetDate.value, withoutGoal.value))
                                .setNegativeButton(R.string.action_cancel, null)
                                .setPositiveButton(
                                        withoutGoal.value ? R.string.event_reset_without_goal_action : R.string.event_reset_confirm_action,
                                        null
                                )
                                .create();
                        // The dialog is stored before it is shown, so a second tap sees a non-null
                        // confirmDialog and opens nothing.
                        host.confirmDialog = dialog;
                        dialog.setOnDismissListener(
                                new ResetDismissListener(host, dialog, anchorView, event, 0)
                        );
                        // AlertDialog creates its buttons only on show, so styling and getButton
                        // must come after this call.
                        dialog.show();
                        WidgetUpdater.styleAccentDialogButtons(dialog);
                        // A listener set directly on the positive button replaces the builder's null
                        // handler, and the dialog no longer closes by itself on that click.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                                new ResetDateClickListener(host, resetDate, withoutGoal, event, dialog)
                        );
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Context activity = host.activity;
                ResetState undoState = host.undoState;
                if (!undoState.deleteResults.keepMatching && !undoState.dateResults.keepMatching && host.confirmDialog == null) {
                    // Unlike the reset dialog, the delete action goes through the builder as
                    // ChoiceClickListener kind 3.
                    AlertDialog dialog = (new AlertDialog.Builder(activity))
                            .setTitle(R.string.delete_title)
                            .setMessage(
                                    activity.getString(
                                            R.string.delete_message,
                                            new Object[]{event.title}
                                    )
                            )
                            .setNegativeButton(R.string.action_cancel, null)
                            .setPositiveButton(
                                    R.string.action_delete,
                                    new ChoiceClickListener(host, event, 3)
                            )
                            .create();
                    host.confirmDialog = dialog;
                    dialog.setOnDismissListener(
                            new ResetDismissListener(host, dialog, anchorView, event, 1)
                    );
                    dialog.show();
                    // The danger tone is applied after show, once the buttons exist.
                    WidgetUpdater.styleDialogButtons(dialog, ActionTone.DANGER);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
