/*
 * The automatic backup screen's buttons: 0 goes back, 1 backs up to Downloads, 2 picks a folder,
 * 3 backs up now, 4 recovers from unreadable settings and 5 turns automatic backups off.
 */
package unnamed;

import android.view.View;

import com.brarito.countaway.ui.AutoBackupSettingsActivity;

public final class ButtonClickListener implements View.OnClickListener {
    public final AutoBackupSettingsActivity activity;
    public final int kind;

    public ButtonClickListener(AutoBackupSettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                this.activity.startBackup(new AutoBackupSupplier(this.activity, 0));
                return;
            case 2:
                this.activity.launchFolderPicker(false);
                return;
            case 3:
                this.activity.startBackup(new AutoBackupSupplier(this.activity, 1));
                return;
            case 4:
                new AutoBackupClickListener(this.activity, 2).onClick(null, 0);
                return;
            default:
                new AutoBackupClickListener(this.activity, 0).onClick(null, 0);
        }
    }
}
