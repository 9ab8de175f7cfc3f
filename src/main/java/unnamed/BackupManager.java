/*
 * Turns the stored event list into a JSON backup file, checks it by reading it back against a
 * SHA-256 hash, records it in the backup config and prunes older copies. runBackup writes to the
 * configured destination, but skips writing when the newest listed copy has the same hash and
 * still verifies. runBackupTo writes to a given destination and stores it with a
 * destination-change edit, or hands off to runBackup when that destination is the enabled
 * configured one. Both hold LOCK for the whole run and read the config under
 * CountdownSupportKt.LOCK, always taking LOCK first. createBackupFile deletes its own file
 * on failure, and later failures go through discardUnlistedBackup.
 */
package unnamed;

import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.UUID;

public abstract class BackupManager {
    /**
     * Formats in UTC, so file names don't depend on the device time zone; for example runAt 0
     * formats as 19700101-000000.
     */
    public static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter
        .ofPattern("yyyyMMdd-HHmmss")
        .withZone(ZoneOffset.UTC);
    /**
     * Serializes whole backup runs, including file I/O, whereas backupLock is held here only
     * around config reads.
     */
    public static final Object LOCK = new Object();

    /**
     * Throws IllegalStateException unless backups are enabled and a destination is set. The
     * Outcome flag is false when an existing copy was reused and true when a new file was written.
     * Any exception after the first config edit triggers a second edit built from the original
     * config, and the exception is then rethrown.
     */
    public static Outcome runBackup(Context context) {
        synchronized (LOCK) {
            Context app = context.getApplicationContext();
            BackupConfig current;
            // Nested inside LOCK; both methods take the two locks in this order.
            synchronized (CountdownSupportKt.LOCK) {
                current = CountdownSupportKt.readBackupConfig(app);
            }
            if (!current.enabled || current.destination == null) {
                throw new IllegalStateException("Automatic backups are disabled");
            }
            long runAt = System.currentTimeMillis();
            // This edit is stored before any file work, so the catch at the end has a stored state
            // to follow up on.
            CountdownSupportKt.updateBackupConfig(app, new StateTransform(current, runAt, 1));
            try {
                Prepared prepared = createBackupIdentity(app);
                // The last list entry is the only candidate for reuse; an empty list always leads
                // to a new write.
                OwnedCopy previous = current.owned.isEmpty()
                    ? null
                    : (OwnedCopy) current.owned.get(current.owned.size() - 1);
                // Reuse needs a matching hash and a successful read-back of the listed file, so a
                // deleted or altered copy forces a new write.
                if (previous != null && previous.sha256.equals(prepared.sha256)
                    && CountdownSupportKt.verifyBackupFile(
                        app,
                        Uri.parse(previous.uri),
                        previous.sha256
                    )) {
                    BackupConfig updated = CountdownSupportKt.updateBackupConfig(
                        app,
                        new BackupWorker(current, prepared, 1)
                    );
                    return new Outcome(updated.lastVerified, false);
                }
                // createBackupFile removes its own file if it fails, so only failures after it
                // returns need the cleanup below.
                OwnedCopy backup = createBackupFile(app, current.destination, prepared, runAt);
                BackupConfig updated;
                try {
                    updated = CountdownSupportKt.updateBackupConfig(
                        app,
                        new BackupWorker(current, backup, 2)
                    );
                } catch (Exception exception) {
                    // The config update failed, so the new file may be orphaned;
                    // discardUnlistedBackup re-reads the config and deletes the file only if it is
                    // not listed.
                    discardUnlistedBackup(app, backup);
                    throw exception;
                }
                // Uses the run time stored in the updated config; pruneOldBackups does nothing if
                // the stored lastAttempt has changed since.
                pruneOldBackups(app, updated.lastAttempt);
                return new Outcome(updated.lastVerified, true);
            } catch (Exception exception) {
                // Failures of this follow-up edit are swallowed so that the original exception
                // reaches the caller.
                try {
                    CountdownSupportKt.updateBackupConfig(app, new ConfigUpdateLambda(2, current));
                } catch (Throwable ignored) {
                }
                throw exception;
            }
        }
    }

    /**
     * Writes a backup to the given destination even when automatic backups are off. Each failing
     * step calls restoreOfflineAttempt with the original config and runAt and then rethrows. Once
     * the new destination is stored, any grant on a different previous folder is released.
     */
    public static Outcome runBackupTo(Context context, BackupDestination destination) {
        synchronized (LOCK) {
            Context app = context.getApplicationContext();
            BackupConfig current;
            synchronized (CountdownSupportKt.LOCK) {
                current = CountdownSupportKt.readBackupConfig(app);
            }
            if (current.enabled) {
                BackupDestination configured = current.destination;
                if ((configured != null ? configured.kind : null) == destination.kind
                    && CountdownSupportKt.equalsNullable(configured.treeUri, destination.treeUri)) {
                    // Java monitors are reentrant, so calling runBackup while holding LOCK does
                    // not deadlock.
                    return runBackup(app);
                }
            }
            long runAt = System.currentTimeMillis();
            Prepared prepared;
            try {
                prepared = createBackupIdentity(app);
            } catch (Exception exception) {
                restoreOfflineAttempt(app, current, runAt);
                throw exception;
            }
            OwnedCopy backup;
            try {
                backup = createBackupFile(app, destination, prepared, runAt);
            } catch (Exception exception) {
                restoreOfflineAttempt(app, current, runAt);
                throw exception;
            }
            BackupConfig updated;
            try {
                // A single edit records the new file, the destination and runAt together.
                updated = CountdownSupportKt.updateBackupConfig(
                    app,
                    new BackupStateUpdater(current, backup, destination, runAt)
                );
            } catch (Exception exception) {
                // The orphaned file is deleted first, and the config edit is applied after it.
                discardUnlistedBackup(app, backup);
                restoreOfflineAttempt(app, current, runAt);
                throw exception;
            }
            try {
                // Notification failures are ignored because the backup is already written and
                // stored.
                CountdownSupportKt.scheduleBackupJobs(app);
            } catch (Throwable ignored) {
            }
            // The old grant is released only when the URI differs; keeping the same URI keeps the
            // grant the new destination still needs.
            if (current.destination != null && current.destination.treeUri != null
                && !CountdownSupportKt.equalsNullable(
                    current.destination.treeUri,
                    destination.treeUri
                )) {
                try {
                    app.getContentResolver().releasePersistableUriPermission(
                        Uri.parse(current.destination.treeUri),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    );
                } catch (Throwable ignored) {
                }
            }
            return new Outcome(updated.lastVerified, true);
        }
    }

    /**
     * Applies a config edit and uses the config it returns. It then cancels the two scheduler
     * jobs, ignoring any failure, and passes the returned destination URI, if there is one, to a
     * ShareTextWriter run through BackgroundRunner.runOnPoolOrMain.
     */
    public static void cancelScheduledBackups(Context context) {
        Context app = context.getApplicationContext();
        BackupConfig disabled = CountdownSupportKt.updateBackupConfig(app, new WidgetStateLambda(0));
        try {
            // A null service throws NullPointerException on cancel, and that is caught below.
            JobScheduler scheduler = (JobScheduler) app.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Both scheduled backup jobs
            scheduler.cancel(1276201);
            scheduler.cancel(1276202);
        } catch (Throwable ignored) {
        }
        if (disabled.destination != null && disabled.destination.treeUri != null) {
            String uri = disabled.destination.treeUri;
            BackgroundRunner.runOnPoolOrMain(
                new ShareTextWriter(uri, app),
                new WidgetStateLambda(1)
            );
        }
    }

    /**
     * Returns the payload together with its hash. It stops if the thread is interrupted, reads the
     * list under the file store's lock, serializes it to JSON and hashes the UTF-8 bytes with
     * SHA-256. Checked exceptions such as NoSuchAlgorithmException leave through sneakyThrow
     * without being wrapped.
     */
    public static Prepared createBackupIdentity(Context context) {
        try {
            if (Thread.currentThread().isInterrupted()) {
                WidgetStateLambda.error("Backup cancelled");
                return null;
            }
            CountawayFileStore store = new CountawayFileStore(context, 0);
            String payload;
            synchronized (CountawayFileStore.lock) {
                payload = StreamUtils.serializeEvents(store.readList());
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(payload.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte value : hash) {
                // %02x prints each byte as two lowercase hex digits, with negative bytes taken as
                // unsigned: 10 gives 0a and -1 gives ff, so the 32-byte hash becomes 64
                // characters.
                builder.append(String.format("%02x", value));
            }
            String sha256 = builder.toString();
            return new Prepared(payload, sha256);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Creates the file, writes the payload, verifies it, publishes Downloads entries and verifies
     * again. Once the file exists, any throwable deletes it and is rethrown. The returned
     * OwnedCopy carries the URI string, the hash and the completion time.
     */
    public static OwnedCopy createBackupFile(
        Context context,
        BackupDestination destination,
        Prepared prepared,
        long runAt
    ) {
        try {
            String stamp = DATE_FORMAT.format(Instant.ofEpochMilli(runAt));
            String suffix = StringUtils.take(UUID.randomUUID().toString(), 8);
            // A fixed prefix, the UTC stamp and the first 8 UUID characters; for example stamp
            // 19700101-000000 and suffix 1b4e28ba give a name ending in
            // 19700101-000000-1b4e28ba.json.
            String fileName = "CountAway-" + stamp + "-" + suffix + ".json";
            ContentResolver resolver = context.getContentResolver();
            DestinationKind kind = destination.kind;
            Uri uri;
            switch (kind.ordinal()) {
                case 0: {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        WidgetStateLambda.error("Shared Downloads require Android 10 or newer");
                        return null;
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "application/json");
                    values.put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_DOWNLOADS + "/CountAway/"
                    );
                    // The pending flag hides the entry from other apps until it is cleared at the
                    // publish step, which runs only after the read-back succeeds.
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                    uri = context.getContentResolver().insert(
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        values
                    );
                    if (uri == null) {
                        WidgetStateLambda.error("Downloads file cannot be created");
                        return null;
                    }
                    break;
                }
                case 1: {
                    if (destination.treeUri == null) {
                        WidgetStateLambda.error("Missing selected folder");
                        return null;
                    }
                    Uri tree = Uri.parse(destination.treeUri);
                    // Non-content URIs throw IllegalArgumentException directly instead of going
                    // through the fail helper.
                    if (!CountdownSupportKt.equalsNullable(tree.getScheme(), "content")) {
                        throw new IllegalArgumentException("Unsupported folder");
                    }
                    // Requires a persisted grant on exactly this tree URI that allows both reading
                    // and writing.
                    boolean permitted = context.getContentResolver().getPersistedUriPermissions()
                        .stream()
                        .anyMatch(permission ->
                            CountdownSupportKt.equalsNullable(permission.getUri(), tree)
                                && permission.isReadPermission()
                                && permission.isWritePermission()
                        );
                    if (!permitted) {
                        WidgetStateLambda.error("Folder permissions unavailable");
                        return null;
                    }
                    // Resolves the tree's root document, so the file is created directly in the
                    // chosen folder.
                    Uri parent = DocumentsContract.buildDocumentUriUsingTree(
                        tree,
                        DocumentsContract.getTreeDocumentId(tree)
                    );
                    uri = DocumentsContract.createDocument(
                        resolver,
                        parent,
                        "application/json",
                        fileName
                    );
                    if (uri == null) {
                        WidgetStateLambda.error("Selected provider cannot create documents");
                        return null;
                    }
                    break;
                }
                default:
                    WidgetStateLambda.fail();
                    return null;
            }
            // From here on the file exists, so every exit by throwable deletes it in the catch
            // below.
            try {
                if (Thread.currentThread().isInterrupted()) {
                    throw new IllegalStateException("Backup cancelled");
                }
                // Mode "w" opens the file for writing; the stream closes at the end of this block,
                // before the read-back check.
                try (OutputStream output = context.getContentResolver().openOutputStream(uri, "w")) {
                    if (output == null) throw new IllegalStateException("Cannot open backup output");
                    byte[] encoded = prepared.payload.getBytes(StandardCharsets.UTF_8);
                    output.write(encoded);
                    output.flush();
                }
                if (Thread.currentThread().isInterrupted()) {
                    throw new IllegalStateException("Backup cancelled");
                }
                boolean verified = CountdownSupportKt.verifyBackupFile(
                    context,
                    uri,
                    prepared.sha256
                );
                // The first read-back runs before publishing, so a bad Downloads file is never
                // made visible.
                if (!verified) throw new IllegalStateException("Backup read-back mismatch");
                if (kind == DestinationKind.DEFAULT_DOWNLOADS) {
                    ContentValues published = new ContentValues();
                    published.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    int updated = context.getContentResolver().update(uri, published, null, null);
                    // Exactly one row must be updated; 0 or more than 1 counts as failure and
                    // deletes the file.
                    if (updated != 1) {
                        throw new IllegalStateException("Verified Downloads file could not be published");
                    }
                }
                // The second read-back confirms the file can still be read after publishing; for
                // folder destinations it repeats the first check.
                boolean visible = CountdownSupportKt.verifyBackupFile(
                    context,
                    uri,
                    prepared.sha256
                );
                if (!visible) throw new IllegalStateException("Published backup cannot be read");
                if (Thread.currentThread().isInterrupted()) {
                    throw new IllegalStateException("Backup cancelled");
                }
                // The stored time is when the file was completed, not runAt.
                return new OwnedCopy(
                    Objects.requireNonNull(uri.toString()),
                    prepared.sha256,
                    System.currentTimeMillis()
                );
            } catch (Throwable throwable) {
                try {
                    // Delete failures are ignored so that the original throwable propagates.
                    context.getContentResolver().delete(uri, null, null);
                } catch (Throwable ignored) {
                }
                throw throwable;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Deletes the written file unless the stored config lists its URI, compared by exact string.
     * If the config cannot be read, the file counts as unlisted and is deleted.
     */
    public static void discardUnlistedBackup(Context context, OwnedCopy backup) {
        BackupConfig config;
        try {
            synchronized (CountdownSupportKt.LOCK) {
                config = CountdownSupportKt.readBackupConfig(context);
            }
        } catch (Throwable ignored) {
            config = null;
        }
        // A backup still listed in the stored config is kept
        if (config != null) {
            List<OwnedCopy> backups = config.owned;
            if (backups != null) {
                for (OwnedCopy listed : backups) {
                    if (listed.uri.equals(backup.uri)) {
                        return;
                    }
                }
            }
        }
        try {
            CountdownSupportKt.deleteOwnedBackup(context, backup);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Applies an edit built from the pre-run config and runAt, and swallows its failure so callers
     * can rethrow their own exception.
     */
    private static void restoreOfflineAttempt(
        Context context,
        BackupConfig previous,
        long runAt
    ) {
        try {
            CountdownSupportKt.updateBackupConfig(context, new StateTransform(previous, runAt, 0));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs only if backups are enabled and the stored lastAttempt still equals expectedRunAt. It
     * sorts the list with the ComparatorFactory(0) comparator and keeps the first seven entries. The
     * rest are deleted from last to first; for example 10 entries give surplus 3, and indices 9, 8
     * and 7 are handled in that order.
     */
    public static void pruneOldBackups(Context context, long expectedRunAt) {
        BackupConfig config;
        synchronized (CountdownSupportKt.LOCK) {
            config = CountdownSupportKt.readBackupConfig(context);
        }
        if (!config.enabled || config.lastAttempt != expectedRunAt) return;
        List snapshot = config.owned;
        ComparatorFactory selector = new ComparatorFactory(0);
        List sorted = CollectionUtils.sortedWith(snapshot, new OrderComparator(0, selector));
        // Entries after the first seven sorted ones are pruned
        int surplus = sorted.size() - 7;
        List stale;
        if (surplus <= 0) {
            stale = EmptyList.INSTANCE;
        } else if (surplus == 1) {
            if (sorted.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            // A surplus of 1 means 8 entries, so only the one at index 7 is stale.
            stale = CountdownSupportKt.singletonListOf(sorted.get(sorted.size() - 1));
        } else {
            ArrayList kept = new ArrayList<>(surplus);
            if (sorted instanceof RandomAccess) {
                int size = sorted.size();
                for (int i = 7; i < size; i++) {
                    kept.add(sorted.get(i));
                }
            } else {
                // Non-random-access lists are walked from index 7 with a list iterator instead of
                // calling get for each index.
                Iterator remaining = sorted.listIterator(7);
                while (remaining.hasNext()) {
                    kept.add(remaining.next());
                }
            }
            stale = kept;
        }
        // The reversed view is walked through its delegate's hasPrevious and previous, which
        // visits stale entries from the last one to the first.
        Iterator iterator = new ReversedList(stale).iterator();
        while (true) {
            ReversedListIterator reversed = (ReversedListIterator) iterator;
            if (!reversed.delegate.hasPrevious()) {
                return;
            }
            OwnedCopy backup = (OwnedCopy) reversed.delegate.previous();
            // When deletion fails, the entry stays listed unless it is a MediaStore Downloads
            // entry confirmed to be gone.
            if (!CountdownSupportKt.deleteOwnedBackup(context, backup)) {
                boolean missing = false;
                BackupDestination destination = config.destination;
                if ((destination != null ? destination.kind : null) == DestinationKind.DEFAULT_DOWNLOADS) {
                    Uri retainedUri = Uri.parse(backup.uri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && CountdownSupportKt.equalsNullable(retainedUri.getScheme(), "content")
                        && CountdownSupportKt.equalsNullable(retainedUri.getAuthority(), "media")) {
                        // A Downloads entry that no longer exists can be dropped from the list
                        try (Cursor cursor = context.getContentResolver().query(
                            retainedUri,
                            new String[]{MediaStore.MediaColumns._ID},
                            null,
                            null,
                            null
                        )) {
                            // Only a cursor with zero rows counts as missing; a null cursor or a
                            // failed query keeps the entry.
                            missing = cursor != null && cursor.getCount() == 0;
                        } catch (Throwable ignored) {
                            missing = false;
                        }
                    }
                }
                if (!missing) {
                    try {
                        // Applies the PruneEdit and skips the removal edit below for this entry.
                        CountdownSupportKt.updateBackupConfig(context, new PruneEdit(expectedRunAt, 0));
                    } catch (Throwable ignored) {
                    }
                    continue;
                }
            }
            // Reached when deletion succeeded or the file is confirmed missing; the edit is built
            // from expectedRunAt and this backup.
            CountdownSupportKt.updateBackupConfig(context, new StateTransform(expectedRunAt, backup));
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is not checked, so any Throwable is thrown as is; the
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
