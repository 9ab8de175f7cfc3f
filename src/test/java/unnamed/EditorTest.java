/*
 * Drives EditorActivity through Robolectric. The editor is opened from the home screen's add
 * button, or with an event id, a copy id or saved state. Fields are filled through its dialogs and
 * spinners or by setting its public fields directly, then the event is saved and read back from
 * the store with AppLauncher.stored. Events to edit are written straight into a CountawayFileStore
 * before the editor opens, and the editor finds them through the event_id or duplicate_event_id
 * extra. The tests cover creating, editing in place, deleting, copying against a source revision,
 * validation that blocks a save, and the draft surviving recreation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppLauncher.stored;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.ui.MainActivity;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance; every date in the tests is built relative to it.
     */
    private final LocalDate today = LocalDate.now();

    private EditorActivity open(Intent intent) throws Exception {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // Settle runs after setup so the editor has finished loading before a test reads or fills
        // its fields.
        AppLauncher.settle();
        return editor;
    }

    private EditorActivity openFromHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppLauncher.settle();
        home.findViewById(R.id.addCountdownButton).performClick();
        // The add button starts an intent, and the editor is built from that intent so it opens as
        // a new event.
        return open(shadowOf(home).getNextStartedActivity());
    }

    private void save(EditorActivity editor) throws Exception {
        editor.findViewById(R.id.saveButton).performClick();
        AppLauncher.settle();
    }

    private void pickRow(EditorActivity editor, int spinnerId, int row) {
        Spinner spinner = editor.findViewById(spinnerId);
        // Calls the spinner's selection listener directly, with the row as both position and id,
        // instead of changing the spinner's own selection.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, row, row);
    }

    @Test
    public void aNewEventIsSavedAndListed() throws Exception {
        EditorActivity editor = openFromHome();
        // A new event's editor shows the "New event" heading.
        assertTrue(AppLauncher.visibleTexts(editor.getWindow().getDecorView()).contains("New event"));
        editor.titleInput.setText("Lisbon trip");
        editor.findViewById(R.id.dateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate trip = today.plusDays(30);
        // The DatePicker counts months from zero, hence the minus one.
        picker.updateDate(trip.getYear(), trip.getMonthValue() - 1, trip.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
        save(editor);

        assertTrue(editor.isFinishing());
        CountdownEvent event = stored().get(0);
        assertEquals("Lisbon trip", event.title);
        assertEquals(trip, event.date);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppLauncher.settle();
        List<String> texts = AppLauncher.visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.contains("Lisbon trip"));
        // A date 30 days after today shows as "30 days left" on the home list.
        assertTrue(texts.contains("30 days left"));
    }

    @Test
    public void editingChangesTheEventInPlace() throws Exception {
        CountdownEvent first = new CountdownEvent("a", "Exam", today.plusDays(5), EventType.EXAM, EventIcon.BOOK, ReminderMode.OFF,
                Instant.parse("2026-12-01T10:00:00Z"), RepeatRule.NONE, CountMode.COUNT_DOWN, null, null, new CountUpProgress(null, 7));
        // A second event copied from the first with a new id and title; it must come through the
        // edit unchanged and stay after the edited one.
        CountdownEvent second = CountdownEvent.copy(first, "b", "Party", null, null, null, 4092);
        new CountawayFileStore(context, 2).replaceEntry(null, null, first);
        // Both events are in the store in this order before the editor opens.
        new CountawayFileStore(context, 2).replaceEntry(null, null, second);

        // The event_id extra opens the editor on an existing event, with its title already filled
        // in.
        EditorActivity editor = open(new Intent(context, EditorActivity.class).putExtra("event_id", "a"));
        assertEquals("Exam", editor.titleInput.getText().toString());
        assertTrue(AppLauncher.visibleTexts(editor.getWindow().getDecorView()).contains("Edit event"));
        editor.titleInput.setText("Final exam");
        save(editor);

        List<CountdownEvent> events = stored();
        assertEquals(2, events.size());
        assertEquals("a", events.get(0).id);
        assertEquals("Final exam", events.get(0).title);
        // The edit keeps the original id, position and createdAt, so the event is replaced in
        // place rather than added again.
        assertEquals(first.createdAt, events.get(0).createdAt);
        assertEquals("Party", events.get(1).title);
    }

    @Test
    public void deletingRemovesTheEditedEvent() throws Exception {
        new CountawayFileStore(context, 2).replaceEntry(null, null, new CountdownEvent("a", "Exam", today.plusDays(5), EventType.EXAM,
                EventIcon.BOOK, ReminderMode.OFF, Instant.now(), RepeatRule.NONE, CountMode.COUNT_DOWN, null, null, new CountUpProgress(null, 7)));
        EditorActivity editor = open(new Intent(context, EditorActivity.class).putExtra("event_id", "a"));
        editor.findViewById(R.id.deleteButton).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();

        assertTrue(editor.isFinishing());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void aCopyIsSavedAsANewEventUnlessItsSourceChanged() throws Exception {
        CountdownEvent source = new CountdownEvent("a", "Exam", today.plusDays(5), EventType.EXAM, EventIcon.BOOK, ReminderMode.OFF,
                Instant.parse("2026-12-01T10:00:00Z"), RepeatRule.NONE, CountMode.COUNT_DOWN, null, null, new CountUpProgress(null, 7));
        new CountawayFileStore(context, 2).replaceEntry(null, null, source);
        Intent copy = new Intent(context, EditorActivity.class).putExtra("duplicate_event_id", "a");

        // new Intent(copy) copies the extras, so the stale revision stays off copy for the second
        // open. A source_revision that doesn't match the source makes the editor finish at once
        // with the copy_source_changed toast.
        EditorActivity stale = open(new Intent(copy).putExtra("source_revision", "old"));
        assertTrue(stale.isFinishing());
        assertEquals(context.getString(R.string.copy_source_changed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // copy is the same Intent object, now carrying the source's current fingerprint from
        // CountdownSupportKt.fingerprintOf, so this time the copy opens.
        EditorActivity editor = open(copy.putExtra("source_revision", CountdownSupportKt.fingerprintOf(source)));
        assertTrue(AppLauncher.visibleTexts(editor.getWindow().getDecorView()).contains("Copy event"));
        save(editor);
        List<CountdownEvent> events = stored();
        assertEquals(2, events.size());
        assertEquals("Exam", events.get(1).title);
        assertEquals(source.date, events.get(1).date);
        // The copy is appended as a second event with the source's title and date but a new id.
        assertFalse("a".equals(events.get(1).id));
    }

    @Test
    public void aCustomEventTakesThePickedIcon() throws Exception {
        EditorActivity editor = openFromHome();
        editor.titleInput.setText("Garden");
        editor.findViewById(R.id.iconButton).performClick();
        android.app.AlertDialog icons = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the item at HEART's index in EventIcon.ENTRIES, which the test takes to be the
        // dialog's item order.
        shadowOf(icons).clickOnItem(EventIcon.ENTRIES.indexOf(EventIcon.HEART));
        AppLauncher.settle();
        save(editor);

        assertEquals(EventIcon.HEART, stored().get(0).icon);
    }

    @Test
    public void anEmptyTitleIsRefusedAndNothingIsWritten() throws Exception {
        EditorActivity editor = openFromHome();
        // A title of only spaces must count as empty.
        editor.titleInput.setText("   ");
        save(editor);

        assertFalse(editor.isFinishing());
        // The refusal appears as an error on the title field, and the editor stays open.
        assertEquals(context.getString(R.string.title_required), editor.titleInput.getError().toString());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void theChosenRepeatAndReminderAreSaved() throws Exception {
        EditorActivity editor = openFromHome();
        editor.titleInput.setText("Rent");
        pickRow(editor, R.id.repeatSpinner, RepeatRule.ENTRIES.indexOf(RepeatRule.MONTHLY));
        // The reminder rows come from editor.reminderItems and not from an enum's ENTRIES, so the
        // index is looked up there.
        pickRow(editor, R.id.reminderSpinner, editor.reminderItems.indexOf(ReminderMode.DAY_BEFORE));
        save(editor);

        CountdownEvent event = stored().get(0);
        assertEquals(RepeatRule.MONTHLY, event.repeatRule);
        assertEquals(ReminderMode.DAY_BEFORE, event.reminder);
    }

    @Test
    public void aPickedTypeBringsItsIcon() throws Exception {
        EditorActivity editor = openFromHome();
        editor.titleInput.setText("Berlin");
        pickRow(editor, R.id.typeSpinner, EventType.ENTRIES.indexOf(EventType.TRIP));
        save(editor);

        CountdownEvent event = stored().get(0);
        assertEquals(EventType.TRIP, event.type);
        // No icon was picked, so AIRPLANE must come from choosing the TRIP type.
        assertEquals(EventIcon.AIRPLANE, event.icon);
    }

    @Test
    public void aPickedTimeIsSavedWithItsZone() throws Exception {
        EditorActivity editor = openFromHome();
        editor.titleInput.setText("Flight");
        // The date is set on the field directly, skipping the date picker.
        editor.date = today.plusDays(3);
        editor.findViewById(R.id.timeButton).performClick();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(18, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
        save(editor);

        CountdownEvent event = stored().get(0);
        assertEquals(java.time.LocalTime.of(18, 45), event.eventTime);
        // The zone saved with the time is the device's default zone.
        assertEquals(java.time.ZoneId.systemDefault(), event.eventZone);
    }

    @Test
    public void aTimeInADaylightSavingGapIsRefused() throws Exception {
        EditorActivity editor = openFromHome();
        editor.titleInput.setText("Night train");
        editor.date = LocalDate.of(2027, 3, 28);
        // In the Berlin zone, clocks jump from 2:00 to 3:00 on that March Sunday, so 2:30 does not
        // exist that day. The save must be refused with the editor_time_dst_gap toast.
        editor.time = java.time.LocalTime.of(2, 30);
        editor.zone = java.time.ZoneId.of("Europe/Berlin");
        save(editor);

        assertEquals(context.getString(R.string.editor_time_dst_gap), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void aReminderThatCannotFireBlocksTheSave() throws Exception {
        EditorActivity editor = openFromHome();
        editor.titleInput.setText("Today");
        // The date is left as the new-event default, and choosing a week-before reminder for it
        // must block the save.
        editor.reminderMode = ReminderMode.WEEK_BEFORE;
        save(editor);

        assertFalse(editor.isFinishing());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void countingUpTurnsOffTheRepeatAfterConfirming() throws Exception {
        EditorActivity editor = openFromHome();
        editor.titleInput.setText("No sugar");
        // A weekly repeat is set first, so switching the mode has a repeat to turn off.
        pickRow(editor, R.id.repeatSpinner, RepeatRule.ENTRIES.indexOf(RepeatRule.WEEKLY));
        editor.findViewById(R.id.modeButton).performClick();
        android.app.AlertDialog modes = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(modes).clickOnItem(CountMode.ENTRIES.indexOf(CountMode.COUNT_UP));
        AppLauncher.settle();
        // Switching to count-up while a repeat is set opens a confirm dialog; accepting it resets
        // the repeat to NONE.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
        save(editor);

        CountdownEvent event = stored().get(0);
        assertEquals(CountMode.COUNT_UP, event.countMode);
        assertEquals(RepeatRule.NONE, event.repeatRule);
    }

    @Test
    public void theDraftSurvivesRecreation() throws Exception {
        ActivityController<EditorActivity> controller =
                Robolectric.buildActivity(EditorActivity.class, new Intent(context, EditorActivity.class)).setup();
        AppLauncher.settle();
        controller.get().titleInput.setText("Half typed");
        controller.get().date = today.plusDays(9);
        Bundle state = new Bundle();
        // Saving state puts a draft_id entry in the bundle, and the restored editor must continue
        // that same draft.
        controller.saveInstanceState(state);
        String draftId = state.getString("draft_id");

        // A new controller set up with the saved bundle stands in for the recreated activity.
        EditorActivity restored = Robolectric.buildActivity(EditorActivity.class, new Intent(context, EditorActivity.class))
                .setup(state).get();
        AppLauncher.settle();
        assertEquals("Half typed", restored.titleInput.getText().toString());
        assertEquals(today.plusDays(9), restored.date);
        assertEquals(draftId, restored.session.draftId);
    }

    @Test
    public void aNewerDataFileBlocksEditing() throws Exception {
        // A data file in the files directory that claims version 99 must make the editor finish as
        // soon as it opens, with the edit-blocked toast.
        java.nio.file.Files.write(new java.io.File(context.getFilesDir(), "countaways.json").toPath(),
                "{\"version\":99,\"events\":[]}".getBytes());
        EditorActivity editor = open(new Intent(context, EditorActivity.class));
        assertTrue(editor.isFinishing());
        assertEquals(context.getString(R.string.data_newer_version_edit_blocked), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
