/*
 * Shows saved geofence alarms as list rows and deletes one when its delete icon is tapped. The
 * rows come from a list of string lists shared with the caller, which is emptied and refilled in
 * place rather than replaced. A tap copies the row's id into the uuid field. removeGeofence then
 * builds a fresh Play services client with a RemoveListener holding that id. Once the client
 * connects, the geofence is removed; on success the row is deleted from Alarm_SQLite and the list
 * is reloaded from it.
 */
package com.fensabex.railways.pnr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import customfonts.MyTextView_Bold;
import customfonts.MyTextView_Medium;
import media.photo.editor.tool.livetrainstatus.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmHistroyCustomAdapter extends BaseAdapter {

    /**
     * Latest client built by removeGeofence; each delete replaces it, while each RemoveListener
     * keeps its own reference to the client made for it.
     */
    GoogleApiClient googleApiClient;
    private Activity activity;
    private ArrayList<ArrayList<String>> data;
    private static LayoutInflater inflater = null;

    /**
     * Shared by every delete client. On a failed connection only the outer uuid is cleared; no
     * geofence is removed and the list is not reloaded.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            System.out.println("ADAPTER-- onConnectionFailed");
            uuid = "";
        }
    };

    /**
     * One per delete, holding that tap's id and client, so a second tap before the first client
     * connects does not change what the first removes.
     */
    private class RemoveListener implements GoogleApiClient.ConnectionCallbacks {
        String uuid;
        GoogleApiClient googleApiClient;

        RemoveListener(String uuid) {
            this.uuid = uuid;
        }

        @Override
        public void onConnected(Bundle bundle) {
            // Runs once the client built by removeGeofence connects. uuid holds the id taken
            // from the tapped row.
            List<String> removeIds = new ArrayList<>();
            removeIds.add(uuid);
            if (removeIds.size() > 0) {
                LocationServices.GeofencingApi.removeGeofences(
                        googleApiClient,
                        removeIds
                ).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            Alarm_SQLite dbHandler = new Alarm_SQLite(activity);
                            dbHandler.deleteRow(uuid);
                            data.removeAll(data);
                            data.addAll(dbHandler.getAllAlarmData());
                            notifyDataSetChanged();
                            System.out.println("ADAPTER-- GeoFence Removed - UUID: " + uuid);
                        } else {
                            System.out.println("ADAPTER-- Removing geofence failed: " + status.getStatusMessage());
                        }
                        // Cleared on success and on failure alike, and the client is released.
                        uuid = "";
                        googleApiClient.disconnect();
                    }
                });
            }

        }

        @Override
        public void onConnectionSuspended(int i) {
            System.out.println("ADAPTER-- Connecting to GoogleApiClient suspended.");
            uuid = "";
        }
    }

    public AlarmHistroyCustomAdapter(Activity a, ArrayList<ArrayList<String>> d) {
        activity = a;
        data = d;
    }

    @Override
    public int getCount() {
        // At least one row is reported, so an empty list still shows the placeholder row built in
        // getView: three alarms give 3, none gives 1.
        return (data.size() <= 0) ? 1 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; getView reads data by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's views in the view's tag so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public MyTextView_Bold lv_pos, lv_station_name;
        public MyTextView_Medium lv_latitude, lv_longitude, lv_radius;
        public ImageView lv_delete;
    }

    /**
     * Refills the same list object instead of swapping references, so the caller's list stays in
     * step with what the adapter shows.
     */
    public void dataChanged(ArrayList<ArrayList<String>> newDataList) {
        data.removeAll(data);
        data.addAll(newDataList);
        notifyDataSetChanged();
    }

    /**
     * Hand-off for the tapped row's id: onClick sets it, then removeGeofence copies it into a new
     * RemoveListener.
     */
    String uuid = "";

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // New rows are inflated and their holder stored as the tag; recycled rows read the holder
        // back.
        if (convertView == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_alarm_history, null);
            holder = new ViewHolder();
            holder.lv_pos = (MyTextView_Bold) vi.findViewById(R.id.lv_pos);
            holder.lv_station_name = (MyTextView_Bold) vi.findViewById(R.id.lv_station_name);

            holder.lv_latitude = (MyTextView_Medium) vi.findViewById(R.id.lv_latitude);
            holder.lv_longitude = (MyTextView_Medium) vi.findViewById(R.id.lv_longitude);
            holder.lv_radius = (MyTextView_Medium) vi.findViewById(R.id.lv_radius);
            holder.lv_delete = (ImageView) vi.findViewById(R.id.lv_delete);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Placeholder row for an empty list; the delete icon is hidden so nothing can be removed
        // from it.
        if (data.size() <= 0) {
            holder.lv_pos.setText("0.");
            holder.lv_station_name.setText(activity.getResources().getString(R.string.text_no_alarm_set));

            holder.lv_latitude.setText(" - ");
            holder.lv_longitude.setText(" - ");
            holder.lv_radius.setText(" - ");
            holder.lv_delete.setVisibility(View.INVISIBLE);
        } else {
            // Each row is read as index 0 id, 1 station name, 2 radius in km, 3 latitude, 4
            // longitude. Position 0 shows "1.", and a radius of "5" shows "5 Kms".
            holder.lv_pos.setText((position + 1) + ".");
            holder.lv_station_name.setText(data.get(position).get(1));

            holder.lv_latitude.setText(data.get(position).get(3));
            holder.lv_longitude.setText(data.get(position).get(4));
            holder.lv_radius.setText((data.get(position).get(2)) + " Kms");
            holder.lv_delete.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, replacing the one left from the row's previous
            // position.
            holder.lv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read at tap time, from the position this row was last bound to.
                    uuid = data.get(position).get(0);
                    removeGeofence(activity);
                }
            });
        }


        return vi;
    }

    public void removeGeofence(Activity activity) {
        // The listener must exist before build. The client is therefore handed to it afterwards,
        // but still before connect, so onConnected finds it set.
        RemoveListener connectionRemoveListener = new RemoveListener(uuid);
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionRemoveListener)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
        connectionRemoveListener.googleApiClient = googleApiClient;
        googleApiClient.connect();
    }

}
