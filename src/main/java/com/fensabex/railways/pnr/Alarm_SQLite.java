package com.fensabex.railways.pnr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Stores the alarms set in AlarmSet_Tab1. Each row is keyed by the uuid that is also the request
 * id of its geofence.
 */
public class Alarm_SQLite extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alarm_db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ALARMS = "alarms";

    public Alarm_SQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ALARMS + " (uuid TEXT PRIMARY KEY, station TEXT, kms TEXT, latitude TEXT, longitude TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARMS);
        onCreate(db);
    }

    /**
     * Returns true when the row was inserted. JSONException is declared because AlarmSet_Tab1
     * catches it.
     */
    public boolean addAlarmData(String uuid, String station, String kms, String lat, String lng) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("station", station);
        values.put("kms", kms);
        values.put("latitude", lat);
        values.put("longitude", lng);
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert(TABLE_ALARMS, null, values);
        db.close();
        return id != -1;
    }

    /**
     * Rows in insertion order, each as [uuid, station, kms, latitude, longitude].
     */
    public ArrayList<ArrayList<String>> getAllAlarmData() {
        return query(null, null);
    }

    /**
     * The row of one alarm, or null when there is none.
     */
    public ArrayList<String> getAlarmData(String uuid) {
        ArrayList<ArrayList<String>> rows = query("uuid = ?", new String[]{uuid});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void deleteRow(String uuid) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_ALARMS, "uuid = ?", new String[]{uuid});
        db.close();
    }

    private ArrayList<ArrayList<String>> query(String selection, String[] selectionArgs) {
        ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALARMS, new String[]{"uuid", "station", "kms", "latitude", "longitude"},
                selection, selectionArgs, null, null, "rowid");
        while (cursor.moveToNext()) {
            ArrayList<String> row = new ArrayList<String>();
            for (int i = 0; i < 5; i++) {
                row.add(cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        db.close();
        return rows;
    }
}
