// StandInSmsProvider: a stand-in under Robolectric for a part this SDK can't have here (see the class comment).
package com.evdeno.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * A stand-in for Android's SMS provider (a host part) under Robolectric. It answers content://sms
 * (all messages) and content://sms/inbox (type 1) with the columns _id, thread_id, address,
 * person, body, date, type and read, from the messages a test receives into it; the caller's
 * projection, selection and sort order run as SQL on those rows.
 */
public class StandInSmsProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** Creates the provider and registers it under the "sms" authority. */
    public static StandInSmsProvider register() {
        return Robolectric.setupContentProvider(StandInSmsProvider.class, "sms");
    }

    /** Stores a new unread inbox message from address, dated now. */
    public void receive(String address, String body) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", System.currentTimeMillis());
        v.put("type", 1);
        v.put("read", 0);
        db.insert("sms", null, v);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER DEFAULT 0, address TEXT,"
                + " person INTEGER, body TEXT, date INTEGER, type INTEGER, read INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String box = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (box.equals("inbox")) {
            selection = "type = 1" + (selection == null ? "" : " AND (" + selection + ")");
        } else if (!box.isEmpty()) {
            // Other boxes such as sent or outbox throw here, though Android's SMS provider serves
            // them.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // With a null sortOrder rows come back in SQLite's own order, unlike Android's SMS
        // provider, which then sorts newest first.
        return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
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
