/*
 * Stand-in for the system's media store (its Downloads collection) and for the document picker's
 * provider, which Robolectric does not have. A ContentProvider over the folder media/ in the app's
 * data directory, registered under the media store's authority "media" by AppLauncher and the
 * tests. content://media/external/downloads/<relative path> is the file <folder>/<relative path>:
 * insert creates the file from DISPLAY_NAME and RELATIVE_PATH, openFile opens it, query and update
 * answer for a file that exists and delete removes it. The pending flag is not kept.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FolderMediaProvider extends ContentProvider {

    public static File folder(Context context) {
        return new File(context.getDataDir(), "media");
    }

    /** The content URI of a file given by its path under the folder. */
    public static Uri uriOf(String relativePath) {
        return MediaStore.Downloads.EXTERNAL_CONTENT_URI.buildUpon().appendEncodedPath(relativePath).build();
    }

    private File file(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return new File(folder(getContext()), String.join("/", segments.subList(2, segments.size())));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).replaceAll("/+$", "")
                + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        File file = new File(folder(getContext()), path);
        file.getParentFile().mkdirs();
        try {
            return file.createNewFile() ? uriOf(path) : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        if (file(uri).exists()) {
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "application/json";
    }
}
