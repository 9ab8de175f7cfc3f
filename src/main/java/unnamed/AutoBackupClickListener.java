/*
 * Handles a button press in an auto-backup settings dialog, choosing the work by the action code
 * fixed at construction. Action 0 cancels scheduled backups through BackupManager and then both
 * JobScheduler jobs. Action 1 opens the folder picker. Any other code does the same cancellation
 * but starts by discarding an unreadable stored config. The two cancelling branches record any Throwable as
 * a Failure, show a failure toast when one was caught, and refresh the activity's UI either
 * way.
 */
package unnamed;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.AutoBackupSettingsActivity;

public final class AutoBackupClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AutoBackupSettingsActivity activity;

    public AutoBackupClickListener(AutoBackupSettingsActivity autoBackupSettingsActivity, int i) {
        this.action = i;
        this.activity = autoBackupSettingsActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Starts as Unit, so exceptionOrNull returns null unless a catch block replaces it with a
        // Failure.
        Object outcome = Unit.INSTANCE;
        AutoBackupSettingsActivity autoBackupSettingsActivity = this.activity;
        switch (this.action) {
            case 0:
                try {
                    Context applicationContext = autoBackupSettingsActivity.getApplicationContext();
                    // If this call throws, the job cancellations below are skipped and the error
                    // goes to the toast.
                    BackupManager.cancelScheduledBackups(applicationContext);
                    JobScheduler jobScheduler = (JobScheduler) autoBackupSettingsActivity.getApplicationContext()
                            .getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    // cancel both scheduled backup jobs
                    jobScheduler.cancel(1276201);
                    jobScheduler.cancel(1276202);
                } catch (Throwable error) {
                    outcome = new Failure(error);
                }
                if (Result.exceptionOrNull(outcome) != null) {
                    autoBackupSettingsActivity.showToast(R.string.auto_backup_settings_failed);
                }
                // Runs after success and failure alike, so the screen shows whatever state the
                // cancellation left behind.
                autoBackupSettingsActivity.refreshUi();
                return;
            case 1:
                autoBackupSettingsActivity.launchFolderPicker(true);
                return;
            default:
                try {
                    // Differs from action 0 only in this first call; the job cancellation and
                    // error handling are the same.
                    CountdownSupportKt.discardUnreadableBackupConfig(autoBackupSettingsActivity.getApplicationContext());
                    JobScheduler jobScheduler = (JobScheduler) autoBackupSettingsActivity.getApplicationContext()
                            .getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    // cancel both scheduled backup jobs
                    jobScheduler.cancel(1276201);
                    jobScheduler.cancel(1276202);
                } catch (Throwable error) {
                    outcome = new Failure(error);
                }
                if (Result.exceptionOrNull(outcome) != null) {
                    autoBackupSettingsActivity.showToast(R.string.auto_backup_settings_failed);
                }
                autoBackupSettingsActivity.refreshUi();
                return;
        }
    }
}
