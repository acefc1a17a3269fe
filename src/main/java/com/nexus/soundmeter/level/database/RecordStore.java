/*
 * Stores one row per finished session in a single SQLite table. save inserts the seven fields of a
 * ChartStyle. getAll returns a cursor over every row, with the three numbers rounded to
 * one-decimal text. The helper opens the database file on first use and builds the table at that
 * point.
 */
package com.nexus.soundmeter.level.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nexus.soundmeter.level.chart.ChartStyle;

/**
 * Keeps the saved measuring sessions in SQLite, one row a session, as MainActivity.saveRecord
 * fills a ChartStyle.
 */
public class RecordStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "records.db";
    private static final String TABLE = "records";

    public RecordStore(Context context) {
        // Schema version 1 with the default cursor factory; nothing is opened until the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id column serves the cursor adapter on the history screen. min, avg and max are
        // REAL, while the other columns keep the text exactly as the record gives it.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT,"
                + " duration TEXT, level TEXT, min REAL, avg REAL, max REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(ChartStyle record) {
        ContentValues values = new ContentValues();
        values.put("date", record.date);
        values.put("time", record.time);
        values.put("duration", record.duration);
        values.put("level", record.level);
        values.put("min", record.min);
        values.put("avg", record.avg);
        values.put("max", record.max);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Every session, oldest first, with min, avg and max to one decimal as the main screen shows
     * them.
     */
    public Cursor getAll() {
        // printf rounds inside SQL, so 59.96 reaches the adapter as "60.0". The aliases keep the
        // column names the history adapter maps by, and ordering by _id gives save order because
        // AUTOINCREMENT never reuses an id.
        return getReadableDatabase().rawQuery("SELECT _id, date, time, duration, level, printf('%.1f', min) AS min,"
                + " printf('%.1f', avg) AS avg, printf('%.1f', max) AS max FROM " + TABLE + " ORDER BY _id", null);
    }
}
