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
        Object obj = Unit.INSTANCE;
        AutoBackupSettingsActivity autoBackupSettingsActivity = this.activity;
        switch (this.action) {
            case 0:
                int i2 = AutoBackupSettingsActivity.NONE;
                try {
                    Context applicationContext = autoBackupSettingsActivity.getApplicationContext();
                    // If this call throws, the job cancellations below are skipped and the error
                    // goes to the toast.
                    BackupManager.cancelScheduledBackups(applicationContext);
                    Context applicationContext2 = autoBackupSettingsActivity.getApplicationContext();
                    // The string is the system service name for JobScheduler, which is why the
                    // cast below matches the returned service.
                    Object systemService = applicationContext2.getApplicationContext().getSystemService("jobscheduler");
                    JobScheduler jobScheduler = (JobScheduler) systemService;
                    // cancel both scheduled backup jobs
                    jobScheduler.cancel(1276201);
                    jobScheduler.cancel(1276202);
                } catch (Throwable th) {
                    obj = new Failure(th);
                }
                if (Result.exceptionOrNull(obj) != null) {
                    autoBackupSettingsActivity.showToast(R.string.auto_backup_settings_failed);
                }
                // Runs after success and failure alike, so the screen shows whatever state the
                // cancellation left behind.
                autoBackupSettingsActivity.refreshUi();
                return;
            case 1:
                int i3 = AutoBackupSettingsActivity.NONE;
                autoBackupSettingsActivity.launchFolderPicker(true);
                return;
            default:
                int i4 = AutoBackupSettingsActivity.NONE;
                try {
                    Context applicationContext3 = autoBackupSettingsActivity.getApplicationContext();
                    // Differs from action 0 only in this first call; the job cancellation and
                    // error handling are the same.
                    CountdownSupportKt.discardUnreadableBackupConfig(applicationContext3);
                    Context applicationContext4 = autoBackupSettingsActivity.getApplicationContext();
                    Object systemService2 = applicationContext4.getApplicationContext().getSystemService("jobscheduler");
                    JobScheduler jobScheduler2 = (JobScheduler) systemService2;
                    // cancel both scheduled backup jobs
                    jobScheduler2.cancel(1276201);
                    jobScheduler2.cancel(1276202);
                } catch (Throwable th2) {
                    obj = new Failure(th2);
                }
                if (Result.exceptionOrNull(obj) != null) {
                    autoBackupSettingsActivity.showToast(R.string.auto_backup_settings_failed);
                }
                autoBackupSettingsActivity.refreshUi();
                return;
        }
    }
}
