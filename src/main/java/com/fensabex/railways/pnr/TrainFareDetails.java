/*
 * Shows the journey from the "src" and "dst" extras at once. It then asks the fare API using the
 * code from the train, source, destination, class and quota extras. The reply fills the train,
 * class, quota, distance with the km unit, and the fare after the rupee sign.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.os.Bundle;

import media.photo.editor.tool.livetrainstatus.R;

import org.json.JSONObject;

/**
 * Shows the fare of the train, stations, class and quota that TrainFare passes.
 */
public class TrainFareDetails extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.train_fare_details, R.string.fare_details);
        Intent in = getIntent();
        setText(R.id.fare_journey, in.getStringExtra("src") + " \u2192 " + in.getStringExtra("dst"));
        // Each value goes through code, e.g. "NEW DELHI - NDLS" becomes "NDLS", URL-encoded.
        request("http://railapi.example/api/fare?trainNum=" + code(in.getStringExtra("train_name_no"))
                + "&from=" + code(in.getStringExtra("src")) + "&to=" + code(in.getStringExtra("dst"))
                + "&class=" + code(in.getStringExtra("class")) + "&quota=" + code(in.getStringExtra("quota")), new Reply() {
            public void show(JSONObject json) throws Exception {
                setText(R.id.fare_train, json.getString("trainNum") + " " + json.getString("trainName"));
                setText(R.id.fare_class, json.getString("class"));
                setText(R.id.fare_quota, json.getString("quota"));
                setText(R.id.fare_distance, json.getString("distance") + " " + getResources().getString(R.string.km));
                setText(R.id.fare_amount, "\u20B9 " + json.getString("fare"));
            }
        });
    }
}
