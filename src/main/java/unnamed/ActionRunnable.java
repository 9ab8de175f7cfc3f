/*
 * Single Runnable that picks one of six actions by mode and casts target to the type that action
 * needs. Each caller must pair mode with a matching target type, or the cast throws
 * ClassCastException when run. Mode 2 is what MultiActionRunnable posts one second after an
 * auto-backup job ends.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.brarito.countaway.backup.AutoBackupJobService;
import com.brarito.countaway.ui.AboutActivity;
import com.brarito.countaway.ui.AutoBackupSettingsActivity;

import java.util.concurrent.ThreadPoolExecutor;

public final class ActionRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public ActionRunnable(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((AboutActivity) this.target).advanceAnimation();
                return;
            case 1:
                ((ImageView) this.target).animate().rotation(0.0f).translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(180).start();
                return;
            case 2:
                AutoBackupJobService autoBackupJobService = (AutoBackupJobService) this.target;
                ThreadPoolExecutor threadPoolExecutor = AutoBackupJobService.executor;
                // Rescheduling the next auto backup is best effort, and any Throwable from it is
                // dropped so it cannot crash the posting handler.
                try {
                    Context applicationContext = autoBackupJobService.getApplicationContext();
                    CountdownSupportKt.scheduleBackupJobs(applicationContext);
                    return;
                } catch (Throwable unused) {
                    return;
                }
            case 3:
                AutoBackupSettingsActivity autoBackupSettingsActivity = (AutoBackupSettingsActivity) this.target;
                // The runnable may run after the activity has begun to close, so system bar
                // styling is applied only while it is still alive.
                if (!autoBackupSettingsActivity.isFinishing() && !autoBackupSettingsActivity.isDestroyed()) {
                    autoBackupSettingsActivity.applySystemBarAppearance();
                }
                return;
            case 4:
                ((Producer) this.target).produce();
                return;
            default:
                ((DateChangeWatcher) this.target).refresh();
                return;
        }
    }
}
