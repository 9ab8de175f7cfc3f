/*
 * Handles text changes on one view, and only while that view has focus, so unfocused changes such
 * as text set from code are ignored. A focused change sets the shared dirty flag. The text is
 * copied into textHolder only when the view's id equals targetId.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/// Marks edits made while the field has focus and records the text of the target field.
public final class FocusedTextWatcher implements TextWatcher {
  public final View view;
  public final BooleanHolder dirtyFlag;
  public final int targetId;
  public final ObjectHolder textHolder;

  public FocusedTextWatcher(int i, BooleanHolder booleanHolder, ObjectHolder regexWrapper, View view) {
    this.view = view;
    this.dirtyFlag = booleanHolder;
    this.targetId = i;
    this.textHolder = regexWrapper;
  }

  @Override
  public final void afterTextChanged(Editable p0) {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int before, int count) {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count) {
    View view = this.view;
    if (view.hasFocus()) {
      this.dirtyFlag.value = true;
      View focusedView = this.view;
      // While focused, view must be an EditText or this cast throws ClassCastException; a null
      // text stores null.
      if (((EditText) focusedView).getId() == this.targetId) {
        this.textHolder.value = text != null ? text.toString() : null;
      }
    }
  }
}
