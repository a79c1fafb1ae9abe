/*
 * Builds the date for the train-between API from the intent extras and shows the journey and date.
 * It lists the trains in the reply through a SimpleAdapter that maps six reply keys to six row
 * views. An empty train list shows the empty view in place of results.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import media.photo.editor.tool.livetrainstatus.R;

import org.json.JSONObject;

/**
 * Lists the trains from "src" to "dst" ("NAME - CODE") that FindTrain passes, on the weekday of
 * "day"/"month"/"year", or on any day when "day" is "ZZ" (then there is no "year").
 */
public class Trainresult extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.trainresult, R.string.search_trains1);
        Intent in = getIntent();
        String date = "ZZ";
        // With "ZZ" the marker is sent as the date, and the month and year extras are never read.
        if (!"ZZ".equals(in.getStringExtra("day"))) {
            // Day and month are zero-padded, e.g. day "5" and month "3" give "05-03-" followed by
            // the year extra. A non-numeric day or month throws NumberFormatException.
            date = String.format(Locale.ENGLISH, "%02d-%02d-%s", Integer.parseInt(in.getStringExtra("day")),
                    Integer.parseInt(in.getStringExtra("month")), in.getStringExtra("year"));
        }
        setText(R.id.tr_journey, in.getStringExtra("src") + " \u2192 " + in.getStringExtra("dst"));
        // The "ZZ" marker is replaced by the any-day label on screen only; the request still sends
        // "ZZ".
        setText(R.id.tr_date, "ZZ".equals(date) ? getResources().getString(R.string.rail_any_day) : date);
        request("http://railapi.example/api/trainbetween?from=" + code(in.getStringExtra("src"))
                + "&to=" + code(in.getStringExtra("dst")) + "&date=" + date, new Reply() {
            public void show(JSONObject json) throws Exception {
                ArrayList<HashMap<String, String>> rows = rows(json.getJSONArray("trains"));
                findViewById(R.id.tr_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                ((ListView) findViewById(R.id.tr_list)).setAdapter(new SimpleAdapter(Trainresult.this, rows,
                        R.layout.trainresult_item,
                        new String[]{"trainNum", "trainName", "departure", "arrival", "travelTime", "runsOn"},
                        new int[]{R.id.tr_num, R.id.tr_name, R.id.tr_dep, R.id.tr_arr, R.id.tr_time, R.id.tr_days}));
            }
        });
    }
}
