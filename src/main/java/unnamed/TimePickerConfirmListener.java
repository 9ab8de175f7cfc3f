/*
 * Handles the OK press of a time picker dialog. It reads typed minutes from the picker's minute
 * field when that field is visible, and the picker's own minute otherwise. Typed text that is not
 * one or two digits in 0 to 59 keeps the dialog open. Otherwise the time goes to the editor
 * through EditorActivity.applyTime and the dialog is dismissed, provided the picker validates or
 * an unchanged original time is confirmed.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.brarito.countaway.ui.EditorActivity;

import java.time.LocalTime;

public final class TimePickerConfirmListener implements View.OnClickListener {
    public final TimePicker picker;
    public final int inputId;
    public final ObjectHolder input;
    public final LocalTime initialTime;
    public final boolean wasSet;
    public final BooleanHolder state;
    public final TimePickerDialog dialog;
    public final EditorActivity editor;
    public final TimeSnapshot selection;

    public TimePickerConfirmListener(TimePicker timePicker, int inputId, ObjectHolder regexWrapper, LocalTime localTime, boolean wasSet, BooleanHolder booleanHolder, TimePickerDialog timePickerDialog, EditorActivity editorActivity, TimeSnapshot timeSnapshot) {
        this.picker = timePicker;
        this.inputId = inputId;
        this.input = regexWrapper;
        this.initialTime = localTime;
        this.wasSet = wasSet;
        this.state = booleanHolder;
        this.dialog = timePickerDialog;
        this.editor = editorActivity;
        this.selection = timeSnapshot;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TimePicker timePicker = this.picker;
        EditText editText = (EditText) timePicker.findViewById(this.inputId);
        String typed = (String) this.input.value;
        Integer typedMinute = null;
        // typed minutes only count while their field is shown
        if (typed == null || editText == null || !editText.isShown()) {
            typed = null;
        }
        if (typed != null) {
            String text = typed.length() > 0 ? typed : null;
            if (text != null) {
                int length = text.length();
                // Only one or two characters qualify, and each must give a decimal digit: "7"
                // gives 7, "75" fails the range test below, and "7a" stops the scan with no value.
                if (1 <= length && length < 3) {
                    int scanned = 0;
                    while (true) {
                        if (scanned >= text.length()) {
                            int value = 0;
                            for (int i = 0; i < text.length(); i++) {
                                value = (value * 10) + Character.digit(text.charAt(i), 10);
                            }
                            if (value >= 0 && value < 60) {
                                typedMinute = value;
                            }
                            break;
                        }
                        if (Character.digit(text.charAt(scanned), 10) < 0) {
                            break;
                        }
                        scanned++;
                    }
                }
            }
        }
        boolean firstValidation = timePicker.validateInput();
        // Non-empty text that did not parse leaves the dialog open without applying anything.
        if (typed != null && typed.length() != 0 && typedMinute == null) {
            return;
        }
        LocalTime time = LocalTime.of(timePicker.getHour(), typedMinute != null ? typedMinute : timePicker.getMinute());
        // Focus is taken off a text field before the second validateInput call, so that check runs
        // with no field being edited.
        if (timePicker.findFocus() instanceof EditText) {
            timePicker.clearFocus();
        }
        boolean secondValidation = timePicker.validateInput();
        // The shared holder records whether the input was invalid earlier; if so, the second
        // validation must pass before anything is applied.
        boolean invalidBefore = this.state.value;
        if (!invalidBefore || secondValidation) {
            // Applies when the first validation passed, or when a time that was already set is
            // confirmed unchanged with no earlier invalid state.
            if (firstValidation || (this.wasSet && !invalidBefore && time.equals(this.initialTime))) {
                int hour = time.getHour();
                int minute = time.getMinute();
                EditorActivity.applyTime(this.editor, this.selection, hour, minute);
                this.dialog.dismiss();
            }
        }
    }
}
