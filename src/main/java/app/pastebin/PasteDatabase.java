/*
 * Wraps a SQLiteOpenHelper for the local "pastes.db" file at version 1. open() must run before
 * database is used, and whoever opened it closes helper.
 */
package app.pastebin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The pastes saved on the phone, in the table "DStore". open() opens the database; the caller
 * closes helper when done.
 */
public class PasteDatabase {

    public SQLiteOpenHelper helper;
    /**
     * Null until open() is called.
     */
    public SQLiteDatabase database;

    public PasteDatabase(Context context) {
        helper = new SQLiteOpenHelper(context, "pastes.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the file does not exist yet. All four columns are TEXT with no
                // key, so the same paste can be stored twice.
                db.execSQL("CREATE TABLE DStore (id_ TEXT, title TEXT, lang TEXT, visibility TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        database = helper.getWritableDatabase();
    }
}
