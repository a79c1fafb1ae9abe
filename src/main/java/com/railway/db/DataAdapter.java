package com.railway.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The bundled trains and stations. The SQLite database is built once from the asset railway.sql,
 * one statement per ";".
 */
public class DataAdapter {

    private final Context mContext;
    private SQLiteOpenHelper mDbHelper;
    private SQLiteDatabase mDb;

    public DataAdapter(Context context) {
        this.mContext = context;
        mDbHelper = new SQLiteOpenHelper(context, "railway.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                try {
                    InputStream is = mContext.getAssets().open("railway.sql");
                    String sql = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
                    is.close();
                    for (String statement : sql.split(";")) {
                        if (statement.trim().length() > 0) {
                            db.execSQL(statement);
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    // Builds the database from the asset when it does not exist yet.
    public DataAdapter createDatabase() {
        mDbHelper.getWritableDatabase();
        mDbHelper.close();
        return this;
    }

    public DataAdapter open() {
        mDb = mDbHelper.getReadableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    // All trains; column 4 is "TRAIN NAME - NUMBER". The cursor is on its first row, or null when empty.
    public Cursor getTrainname() {
        Cursor c = mDb.rawQuery("SELECT * FROM trains", null);
        if (c.moveToFirst()) {
            return c;
        }
        c.close();
        return null;
    }

    // Rows of [name, latitude, longitude].
    public ArrayList<ArrayList<String>> get_station_names() {
        ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
        Cursor c = mDb.rawQuery("SELECT name, latitude, longitude FROM stations", null);
        while (c.moveToNext()) {
            ArrayList<String> row = new ArrayList<String>();
            row.add(c.getString(0));
            row.add(c.getString(1));
            row.add(c.getString(2));
            list.add(row);
        }
        c.close();
        return list;
    }
}
