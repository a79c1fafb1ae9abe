/*
 * Collects a train, source and destination stations, a travel date, a class and a quota for a fare
 * query, then opens TrainFareDetails with those values as string extras. onCreate fills the train
 * suggestions from a local database, and the station suggestions from a bundled JSON asset that
 * src and dst share. It also builds two spinners whose row 0 is a disabled placeholder, so a
 * selected position p maps to index p-1 of a parallel value array. mYear, mMonth and mDay are
 * shared by onCreate, the date picker and submit. The screen also loads interstitials from three
 * ad networks, each with its own trigger for loading and showing.
 */
package com.fensabex.railways.pnr;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.railway.db.DataAdapter;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.pubads.PublisherInterstitial;

import org.json.JSONArray;

public class TrainFare extends BaseActivity implements View.OnClickListener, InterstitialAdListener {
    boolean canShowAd;
    SharedPreferences prefs;
    /**
     * datepick is an AutoCompleteTextView used only as a tappable date display; tapping it opens
     * the picker through onClick.
     */
    AutoCompleteTextView train_no_name, src, dst, datepick;
    /**
     * Displayed spinner rows, with a placeholder at index 0, so each list is one longer than its
     * matching value array in cls or qouta.
     */
    List<String> class_name = new ArrayList<String>();
    List<String> qouta_name = new ArrayList<String>();
    Spinner spn_class, spn_quota;
    /**
     * Selected travel date. mMonth is zero-based, as Calendar and DatePicker use it, and is sent
     * as mMonth + 1.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    String[] cls, qouta;
    /**
     * Station suggestions read from the JSON asset and shared by src and dst.
     */
    List<String> station = new ArrayList<String>();
    /**
     * Train suggestions read from column 4 of the cursor returned by the local database.
     */
    List<String> train_stations_list = new ArrayList<String>();

    @Override
    protected void onDestroy() {
        // canShowAd is true only between onStart/onResume and onPause/onStop/onDestroy.
        canShowAd = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        canShowAd = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        canShowAd = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        canShowAd = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        canShowAd = false;
    }

    private void showFbFullAd() {
        // A new Facebook interstitial replaces the field on each call; this activity is its
        // listener, so onAdLoaded shows it as soon as it arrives.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    private void initPubAdInterstitial() {
        pubAdInterstitial = new PublisherInterstitial(this);
        // A loaded publisher ad is shown at once from onPubAdLoad. Loading itself is only started
        // by loadPubInterstitial, on back press.
        pubAdInterstitial.setPubAdListener(new PublisherInterstitial.OnPubAdListener() {
            @Override
            public void onPubAdFailedToLoad(String error) {
                super.onPubAdFailedToLoad(error);
                Log.e("error", " " + error);
            }

            @Override
            public void onPubAdLoad() {
                super.onPubAdLoad();
                pubAdInterstitial.showPubAds();
                Log.e("adload finish", " ");
            }

            @Override
            public void onPubAdClosed() {
                super.onPubAdClosed();
            }
        });
    }

    private void loadPubInterstitial() {
        // Skips a second load request while an ad is already loaded; does nothing if
        // initPubAdInterstitial has not yet created the object.
        if (pubAdInterstitial != null && !pubAdInterstitial.isAdLoaded()) {
            Log.e("adload start", " ");
            pubAdInterstitial.loadPubAd();
        }
    }

    @Override
    public void onBackPressed() {
        // The publisher ad load starts after the default back handling; the listener shows the ad
        // once it loads.
        super.onBackPressed();
        loadPubInterstitial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare);
        // The AdMob interstitial must be created before loadAdmobAd runs, because loadAdmobAd
        // dereferences mInterstitialAdMob without a null check.
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();
        initPubAdInterstitial();
        showFbFullAd();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar only returns this toolbar after setSupportActionBar, so the order
        // here matters.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.fare_details));
        // The src and dst fields below are prefilled from the keys "src" and "dst" in this
        // preferences file, or left empty when a key is absent.
        prefs = getSharedPreferences("media.photo.editor.tool.livetrainstatus", MODE_PRIVATE);
        train_no_name = (AutoCompleteTextView) findViewById(R.id.train_no_name);
        train_no_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                // index 2 is the right compound drawable (clear icon)
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch clears the field when it falls in the rightmost strip, as wide as
                    // the icon. For example, with a view width of 600 and an icon width of 48, any
                    // x of 552 or more clears. Returning true consumes that down event, so the
                    // field's own touch handling does not run for it.
                    if (!(event.getX() < (train_no_name.getWidth() - train_no_name.getCompoundDrawables()[2].getBounds().width()))) {
                        train_no_name.getText().clear();
                        flag = true;
                    }
                }
                return flag;
            }
        });
        // A database or cursor failure is caught here, leaving the train field without suggestions
        // while the rest of the screen still builds.
        try {
            DataAdapter dataAdapter = new DataAdapter(this);
            dataAdapter.createDatabase();
            dataAdapter.open();
            Cursor c = dataAdapter.getTrainname();
            if (c != null) {
                do {
                    train_stations_list.add(c.getString(4));
                    System.out.println("get station:::::::::::::::" + c.getString(4));
                } while (c.moveToNext());
                c.close();
            }
            dataAdapter.close();
            ArrayAdapter adp = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, train_stations_list);
            // A threshold of 1 starts suggestions after the first typed character.
            train_no_name.setThreshold(1);
            train_no_name.setAdapter(adp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cls = getResources().getStringArray(R.array.class_arrayValues);
        String[] clsitem = getResources().getStringArray(R.array.class_arrays);
        // Takes the placeholder plus the first eight display entries. Spinner position p then
        // lines up with cls[p-1]; for example, position 3 shows clsitem[2] and submits cls[2].
        class_name.add("Select Class");
        class_name.add(clsitem[0]);
        class_name.add(clsitem[1]);
        class_name.add(clsitem[2]);
        class_name.add(clsitem[3]);
        class_name.add(clsitem[4]);
        class_name.add(clsitem[5]);
        class_name.add(clsitem[6]);
        class_name.add(clsitem[7]);
        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_row_other, R.id.textid, class_name) {
            @Override
            public boolean isEnabled(int position) {
                // Disables the placeholder row in the dropdown so it cannot be picked again once
                // the user has moved off it.
                return position != 0;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(R.id.textid);
                if (position == 0) {
                    // Greys the placeholder row and resets the others to black, because
                    // convertView may be a recycled row that was previously coloured grey.
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        spn_class = (Spinner) findViewById(R.id.spinnerclass);
        spn_class.setAdapter(arrayAdapter1);
        qouta = getResources().getStringArray(R.array.quota_seat_arrayValues);
        String[] qoutaitem = getResources().getStringArray(R.array.quota_seat_arrays);
        qouta_name.add("Select Quota");
        // Unlike classes, every quota display entry is appended, so qouta_name has one more entry
        // than qoutaitem.
        Collections.addAll(qouta_name, qoutaitem);
        ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(this, R.layout.spinner_row_other, R.id.textid, qouta_name) {
            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(R.id.textid);
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        spn_quota = (Spinner) findViewById(R.id.spinnerquota);
        spn_quota.setAdapter(arrayAdapter2);
        // Preselects the first real quota, while the class spinner stays on its placeholder and
        // must be chosen before submit proceeds.
        spn_quota.setSelection(1);
        src = (AutoCompleteTextView) findViewById(R.id.src);
        src.setText(prefs.getString("src", ""));
        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!(event.getX() < (src.getWidth() - src.getCompoundDrawables()[2].getBounds().width()))) {
                        src.getText().clear();
                        flag = true;
                    }
                }
                return flag;
            }
        });

        dst = (AutoCompleteTextView) findViewById(R.id.dst);
        dst.setText(prefs.getString("dst", ""));
        dst.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!(event.getX() < (dst.getWidth() - dst.getCompoundDrawables()[2].getBounds().width()))) {
                        dst.getText().clear();
                        flag = true;
                    }
                }
                return flag;
            }
        });
        datepick = (AutoCompleteTextView) findViewById(R.id.date);
        // Shows today's date as the default. The Calendar values set at the end of onCreate keep
        // the date fields in step with this text.
        datepick.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()));
        datepick.setOnClickListener(this);
        try {
            InputStream is = getAssets().open("array_station.json");
            // The whole asset is read into one buffer sized by available(), then parsed as a JSON
            // array of strings.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            JSONArray jSONArray = new JSONArray(json);
            for (int i = 0; i < jSONArray.length(); i++) {
                station.add(jSONArray.getString(i));
            }
            // One adapter serves both src and dst. If the asset fails to load or parse before this
            // point, both fields stay without suggestions, because the exception is swallowed.
            ArrayAdapter adp = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, station);
            src.setThreshold(1);
            src.setAdapter(adp);
            dst.setThreshold(1);
            dst.setAdapter(adp);
        } catch (Exception e) {
        }
        // Starts the date fields at today, so submit and the picker's initial date match the
        // prefilled text.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * load full Interstitial
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private PublisherInterstitial pubAdInterstitial;
    private com.facebook.ads.InterstitialAd interstitialAd;

    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Reloads after each close, so a later submit can show a fresh ad.
                loadAdmobAd();
            }
        });

        return interstitialAd;
    }

    /**
     * load Google interstitial At start : its also reload interstitial after
     * close
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * show full Interstitial
     */
    private void showAdmobInterstitial() {
        // Shows nothing when no ad has finished loading yet; the call never waits for one.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Each check must pass in turn, or the method returns without any message. The train text, src
     * and dst must all contain "-", src and dst need at least two characters, and neither spinner
     * may sit on its placeholder. Exceptions are swallowed the same way.
     */
    public void submit(View v) {
        String train_name_no = train_no_name.getText().toString().trim();
        if (!train_name_no.trim().isEmpty()) {
            try {
                if (train_name_no.contains("-")) {
                    if (src.getText().toString().length() >= 2) {
                        if (dst.getText().toString().length() >= 2) {
                            if (src.getText().toString().trim().contains("-")) {
                                if (dst.getText().toString().trim().contains("-")) {
                                    if (spn_class.getSelectedItemPosition() >= 1) {
                                        if (spn_quota.getSelectedItemPosition() >= 1) {
                                            Intent i = new Intent(this, TrainFareDetails.class);
                                            i.putExtra("train_name_no", train_name_no.trim());
                                            i.putExtra("src", src.getText().toString().trim());
                                            i.putExtra("dst", dst.getText().toString().trim());
                                            // With a non-empty date field, the stored fields are
                                            // sent with the month made one-based; for example,
                                            // mMonth 0 is sent as "1". With an empty field, each
                                            // part is sent as "ZZ".
                                            if (datepick.getText().toString().trim().length() > 0) {
                                                i.putExtra("day", String.valueOf(mDay));
                                                i.putExtra("month", String.valueOf(mMonth + 1));
                                                i.putExtra("year", String.valueOf(mYear));
                                            } else {
                                                i.putExtra("day", "ZZ");
                                                i.putExtra("month", "ZZ");
                                                i.putExtra("year", "ZZ");
                                            }
                                            // Subtracting 1 undoes the placeholder offset, so the
                                            // value array is indexed from 0.
                                            i.putExtra("class", cls[spn_class.getSelectedItemPosition() - 1]);
                                            i.putExtra("quota", qouta[spn_quota.getSelectedItemPosition() - 1]);
                                            startActivity(i);
                                            // The AdMob interstitial is shown only after the
                                            // details screen has been started.
                                            showAdmobInterstitial();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only datepick registers this listener, so every click here opens the date picker,
        // starting at the stored date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                view.setMinDate(System.currentTimeMillis() - 1000);
                mDay = dayOfMonth;
                mMonth = monthOfYear;
                mYear = year;
                // Zero-pads the day and the one-based month. For example, dayOfMonth 5 and
                // monthOfYear 0 give "05-01-" followed by the year, matching the dd-MM-yyyy format
                // used at startup.
                datepick.setText(new StringBuilder().append((dayOfMonth < 10) ? "0" + String.valueOf(dayOfMonth) : dayOfMonth).append("-").append(((monthOfYear + 1) < 10) ? "0" + String.valueOf((monthOfYear + 1)) : (monthOfYear + 1)).append("-").append(year));
            }
        }, mYear, mMonth, mDay);
        // The minimum is set one second before now, so today stays selectable while earlier days
        // are blocked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Of the Facebook callbacks, only onAdLoaded acts; the rest are left empty.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the Facebook interstitial the moment it loads, whatever the user is doing on the
        // screen.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
