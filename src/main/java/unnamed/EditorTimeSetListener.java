/*
 * Forwards the hour and minute chosen in a time picker dialog to EditorActivity.applyTime,
 * together with the time snapshot stored at construction.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.brarito.countaway.ui.EditorActivity;

public final class EditorTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final EditorActivity editor;
    public final TimeSnapshot selection;

    public EditorTimeSetListener(EditorActivity editorActivity, TimeSnapshot timeSnapshot) {
        this.editor = editorActivity;
        this.selection = timeSnapshot;
    }

    @Override // android.app.TimePickerDialog.OnTimeSetListener
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // The platform dialog delivers the hour in 24-hour form (0 to 23), whatever display mode
        // it used.
        EditorActivity.applyTime(this.editor, this.selection, hour, minute);
    }
}
