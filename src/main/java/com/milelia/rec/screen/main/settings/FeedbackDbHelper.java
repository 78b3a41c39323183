/*
 * Opens the feedback database and defines its single table, Easy, with an autoincrement _id and
 * three text columns.
 */
package com.milelia.rec.screen.main.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class FeedbackDbHelper extends SQLiteOpenHelper {
    FeedbackDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS Easy;");
        // _id is the key that queryAll reads as column 0 and that deleteById matches.
        String sql = "CREATE TABLE IF NOT EXISTS Easy (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT, app_version TEXT, message TEXT )";
        db.execSQL(sql);
    }

    /**
     * No migration steps; FeedbackDatabase passes version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
