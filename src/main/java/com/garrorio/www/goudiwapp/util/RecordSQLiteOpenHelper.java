/*
 * Owns the SQLite database records.db, which holds one table of search-history rows, each with an
 * autoincrement id and a name. getInstance hands out one shared helper per process.
 */
package com.garrorio.www.goudiwapp.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库：表records(id, name)
 */
public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String NAME = "records.db";
    private static final int VERSION = 1;
    private static RecordSQLiteOpenHelper instance;

    private RecordSQLiteOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized RecordSQLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            // Built on the application context rather than the caller's, so the singleton does not
            // hold on to an Activity passed in.
            instance = new RecordSQLiteOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; SQLite assigns the id column.
        db.execSQL("create table records(id integer primary key autoincrement, name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
