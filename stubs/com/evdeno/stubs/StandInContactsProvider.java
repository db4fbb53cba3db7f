// StandInContactsProvider: a stand-in under Robolectric for a part this SDK can't have here (see the class comment).
package com.evdeno.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * A stand-in for Android's contacts provider (a host part) under Robolectric. It answers phone
 * lookups, content://com.android.contacts/phone_lookup/NUMBER, with the columns display_name,
 * number, data1 (= the number), photo_id and _id, from the contacts a test adds; the caller's
 * projection, selection and sort order run as SQL on those rows.
 */
public class StandInContactsProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** Creates the provider and registers it under the contacts authority. */
    public static StandInContactsProvider register() {
        return Robolectric.setupContentProvider(StandInContactsProvider.class, ContactsContract.AUTHORITY);
    }

    public void add(String name, String number) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        v.put("number", number);
        v.put("data1", number);
        db.insert("phone_lookup", null, v);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phone_lookup (_id INTEGER PRIMARY KEY, display_name TEXT, number TEXT,"
                + " data1 TEXT, photo_id INTEGER DEFAULT 0)");
        return true;
    }

    /**
     * No READ_CONTACTS check is made here, whereas Android's contacts provider throws
     * SecurityException to a caller without that permission.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().size() != 2 || !"phone_lookup".equals(uri.getPathSegments().get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Numbers match here only by exact text, unlike Android's contacts provider, which matches
        // phone numbers loosely, so a differently formatted number finds nothing.
        String where = "number = ?" + (selection == null ? "" : " AND (" + selection + ")");
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = uri.getLastPathSegment();
        if (n > 0) System.arraycopy(selectionArgs, 0, args, 1, n);
        return db.query("phone_lookup", projection, where, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
