package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import media.photo.editor.tool.livetrainstatus.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies the saved theme and language to every screen, and holds the request-and-dialogs flow of
 * the result screens.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog pDialog;

    /** What a result screen does with the parsed reply; an exception shows the server-error dialog. */
    interface Reply {
        void show(JSONObject json) throws Exception;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("media.photo.editor.tool.livetrainstatus", MODE_PRIVATE);
        setTheme("dark".equals(prefs.getString("theme", "light")) ? R.style.AppTheme_Dark : R.style.AppTheme);

        Locale locale = new Locale(prefs.getString("lang", "en"));
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
    }

    // The screens show the toolbar's up arrow; it acts as Back.
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** Sets the layout and its toolbar with an up arrow and the given title. */
    void setScreen(int layout, int title) {
        setContentView(layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    /** The number or code after the last "-", e.g. "NEW DELHI - NDLS" gives "NDLS". */
    static String code(String text) {
        return Uri.encode(text.substring(text.lastIndexOf("-") + 1).trim());
    }

    void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /** One row per reply object, its fields as strings, e.g. the station rows of the live status. */
    static ArrayList<HashMap<String, String>> rows(JSONArray array) throws Exception {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            HashMap<String, String> row = new HashMap<String, String>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                row.put(key, o.getString(key));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * GETs url as PlatformEnquiry does: the offline dialog first (Yes retries, No finishes), a
     * progress dialog while loading, and the server-error dialog (Retry/Cancel) on an error reply or
     * a reply that reply cannot show.
     */
    void request(final String url, final Reply reply) {
        if (!PlatformEnquiry.isNetworkConnected(this)) {
            new AlertDialog.Builder(this)
                    .setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            request(url, reply);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    }).create().show();
            return;
        }
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(getResources().getString(R.string.loading_data));
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            reply.show(new JSONObject(response));
                        } catch (Exception e) {
                            serverError(url, reply);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        serverError(url, reply);
                    }
                });
        AppController.getInstance().addToRequestQueue(stringRequest, "obj_req");
    }

    private void serverError(final String url, final Reply reply) {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.server_error))
                .setMessage(getResources().getString(R.string.msg_server_error))
                .setIcon(R.drawable.alert_logo)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        request(url, reply);
                    }
                }).create().show();
    }
}
