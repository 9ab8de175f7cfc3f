/*
 * Keeps the controller, popup, shared flag, anchor and event given at construction, and uses them
 * once the popup closes.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

/// Forgets the dismissed popup and, when flagged and no dialog is open, refreshes the anchor for the event.
public final class DismissHandler implements PopupWindow.OnDismissListener {
  public final ResetUndoController owner;
  public final PopupWindow popup;
  public final BooleanHolder state;
  public final View anchor;
  public final CountdownEvent event;

  public DismissHandler(ResetUndoController resetUndoController, PopupWindow popupWindow, BooleanHolder booleanHolder, View view, CountdownEvent countdownEvent) {
    this.owner = resetUndoController;
    this.popup = popupWindow;
    this.state = booleanHolder;
    this.anchor = view;
    this.event = countdownEvent;
  }

  @Override
  public final void onDismiss() {
    // The identity check stops an older popup's dismissal from clearing a newer popup stored on
    // the owner.
    if (this.owner.undoPopup == this.popup) {
      this.owner.undoPopup = null;
    }
    // The flag is read at dismiss time, so changes made while the popup was open take effect.
    if (this.state.value && this.owner.confirmDialog == null) {
      this.owner.refreshTagged(this.anchor, this.event.id);
    }
  }
}
