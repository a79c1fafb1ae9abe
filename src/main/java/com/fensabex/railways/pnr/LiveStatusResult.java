/*
 * Takes the train text from the "src" extra and shows it. It then asks the live status API for the
 * number after its last "-". The reply's "stations" array becomes one map of strings per station
 * for LiveStatusCustomAdapter. Network, server and parse failures go through BaseActivity's
 * request dialogs.
 */
package com.fensabex.railways.pnr;

import android.os.Bundle;
import android.widget.ListView;

import media.photo.editor.tool.livetrainstatus.R;

import org.json.JSONObject;

/**
 * Shows the live running status, station by station, of the train LiveStatus passes as "src"
 * ("TRAIN NAME - NUMBER").
 */
public class LiveStatusResult extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.livestatus_result, R.string.live_status1);
        String train = getIntent().getStringExtra("src");
        setText(R.id.ls_train, train);
        request("http://railapi.example/api/livestatus?trainNum=" + code(train), new Reply() {
            public void show(JSONObject json) throws Exception {
                ((ListView) findViewById(R.id.ls_list)).setAdapter(new LiveStatusCustomAdapter(LiveStatusResult.this,
                        rows(json.getJSONArray("stations"))));
            }
        });
    }
}
