/*
 * The about screen: the app's name and version, and the manual backup. Export writes the events
 * to a verified JSON file in Downloads/CountAway. Import first says what it does; its "Choose
 * file" (DialogClickListener action 1) marks the screen busy, and once that dialog is gone the
 * document picker opens. The chosen file is read, checked and staged (BackupWorker kinds 3 and 4),
 * the user confirms (action 2) or cancels (action 0, or AboutCancelListener), and the confirmed
 * backup replaces the stored events. BackupController carries the flow and redraws the screen. The
 * automatic backup button opens AutoBackupSettingsActivity.
 */
package com.brarito.countaway.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarito.countaway.R;

import unnamed.AboutCancelListener;
import unnamed.BackgroundRunner;
import unnamed.BackupDestination;
import unnamed.BackupManager;
import unnamed.BackupPhase;
import unnamed.BackupController;
import unnamed.BackupWorker;
import unnamed.CountawayFileStore;
import unnamed.DestinationKind;
import unnamed.DialogClickListener;
import unnamed.DialogDismissListener;
import unnamed.ExportResultCallback;
import unnamed.ThemedLocaleActivity;
import unnamed.Unit;

public class AboutActivity extends ThemedLocaleActivity {
    public static final int REQUEST_OPEN_BACKUP = 1;
    public BackupController flow;
    public Dialog dialog;
    public boolean pendingAfterDismiss;
    private boolean busy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.aboutVersion)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        flow = new BackupController(this);
        flow.listener = () -> {
            render();
            return Unit.INSTANCE;
        };
        findViewById(R.id.aboutExport).setOnClickListener(view -> export());
        findViewById(R.id.aboutImport).setOnClickListener(view -> showImportDialog());
        findViewById(R.id.aboutAutoBackup).setOnClickListener(
                view -> startActivity(new Intent(this, AutoBackupSettingsActivity.class)));
    }

    @Override
    public void onDestroy() {
        flow.closed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void export() {
        setBusy(true);
        Context app = getApplicationContext();
        BackgroundRunner.runSeriallyWithCallback(() -> BackupManager.createBackupFile(app,
                        new BackupDestination(DestinationKind.DEFAULT_DOWNLOADS, null, "Downloads/CountAway"),
                        BackupManager.createBackupIdentity(app), System.currentTimeMillis()),
                new ExportResultCallback(flow, false));
    }

    private void showImportDialog() {
        pendingAfterDismiss = true;
        show(new AlertDialog.Builder(this).setTitle(R.string.backup_import).setMessage(R.string.backup_import_message)
                .setPositiveButton(R.string.backup_choose_file, new DialogClickListener(this, 1))
                .setNegativeButton(R.string.action_cancel, null).create());
    }

    private void show(AlertDialog shown) {
        shown.setOnDismissListener(new DialogDismissListener(this, shown, 0));
        dialog = shown;
        shown.show();
    }

    /** Shows the busy indicator and holds the buttons while a backup step runs. */
    public void setBusy(boolean busy) {
        this.busy = busy;
        findViewById(R.id.aboutBusy).setVisibility(busy ? View.VISIBLE : View.GONE);
        findViewById(R.id.aboutExport).setEnabled(!busy);
        findViewById(R.id.aboutImport).setEnabled(!busy);
    }

    /** Runs once the import dialog is gone: if "Choose file" marked the screen busy, the picker opens. */
    public void advanceAnimation() {
        pendingAfterDismiss = false;
        if (busy) {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("application/json"), REQUEST_OPEN_BACKUP);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_OPEN_BACKUP) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setBusy(false);
            return;
        }
        BackgroundRunner.runSeriallyWithCallback(new BackupWorker(flow, data.getData(), 3),
                new BackupWorker(flow, new CountawayFileStore(getApplicationContext(), 0), 4));
    }

    private void render() {
        setBusy(flow.phase == BackupPhase.APPLYING);
        if (flow.messageRes != 0) {
            ((TextView) findViewById(R.id.aboutMessage)).setText(flow.messageRes);
        }
        if (flow.phase == BackupPhase.CONFIRM && dialog == null) {
            AlertDialog confirm = new AlertDialog.Builder(this)
                    .setTitle(R.string.backup_import)
                    .setMessage(getString(R.string.backup_import_confirm, flow.pendingChoice, flow.pendingChoiceOwner))
                    .setPositiveButton(R.string.backup_restore, new DialogClickListener(this, 2))
                    .setNegativeButton(R.string.action_cancel, new DialogClickListener(this, 0))
                    .create();
            confirm.setOnCancelListener(new AboutCancelListener(this));
            show(confirm);
        }
    }
}
