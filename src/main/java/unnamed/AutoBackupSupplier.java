/*
 * Runs a backup when asked to produce a value, picking the kind by the action code fixed at
 * construction, and returns BackupManager's result.
 */
package unnamed;

import android.content.Context;

import com.brarito.countaway.ui.AutoBackupSettingsActivity;

public final class AutoBackupSupplier implements Producer {
    public final int action;
    public final AutoBackupSettingsActivity activity;

    public AutoBackupSupplier(AutoBackupSettingsActivity autoBackupSettingsActivity, int i) {
        this.action = i;
        this.activity = autoBackupSettingsActivity;
    }

    @Override
    public final Object produce() {
        Context context = this.activity;
        switch (this.action) {
            case 0:
                Context applicationContext = context.getApplicationContext();
                // Action 0 writes to the default Downloads location, with a null second field and
                // a fixed Downloads subfolder path.
                return BackupManager.runBackupTo(applicationContext, new BackupDestination(DestinationKind.DEFAULT_DOWNLOADS, null, "Downloads/CountAway"));
            default:
                // Any other action calls runBackup with only the application context.
                return BackupManager.runBackup(context.getApplicationContext());
        }
    }
}
