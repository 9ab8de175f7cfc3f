/*
 * Runs the auto-backup settings screen: it reads the stored backup configuration under a lock and
 * renders its status, and lets the user pick a folder through the system tree picker, take lasting
 * access to it and start a background backup task. An AutoBackupSession is handed across
 * configuration changes, so its state outlives any single instance of the screen. In that state,
 * keepMatching marks a running job and source holds the finished Result. consumeResult applies
 * that result only while the screen is resumed; otherwise it waits in the session until onResume.
 */
package com.brarito.countaway.ui;

import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brarito.countaway.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import unnamed.ActionRunnable;
import unnamed.CountdownSupportKt;
import unnamed.AutoBackupSession;
import unnamed.BackupConfig;
import unnamed.CallableReference;
import unnamed.CallbackTask;
import unnamed.FilteredSequence;
import unnamed.BackgroundRunner;
import unnamed.BackupDestination;
import unnamed.DestinationKind;
import unnamed.ButtonClickListener;
import unnamed.WidgetStateLambda;
import unnamed.Failure;
import unnamed.InsetsPaddingListener;
import unnamed.Outcome;
import unnamed.PersistableUriTask;
import unnamed.Producer;
import unnamed.Result;
import unnamed.StringUtils;
import unnamed.SystemBarsHelper;
import unnamed.ThemedLocaleActivity;
import unnamed.Unit;

public final class AutoBackupSettingsActivity extends ThemedLocaleActivity {
    /**
     * Request code shared by launchFolderPicker's startActivityForResult and onActivityResult; a
     * result with any other code is ignored.
     */
    private static final int REQUEST_FOLDER = 7101;

    /**
     * Returned from onRetainNonConfigurationInstance, so a running job and its pending result
     * survive rotation.
     */
    public AutoBackupSession session;
    /**
     * True between onResume and onPause; consumeResult returns early while false, leaving the
     * result in the session.
     */
    public boolean resumed;
    /**
     * Whether the open picker was launched in legacy mode; it is saved in instance state so it
     * survives recreation, and onActivityResult uses it to wrap the folder label.
     */
    public boolean legacyPicker;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_backup_settings);
        View root = findViewById(R.id.autoBackupRoot);
        // Gives the listener the root's padding as set in the layout, read before any insets have
        // been applied.
        root.setOnApplyWindowInsetsListener(new InsetsPaddingListener(root.getPaddingLeft(), root.getPaddingTop(),
                root.getPaddingRight(), root.getPaddingBottom()));
        root.requestApplyInsets();
        applySystemBarAppearance();
        // After a configuration change this returns the session from
        // onRetainNonConfigurationInstance; on a first launch it is null and a new session is
        // made.
        Object lastInstance = getLastNonConfigurationInstance();
        AutoBackupSession retained = lastInstance instanceof AutoBackupSession ? (AutoBackupSession) lastInstance : null;
        if (retained == null) {
            retained = new AutoBackupSession();
        }
        this.session = retained;
        // Finished background work is delivered back through consumeResult().
        retained.state.predicate = new CallableReference(0, this, AutoBackupSettingsActivity.class, "consumeResult",
                "consumeResult()V", 0);
        // Defaults to false on a first launch, when there is no saved bundle.
        legacyPicker = savedInstanceState != null && savedInstanceState.getBoolean("auto_backup_legacy_picker", false);
        findViewById(R.id.autoBackupBack).setOnClickListener(new ButtonClickListener(this, 0));
        ((Button) findViewById(R.id.autoBackupDefault)).setOnClickListener(new ButtonClickListener(this, 1));
        ((Button) findViewById(R.id.autoBackupChoose)).setOnClickListener(new ButtonClickListener(this, 2));
        ((Button) findViewById(R.id.autoBackupNow)).setOnClickListener(new ButtonClickListener(this, 3));
        ((Button) findViewById(R.id.autoBackupRecover)).setOnClickListener(new ButtonClickListener(this, 4));
        ((Button) findViewById(R.id.autoBackupDisable)).setOnClickListener(new ButtonClickListener(this, 5));
        // refreshUi reads the stored configuration, so the screen shows real state before any
        // click.
        refreshUi();
    }

    @Override
    public final void onDestroy() {
        // Drops the link set in onCreate, so the retained session no longer holds this instance;
        // the next instance sets its own.
        session.state.predicate = null;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        applySystemBarAppearance();
        getWindow().getDecorView().postOnAnimation(new ActionRunnable(3, this));
        resumed = true;
        // Runs after resumed is set, since consumeResult returns early otherwise; this delivers a
        // job that finished while the screen was paused.
        consumeResult();
        try {
            // Errors from the refresh are swallowed so the screen still renders.
            CountdownSupportKt.scheduleBackupJobs(getApplicationContext());
        } catch (Throwable ignored) {
        }
        refreshUi();
    }

    @Override
    public final void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        return session;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("auto_backup_legacy_picker", legacyPicker);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FOLDER || resultCode != RESULT_OK || data == null) return;
        Uri treeUri = data.getData();
        // Ignores a picked folder while a job is running, the same guard that startBackup applies.
        if (treeUri == null || session.state.keepMatching) return;
        Context context = getApplicationContext();
        // The picker must grant both read and write; for example, a read-only grant leaves
        // grantedFlags unequal to the combined mask, so the user gets a toast and no permission is
        // taken.
        int grantedFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (grantedFlags != (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
            showToast(R.string.auto_backup_permission_failed);
            return;
        }
        // Records which grants were already persisted for this tree before taking them; both flags
        // go to the task.
        UriPermission existing = null;
        for (UriPermission item : context.getContentResolver().getPersistedUriPermissions()) {
            if (CountdownSupportKt.equalsNullable(item.getUri(), treeUri)) {
                existing = item;
                break;
            }
        }
        boolean readAlreadyGranted = existing != null && existing.isReadPermission();
        boolean writeAlreadyGranted = existing != null && existing.isWritePermission();
        try {
            // A throw here, for example from a provider that will not persist the grant, shows a
            // toast and stops before any task starts.
            context.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Throwable e) {
            showToast(R.string.auto_backup_permission_failed);
            return;
        }
        Object nameResult;
        try {
            // Label from the document id: the part after the last '/', then after the last ':',
            // cut to 60 characters; for "primary:Backups" this gives "Backups". A blank result
            // falls back to "Folder".
            String documentId = DocumentsContract.getTreeDocumentId(treeUri);
            String treeName = StringUtils.take(StringUtils.substringAfterLast(StringUtils.substringAfterLast(documentId, '/'), ':'), 60);
            nameResult = StringUtils.isBlank(treeName) ? "Folder" : treeName;
        } catch (Throwable e) {
            nameResult = new Failure(e);
        }
        String fallbackName = getString(R.string.auto_backup_chosen_folder);
        // If the document id could not be read, the generic chosen-folder string is used.
        String displayName = nameResult instanceof Failure ? fallbackName : (String) nameResult;
        if (legacyPicker) displayName = getString(R.string.auto_backup_legacy_label, displayName);
        BackupDestination destination =
                new BackupDestination(DestinationKind.SELECTED_FOLDER, treeUri.toString(), displayName);
        // Reset only after the task is handed off, so a later picker launch starts from the
        // non-legacy default.
        startBackup(new PersistableUriTask(context, destination, this, readAlreadyGranted, writeAlreadyGranted, treeUri));
        legacyPicker = false;
    }

    /**
     * Allows one job at a time, keyed on keepMatching. The flag is set before scheduling, and
     * source is cleared so an older result cannot be shown for this run. The refresh then disables
     * the action buttons until the job finishes.
     */
    public final void startBackup(Producer task) {
        FilteredSequence state = session.state;
        boolean running = state.keepMatching;
        if (running) return;
        if (!running) {
            state.keepMatching = true;
            state.source = null;
            // The task runs on a pool or the main thread; the CallbackTask is built over the
            // same state that consumeResult later reads.
            BackgroundRunner.runOnPoolOrMain(task, new CallbackTask(state, 0));
            refreshUi();
            return;
        }
        WidgetStateLambda.error("Check failed.");
    }

    /**
     * Opens the system tree picker unless a job is running; the three grant flags ask for read,
     * write and persistable access.
     */
    public final void launchFolderPicker(boolean legacy) {
        if (session.state.keepMatching) return;
        legacyPicker = legacy;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        Object result;
        try {
            // If no activity can handle the intent, this throws; the Failure is caught and turned
            // into a toast.
            startActivityForResult(intent, REQUEST_FOLDER);
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            result = new Failure(e);
        }
        if (Result.exceptionOrNull(result) != null) showToast(R.string.auto_backup_provider_failed);
    }

    public final void consumeResult() {
        // Skips work while paused, finishing or destroyed; the result stays in the session for the
        // next onResume.
        if (!resumed || isFinishing() || isDestroyed()) return;
        FilteredSequence sessionState = session.state;
        Result result = (Result) sessionState.source;
        // Cleared at once, so each result shows its toast only once.
        sessionState.source = null;
        // No result means nothing has finished, so the screen is only redrawn.
        if (result == null) {
            refreshUi();
            return;
        }
        Object value = result.value;
        if (Result.exceptionOrNull(value) == null) {
            // On success, outcome.created picks the message: verified when a backup was created,
            // unchanged otherwise.
            Outcome outcome = (Outcome) value;
            try {
                CountdownSupportKt.scheduleBackupJobs(getApplicationContext());
            } catch (Throwable ignored) {
            }
            showToast(outcome.created ? R.string.auto_backup_verified : R.string.auto_backup_unchanged);
        } else {
            // On failure the stored config is reloaded to read its error code; only
            // DESTINATION_CHANGE_FAILED gets its own message, and a failed reload falls back to
            // the generic provider message.
            Object error;
            try {
                Context context = getApplicationContext();
                BackupConfig loaded;
                synchronized (CountdownSupportKt.LOCK) {
                    loaded = CountdownSupportKt.readBackupConfig(context);
                }
                error = loaded.lastError;
            } catch (Throwable e) {
                error = new Failure(e);
            }
            showToast(CountdownSupportKt.equalsNullable((String) (error instanceof Failure ? null : error), "DESTINATION_CHANGE_FAILED")
                    ? R.string.auto_backup_folder_change_failed
                    : R.string.auto_backup_provider_failed);
        }
        refreshUi();
    }

    public final void refreshUi() {
        if (session == null) return;
        boolean pending = session.state.keepMatching;
        // Recover is left out, so it stays usable while a job is pending.
        List<Integer> dormantActions = List.of(R.id.autoBackupDefault, R.id.autoBackupChoose, R.id.autoBackupNow, R.id.autoBackupDisable);
        for (int id : dormantActions) findViewById(id).setEnabled(!pending);
        findViewById(R.id.autoBackupProgress).setVisibility(pending ? View.VISIBLE : View.GONE);
        Object loaded;
        try {
            Context context = getApplicationContext();
            synchronized (CountdownSupportKt.LOCK) {
                loaded = CountdownSupportKt.readBackupConfig(context);
            }
        } catch (Throwable e) {
            loaded = new Failure(e);
        }
        // If the config cannot be loaded, the screen shows Recover and hides the actions that need
        // a valid state.
        if (Result.exceptionOrNull(loaded) != null) {
            findViewById(R.id.autoBackupDefault).setEnabled(false);
            findViewById(R.id.autoBackupChoose).setEnabled(false);
            ((TextView) findViewById(R.id.autoBackupStatus)).setText(R.string.auto_backup_settings_failed);
            findViewById(R.id.autoBackupRecover).setVisibility(View.VISIBLE);
            findViewById(R.id.autoBackupNow).setVisibility(View.GONE);
            findViewById(R.id.autoBackupDisable).setVisibility(View.GONE);
            findViewById(R.id.autoBackupStatusIcon).setVisibility(View.GONE);
            findViewById(R.id.autoBackupVerifiedBadge).setVisibility(View.GONE);
            return;
        }
        BackupConfig state = (BackupConfig) loaded;
        findViewById(R.id.autoBackupRecover).setVisibility(View.GONE);
        // Counts as verified only when backups are on and at least one success time is stored.
        boolean verified = state.enabled && state.lastVerified > 0L;
        findViewById(R.id.autoBackupStatusIcon).setVisibility(verified ? View.VISIBLE : View.GONE);
        findViewById(R.id.autoBackupVerifiedBadge).setVisibility(verified ? View.VISIBLE : View.GONE);
        Button defaultButton = findViewById(R.id.autoBackupDefault);
        Button chooseButton = findViewById(R.id.autoBackupChoose);
        // Exactly one of the two destination buttons shows as selected, and only while backups are
        // on and a destination is stored.
        boolean defaultActive = state.enabled && state.destination != null && state.destination.kind == DestinationKind.DEFAULT_DOWNLOADS;
        boolean chooseActive = state.enabled && state.destination != null && state.destination.kind == DestinationKind.SELECTED_FOLDER;
        defaultButton.setSelected(defaultActive);
        chooseButton.setSelected(chooseActive);
        defaultButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_backup_folder, 0, defaultActive ? R.drawable.ic_backup_check_circle : 0, 0);
        chooseButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_backup_folder_plus, 0, chooseActive ? R.drawable.ic_backup_check_circle : 0, 0);
        ((TextView) findViewById(R.id.autoBackupStatus)).setText(state.enabled ? R.string.auto_backup_on : R.string.auto_backup_off);
        findViewById(R.id.autoBackupNow).setVisibility(state.enabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.autoBackupDisable).setVisibility(state.enabled ? View.VISIBLE : View.GONE);
        // An enabled config with no destination shows the generic chosen-folder label.
        String destinationText = state.enabled
                ? getString(R.string.auto_backup_current_location, state.destination == null ? getString(R.string.auto_backup_chosen_folder) : state.destination.label)
                : getString(R.string.auto_backup_none);
        ((TextView) findViewById(R.id.autoBackupDestination)).setText(destinationText);
        // Times are epoch milliseconds shown as a medium date with a short time; a zero value
        // shows the never text, and for the last attempt it shows empty text.
        CharSequence verifiedText = state.lastVerified > 0L && state.enabled
                ? getString(R.string.auto_backup_last_success, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(state.lastVerified)))
                : getString(R.string.auto_backup_never);
        ((TextView) findViewById(R.id.autoBackupLastVerified)).setText(verifiedText);
        ((TextView) findViewById(R.id.autoBackupLastAttempt)).setText(state.lastAttempt > 0L && state.enabled
                ? getString(R.string.auto_backup_last_attempt, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(state.lastAttempt)))
                : "");
        TextView errorView = findViewById(R.id.autoBackupError);
        errorView.setVisibility(state.lastError == null ? View.GONE : View.VISIBLE);
        // Maps stored error codes to messages; any code not listed gets the generic provider
        // message.
        String errorText = state.lastError == null ? "" : switch (state.lastError) {
            case "CLEANUP_FAILED" -> getString(R.string.auto_backup_cleanup_warning);
            case "SCHEDULE_FAILED" -> getString(R.string.auto_backup_schedule_warning);
            case "DESTINATION_CHANGE_FAILED" -> getString(R.string.auto_backup_folder_change_failed);
            default -> getString(R.string.auto_backup_provider_failed);
        };
        errorView.setText(errorText);
    }

    public final void showToast(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the bar appearance whenever the window regains focus.
        if (hasFocus) {
            applySystemBarAppearance();
            getWindow().getDecorView().postOnAnimation(new ActionRunnable(3, this));
        }
    }

    /**
     * Light status-bar icons are used unless the night UI mode is on. The legacy visibility flag
     * is set on every version, and from Android R the insets controller is set as well.
     */
    public final void applySystemBarAppearance() {
        boolean lightSystemBars = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                != Configuration.UI_MODE_NIGHT_YES;
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = lightSystemBars
                ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                SystemBarsHelper.setNavigationBarsAppearance(insetsController,
                        lightSystemBars ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0);
            }
        }
    }
}
