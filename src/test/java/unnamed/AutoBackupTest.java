/*
 * Tests automatic backups end to end under Robolectric: before each test one event is saved, then
 * a test opens the settings screen through the about screen's button and usually picks the Backups
 * folder through the tree picker, which also writes the first backup. Checks then look at the
 * files in the chosen folder, the stored BackupConfig, the status texts and which scheduler jobs
 * are pending. The work runs on background threads, so idleUntil polls a condition while draining
 * the main looper; await waits on the screen's session state, and runJob waits on the job
 * service's finished flag. Every URI used here resolves through the FolderMediaProvider
 * registrations made in registerProviders.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppLauncher.save;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.DocumentsContract;
import android.widget.TextView;

import com.brarito.countaway.R;
import com.brarito.countaway.backup.AutoBackupJobService;
import com.brarito.countaway.ui.AboutActivity;
import com.brarito.countaway.ui.AutoBackupSettingsActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowJobService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoBackupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final JobScheduler scheduler = context.getSystemService(JobScheduler.class);
    /**
     * The directory that the tree URI below resolves to; listing it counts the backups written so
     * far.
     */
    private final File chosen = new File(FolderMediaProvider.folder(context), "Backups");
    private final Uri tree = DocumentsContract.buildTreeDocumentUri(FolderMediaProvider.TREE_AUTHORITY, "Backups");

    @Before
    public void registerProviders() {
        // Both authorities are served by the same provider class, so media writes and
        // document-tree writes land under its folder.
        Robolectric.setupContentProvider(FolderMediaProvider.class, "media");
        Robolectric.setupContentProvider(FolderMediaProvider.class, FolderMediaProvider.TREE_AUTHORITY);
        chosen.mkdirs();
        // With one event stored, every backup has content, and a later save gives the next backup
        // something new.
        save("Lisbon trip", LocalDate.now().plusDays(12), CountMode.COUNT_DOWN);
    }

    /** Opens the settings from the about screen's automatic backup button. */
    private AutoBackupSettingsActivity openSettings() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.aboutAutoBackup).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        return Robolectric.buildActivity(AutoBackupSettingsActivity.class, intent).setup().get();
    }

    /** Runs what background threads post to the main thread until done holds (5 s at most). */
    private void idleUntil(BooleanSupplier done) throws Exception {
        // 500 rounds of 10 ms give the 5-second bound; the condition is checked before each round,
        // so one that already holds costs no wait.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the screen's job has finished and been shown. */
    private void await(AutoBackupSettingsActivity settings) throws Exception {
        // Returns at once if keepMatching is already false, so it only waits when called after an
        // action that starts a job.
        idleUntil(() -> !settings.session.state.keepMatching);
    }

    /** "Choose a folder", the tree picker answering with the stand-in's Backups folder. */
    private AutoBackupSettingsActivity chooseFolder() throws Exception {
        AutoBackupSettingsActivity settings = openSettings();
        settings.findViewById(R.id.autoBackupChoose).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The grant flags make the folder permission persistable;
        // aFailedJobCountsTheFailureAndSchedulesARetry releases them to make the job fail.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        await(settings);
        return settings;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private BackupConfig config() {
        return CountdownSupportKt.readBackupConfig(context);
    }

    /** Runs the job as JobScheduler would and waits until the service finishes it. */
    private ShadowJobService runJob(int jobId) throws Exception {
        AutoBackupJobService service = Robolectric.buildService(AutoBackupJobService.class).create().get();
        // Only the job id carries meaning here; the bundles are empty and the other arguments are
        // null, false or zero, since the service is started by hand.
        JobParameters params = new JobParameters(null, "", jobId, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null);
        // True means the service finishes later on another thread, which is why completion is
        // awaited through the shadow.
        assertTrue(service.onStartJob(params));
        ShadowJobService shadow = shadowOf(service);
        idleUntil(shadow::getIsJobFinished);
        // Advances the main looper's clock by two seconds, so delayed messages also run before the
        // caller checks files, counters and jobs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadow;
    }

    @Test
    public void choosingAFolderAndBackingUpNowWriteVerifiedBackupsThere() throws Exception {
        AutoBackupSettingsActivity settings = chooseFolder();
        File[] files = chosen.listFiles();
        // A single file: the one written when the folder was chosen.
        assertEquals(1, files.length);
        BackupConfig config = config();
        assertTrue(config.enabled);
        assertEquals("Backups", config.destination.label);
        // The backup must match the store's events serialized the same way, byte for byte as
        // UTF-8.
        assertEquals(StreamUtils.serializeEvents(AppLauncher.stored()),
                new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        assertEquals(context.getString(R.string.auto_backup_on), text(settings, R.id.autoBackupStatus));
        // The expected text formats lastVerified with a medium date and a short time.
        assertEquals(context.getString(R.string.auto_backup_last_success, DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(config.lastVerified))), text(settings, R.id.autoBackupLastVerified));
        // Choosing a folder leaves job 1276202 pending.
        assertNotNull(scheduler.getPendingJob(1276202));

        save("Daily walk", LocalDate.now().minusDays(9), CountMode.COUNT_UP);
        settings.findViewById(R.id.autoBackupNow).performClick();
        await(settings);
        // Backing up now adds a second file instead of replacing the first.
        assertEquals(2, chosen.listFiles().length);
        // At least, not greater, because both backups may fall in the same millisecond.
        assertTrue(config().lastVerified >= config.lastVerified);
    }

    @Test
    public void theJobServiceWritesANewBackupAndFinishesTheJob() throws Exception {
        chooseFolder();
        save("Daily walk", LocalDate.now().minusDays(9), CountMode.COUNT_UP);
        // Saving an event while backups are on leaves job 1276201 pending, and the test then runs
        // it directly.
        assertNotNull(scheduler.getPendingJob(1276201));
        ShadowJobService job = runJob(1276201);
        assertTrue(job.getIsJobFinished());
        assertEquals(2, chosen.listFiles().length);
        assertEquals(0, config().failures);
    }

    @Test
    public void aFailedJobCountsTheFailureAndSchedulesARetry() throws Exception {
        chooseFolder();
        // With the grant released, the job cannot write to the folder and must fail.
        context.getContentResolver().releasePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        save("Daily walk", LocalDate.now().minusDays(9), CountMode.COUNT_UP);
        // Cancelled first, so a pending 1276201 at the end can only come from the failed run
        // rescheduling it.
        scheduler.cancel(1276201);
        runJob(1276201);
        // Still only the file from choosing the folder.
        assertEquals(1, chosen.listFiles().length);
        assertEquals(1, config().failures);
        assertNotNull(scheduler.getPendingJob(1276201));
    }

    @Test
    public void disablingCancelsTheJobs() throws Exception {
        AutoBackupSettingsActivity settings = chooseFolder();
        save("Daily walk", LocalDate.now().minusDays(9), CountMode.COUNT_UP);
        settings.findViewById(R.id.autoBackupDisable).performClick();
        // Drains the serial executor and the main looper, since the checks below read the
        // scheduler and the status text.
        AppLauncher.settle();
        assertNull(scheduler.getPendingJob(1276202));
        assertNull(scheduler.getPendingJob(1276201));
        assertEquals(context.getString(R.string.auto_backup_off), text(settings, R.id.autoBackupStatus));
    }

    @Test
    public void switchingToDownloadsWritesThereAndKeepsBackupsOn() throws Exception {
        AutoBackupSettingsActivity settings = chooseFolder();
        settings.findViewById(R.id.autoBackupDefault).performClick();
        await(settings);
        // One file under Download/CountAway shows that switching destinations wrote a backup at
        // once.
        assertEquals(1, new File(FolderMediaProvider.folder(context), "Download/CountAway").listFiles().length);
        assertEquals(DestinationKind.DEFAULT_DOWNLOADS, config().destination.kind);
        assertTrue(config().enabled);
        assertTrue(settings.findViewById(R.id.autoBackupDefault).isSelected());
    }

    @Test
    public void unreadableSettingsOfferRecoverWhichResetsThem() throws Exception {
        // An unparsable value under configuration_v1 makes the settings screen open in its failed
        // state.
        context.getSharedPreferences("countaway_auto_backups", 0).edit().putString("configuration_v1", "{").commit();
        AutoBackupSettingsActivity settings = openSettings();
        assertEquals(context.getString(R.string.auto_backup_settings_failed), text(settings, R.id.autoBackupStatus));
        settings.findViewById(R.id.autoBackupRecover).performClick();
        assertEquals(context.getString(R.string.auto_backup_off), text(settings, R.id.autoBackupStatus));
        // Recover removes the stored key instead of only resetting what the screen shows.
        assertNull(context.getSharedPreferences("countaway_auto_backups", 0).getString("configuration_v1", null));
    }
}
