/*
 * Runs a train search screen between two stations. onCreate restores the last source and
 * destination from shared preferences and fills both autocomplete fields with station names read
 * from a bundled JSON asset. It also seeds the travel date with today. Tapping the date field
 * opens a picker that overwrites mYear, mMonth and mDay. submit checks both stations, puts them
 * and the date into an Intent for Trainresult, and saves the choices back to preferences. Three
 * interstitial ads run beside this: the Facebook one shows as soon as it loads, the AdMob one
 * after a search, and the publisher one after back is pressed.
 */
package com.fensabex.railways.pnr;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.pubads.PublisherInterstitial;

import org.json.JSONArray;

public class FindTrain extends BaseActivity implements View.OnClickListener,
		InterstitialAdListener {

	/**
	 * Set true in onStart and onResume and false in onPause, onStop and onDestroy, so it follows
	 * whether the screen is in the foreground.
	 */
	boolean canShowAd;
	AutoCompleteTextView src, dst, datepick;
	SharedPreferences prefs;
	/**
	 * Filled once in onCreate and shared by the adapter of both station fields.
	 */
	List<String> station = new ArrayList<String>();

	@Override
	protected void onDestroy() {
		canShowAd = false;
		super.onDestroy();
	}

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

	private InterstitialAd interstitialAd;

	/**
	 * Only starts loading; this activity is the listener, so the ad is shown later from
	 * onAdLoaded.
	 */
	private void showFbFullAd() {
		this.interstitialAd = new InterstitialAd(this,
				getString(R.string.fb_interstitial));
		// Set the listener to the InterstitialAd
		this.interstitialAd.setAdListener(this);
		// Starts loading the InterstitialAd
		this.interstitialAd.loadAd();

	}

	private PublisherInterstitial pubAdInterstitial;

	/**
	 * The listener shows the ad as soon as it finishes loading, so a single loadPubAd call both
	 * loads and displays it.
	 */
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
		// Skips the request if initPubAdInterstitial has not run yet or if an ad is already
		// loaded.
		if (pubAdInterstitial != null && !pubAdInterstitial.isAdLoaded()) {
			Log.e("adload start", " ");
			pubAdInterstitial.loadPubAd();
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass call comes first, so the activity has already started finishing when the
		// ad load is requested.
		super.onBackPressed();
		loadPubInterstitial();

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.searchtrains_new);
		// The field must be assigned before loadAdmobAd, which calls loadAd on it.
		mInterstitialAdMob = createAdmobInterstitial();
		loadAdmobAd();
		initPubAdInterstitial();
		showFbFullAd();
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.search_trains1));
		prefs = getSharedPreferences("media.photo.editor.tool.livetrainstatus",
				MODE_PRIVATE);
		src = (AutoCompleteTextView) findViewById(R.id.src);
		// If nothing was saved, the field starts empty; otherwise it shows the last searched
		// source.
		src.setText(prefs.getString("src", ""));
		src.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable. A press whose x is
				// at least the field width minus the icon width counts as a tap on the icon: with
				// width 600 and icon 48, x of 552 or more clears the text. Returning true consumes
				// only that touch.
				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Touch on the right drawable clears the field
					if (event.getX() >= (src.getWidth() - src
							.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						src.getText().clear();

						return true;
					}
				}
				return false;
			}
		});
		dst = (AutoCompleteTextView) findViewById(R.id.dst);
		dst.setText(prefs.getString("dst", ""));
		dst.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Touch on the right drawable clears the field
					if (event.getX() >= (dst.getWidth() - dst
							.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						dst.getText().clear();

						return true;
					}
				}
				return false;
			}
		});
		datepick = (AutoCompleteTextView) findViewById(R.id.date);
		datepick.setOnClickListener(this);
		try {
			prefs = getSharedPreferences(
					"media.photo.editor.tool.livetrainstatus", MODE_PRIVATE);
			// The whole asset is read in one call into a buffer sized by available() and parsed as
			// an array of strings. Any failure is caught and printed, which leaves both fields
			// without suggestions.
			InputStream is = getAssets().open("array_station.json");
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String json = new String(buffer, "UTF-8");
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				station.add(jsonArray.getString(i));
			}
			ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, station);
			// A threshold of 1 shows suggestions after the first typed character.
			src.setThreshold(1);
			src.setAdapter(adp);
			dst.setThreshold(1);
			dst.setAdapter(adp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Defaults the picker and the saved date to today, so a search made without choosing a
		// date still has values.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	public void submit(View v) {
		try {
			Intent i = new Intent(this, Trainresult.class);
			// Both stations need at least 2 characters and a hyphen; otherwise submit does nothing
			// and shows no message.
			if ((src.getText().toString().length() >= 2)
					&& (dst.getText().toString().length() >= 2)
					&& (src.getText().toString().trim().contains("-"))
					&& (dst.getText().toString().trim().contains("-"))) {
				i.putExtra("src", src.getText().toString());
				i.putExtra("dst", dst.getText().toString());

				// The picked date is sent only when the date field has text. Otherwise day and
				// month are "ZZ" and no year extra is added.
				if (datepick.getText().toString().trim().length() > 0)

				{
					i.putExtra("day", String.valueOf(mDay));
					// Calendar months start at zero, so a stored 2 (March) is sent as "3".
					i.putExtra("month", String.valueOf(mMonth + 1));
					i.putExtra("year", String.valueOf(mYear));
				} else
				{
					i.putExtra("day", "ZZ");
					i.putExtra("month", "ZZ");
				}

				// These are written even when "ZZ" was sent, so preferences hold either today or
				// the last picked date.
				prefs.edit().putString("day", String.valueOf(mDay)).commit();
				prefs.edit().putString("month", String.valueOf(mMonth + 1))
						.commit();
				prefs.edit().putString("year", String.valueOf(mYear)).commit();
				prefs.edit().putString("classopt", "ZZ").commit();
				System.out.println("source:::::::::::::::"
						+ src.getText().toString());
				System.out.println("destination:::::::::::::::"
						+ dst.getText().toString());
				// The result screen is started before the AdMob ad, and the stations are saved
				// only after both calls.
				startActivity(i);
				showAdmobInterstitial();

				prefs.edit().putString("src", src.getText().toString())
						.commit();
				prefs.edit().putString("dst", dst.getText().toString())
						.commit();
			}
		} catch (Exception e) {
		}
	}

	private int mYear;
	private int mDay;
	private int mMonth;

	@Override
	public void onClick(View v) {

		// The dialog opens on the date held in mYear, mMonth and mDay, which is either today or
		// the last pick.
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						view.setMinDate(System.currentTimeMillis() - 1000);
						mDay = dayOfMonth;
						mMonth = monthOfYear;
						mYear = year;

						// The date is shown as day-month-year with a one-based month, e.g. day 5
						// of month index 2 shows as "5-3-" followed by the year.
						datepick.setText(dayOfMonth + "-" + (monthOfYear + 1)
								+ "-" + year);
					}
				}, mYear, mMonth, mDay);
		// The minimum is one second before now, so today stays selectable while earlier days are
		// blocked.
		datePickerDialog.getDatePicker().setMinDate(
				System.currentTimeMillis() - 1000);

		datePickerDialog.show();

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		// Interstitial ad displayed callback
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		// Interstitial dismissed callback
	}

	/**
	 * Errors are ignored; the ad is simply not shown.
	 */
	@Override
	public void onError(Ad ad, AdError adError) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Showing on load makes the Facebook ad appear soon after the screen opens.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
		// Ad click callback
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		// Ad impression logged callback
	}

	private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

	private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
		com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(
				this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}

			// Reloading after each close lets a later search show another ad.
			public void onAdClosed() {
				// Load the next interstitial.
				loadAdmobAd();
			}
		});
		return interstitialAd;
	}

	private void loadAdmobAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAdMob.loadAd(adRequest);
	}

	private void showAdmobInterstitial() {
		// If no ad has loaded yet, the search goes ahead with no ad.
		if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
			mInterstitialAdMob.show();
		}
	}
}
