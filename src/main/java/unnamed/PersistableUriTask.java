/*
 * Runs a backup to a chosen destination and, when it throws an Exception, gives back persisted
 * folder permissions before rethrowing. The saved auto-backup settings are read under
 * CountdownSupportKt.LOCK. If auto-backup is off or points at another URI, the read grant is released unless
 * readable was set, and the write grant unless writable was set. A failed settings read or a
 * failed release leaves the grants as they are, and the original exception is then rethrown.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.brarito.countaway.ui.AutoBackupSettingsActivity;

public final class PersistableUriTask implements Producer {
    public final Context context;
    public final BackupDestination location;
    public final boolean readable;
    public final boolean writable;
    public final Uri uri;

    public PersistableUriTask(Context context, BackupDestination backupDestination, AutoBackupSettingsActivity autoBackupSettingsActivity, boolean readable, boolean writable, Uri uri) {
        this.context = context;
        this.location = backupDestination;
        this.readable = readable;
        this.writable = writable;
        this.uri = uri;
    }

    @Override
    public final Object produce() {
        Context context = this.context;
        BackupDestination location = this.location;
        // Turned into 0 or 1 so that the XOR with 1 below selects the read flag only when readable
        // was false.
        int readable = this.readable ? 1 : 0;
        boolean writable = this.writable;
        Uri uri = this.uri;
        try {
            return BackupManager.runBackupTo(context, location);
        } catch (Exception e) {
            Object settings;
            try {
                synchronized (CountdownSupportKt.LOCK) {
                    settings = CountdownSupportKt.readBackupConfig(context);
                }
            } catch (Throwable th) {
                settings = new Failure(th);
            }
            if (!(settings instanceof Failure)) {
                WidgetRenderer.throwOnFailure(settings);
                BackupConfig config = (BackupConfig) settings;
                boolean enabled = config.enabled;
                BackupDestination destination = config.destination;
                String savedUri = destination != null ? destination.treeUri : null;
                String uriString = uri.toString();
                int flags = 0;
                // release the grants that were not held before, unless the saved settings still use this folder
                if (!enabled || !CountdownSupportKt.equalsNullable(savedUri, uriString)) {
                    int readFlag = readable ^ 1;
                    if (!writable) {
                        flags = 2;
                    }
                    // Example: readable true and writable false give flags 2, releasing only
                    // write; both false give 3, releasing read and write; both true give 0, and
                    // nothing is released.
                    flags |= readFlag;
                }
                if (flags != 0) {
                    try {
                        context.getContentResolver().releasePersistableUriPermission(uri, flags);
                    } catch (Throwable ignored) {
                    }
                }
            }
            throw e;
        }
    }
}
