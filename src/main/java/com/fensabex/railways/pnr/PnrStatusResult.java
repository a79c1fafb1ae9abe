/*
 * Takes the PNR from the "pnr" extra, keeps the text after its last "-", URL-encodes it and sends
 * it to the PNR status API. The booking fields are then filled from the reply. Passengers are
 * drawn as inflated rows numbered from 1, each showing booking and current status. A missing key
 * throws inside show, and BaseActivity turns that into its server-error dialog.
 */
package com.fensabex.railways.pnr;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import media.photo.editor.tool.livetrainstatus.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the booking of the PNR that PnrStatus passes as "pnr": train, date, journey, class, chart
 * and one row per passenger.
 */
public class PnrStatusResult extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.pnrstatus_result, R.string.pnr_status1);
        request("http://railapi.example/api/pnrstatus?pnr=" + code(getIntent().getStringExtra("pnr")), new Reply() {
            public void show(JSONObject json) throws Exception {
                setText(R.id.pnr_number, json.getString("pnr"));
                setText(R.id.pnr_train, json.getString("trainNum") + " " + json.getString("trainName"));
                setText(R.id.pnr_date, json.getString("date"));
                setText(R.id.pnr_journey, json.getString("from") + " \u2192 " + json.getString("to"));
                setText(R.id.pnr_class, json.getString("class"));
                setText(R.id.pnr_chart, json.getString("chartStatus"));
                LinearLayout list = (LinearLayout) findViewById(R.id.pnr_passengers);
                // Clears rows left by an earlier attempt, so a retry after a partly shown reply
                // does not list passengers twice.
                list.removeAllViews();
                JSONArray passengers = json.getJSONArray("passengers");
                for (int i = 0; i < passengers.length(); i++) {
                    // Inflated with the list as parent for its layout params but not attached;
                    // addView attaches it.
                    View row = getLayoutInflater().inflate(R.layout.pnr_passenger_row, list, false);
                    ((TextView) row.findViewById(R.id.pnr_p_name)).setText(getResources().getString(R.string.rail_passenger) + " " + (i + 1));
                    ((TextView) row.findViewById(R.id.pnr_p_booking)).setText(passengers.getJSONObject(i).getString("booking"));
                    ((TextView) row.findViewById(R.id.pnr_p_current)).setText(passengers.getJSONObject(i).getString("current"));
                    list.addView(row);
                }
            }
        });
    }
}
