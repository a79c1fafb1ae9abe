/*
 * Takes a PNR number, remembers it in shared preferences and opens PnrStatusResult with it, while
 * managing three interstitial ads. In onCreate, an AdMob interstitial starts loading, the
 * publisher ad listener is registered, and a second interstitial loads and shows itself as soon as
 * it arrives. submit opens the result screen only for input longer than one character, then shows
 * the AdMob ad if it is ready; closing that ad loads a new one. A back press starts loading the
 * publisher ad, which its listener shows once it loads.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.pubads.PublisherInterstitial;

public class PnrStatus extends BaseActivity implements InterstitialAdListener {
    protected static final String TAG = PnrStatus.class.getSimpleName();

	AutoCompleteTextView pnr;
	/**
	 * Set true in onStart and onResume and false in onPause, onStop and onDestroy, so it tracks
	 * whether the screen is in the foreground.
	 */
	boolean adVisible;

	SharedPreferences prefs;
	
	// Open the Expense Manager store page
	public void ad(View v) {
		// Opens a store listing through a market-scheme view intent.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=com.money.expensemanager")));
	}

	@Override
	protected void onDestroy() {
		adVisible = false;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		adVisible = true;
		super.onResume();
	}

	@Override
	protected void onStart() {
		adVisible = true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		adVisible = false;
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adVisible = false;
	}

    private PublisherInterstitial pubAdInterstitial;

    private void initPubAdInterstitial() {

        pubAdInterstitial = new PublisherInterstitial(this);
        pubAdInterstitial
                .setPubAdListener(new PublisherInterstitial.OnPubAdListener() {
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
        if (pubAdInterstitial != null && !pubAdInterstitial.isAdLoaded()) {
            Log.e("adload start", " ");
            pubAdInterstitial.loadPubAd();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        loadPubInterstitial();
    }

    //load fb full screen ad
    private InterstitialAd interstitialAd;
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(this,
                getString(R.string.fb_interstitial));
        // Set the AdListener
        interstitialAd.setAdListener(this);
        // Load an ad
        interstitialAd.loadAd();
    }

    //main on create
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnrstatus);
		//admob full screen ads
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();
        initPubAdInterstitial();
        //fb full screen ads
        showFbFullAd();

        //toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.pnr_status1));
		
		prefs = getSharedPreferences("media.photo.editor.tool.livetrainstatus", MODE_PRIVATE);

        pnr = (AutoCompleteTextView) findViewById(R.id.pnr);
		// Restores the text from the last submit, stored under the key pnr.
		pnr.setText(prefs.getString("pnr", ""));
		
		// Touching the right-hand drawable clears the text
		pnr.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A touch at or past the field width minus the right drawable's width clears
					// the field; for example, width 600 and drawable width 48 give x of 552 or
					// more.
					if (event.getX() < (pnr.getWidth() - pnr
							.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
							.width())) {
					} else {
						pnr.getText().clear();
						return true;
					}
				}
				return false;
			}
		});
		System.out.println("android_id:::::::::::"+Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
	}
    //Main method to loaded next activity
	public void submit(View v) {
		Intent i = new Intent(PnrStatus.this, PnrStatusResult.class);
		// A single character is not enough: "1" is only saved, while "12" also opens the result
		// screen.
		if (pnr.getText().toString().length() > 1) {
			// The text is passed exactly as typed, untrimmed, under the extra key "pnr".
			i.putExtra("pnr", pnr.getText().toString());
			startActivity(i);
			//extra full screen ads
            showAdmobInterstitial();
		}

		// Saved on every submit, even when the text is too short to open the result screen, so
		// onCreate restores it next time.
		prefs.edit().putString("pnr", pnr.getText().toString()).commit();
	}

 //fb full screen ads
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
        // Called once the load started in showFbFullAd succeeds, so this ad appears as soon as it
        // arrives.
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
//admob full screen ads
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    /**
     * Closing the ad at once requests another, so a loaded ad can be ready for the next submit.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(
                this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {

            public void onAdClosed() {
                loadAdmobAd();
            }

            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {

            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(interstitialRequest);
    }

    private void showAdmobInterstitial() {
        // If no ad has loaded yet, nothing is shown and the result screen opens without an ad.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
