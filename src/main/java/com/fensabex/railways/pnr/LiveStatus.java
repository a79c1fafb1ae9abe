/*
 * Screen where the user enters or picks a train and is sent on to LiveStatusResult for its running
 * status. onCreate starts three interstitials. The AdMob one is loaded for a later submit. The
 * Facebook one is shown as soon as this activity, its listener, gets onAdLoaded. The publisher one
 * is built here but loaded only on back press, and its own load callback shows it. onCreate also
 * colours the status bar, restores the last typed text from the "src5" preference and fills the
 * autocomplete list with train names from the DataAdapter cursor. submit forwards the text as
 * extra "src" when it passes a simple check and always saves it back to "src5".
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.railway.db.DataAdapter;

import java.util.ArrayList;
import java.util.List;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.pubads.PublisherInterstitial;

public class LiveStatus extends BaseActivity implements InterstitialAdListener {

    private InterstitialAd interstitialAd;

    /**
     * Takes its value from PnrStatus, so anything tagged with it carries that class's simple name.
     */
    protected static final String TAG = PnrStatus.class.getSimpleName();
    AutoCompleteTextView train_no_name;
    /**
     * Filled once in onCreate from the database and backing the autocomplete adapter.
     */
    List<String> trains = new ArrayList<String>();
    SharedPreferences prefs;

    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy, so it is true
     * only while the screen is in the foreground.
     */
    boolean canShowAd;

    private LinearLayout adView;

    private LinearLayout nativeAdContainer;


    @Override
    protected void onDestroy() {
        canShowAd = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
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

    private PublisherInterstitial pubAdInterstitial;

    /**
     * Only builds the publisher interstitial; its listener calls showPubAds on load, so any later
     * load also displays the ad.
     */
    private void initPubAdInterstitial() {
        pubAdInterstitial = new PublisherInterstitial(this);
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

    /**
     * Skips the load when the interstitial was never built or already holds a loaded ad.
     */
    private void loadPubInterstitial() {
        if (pubAdInterstitial != null && !pubAdInterstitial.isAdLoaded()) {
            Log.e("adload start", " ");
            pubAdInterstitial.loadPubAd();
        }
    }

    /**
     * Starts a load only; the ad is displayed from onAdLoaded below because this activity is the
     * listener. Each call replaces the previous instance.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livestatus);

        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();

        initPubAdInterstitial();

        showFbFullAd();


        // setStatusBarColor exists only from API 21, hence the version guard.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }

        prefs = getSharedPreferences("media.photo.editor.tool.livetrainstatus", MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.live_status1));

        prefs = getSharedPreferences("media.photo.editor.tool.livetrainstatus", MODE_PRIVATE);
        train_no_name = (AutoCompleteTextView) findViewById(R.id.livestatus);


        // Restores the last text saved by submit, or an empty field when none was saved.
        train_no_name.setText(prefs.getString("src5", ""));

        train_no_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables (left, top, right, bottom) is the right
                // drawable, which the layout is expected to provide. With a width of 600 and a
                // 48-wide drawable, a press at x ≥ 552 clears the text, and returning true
                // consumes the event.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= (train_no_name.getWidth() - train_no_name.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // a tap on the right drawable clears the text
                        train_no_name.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        // Any failure while opening the database or reading names is printed and swallowed,
        // leaving the field without suggestions.
        try {
            DataAdapter mDbHelper = new DataAdapter(this);
            mDbHelper.createDatabase();
            mDbHelper.open();
            Cursor c = mDbHelper.getTrainname();

            // The do-while reads the current row before advancing, so it expects getTrainname to
            // return a cursor already positioned on its first row; column 4 supplies the name.
            if (c != null) {
                do {
                    // add name from db to list for the autocomplete suggestions
                    trains.add(c.getString(4));
                    System.out.println("get station:::::::::::::::"
                            + c.getString(4));

                } while (c.moveToNext());
                c.close();
            }
            mDbHelper.close();


            ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, trains);
            // Suggestions appear after the first typed character.
            train_no_name.setThreshold(1);
            train_no_name.setAdapter(adp);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Reloads after each close so a later submit can show a fresh ad.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }
        });
        return interstitial;
    }

    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Public with a single View parameter, the signature Android uses for layout onClick handlers.
     */
    public void submit(View v) {

        try {


            Intent i = new Intent(LiveStatus.this, LiveStatusResult.class);
            // Needs at least two characters and a "-" somewhere, as in a picked suggestion like
            // "12345-Name"; plain "12345" is silently ignored. Exceptions are swallowed.
            if (train_no_name.getText().toString().length() >= 2
                    && train_no_name.getText().toString().trim().contains("-")) {
                i.putExtra("src", train_no_name.getText().toString());
                startActivity(i);
                showAdmobInterstitial();

            }

        } catch (Exception e) {

        }
        // Runs whether or not the check passed, so even rejected text is restored next time.
        prefs.edit().putString("src5", train_no_name.getText().toString()).commit();
    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        finish();
        super.onBackPressed();
        // Starts the publisher load after the screen is finishing; its listener shows the ad once
        // loading ends.
        loadPubInterstitial();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * Facebook callback for the load begun in showFbFullAd; the ad is shown immediately. The other
     * Facebook callbacks here are empty.
     */
    @Override
    public void onAdLoaded(Ad ad) {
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
