package com.nexus.soundmeter.level.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nexus.soundmeter.level.chart.ChartStyle;

/**
 * Keeps the saved measuring sessions in SQLite, one row a session, as MainActivity.saveRecord
 * fills a ChartStyle: title the date, summary the time, tag the duration, link the level label,
 * then min, avg and max.
 */
public class RecordStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "records.db";
    private static final String TABLE = "records";

    public RecordStore(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT,"
                + " duration TEXT, level TEXT, min REAL, avg REAL, max REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(ChartStyle record) {
        ContentValues values = new ContentValues();
        values.put("date", record.title);
        values.put("time", record.summary);
        values.put("duration", record.tag);
        values.put("level", record.link);
        values.put("min", record.scale);
        values.put("avg", record.offsetX);
        values.put("max", record.offsetY);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Every session, oldest first, with min, avg and max to one decimal as the main screen shows
     * them.
     */
    public Cursor getAll() {
        return getReadableDatabase().rawQuery("SELECT _id, date, time, duration, level, printf('%.1f', min) AS min,"
                + " printf('%.1f', avg) AS avg, printf('%.1f', max) AS max FROM " + TABLE + " ORDER BY _id", null);
    }
}
