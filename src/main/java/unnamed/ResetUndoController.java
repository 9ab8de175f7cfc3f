/*
 * Drives the home screen's reset-undo bar for the main activity. It schedules date-change requests
 * and consumes their results, and those of delete requests, from the two streams of the shared
 * state. It then shows toasts, reports to a listener and toggles the bar. Result handlers act only
 * while active and while the activity is alive, and each takes its pending result out of its
 * stream once. pendingUndo holds the request in flight, and activeUndo holds the applied reset the
 * bar can offer to undo.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.MainActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.Objects;

public final class ResetUndoController {
  public final MainActivity activity;
  public final ResetState undoState;
  public final CallableReference primaryEventCallback;
  public final CallableReference secondaryEventCallback;
  public final ValueCallback resultListener;
  public final FocusRestorer popupHelper;
  public PopupWindow undoPopup;
  public AlertDialog confirmDialog;
  public boolean active;
  public boolean paused;
  public boolean actionPending;

  public ResetUndoController(MainActivity activity, ResetState undoState, CallableReference primaryEventCallback, CallableReference secondaryEventCallback, ValueCallback resultListener) {
    this.activity = activity;
    this.undoState = undoState;
    this.primaryEventCallback = primaryEventCallback;
    this.secondaryEventCallback = secondaryEventCallback;
    this.resultListener = resultListener;
    this.popupHelper = new FocusRestorer(activity);
    // Hooks this controller into both result streams of the shared state, referencing
    // consumeDeleteResult and consumeDateChangeResult by name.
    undoState.deleteResults.predicate = new CallableReference(0, this, ResetUndoController.class, "consumeDeleteResult", "consumeDeleteResult()V", 1);
    undoState.dateResults.predicate = new CallableReference(0, this, ResetUndoController.class, "consumeDateChangeResult", "consumeDateChangeResult()V", 2);
    // ClickHandler modes 1 and 0 serve the bar's undo and dismiss buttons respectively.
    activity.findViewById(R.id.homeResetUndoButton).setOnClickListener(new ClickHandler(1, this));
    activity.findViewById(R.id.homeResetUndoDismiss).setOnClickListener(new ClickHandler(0, this));
  }

  /**
   * Opens the event's actions under the anchor: edit, progress (count-ups), duplicate, share,
   * reset (when the event can restart today) and delete. Nothing opens while the screen is
   * inactive, a share is being prepared, or another popup or dialog is open.
   */
  public final void showActions(View anchor, CountdownEvent event) {
    if (!this.active || this.actionPending || this.undoPopup != null || this.confirmDialog != null) {
      return;
    }
    View content = this.activity.getLayoutInflater().inflate(R.layout.popup_event_actions, null);
    PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // Stays true unless an action runs, so a plain dismissal gives focus back to the anchor.
    BooleanHolder restoreFocus = new BooleanHolder();
    restoreFocus.value = true;
    bindClickListener(content, this, restoreFocus, popup, R.id.eventActionEdit, new EditorNavigator(this, event, 0));
    bindClickListener(content, this, restoreFocus, popup, R.id.eventActionProgress, new EditorNavigator(this, event, 1));
    bindClickListener(content, this, restoreFocus, popup, R.id.eventActionDuplicate, new EditorNavigator(this, event, 3));
    bindClickListener(content, this, restoreFocus, popup, R.id.eventActionShare, new EditorNavigator(this, event, 4));
    bindClickListener(content, this, restoreFocus, popup, R.id.eventActionWidget, new EditorNavigator(this, event, 2));
    bindClickListener(content, this, restoreFocus, popup, R.id.eventActionReset, new EventDialogAction(this, event, anchor, 0));
    bindClickListener(content, this, restoreFocus, popup, R.id.eventActionDelete, new EventDialogAction(this, event, anchor, 1));
    content.findViewById(R.id.eventActionProgress).setVisibility(event.countMode == CountMode.COUNT_UP ? View.VISIBLE : View.GONE);
    content.findViewById(R.id.eventActionReset).setVisibility(CountdownSupportKt.isUnanchored(event, LocalDate.now()) ? View.VISIBLE : View.GONE);
    popup.setOnDismissListener(new DismissHandler(this, popup, restoreFocus, anchor, event));
    this.undoPopup = popup;
    this.popupHelper.remember(anchor);
    popup.showAsDropDown(anchor);
    content.post(new MultiActionRunnable(this, popup, content.findViewById(R.id.eventActionEdit), 2));
  }

  /**
   * Attaches a ConfirmClickListener to the child view whose id is listener, carrying the
   * controller, goal state, popup and snapshot producer.
   */
  public static final void bindClickListener(View view, ResetUndoController screen, BooleanHolder goalState, PopupWindow action, int listener, Producer goalSnapshot) {
    View button = view.findViewById(listener);
    button.setOnClickListener(new ConfirmClickListener(
        screen, goalState, action, goalSnapshot));
  }

  /**
   * Takes the date-change result, matches it to pendingUndo, updates activeUndo, shows toasts,
   * notifies the listener and refreshes the bar.
   */
  public final void consumeDateChangeResult() {
    // Handles the finished reset or undo request.
    if (!this.active) {
      return;
    }
    Activity host = this.activity;
    // Results are ignored once the activity is finishing or destroyed, since toasts and view
    // lookups would target a dead screen.
    if (host.isFinishing() || host.isDestroyed()) {
      return;
    }
    FilteredSequence resultStream = this.undoState.dateResults;
    Result wrapped = (Result) resultStream.source;
    // Nulling the stream's source consumes the result, so a repeated call finds null and returns.
    resultStream.source = null;
    if (wrapped == null) {
      return;
    }
    Object raw = wrapped.value;
    // Without a pending request the result is dropped, even though it was already consumed above.
    DateTransition requested = this.undoState.pendingUndo;
    if (requested == null) {
      return;
    }
    boolean undo = requested.undo;
    this.undoState.pendingUndo = null;
    // A Failure value maps to null, which shows the failure toast that matches the request's
    // direction.
    ConflictOutcome result = raw instanceof Failure ? null : (ConflictOutcome) raw;
    if (result == null) {
      Toast.makeText(host, undo ? R.string.event_reset_undo_failed : R.string.event_reset_failed, Toast.LENGTH_LONG).show();
    } else if (result == ConflictOutcome.APPLIED) {
      if (undo) {
        this.undoState.activeUndo = null;
        Toast.makeText(host, R.string.event_reset_undone, Toast.LENGTH_SHORT).show();
      } else {
        this.undoState.activeUndo = requested;
      }
    } else if (result == ConflictOutcome.CONFLICT) {
      if (undo) {
        this.undoState.activeUndo = null;
      }
      Toast.makeText(host, R.string.event_action_stale, Toast.LENGTH_LONG).show();
    } else {
      WidgetStateLambda.fail();
      return;
    }
    // The listener gets true only for APPLIED; a conflict or a failure passes false.
    this.resultListener.accept(result == ConflictOutcome.APPLIED);
    this.updateUndoBar();
    // After a successful reset, a runnable carrying the request is posted to the bar's root view,
    // so it runs after the bar has been updated.
    if (result == ConflictOutcome.APPLIED && !undo) {
      View root = host.findViewById(R.id.homeResetUndoBar);
      root.post(new MultiActionRunnable(root, this, requested, 1));
    }
  }

  /**
   * Takes the delete result once, shows a toast for a conflict or a failure, then reports false to
   * the listener.
   */
  public final void consumeDeleteResult() {
    // Reports the outcome of a finished delete request.
    if (!this.active) {
      return;
    }
    Activity host = this.activity;
    if (host.isFinishing() || host.isDestroyed()) {
      return;
    }
    FilteredSequence resultStream = this.undoState.deleteResults;
    Result wrapped = (Result) resultStream.source;
    resultStream.source = null;
    if (wrapped == null) {
      return;
    }
    Object raw = wrapped.value;
    ConflictOutcome result = raw instanceof Failure ? null : (ConflictOutcome) raw;
    if (result == ConflictOutcome.CONFLICT) {
      Toast.makeText(host, R.string.event_action_stale, Toast.LENGTH_LONG).show();
    }
    // A conflict and a failure cannot both occur, because a Failure value leaves result null.
    Throwable failure = Result.exceptionOrNull(raw);
    if (failure != null) {
      Toast.makeText(host, R.string.data_delete_failed, Toast.LENGTH_LONG).show();
    }
    this.resultListener.accept(Boolean.FALSE);
  }

  public final void updateUndoBar() {
    MainActivity host = this.activity;
    View bar = host.findViewById(R.id.homeResetUndoBar);
    DateTransition state = this.undoState.activeUndo;
    // The bar is visible only while the controller is active and activeUndo is set.
    bar.setVisibility(this.active && state != null ? View.VISIBLE : View.GONE);
    if (state == null || !this.active) {
      return;
    }
    TextView message = (TextView) host.findViewById(R.id.homeResetUndoMessage);
    // The title is passed through truncateWithEllipsis with limit 512 before it is put into the
    // message.
    String title = TextDigests.truncateWithEllipsis(state.after.title, 512);
    message.setText(host.getString(R.string.event_reset_undo_message, title));
    // Both buttons stay disabled while either result stream still has keepMatching set.
    boolean enabled = !this.undoState.dateResults.keepMatching
        && !this.undoState.deleteResults.keepMatching;
    Button undoButton = (Button) host.findViewById(R.id.homeResetUndoButton);
    undoButton.setEnabled(enabled);
    host.findViewById(R.id.homeResetUndoDismiss).setEnabled(enabled);
  }

  /**
   * Builds the reset confirmation text from the event title, its current date and the goal date,
   * all in MEDIUM style for the first configured locale. A warning paragraph is added when impact
   * is true.
   */
  public final String buildConfirmMessage(CountdownEvent reviewed, LocalDate goalDate, boolean impact) {
    DateTimeFormatter provider = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
    MainActivity host = this.activity;
    Locale preferredLocale = host.getResources().getConfiguration().getLocales().get(0);
    DateTimeFormatter formatter = provider.withLocale(preferredLocale);
    String title = TextDigests.truncateWithEllipsis(reviewed.title, 512);
    CharSequence currentDate = formatter.format(reviewed.date);
    String message = host.getString(R.string.event_reset_confirm_message, title, currentDate, formatter.format(goalDate));
    message.getClass();
    if (!impact) {
      return message;
    }
    String warning = host.getString(R.string.event_reset_without_goal_warning);
    // The warning follows a blank line, e.g. "message\n\nwarning".
    return (new StringBuilder(message).append("\n\n")).append(warning).toString();
  }

  public final void refreshTagged(View random, String entry) {
    // The view is registered with the popup helper only when the controller is active, the view is
    // attached and its tag equals entry.
    if (!this.active || !random.isAttachedToWindow()) {
      return;
    }
    if (CountdownSupportKt.equalsNullable(random.getTag(), entry)) {
      this.popupHelper.register(random);
    }
  }

  public final void scheduleUndo(DateTransition goal) {
    FilteredSequence destination = this.undoState.dateResults;
    // Nothing is scheduled while the controller is inactive or while either stream is still busy.
    if (!this.active || destination.keepMatching || this.undoState.deleteResults.keepMatching) {
      return;
    }
    Context applicationContext = Objects.requireNonNull(this.activity.getApplicationContext());
    // The repository is built on the application context rather than on the activity.
    CountawayFileStore repository = new CountawayFileStore(applicationContext, 2);
    String payload = CountdownSupportKt.toPayload(goal.before);
    // pendingUndo is recorded before collection starts, so the result handler can match the
    // outcome to this request.
    this.undoState.pendingUndo = goal;
    destination.collect(new BackupTask(repository, payload, goal, 5));
    this.updateUndoBar();
  }
}
