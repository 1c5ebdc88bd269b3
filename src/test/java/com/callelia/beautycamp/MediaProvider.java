/*
 * Serves the test's own image list as rows of a content query, so that code reading the device's
 * photo album sees exactly the files named in PATHS and nothing else.
 */
package com.callelia.beautycamp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

/** The device's photo album for the tests: the images of PATHS as MediaStore rows. */
public class MediaProvider extends ContentProvider {
    /**
     * Filled by the tests before the provider is set up; each entry becomes one row, so an empty
     * list gives an empty cursor.
     */
    public static final List<String> PATHS = new ArrayList<>();
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(projection);
        // Every projected column gets 0 except "_data", which gets the path; for example,
        // projection {_id, _data} with one path p yields the single row {0, p}.
        for (String p : PATHS) { Object[] row = new Object[projection.length]; for (int i = 0; i < projection.length; i++) row[i] = "_data".equals(projection[i]) ? p : 0; c.addRow(row); }
        return c;
    }
    @Override public String getType(Uri uri) { return null; }
    /**
     * Writes are accepted and ignored, so the album never changes except through PATHS.
     */
    @Override public Uri insert(Uri uri, ContentValues v) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
