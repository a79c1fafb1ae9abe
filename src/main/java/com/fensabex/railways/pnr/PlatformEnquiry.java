/*
 * Lets the user pick a train from an autocomplete list filled from a local database, fetch that
 * train's schedule over HTTP, then pick a station to see which platform the train is expected on.
 * submit_train_no takes the number after the last "-" in the typed text, saves the text in shared
 * preferences and calls networkconn. networkconn either asks the user to connect or starts
 * GetSpinnerData. That task only queues a Volley request; the response listener fills a station
 * spinner, and choosing a station writes the result into the platform_details views. Two
 * interstitial ads are also wired up: one loads in onCreate and shows as soon as it arrives, and
 * the other loads on back press.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.railway.db.DataAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.pubads.PublisherInterstitial;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Acts as its own listener for the interstitial created in showFbFullAd, so only onAdLoaded does
 * any work among the ad callbacks.
 */
public class PlatformEnquiry extends BaseActivity implements InterstitialAdListener {
	
	Document doc;
	Element div;
	
	AutoCompleteTextView train_no_name;
	private ProgressDialog pDialog;
	
	/**
	 * train_name_no holds the trimmed input and train_no the part after its last "-"; the two
	 * platform_details fields are filled only when a station is chosen in the spinner.
	 */
	String train_name_no,train_no,platform_details_train_station,platform_details_train_num;
	
	/**
	 * Suggestions for the train field, filled once in onCreate from the database cursor and then
	 * handed to the ArrayAdapter.
	 */
	List<String> trains = new ArrayList<String>();
	
	LinearLayout platform_details;
	SharedPreferences prefs;
	
	private InterstitialAd interstitialAd;

    /**
     * Each call creates a new interstitial and starts loading it. Display happens later in
     * onAdLoaded, so the ad appears whenever loading finishes rather than at a chosen moment.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(this,
                getString(R.string.fb_interstitial));
        // Set the AdListener
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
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

    @Override
    public void onAdLoaded(Ad ad) {
        // Called by the ad library after the load started in showFbFullAd succeeds; the ad is
        // shown at once, over whatever is on screen at that moment.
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

    private PublisherInterstitial pubAdInterstitial;

    /**
     * Registers a listener that shows the publisher ad as soon as it finishes loading; the load
     * itself is started only by loadPubInterstitial.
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

    /**
     * Starts a load only when the ad object exists and has not loaded yet, so a second back press
     * does not reload an ad that is already waiting. If initPubAdInterstitial has not run, nothing
     * happens.
     */
    private void loadPubInterstitial() {
        if (pubAdInterstitial != null && !pubAdInterstitial.isAdLoaded()) {
            Log.e("adload start", " ");
            pubAdInterstitial.loadPubAd();
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the activity is already finishing when the load
        // starts; the listener then shows the ad once it arrives.
        super.onBackPressed();
        loadPubInterstitial();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.platform_enquiry);
        initPubAdInterstitial();
        // The ad starts loading before the toolbar and views are set up, and it shows whenever
        // loading completes.
        showFbFullAd();
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(
				getResources().getString(
						R.string.platform_enquiry));
		// One progress dialog is reused by showDialog and hideDialog for every schedule lookup and
		// station selection.
		pDialog = new ProgressDialog(this);
		
		// PnrStatus opens the same preferences file. Here the key src_platform restores the text
		// from the last submit.
		prefs = getSharedPreferences(
				"media.photo.editor.tool.livetrainstatus", MODE_PRIVATE);
		
		// The station spinner and the result panel both stay hidden until a schedule has been
		// fetched and a station chosen.
		pe_train_stations = (Spinner) findViewById(R.id.pe_train_stations);
		pe_train_stations.setVisibility(View.GONE);

		platform_details = (LinearLayout) findViewById(R.id.platform_details);
		platform_details.setVisibility(View.GONE);
		
		train_no_name = (AutoCompleteTextView) findViewById(R.id.pe_train_no);
		train_no_name.setText(prefs.getString("src_platform", ""));
			
        // Touching the right-hand drawable clears the text
        train_no_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom drawables, so index 2
                // is the right-hand one.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch is on the drawable when x is at least the field width minus the
                    // drawable width. For example, with width 600 and drawable width 48, a touch
                    // at x 552 or more clears the field and consumes the event.
                    if (event.getX() < (train_no_name.getWidth() - train_no_name
                            .getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
                            .width())) {

                    } else {
                        train_no_name.getText().clear();
                        return true;
                    }
                }
                // Other touches return false, so normal cursor placement and focus still happen.
                return false;
            }
        });
		
		// Any failure while creating, opening or reading the database is swallowed, and the field
		// is then left without suggestions.
		try {
			DataAdapter mDbHelper = new DataAdapter(PlatformEnquiry.this);
			mDbHelper.createDatabase();
			mDbHelper.open();
			Cursor c = mDbHelper.getTrainname();

			// Column 4 of each row becomes a suggestion. The do-while reads before moving, so the
			// first row read is wherever the cursor already points.
			if (c != null) {
				do {
					trains.add(c.getString(4));
				} while (c.moveToNext());
				c.close();
			}

			mDbHelper.close();

			ArrayAdapter<String> adp = new ArrayAdapter<String>(
					PlatformEnquiry.this,
					android.R.layout.simple_dropdown_item_1line, trains);
			// With a threshold of 1, suggestions appear after the first typed character.
			train_no_name.setThreshold(1);
			train_no_name.setAdapter(adp);
		} catch (Exception e) {

		}		
	}

	public void submit_train_no(View v) {
        train_name_no = train_no_name.getText().toString().trim();
		System.out.println("Coach Name::: " + train_name_no);
		
	    // Input without a "-" starts no lookup, because the number is taken from after the last
	    // "-". For example, "ABC EXPRESS - 12345" gives train_no "12345".
	    if (!train_name_no.trim().isEmpty() && train_name_no.contains("-")) {
	    	train_no = train_name_no.substring(train_name_no.lastIndexOf("-") + 1,train_name_no.length()).trim();
			System.out.println("Coach Number::: " + train_no.trim());
	    	networkconn();  
		}

		// The text is saved untrimmed, even when no lookup starts, so onCreate restores exactly
		// what was in the field; commit writes it synchronously.
		prefs.edit().putString("src_platform", train_no_name.getText().toString())
				.commit();
	}
	
	/**
	 * With no connection, the dialog's Yes button calls networkconn again to re-check and No
	 * finishes the activity. This repeats until a connection is found or the user gives up.
	 */
	public void networkconn(){
		
		if (!isNetworkConnected(PlatformEnquiry.this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Unable to reach network\n\n"
							+ "please connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										@SuppressWarnings("unused") DialogInterface dialog,
										@SuppressWarnings("unused") int id) {
									networkconn();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(
										@SuppressWarnings("unused") DialogInterface dialog,
										@SuppressWarnings("unused") int id) {
			                        finish();									
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// From Honeycomb on, execute() runs tasks one after another, so executeOnExecutor with
			// the thread pool lets this task run alongside others.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new GetSpinnerData().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				new GetSpinnerData().execute(new Void[0]);
			}
		}
	}
	
	/**
	 * Counts only mobile and Wi-Fi networks. A null context or a missing connectivity service
	 * gives false.
	 */
	public static final boolean isNetworkConnected(Context context) {
		boolean flag = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				boolean mobileConnected = false;
				boolean wifiConnected = false;
				NetworkInfo mobileNetworkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetworkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mobileNetworkInfo != null){
					mobileConnected = mobileNetworkInfo.isConnected();
				}
				if (wifiNetworkInfo != null) {
					wifiConnected = wifiNetworkInfo.isConnected();
				}
				if ((mobileConnected) || (wifiConnected)) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Checking isShowing means repeated calls from the task, the timer and the error paths never
	 * stack or re-show the dialog.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	/**
	 * Also called after errors and after the one-second timer, when the dialog may already be
	 * gone.
	 */
	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Gets stations only after a schedule response arrives; until then it is hidden.
	 */
	Spinner pe_train_stations;

	/**
	 * Fetches the schedule for train_no and builds the station picker from it. Its fields are per
	 * lookup, so each retry through networkconn starts with empty lists.
	 */
	private class GetSpinnerData extends
			AsyncTask<Void, Void, Void> {

		TextView platform_details_title, platform_details_from, platform_details_to,platform_details_trainname;
		/**
		 * Texts written into the result panel when a station is picked; from and to hold the
		 * schedule's first and last station names.
		 */
		String platform_details_text = "No Data Available", coach_title_text = "",
				coach_from_text = "", coach_to_text = "";
		String from = "", to = "";

		/**
		 * spinner_lable begins with a "Select Station" entry that spinner_lable_value lacks, so
		 * label n matches platform n-1.
		 */
		private ArrayList<String> spinner_lable = new ArrayList<String>(), spinner_lable_value = new ArrayList<String>();

		boolean flag = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The placeholder is added first, so it becomes the spinner's initial selection, which
			// keeps the result panel hidden.
			spinner_lable.add("Select Station");
			pDialog.setTitle(getResources().getString(R.string.loading_data));
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.setCancelable(false);
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Only builds and queues the request; Volley runs it on its own threads and calls the
			// listeners later on the main thread. doInBackground returns at once, so onPostExecute
			// runs before any response arrives.
			try {
				// The train number is appended as the trainNum query parameter as it was typed,
				// without encoding.
				StringRequest stringRequest = new StringRequest(
						Request.Method.GET,
						"http://railapi.example/api/newtrainschedule?trainNum=" + train_no,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
							        JSONObject jsonObject = new JSONObject(response);
							        // Expects a scheduleData array of objects, each with
							        // stationName and platform keys. A missing key throws and
							        // leads to the server-error dialog below.
							        JSONArray jsonArray = jsonObject.getJSONArray("scheduleData");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object1 = jsonArray.getJSONObject(i);
										// Characters outside ASCII are removed from station names
										// before they are displayed or stored.
										spinner_lable
																.add(object1
																		.getString(
																				"stationName")
																		.replaceAll(
																				"[^\\p{ASCII}]",
																				""));
										spinner_lable_value
												.add(object1
														.getString("platform"));
										
										// The first entry sets from and the last sets to. With a
										// single entry only from is set, because the else-if is
										// not checked when i is 0.
										if (i == 0) {
											from = object1
															.getString(
																	"stationName")
															.replaceAll(
																	"[^\\p{ASCII}]",
																	"");
										} else if (i == (jsonArray.length() - 1)) {
											to = object1
															.getString(
																	"stationName")
															.replaceAll(
																	"[^\\p{ASCII}]",
																	"");
										}									
									}									
									// The listener runs on the main thread, so the spinner and
									// dialog can be changed here directly.
									pe_train_stations.setVisibility(View.VISIBLE);

									ArrayAdapter<String> stations_dataAdapter = new ArrayAdapter<String>(
											PlatformEnquiry.this,
											R.layout.spinner_item,
											spinner_lable);
									stations_dataAdapter
											.setDropDownViewResource(R.layout.spinner_item);

									pe_train_stations
											.setAdapter(stations_dataAdapter);

									hideDialog();
									// Set after the adapter, so each later choice updates the
									// result panel.
									pe_train_stations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
												@Override
												public void onItemSelected(
														AdapterView<?> arg0,
														View view, int position,
														long id) {
													try {
														// Choosing the placeholder hides the result panel
														// again.
														if (spinner_lable
																.get(position)
																.equalsIgnoreCase(
																		"Select Station")) {
															platform_details
																	.setVisibility(View.GONE);
														} else {
															showDialog();
															// The progress dialog is shown briefly and dismissed
															// by a one-shot timer after 1000 ms, whose thread then ends.
															final Timer timer = new Timer();
															TimerTask task = new TimerTask() {
																@Override
																public void run() {
																	hideDialog();
																	timer.cancel();
																}
															};
															timer.schedule(
																	task, 1000);
															// Reads train_no at selection time, so a later
															// submit changes the number shown for these
															// stations.
															platform_details_train_num = train_no;
															
															// the label list starts with "Select Station", so values are offset by one
															platform_details_train_station = spinner_lable_value
																	.get(position - 1);
															
															platform_details
																	.setVisibility(View.VISIBLE);
															// This is everything before the last "-", untrimmed,
															// so "ABC EXPRESS - 12345" shows as "ABC EXPRESS ".
															// It cannot throw here, because a lookup only starts
															// when train_name_no contains "-".
															platform_details_text = train_name_no
																	.substring(
																			0,
																			train_name_no
																					.lastIndexOf("-"));
															coach_from_text = from;
															coach_to_text = to;
														
                                                            // The result views are looked up again on each
                                                            // selection, and their texts are replaced each time.
                                                            platform_details_title = (TextView) findViewById(R.id.platform_details_title);
                                                            platform_details_from = (TextView) findViewById(R.id.platform_details_from);
                                                            platform_details_to = (TextView) findViewById(R.id.platform_details_to);
                                        					platform_details_trainname = (TextView) findViewById(R.id.platform_details_trainname);
																platform_details_title
																		.setText(platform_details_text);
																platform_details_from
																		.setText(coach_from_text);
																platform_details_to
																		.setText(coach_to_text);
																// For example, train 12345, platform "3" and station
																// "STATION A" give "Train No. 12345 is expected on
																// Platform No. 3 at STATION A".
																platform_details_trainname.setText("Train No. " + platform_details_train_num + " is expected on Platform No. " + platform_details_train_station + " at " + spinner_lable.get(position));
														}
													} catch (Exception e) {
													}
												}
												@Override
												public void onNothingSelected(
														AdapterView<?> arg0) {
												}
											});
								} catch (Exception e) {
					                    // Parsing or view errors end up here. Retry repeats the
					                    // whole lookup through networkconn, and Cancel closes the
					                    // activity.
					                    hideDialog();
					                    new AlertDialog.Builder(PlatformEnquiry.this)
					                    .setTitle(getResources().getString(R.string.server_error))
					                    .setMessage(getResources().getString(R.string.msg_server_error))
					                    .setIcon(R.drawable.alert_logo)
					                    .setNegativeButton("Cancel",
					                            new DialogInterface.OnClickListener() {
					                                public void onClick(final DialogInterface dialog, final int which) {
					                                	finish();
					                                }

					                            })
					                    .setPositiveButton("Retry",
					                            new DialogInterface.OnClickListener() {
					                                @Override
					                                public void onClick(final DialogInterface arg0, final int arg1) {
					                                    networkconn();
					                                }
					                            }).create().show();									
								}		
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

								// Network and HTTP failures reported by Volley get the same Retry
								// or Cancel choice as parsing errors.
								hideDialog();
								try {

									new AlertDialog.Builder(PlatformEnquiry.this)
											.setTitle(
													getResources()
															.getString(
																	R.string.server_error))
											.setMessage(
													getResources()
															.getString(
																	R.string.msg_server_error))
											.setIcon(R.drawable.alert_logo)
											.setNegativeButton(
													"Cancel",
													new DialogInterface.OnClickListener() {
														public void onClick(
																final DialogInterface dialog,
																final int which) {
			                                                finish();
														}

													})
											.setPositiveButton(
													"Retry",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																final DialogInterface arg0,
																final int arg1) {
															networkconn();
														}
													}).create().show();


								} catch (Exception e) {
								}
							}
						});
				// The tag obj_req labels this request in the app-wide queue reached through
				// AppController.
				AppController.getInstance().addToRequestQueue(stringRequest,
						"obj_req");

			} catch (Exception e2) {
				// doInBackground runs on a worker thread; the dialogs are shown on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

				hideDialog();
				new AlertDialog.Builder(PlatformEnquiry.this)
						.setTitle(
								getResources().getString(
										R.string.server_error))
						.setMessage(
								getResources().getString(
										R.string.msg_server_error))
						.setIcon(R.drawable.alert_logo)
						.setNegativeButton(
								"Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int which) {
                                        finish();
									}

								})
						.setPositiveButton("Retry",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface arg0,
											final int arg1) {
										networkconn();
									}
								}).create().show();
					}
				});
			}
			return null;
		}

		/**
		 * Runs on the main thread right after doInBackground has queued the request, not after the
		 * response.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (flag == true) {
					new AlertDialog.Builder(PlatformEnquiry.this)
							.setTitle(
									getResources().getString(
											R.string.server_error))
							.setMessage(
									getResources().getString(
											R.string.msg_server_error))
							.setIcon(R.drawable.alert_logo)
							.setNegativeButton(
									"Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int which) {
                                            finish();
										}

									})
							.setPositiveButton("Retry",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												final DialogInterface arg0,
												final int arg1) {
											networkconn();
										}
									}).create().show();
				}
			} catch (Exception e) {

			}
		}
	}
}
