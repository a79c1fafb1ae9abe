/*
 * Drives the station-alarm screens under Robolectric with a shadowed LocationManager whose GPS
 * provider is off, network provider on and last known position set, and reads saved alarms
 * straight from the database. The first test sets an alarm and checks the stored row and list
 * entry. It then simulates moves into and out of the alarm circle, checks the notification, and
 * checks deletes. The second test checks rejected input, the disabled-location dialog and the
 * missing Play services dialog. The screens do their work in tasks posted to the main looper, so
 * the helpers run that looper after each action.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import media.photo.editor.tool.livetrainstatus.R;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class StationAlarmTest {
    /**
     * Station name the tests type; the first test expects it stored with the coordinates 22.3106,
     * 73.1812.
     */
    static final String BRC = "VADODARA JN";
    Application app;
    LocationManager lm;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS stays off in every test, so net(...) alone decides whether any location provider is
        // enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        net(true);
        // The start position is far from the station, so the alarm begins outside its circle.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(18.9696, 72.8194));
    }

    /** Home -> AlarmSet; set, list, notify on entering the circle, delete (geofence and row, not re-added by the next alarm), placeholder row, location updates ended, two quick deletes. */
    @Test
    public void setNotifyAndDeleteAlarm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_alarm).performClick();
        AlarmSet a = Robolectric.buildActivity(AlarmSet.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        SeekBar seek = a.findViewById(R.id.distance_seekbar);
        seek.setProgress(7);
        // At progress 7 the label is alert_before, " 7 " and the plural kms string; at 0,
        // tab1Checks expects the singular km string instead.
        assertEquals(app.getString(R.string.alert_before) + " 7 " + app.getString(R.string.kms), text(a.findViewById(android.R.id.content), R.id.distance));
        TextView name = a.findViewById(R.id.station_name);
        name.setText(BRC);
        a.findViewById(R.id.set_alarm).performClick();
        // Nothing is saved until the main looper runs, so the row appears only after idle().
        assertTrue(rows().isEmpty());
        idle();
        List<String> row = rows().get(0);
        // Fields 1 to 4 of a row are name, radius, latitude and longitude; field 0 is not checked.
        assertEquals(Arrays.asList(BRC, "7", "22.3106", "73.1812"), row.subList(1, 5));
        assertEquals(1, rows().size());
        assertEquals("", name.getText().toString());
        // A successful save clears the name and puts the seek bar back to 5.
        assertEquals(5, seek.getProgress());

        ((ViewPager) a.findViewById(R.id.alarm_pager)).setCurrentItem(1);
        idle();
        View item = item(a);
        assertEquals("1.", text(item, R.id.lv_pos));
        assertEquals(BRC, text(item, R.id.lv_station_name));
        assertEquals("7 Kms", text(item, R.id.lv_radius));
        // No geofence transition has happened yet, so no service has been started.
        assertNull(shadowOf(app).getNextStartedService());

        // 0.05 degrees north of the station is about 5.6 km (roughly 111 km per degree of
        // latitude), inside the 7 km circle.
        move(22.3606, 73.1812);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // The shadow only records startService, so the test builds the service and hands it the
        // intent itself.
        Robolectric.buildService(GeofenceTransitionsIntentService.class, started).create().get().onHandleIntent(started);
        List<Notification> ns = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, ns.size());
        assertEquals(app.getString(R.string.alarm_notification_text, "7", BRC), ns.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        item.findViewById(R.id.lv_delete).performClick();
        idle();
        assertTrue(rows().isEmpty());
        // Leaving and re-entering the circle starts no service, which shows the geofence was
        // removed with the row.
        move(18.9696, 72.8194);
        move(22.3106, 73.1812);
        assertNull(shadowOf(app).getNextStartedService());
        item = item(a);
        // With no alarms the list shows one placeholder row numbered 0, with its delete button
        // hidden.
        assertEquals("0.", text(item, R.id.lv_pos));
        assertEquals(app.getString(R.string.text_no_alarm_set), text(item, R.id.lv_station_name));
        assertEquals(View.INVISIBLE, item.findViewById(R.id.lv_delete).getVisibility());

        name.setText("RATLAM JN");
        a.findViewById(R.id.set_alarm).performClick();
        idle();
        assertEquals(1, rows().size());
        // The position still sits on the deleted station's coordinates, so a geofence added back
        // for it could show up here as a started service.
        assertNull(shadowOf(app).getNextStartedService());

        // With no known position the fragment asks for updates; they end with the registration.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        name.setText("KOTA JN");
        a.findViewById(R.id.set_alarm).performClick();
        idle();
        assertEquals(2, rows().size());
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        // Two deletes tapped before either client connects remove both alarms.
        ViewPager pager = a.findViewById(R.id.alarm_pager);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        // Both delete buttons are tapped before idle(), so both removals are pending at once.
        item(a).findViewById(R.id.lv_delete).performClick();
        ((ListView) a.findViewById(R.id.alarm_list)).getChildAt(1).findViewById(R.id.lv_delete).performClick();
        idle();
        assertTrue(rows().isEmpty());
    }

    /** Alarm rules: Tab1 checks (under 3 chars, inexact name, zero radius), providers off, Play services missing. */
    @Test
    public void tab1Checks() {
        AlarmSet a = Robolectric.buildActivity(AlarmSet.class).setup().get();
        idle();
        TextView name = a.findViewById(R.id.station_name);
        // Each input is rejected: two characters, a partial name, and a name that differs only in
        // case.
        for (String in : new String[]{"VA", "VADODARA", "vadodara jn"}) {
            name.setText(in);
            a.findViewById(R.id.set_alarm).performClick();
            idle();
        }
        name.setText(BRC);
        ((SeekBar) a.findViewById(R.id.distance_seekbar)).setProgress(0);
        assertEquals(app.getString(R.string.alert_before) + " 0 " + app.getString(R.string.km), text(a.findViewById(android.R.id.content), R.id.distance));
        a.findViewById(R.id.set_alarm).performClick();
        idle();
        assertTrue(rows().isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(app).getNextStartedService());

        // GPS is already off from setUp, so turning the network provider off leaves no enabled
        // provider.
        net(false);
        ((SeekBar) a.findViewById(R.id.distance_seekbar)).setProgress(5);
        a.findViewById(R.id.set_alarm).performClick();
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.location_service_disabled), shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button opens the system location settings and saves nothing.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(rows().isEmpty());

        // With the Play services package removed, a newly built AlarmSet shows the gps_not_found
        // dialog at start-up, and its positive button finishes the activity.
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        AlarmSet b = Robolectric.buildActivity(AlarmSet.class).setup().get();
        idle();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.gps_not_found), shadowOf(d).getTitle().toString());
        assertEquals(app.getString(R.string.msg_gps), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    void net(boolean on) {
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /**
     * Builds a network-provider fix at the given point, stamped with the current time.
     */
    static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Delivers the fix to the shadow's location listeners, then runs the main looper so any work
     * they post is done before the next assertion.
     */
    void move(double lat, double lng) {
        shadowOf(lm).simulateLocation(at(lat, lng));
        idle();
    }

    /**
     * Runs every task already queued on the main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a new Alarm_SQLite on each call, so every check reads what is stored at that moment;
     * each inner list is one row.
     */
    List<java.util.ArrayList<String>> rows() {
        return new Alarm_SQLite(app).getAllAlarmData();
    }

    /**
     * A ListView has no child views until it is laid out, so this measures it and lays it out at
     * 1000 by 2000 before taking the first row.
     */
    static View item(AlarmSet a) {
        ListView lv = a.findViewById(R.id.alarm_list);
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 2000);
        return lv.getChildAt(0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
