/*
 * Drives the about screen's backup export and import through Robolectric, starting from the home
 * screen's about button and going through dialogs and the document picker, then checks the event
 * store. Export writes the events saved through AppLauncher into an app folder under the
 * provider-backed Download directory. Import answers the picker with a content URI from that
 * provider and stages the file, and the store stays unchanged while the confirm dialog shows. Each
 * test registers the media provider first. The helpers call AppLauncher.settle after every click,
 * before reading any dialog or message. The failure cases check that a refused or cancelled import
 * leaves the flow IDLE and the store as it was.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppLauncher.save;
import static unnamed.AppLauncher.stored;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.AboutActivity;
import com.brarito.countaway.ui.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * exportTwoEvents lists this folder and fails unless it holds exactly one file, so it must
     * start empty in each test.
     */
    private final File downloads = new File(FolderMediaProvider.folder(context), "Download/CountAway");

    @Before
    public void registerMediaStore() {
        // Registered before every test, so content URIs with the media authority, as built by
        // FolderMediaProvider.uriOf for the imports below, reach a provider inside the test.
        Robolectric.setupContentProvider(FolderMediaProvider.class, "media");
    }

    /** Opens the about screen from the home screen's about button. */
    private AboutActivity openAbout() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppLauncher.settle();
        main.findViewById(R.id.aboutButton).performClick();
        // The about button starts an intent, and the shadow records it; building AboutActivity
        // from that same intent reproduces the real launch.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    private String message(AboutActivity about) {
        return ((TextView) about.findViewById(R.id.aboutMessage)).getText().toString();
    }

    private void press(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppLauncher.settle();
    }

    /** Import, "Choose file", and the picker answering with the given document. */
    private void importFrom(AboutActivity about, Uri document) throws Exception {
        about.findViewById(R.id.aboutImport).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive "Choose file" button must have launched the document picker for a result,
        // and the test answers it itself on the next line.
        Intent picker = shadowOf(about).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Delivers RESULT_OK with the document URI as the intent data, as a picker would; this is
        // what starts staging the import.
        shadowOf(about).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        AppLauncher.settle();
    }

    /**
     * Saves one count-down and one count-up event so the backup holds both modes, exports them,
     * and returns the single file found in the export folder.
     */
    private File exportTwoEvents(AboutActivity about) throws Exception {
        save("Lisbon trip", LocalDate.now().plusDays(12), CountMode.COUNT_DOWN);
        save("Daily walk", LocalDate.now().minusDays(9), CountMode.COUNT_UP);
        about.findViewById(R.id.aboutExport).performClick();
        AppLauncher.settle();
        File[] files = downloads.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void exportWritesTheSavedEventsToABackupFileInDownloads() throws Exception {
        AboutActivity about = openAbout();
        File backup = exportTwoEvents(about);
        assertEquals(context.getString(R.string.backup_export_success), message(about));
        // The file is read back and parsed with StreamUtils.parseEvents, and the result must equal
        // the store's list.
        String text = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        assertEquals(stored(), StreamUtils.parseEvents(text, true));
        assertEquals(2, stored().size());
    }

    @Test
    public void importOfABackupIntoAnEmptyStoreAfterConfirmingPutsItsEventsBack() throws Exception {
        AboutActivity about = openAbout();
        File backup = exportTwoEvents(about);
        // Snapshot taken before clearing, compared with the store after the import to show the
        // same events came back.
        List events = stored();
        new CountawayFileStore(context, 0).clearFiles();
        assertTrue(stored().isEmpty());

        importFrom(about, FolderMediaProvider.uriOf("Download/CountAway/" + backup.getName()));
        // Choosing the file alone writes nothing; the store stays empty until the confirm dialog
        // is accepted.
        assertTrue(stored().isEmpty());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // visibleTexts collects the texts in the dialog's view tree, and the backup_import_confirm
        // string formatted with 2 and 0 must be among them.
        assertTrue(AppLauncher.visibleTexts(confirm.getWindow().getDecorView())
                .contains(context.getString(R.string.backup_import_confirm, 2, 0)));
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(context.getString(R.string.backup_import_success), message(about));
        assertEquals(events, stored());
        // A fresh home screen must list both restored titles, which shows the import reaches the
        // displayed list and not just the file store.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppLauncher.settle();
        List<String> texts = AppLauncher.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Lisbon trip") && texts.contains("Daily walk"));
    }

    @Test
    public void aCorruptOrNewerFileIsRefusedWithItsErrorAndLeavesTheStoreAlone() throws Exception {
        save("Lisbon trip", LocalDate.now().plusDays(12), CountMode.COUNT_DOWN);
        List events = stored();
        File folder = new File(FolderMediaProvider.folder(context), "Download");
        folder.mkdirs();
        // Truncated JSON that stops inside the first event object, so the import must refuse it as
        // unreadable data.
        Files.write(new File(folder, "broken.json").toPath(), "{\"version\":1,\"events\":[{\"id\":".getBytes(StandardCharsets.UTF_8));
        // Well-formed JSON whose version field is 2, which must be refused with the newer-version
        // message rather than the data error.
        Files.write(new File(folder, "newer.json").toPath(), "{\"version\":2,\"events\":[]}".getBytes(StandardCharsets.UTF_8));
        AboutActivity about = openAbout();

        importFrom(about, FolderMediaProvider.uriOf("Download/broken.json"));
        assertEquals(context.getString(R.string.data_error_description), message(about));
        // After the refusal the flow is back in IDLE, so the second import starts from the same
        // state as the first.
        assertEquals(BackupPhase.IDLE, about.flow.phase);
        importFrom(about, FolderMediaProvider.uriOf("Download/newer.json"));
        assertEquals(context.getString(R.string.data_newer_version_description), message(about));
        // Neither refused file changed the one event saved at the start.
        assertEquals(events, stored());
    }

    @Test
    public void cancellingTheConfirmDropsTheStagedBackupAndKeepsTheEvents() throws Exception {
        AboutActivity about = openAbout();
        File backup = exportTwoEvents(about);
        // A third event saved after the export, so cancelling must keep three events and not the
        // two in the backup.
        save("Exam", LocalDate.now().plusDays(3), CountMode.COUNT_DOWN);
        List events = stored();

        importFrom(about, FolderMediaProvider.uriOf("Download/CountAway/" + backup.getName()));
        // Before confirming, the staged backup is held in flow.store, and its target file exists
        // on disk.
        assertTrue(about.flow.store != null && ((File) about.flow.store.target).exists());
        press(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(BackupPhase.IDLE, about.flow.phase);
        // Cancelling must set flow.store to null and leave the cache directory with no entries.
        assertTrue(about.flow.store == null && context.getCacheDir().list().length == 0);
        assertEquals(events, stored());
    }
}
