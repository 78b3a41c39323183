/*
 * Stores feedback rows in a local SQLite table behind one shared instance: getInstance creates it
 * with its helper, insert adds a row, queryAll reads all rows into FeedbackRecord objects, and
 * deleteById removes one. Each method asks the helper for a database on every call and catches
 * SQLiteException itself.
 */
package com.milelia.rec.screen.main.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

class FeedbackDatabase {
    private FeedbackDbHelper dbHelper;
    private static FeedbackDatabase instance = null;

    private FeedbackDatabase() {}


    public static FeedbackDatabase getInstance(Context context) {
        // The application context keeps the singleton from holding on to an Activity that was
        // passed in.
        Context appcontext = context.getApplicationContext();
        if (instance == null) {
            synchronized (FeedbackDatabase.class) {
                if (instance == null) {
                    instance = new FeedbackDatabase();
                    // Database file "details" at version 1; the Easy table appears when the helper
                    // first creates the file.
                    instance.dbHelper = new FeedbackDbHelper(appcontext, "details", null, 1);
                }
            }
        }

        return instance;
    }

    public void insert(String app_name, String app_version, String message) {

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                // Values are bound as arguments, so quotes in a message are stored as plain text;
                // on failure no row is added and nothing is reported.
                db.execSQL("INSERT INTO Easy (app_name,app_version,message) values (?,?,?)", new Object[]{
                        app_name, app_version, message});
            }
        } catch (SQLiteException e) {

        }
    }

    public ArrayList queryAll() {

        Cursor cursor = null;
        ArrayList<FeedbackRecord> result = null;
        try {
            // If opening the database fails, null is returned, since the list is created only
            // after this call succeeds.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null) {
                result = new ArrayList<FeedbackRecord>();
                cursor = db.query("Easy", null, null, null, null, null, null);

                while (cursor.moveToNext()) {
                    FeedbackRecord record = new FeedbackRecord();
                    // Column positions follow the order _id, app_name, app_version, message from
                    // the helper's CREATE statement.
                    record.id = cursor.getInt(0);
                    record.appName = cursor.getString(1);
                    record.appVersion = cursor.getString(2);
                    record.message = cursor.getString(3);
                    result.add(record);
                }
                return result;
            }
        } catch (SQLiteException e) {
            // Records read before the failure are still returned
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void deleteById(int id) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.delete("Easy", "_id = ?", new String[]{String.valueOf(id)});
            }
        } catch (SQLiteException e) {

        }
    }
}
