/*
 * Answers the app's contact lookups in tests from the static names map, keyed by phone number.
 * query takes the number from the uri's last path segment and returns one row (id 1 and the name)
 * when the map has that number, or an empty cursor otherwise. Tests fill or clear the map before a
 * call. The write methods change nothing.
 */
package jaldaza.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** The phone's address book for tests and the Phone example: answers the PhoneLookup query by number. */
public class Contacts extends ContentProvider {
    public static final Map<String, String> names = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String name = names.get(uri.getLastPathSegment());
        // The row has two values, so the caller's projection must name exactly two columns, the id
        // first and the name second; otherwise MatrixCursor rejects the row.
        if (name != null) cursor.addRow(new Object[]{1, name});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
