/*
 * Stores search texts through a SQLiteOpenHelper whose onCreate makes the table, with an
 * autoincrement id and a name column, on first open. addRecords inserts a text only when
 * isHasRecord finds no equal name. getRecordsList reads the names back in id order, and
 * deleteAllRecords empties the table.
 */
package com.cytatec.youfu.module.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history of the order search, one row per distinct text, in the table localCompose of
 * compose.db (kept by DBContext under the app folder).
 */
public class RecordsDao {

    private static final String COLUMN_NAME = "name";
    private final SQLiteOpenHelper helper;

    public RecordsDao(Context context) {
        // The helper is built on DBContext rather than the given context, at schema version 1.
        helper = new SQLiteOpenHelper(new DBContext(context), IRecordTable.DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + IRecordTable.TABLE_NAME_COMPOSE + " ("
                        + IRecordTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NAME + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Saves a search text unless it is already there. */
    public void addRecords(String record) {
        // The table declares no unique column, so distinct rows depend on this check.
        if (isHasRecord(record)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, record);
        helper.getWritableDatabase().insert(IRecordTable.TABLE_NAME_COMPOSE, null, values);
    }

    public boolean isHasRecord(String record) {
        Cursor c = helper.getReadableDatabase().query(IRecordTable.TABLE_NAME_COMPOSE, new String[]{IRecordTable._ID},
                COLUMN_NAME + " = ?", new String[]{record}, null, null, null);
        try {
            // Returns true when at least one row matches; the finally block closes the cursor even
            // if reading throws.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** All saved texts, oldest first. */
    public List<String> getRecordsList() {
        List<String> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(IRecordTable.TABLE_NAME_COMPOSE, new String[]{COLUMN_NAME},
                null, null, null, null, IRecordTable._ID + " ASC");
        try {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteAllRecords() {
        helper.getWritableDatabase().delete(IRecordTable.TABLE_NAME_COMPOSE, null, null);
    }
}
