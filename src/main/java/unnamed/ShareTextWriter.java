/*
 * The constructor overload fixes the task: argument order sets kind. The release task loads the
 * backup state under two nested locks and decides from it whether to give up a read/write URI
 * grant. The write task first prunes stale files from a cache folder, then writes a new uniquely
 * named file and builds a content URI with the share authority. The write task returns that URI;
 * the release task returns Unit.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brarito.countaway.share.ShareImageProvider;

import java.nio.charset.StandardCharsets;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/// Kind 0 releases a persisted URI permission unless the enabled backup still points at it;
/// kind 1 writes text to a shareable cache file and returns its content URI.
public final class ShareTextWriter implements Producer {
  public final int kind;
  public final String value;
  public final Context context;

  /**
   * String first selects kind 0, the grant-release task.
   */
  public ShareTextWriter(String grantedUriText, Context context) {
    this.kind = 0;
    this.value = grantedUriText;
    this.context = context;
  }

  /**
   * Context first selects kind 1, the text-writing task.
   */
  public ShareTextWriter(Context context, String shareTextValue) {
    this.kind = 1;
    this.context = context;
    this.value = shareTextValue;
  }

  @Override
  public final Object produce() {
    switch (kind) {
      case 0: {
        String uriText = value;
        Context context = this.context;
        // The load and the release both run inside BackupManager.LOCK, and the load itself also
        // holds backupLock.
        synchronized (BackupManager.LOCK) {
          Object loaded;
          try {
            synchronized (CountdownSupportKt.LOCK) {
              loaded = CountdownSupportKt.readBackupConfig(context);
            }
          } catch (Throwable th) {
            // A failed load becomes a Failure, which the next line turns into a null state, and a
            // null state leads to the grant being released.
            loaded = new Failure(th);
          }
          BackupConfig backupState = (BackupConfig) (loaded instanceof Failure ? null : loaded);
          // The grant is kept only when a state loaded, backup is enabled, and reminderOffsetDays
          // accepts the destination URI (null without a destination) together with this URI; every
          // other case releases it.
          if (backupState == null || !backupState.enabled || !CountdownSupportKt.equalsNullable(backupState.destination != null ? backupState.destination.treeUri : null, uriText)) {
            // Errors from the release, such as no persisted grant existing, are swallowed so the
            // call still returns Unit.
            try {
              context.getContentResolver().releasePersistableUriPermission(Uri.parse(uriText),
                  Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Throwable releaseError) {
            }
          }
        }
        return Unit.INSTANCE;
      }
      default: {
        Context shareContext = this.context;
        String text = value;
        // A null context throws NullPointerException before the cache is touched.
        shareContext.getClass();
        File file = new File(shareContext.getCacheDir(), "share-texts");
        // Continues when the folder exists or was just created; otherwise it drops to the error at
        // the end.
        if (file.isDirectory() || file.mkdirs()) {
          long timeMillis = System.currentTimeMillis();
          long days = Duration.ofDays(1L).toMillis();
          File[] listFiles = file.listFiles();
          if (listFiles != null) {
            // Drop cached texts older than a day.
            ArrayList arrayList = new ArrayList();
            File[] fileArr = listFiles;
            for (File staleFile : fileArr) {
              // Example: at now = 100,000,000 ms the cutoff is 13,600,000 ms (100,000,000 −
              // 86,400,000), so only regular files modified before that are collected; subfolders
              // stay.
              if (staleFile.isFile() && staleFile.lastModified() < timeMillis - days) {
                arrayList.add(staleFile);
              }
            }
            // Deletion runs after the scan finishes, and a failed delete is ignored.
            Iterator<File> it = arrayList.iterator();
            while (it.hasNext()) {
              it.next().delete();
            }
          }
          // Timestamp plus a random UUID keeps names distinct even for two writes in the same
          // millisecond.
          File textFile = new File(file, "countaway-text-" + System.currentTimeMillis() + "-" + UUID.randomUUID() + ".txt");
          try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(textFile), StandardCharsets.UTF_8);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter, 8192);
            try {
              bufferedWriter.write(text);
            } catch (Throwable writeError) {
              // The writer and the write error go to closeFinally, then the error is rethrown so
              // the outer handler runs.
              CountdownSupportKt.closeQuietly(bufferedWriter, writeError);
              throw writeError;
            }
            bufferedWriter.close();
          } catch (Exception e2) {
            // A failed write or close removes the partial file, and the exception is rethrown
            // unchanged, checked or not.
            textFile.delete();
            throw rethrow(e2);
          }
          RegexWrapper regexWrapper = ShareImageProvider.PATTERN;
          Uri uri = new Uri.Builder().scheme("content").authority(WidgetRenderer.shareAuthority(shareContext)).appendPath("text").appendPath(textFile.getName()).build();
          return uri;
        }
        // Reached only when the cache folder cannot be created.
        WidgetStateLambda.error("Could not create share-text cache");
        return null;
      }
    }
  }

  /// Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked exception pass through as is, and the RuntimeException
    // return type lets callers write throw rethrow(e).
    throw (T) thrown;
  }
}
