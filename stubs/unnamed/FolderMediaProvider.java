/*
 * Stand-in for the system's media store (its Downloads collection) and for the document picker's
 * provider, which Robolectric does not have. A ContentProvider over the folder media/ in the app's
 * data directory, registered under the media store's authority "media" by AppLauncher and the
 * tests. content://media/external/downloads/<relative path> is the file <folder>/<relative path>:
 * insert creates the file from DISPLAY_NAME and RELATIVE_PATH, openFile opens it, query and update
 * answer for a file that exists and delete removes it. The pending flag is not kept.
 * Registered under TREE_AUTHORITY it is the document tree provider of the folder picker: a
 * document id is a path under the folder, so content://<TREE_AUTHORITY>/tree/<path> is a folder
 * the user may choose, and DocumentsContract.createDocument makes a file in it (through call).
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FolderMediaProvider extends ContentProvider {
    public static final String TREE_AUTHORITY = "com.android.externalstorage.documents";

    public static File folder(Context context) {
        return new File(context.getDataDir(), "media");
    }

    /** The content URI of a file given by its path under the folder. */
    public static Uri uriOf(String relativePath) {
        return MediaStore.Downloads.EXTERNAL_CONTENT_URI.buildUpon().appendEncodedPath(relativePath).build();
    }

    private File file(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.get(0).equals("tree")) {
            return new File(folder(getContext()), DocumentsContract.getDocumentId(uri));
        }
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

    /** Answers DocumentsContract.createDocument: an empty file named _display_name in the parent "uri". */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!method.equals("android:createDocument")) {
            return null;
        }
        Uri parent = extras.getParcelable("uri", Uri.class);
        String id = DocumentsContract.getDocumentId(parent) + "/" + extras.getString("_display_name");
        File file = new File(folder(getContext()), id);
        file.getParentFile().mkdirs();
        Bundle out = new Bundle();
        try {
            if (file.createNewFile()) {
                out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(parent, id));
            }
        } catch (IOException ignored) {
        }
        return out;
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
