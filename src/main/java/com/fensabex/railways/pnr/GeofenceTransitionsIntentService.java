/*
 * Handles geofence intents by logging and dropping error events and ignoring every transition but
 * entering. On an enter, each triggering geofence's request id is looked up as an alarm uuid in
 * Alarm_SQLite, and a found row supplies the station and distance for the notification. With no
 * row, the intent's own "uuid", "station" and "kms" extras are used, but only when that uuid
 * matches. A notification's id is its uuid's hash code, so a repeat trigger of the same alarm
 * replaces its notification instead of adding another.
 */
package com.fensabex.railways.pnr;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;

import media.photo.editor.tool.livetrainstatus.R;

/**
 * Receives the geofence events registered by AlarmSet_Tab1. On entering a circle it posts one
 * notification per triggering geofence, naming the station and radius saved for it.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    private static final String CHANNEL_ID = "station_alarm";

    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            System.out.println("GEOFENCE-- Error event");
            return;
        }
        // Leaving a circle is ignored.
        if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
            Alarm_SQLite dbHandler = new Alarm_SQLite(this);
            for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                String uuid = geofence.getRequestId();
                ArrayList<String> alarm = dbHandler.getAlarmData(uuid);
                if (alarm != null) {
                    // The row is [uuid, station, kms, latitude, longitude], so index 1 is the
                    // station and index 2 the kms.
                    sendNotification(uuid.hashCode(), alarm.get(1), alarm.get(2));
                } else if (uuid.equals(intent.getStringExtra("uuid"))) {
                    // The initial trigger may come before the row is saved; the intent then
                    // still carries that alarm's extras.
                    sendNotification(uuid.hashCode(), intent.getStringExtra("station"), intent.getStringExtra("kms"));
                }
            }
        }
    }

    private void sendNotification(int id, String station, String kms) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, and creating one again with the same id
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.station_alarm), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.station_alarm))
                .setContentText(getString(R.string.alarm_notification_text, kms, station))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
