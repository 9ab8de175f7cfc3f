/*
 * Applies the outcome of an export to the backup controller. It sets the next phase from the
 * success flag and picks a success or failure message from the result value, then asks the
 * controller to refresh.
 */
package unnamed;

import com.brarito.countaway.R;

public final class ExportResultCallback implements ValueCallback {

    public final BackupController host;
    public final boolean success;

    public ExportResultCallback(BackupController host, boolean success) {
        super();
        this.host = host;
        this.success = success;
    }

    @Override
    public final Object accept(Object value) {
        Result result = (Result)value;
        BackupPhase phase;
        // The phase follows the flag given at construction and not the result, so a failed export
        // can still move to CONFIRM if that flag is true.
        if (success) {
            phase = BackupPhase.CONFIRM;
        } else {
            phase = BackupPhase.IDLE;
        }

        BackupController host = this.host;
        host.phase = phase;
        int messageRes;
        // Only a Failure value selects the failure message; every other value counts as success.
        if (result.value instanceof Failure) {
            messageRes = R.string.backup_export_failed;
        } else {
            messageRes = R.string.backup_export_success;
        }

        host.messageRes = messageRes;
        host.publish();
        return Unit.INSTANCE;
    }
}
