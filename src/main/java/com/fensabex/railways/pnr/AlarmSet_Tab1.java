/*
 * Lets the user pick a station and a distance, then registers a never-expiring geofence around
 * that station that starts GeofenceTransitionsIntentService. On creation, station names and
 * coordinates are loaded from the bundled database into three parallel lists that back the
 * autocomplete field. The Set button checks the name against that list and checks that a location
 * provider is on. It then builds the geofence with a new random id and connects a fresh Play
 * services client. That client's onConnected registers the geofence with a PendingIntent carrying
 * the station details. On success the alarm is saved in Alarm_SQLite under the same id and the
 * form is reset.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.SeekBar;

import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.railway.db.DataAdapter;

import customfonts.MyTextView_Bold;
import media.photo.editor.tool.livetrainstatus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

public class AlarmSet_Tab1 extends Fragment implements LocationListener {

    AutoCompleteTextView station_name;
    MyTextView_Bold distance;
    SeekBar distance_seekbar;
    ButtonRectangle set_alarm;

    SharedPreferences prefs;
    /**
     * station, Lat and Long are parallel lists: one index gives a station's name and its
     * coordinates, all as strings.
     */
    List<String> station = new ArrayList<String>();
    List<String> Lat = new ArrayList<String>();
    List<String> Long = new ArrayList<String>();

    //// Geofencing related data objects
    GoogleApiClient mGoogleApiClient;
    /**
     * At a tap all four are set from the chosen station. The current pair is later overwritten by
     * device fixes in onConnected and onLocationChanged, while the station pair is kept for the
     * intent and the saved row.
     */
    double currentLatitude = 0.0, currentLongitude = 0.0,
            stationLatitude = 0.0, stationLongitude = 0.0;
    /**
     * Alarm distance in km, copied from the seekbar at the tap and sent both in the intent and in
     * the database row.
     */
    int stationRadius = 1;

    LocationRequest mLocationRequest;
    /**
     * Holds only the geofence built by the latest createGeofences call.
     */
    private List<Geofence> mGeofenceList = new ArrayList<Geofence>();

    PendingIntent pendingIntent;
    /**
     * Id of the pending alarm, used as the geofence request id, the intent extra and the database
     * key; it is null again after a successful save.
     */
    String uuid = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.alarmset_fragment_tab1, container, false);


        // Without Play services none of the screen's views are wired up; only a dialog is shown,
        // and its button ends the activity.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
            // Get the application's shared preferences
            prefs = getActivity().getSharedPreferences("media.photo.editor.tool.livetrainstatus", getActivity().MODE_PRIVATE);

            station_name = (AutoCompleteTextView) rootView.findViewById(R.id.station_name);
            station_name.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index of the right drawable in the left, top, right, bottom array returned
                    // by getCompoundDrawables.
                    final int DRAWABLE_RIGHT = 2;

                    // A touch on the right compound drawable clears the field
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The touch's x within the view is compared with its own right edge, its width. A
                        // touch within the icon's width of that edge counts as a tap on the icon.
                        if (event.getX() >= (station_name.getWidth() - station_name.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            station_name.getText().clear();
                            // Returning true consumes the touch, so the field's own touch handling
                            // does not run for it.
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Any failure here is only printed. The lists then hold whatever rows were read before
            // it, no suggestions adapter is set, and since Set needs the name in station, an empty
            // list means no alarm can be set.
            try {
                DataAdapter mDbHelper = new DataAdapter(getActivity());
                // Create the database if it doesnt exist
                mDbHelper.createDatabase();
                // Open the database
                mDbHelper.open();
                ArrayList<ArrayList<String>> stationRows = mDbHelper.get_station_names();
                for (int items = 0; items < stationRows.size(); items++) {
                    // Database columns 0, 1 and 2 are taken as the name, latitude and longitude.
                    station.add(String.valueOf(stationRows.get(items).get(0)));
                    Lat.add(String.valueOf(stationRows.get(items).get(1)));
                    Long.add(String.valueOf(stationRows.get(items).get(2)));
                }
                //Close the database once the data is fetched
                mDbHelper.close();

                ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, station);
                // Suggestions appear from the first typed character.
                station_name.setThreshold(1);
                station_name.setAdapter(adp);
            } catch (Exception e) {
                System.out.println("SIZE --- Catch::" + e.getMessage());
            }

            distance = (MyTextView_Bold) rootView.findViewById(R.id.distance);
            distance_seekbar = (SeekBar) rootView.findViewById(R.id.distance_seekbar);
            // Defaults to 5, which takes the plural label. The same rule is used in
            // onProgressChanged, where only 0 and 1 get the singular km label.
            distance_seekbar.setProgress(5);
            if (distance_seekbar.getProgress() > 1) {
                distance.setText(getResources().getString(R.string.alert_before) + " " + distance_seekbar.getProgress() + " " + getResources().getString(R.string.kms));
            } else {
                distance.setText(getResources().getString(R.string.alert_before) + " " + distance_seekbar.getProgress() + " " + getResources().getString(R.string.km));
            }
            distance_seekbar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (progress > 1) {
                                distance.setText(getResources().getString(R.string.alert_before) + " " + progress + " " + getResources().getString(R.string.kms));
                            } else {
                                distance.setText(getResources().getString(R.string.alert_before) + " " + progress + " " + getResources().getString(R.string.km));
                            }

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                                    /* Nothing for now */
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                                    /* Nothing for now */
                        }
                    });
            //********** Geo Fencing Code
            // Create the LocationRequest object
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1 * 1000)        // 1 seconds, in milliseconds
                    .setFastestInterval(1 * 1000); // 1 second, in milliseconds
            set_alarm = (ButtonRectangle) rootView.findViewById(R.id.set_alarm);
            set_alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean gps_enabled = false;
                    boolean network_enabled = false;

                    // An empty name, a name under three characters, or one not found exactly in
                    // station ends the tap with no message. indexOf compares whole strings with
                    // equals, so case and inner spacing must match the list entry.
                    if (!station_name.getText().toString().trim().isEmpty()) {
                        if ((station_name.getText().toString().trim().length() >= 3) && (station.indexOf(station_name.getText().toString().trim()) >= 0)) {
                            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                            // A provider check that throws counts as disabled; either provider
                            // being on is enough to go ahead.
                            try {
                                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            } catch (Exception ex) {
                            }
                            try {
                                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                            } catch (Exception ex) {
                            }

                            if (gps_enabled || network_enabled) {
                                stationRadius = distance_seekbar.getProgress();
                                // A distance of 0 ends the tap without an alarm.
                                if (stationRadius != 0) {
                                    // One index finds both coordinates: a name at index 7 reads
                                    // Lat.get(7) and Long.get(7). Both pairs get the station's
                                    // position, so the geofence is centred on the station.
                                    currentLatitude = Double.parseDouble(Lat.get(station.indexOf(station_name.getText().toString().trim())));
                                    currentLongitude = Double.parseDouble(Long.get(station.indexOf(station_name.getText().toString().trim())));

                                    stationLatitude = Double.parseDouble(Lat.get(station.indexOf(station_name.getText().toString().trim())));
                                    stationLongitude = Double.parseDouble(Long.get(station.indexOf(station_name.getText().toString().trim())));

                                    // The geofence is built first, so mGeofenceList and uuid are
                                    // ready when onConnected reads them.
                                    createGeofences(currentLatitude, currentLongitude, stationRadius);
                                    // A new client is built for every valid tap and replaces the
                                    // previous one in mGoogleApiClient, which the result callback
                                    // later disconnects.
                                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                            .addApi(LocationServices.API)
                                            .addConnectionCallbacks(connectionAddListener)
                                            .addOnConnectionFailedListener(connectionFailedListener)
                                            .build();

                                    // Connect the client.
                                    mGoogleApiClient.connect();
                                }
                            } else {

                                // With no provider on, the dialog offers the system location
                                // settings instead of setting the alarm.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                                dialog.setTitle(getResources().getString(R.string.location_service_disabled));
                                dialog.setMessage(getResources().getString(R.string.msg_alarm_location_service));
                                dialog.setCancelable(true);
                                dialog.setPositiveButton("Open Location Settings", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                }
            });
        } else {

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(getResources().getString(R.string.gps_not_found));
            dialog.setMessage(getResources().getString(R.string.msg_gps));
            dialog.setCancelable(true);
            dialog.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
            dialog.show();
        }
        return rootView;
    }

    /**
     * A fresh random id is made on each call and stored in uuid, which the later connection and
     * result callbacks read.
     */
    public void createGeofences(double lat, double lng, int radius) {
        uuid = UUID.randomUUID().toString();
        // The radius is converted from km to metres, so 5 km gives a 5000 m circle. Both entering
        // and leaving trigger it, and it never expires, so it stays until removed by id. Only this
        // alarm's geofence goes into the request, so a deleted alarm's circle is not added again.
        mGeofenceList.clear();
        mGeofenceList.add(new Geofence.Builder()
                        .setRequestId(uuid)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .setCircularRegion(lat, lng, radius * 1000)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .build()
        );

    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(mGeofenceList);
        return builder.build();
    }


    /**
     * Runs on the client built in the Set handler. It reads the station name, radius, coordinates
     * and uuid set at the tap, so those fields must still hold that tap's values here.
     */
    private GoogleApiClient.ConnectionCallbacks connectionAddListener = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle dataBundle) {
            System.out.println("onConnected");

            // The last known location may be null. In that case updates are requested every second
            // and arrive in onLocationChanged until the registration's result comes.
            @SuppressLint("MissingPermission") Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);
            if (lastLocation == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                        mLocationRequest, AlarmSet_Tab1.this);
            } else {
                // These device coordinates do not affect the geofence, which was already built
                // around the station.
                currentLatitude = lastLocation.getLatitude();
                currentLongitude = lastLocation.getLongitude();
            }

            try {
                // All extras are strings, the radius included. For example, kms is "5", and
                // stationLat is String.valueOf of the double parsed from the list.
                Intent intentService = new Intent(getActivity(), GeofenceTransitionsIntentService.class);
                intentService.putExtra("station", station_name.getText().toString().trim());
                intentService.putExtra("kms", String.valueOf(stationRadius));
                intentService.putExtra("uuid", uuid);
                intentService.putExtra("stationLat", String.valueOf(stationLatitude));
                intentService.putExtra("stationLong", String.valueOf(stationLongitude));

                // This PendingIntent is what the geofencing service fires on a transition,
                // starting GeofenceTransitionsIntentService with these extras.
                pendingIntent = PendingIntent.getService(getActivity(), 0, intentService, PendingIntent.FLAG_UPDATE_CURRENT);
                // Register the geofences
                LocationServices.GeofencingApi.addGeofences(
                        mGoogleApiClient,
                        getGeofencingRequest(),
                        pendingIntent
                ).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        // The alarm is stored only after the system accepts the geofence. It is
                        // stored under the same id, so the history list can later remove the
                        // geofence by that row's id.
                        if (status.isSuccess()) {
                            System.out.println("Saving Geofence");
                            boolean saved = false;
                            try {
                                Alarm_SQLite dbHandler = new Alarm_SQLite(getActivity());
                                saved = dbHandler.addAlarmData(uuid,
                                        station_name.getText().toString().trim(),
                                        String.valueOf(stationRadius),
                                        String.valueOf(stationLatitude),
                                        String.valueOf(stationLongitude));
                            } catch (JSONException e) {
                                // A JSONException from the save is only printed, and the form is
                                // still reset below.
                                e.printStackTrace();
                            }


                            // The form goes back to its defaults: empty name, distance 5, station
                            // coordinates 0 and no pending id.
                            station_name.getText().clear();
                            distance_seekbar.setProgress(5);
                            stationLatitude = 0;
                            stationLongitude = 0;
                            uuid = null;
                        } else {
                            // On failure nothing is saved and the form keeps its values, so Set
                            // can be tapped again.
                            System.out.println("Registering Geofence failed: " + status.getStatusMessage() + " : " + status.getStatusCode());
                        }
                        // Either way this client's work is done: its location updates end and it is
                        // disconnected, so neither keeps this fragment.
                        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, AlarmSet_Tab1.this);
                        mGoogleApiClient.disconnect();
                    }
                });
            } catch (SecurityException e) {
                // Catch exception generated if the app does not
                // use ACCESS_FINE_LOCATION permission.
                System.out.println("---------------Error");
            }

        }

        @Override
        public void onConnectionSuspended(int cause) {
            System.out.println("onConnectionSuspended");
        }
    };


    /**
     * A failed connection ends the activity through the dialog's button, not just this alarm
     * attempt.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            System.out.println("onConnectionFailed");
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(getResources().getString(R.string.error));
            dialog.setMessage(getResources().getString(R.string.msg_error_location));
            dialog.setCancelable(true);
            dialog.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
            dialog.show();
        }
    };

    @Override
    public void onLocationChanged(Location loc) {
        // Keep the latest device position
        currentLatitude = loc.getLatitude();
        currentLongitude = loc.getLongitude();

    }

}
