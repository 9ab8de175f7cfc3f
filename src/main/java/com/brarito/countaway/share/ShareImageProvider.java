/*
 * Serves the share cards (content://<package>.share/card/<name>) and share texts (.../text/<name>)
 * that the app writes to its cache, read-only, to the app that receives a share. Only names of the
 * form the app writes are served.
 */
package com.brarito.countaway.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.RegexWrapper;

public class ShareImageProvider extends ContentProvider {
    public static final RegexWrapper PATTERN =
            new RegexWrapper("countaway-(share-[0-9]+-[0-9a-f-]+\\.png|text-[0-9]+-[0-9a-f-]+\\.txt)");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Resolves a URI to a cached file only when the path has exactly two segments, the first
     * "card" or "text" and the second matching PATTERN in full. For example,
     * /card/countaway-share-12-ab3f.png maps to cacheDir/share-cards/countaway-share-12-ab3f.png.
     * The name must match the whole pattern, which allows no slash, so it always names an entry
     * directly inside the chosen folder. Every other case throws FileNotFoundException carrying
     * the URI, including an unknown first segment or a path that is missing or is not a regular
     * file.
     */
    private File fileFor(Uri uri) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 2 && ((Pattern) PATTERN.value).matcher(segments.get(1)).matches()) {
            String folder = segments.get(0).equals("card") ? "share-cards" : segments.get(0).equals("text") ? "share-texts" : null;
            if (folder != null) {
                File file = new File(new File(getContext().getCacheDir(), folder), segments.get(1));
                if (file.isFile()) {
                    return file;
                }
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        // Decides by the last segment's ending alone and never touches the file. A name ending in
        // ".png" gives image/png; anything else, including a URI with no path, gives text/plain.
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().endsWith(".png") ? "image/png" : "text/plain";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is not consulted, so every descriptor handed out is read-only.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        // A URI that cannot be served yields a null cursor rather than an exception.
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // Holds a single row with the two openable columns that receiving apps ask for: the file
        // name and its length in bytes.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // All three write operations throw, so the provider never changes the cache.
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }
}
