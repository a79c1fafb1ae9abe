/*
 * Drives the railway app's screens end to end under Robolectric: each test boots the stub device,
 * opens an activity, fills its fields, presses its buttons and follows the started intent into the
 * next activity. It then waits on the paused main looper for network replies before checking
 * texts, extras, saved preferences and dialogs. Helpers wrap the repeated steps: open and follow
 * build activities, press clicks the n-th Button, until polls with a fifteen-second limit, and
 * text reads a TextView by id. Within a test, screens share the app's SharedPreferences, so a
 * reopened screen shows what an earlier press saved.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.activity.FinalExitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import start.Device;

/**
 * Robolectric's runner gives each test a fresh application, so preferences saved in one test do
 * not reach the next.
 */
@RunWith(RobolectricTestRunner.class)
public class RailwayScreensTest {
    /**
     * Inputs in the "NAME - CODE" form the enquiry fields accept; inputChecks shows that a bare
     * name, a bare code or a lone "-" opens nothing, so the tests type these whole strings.
     */
    static final String T = "MMCT NDLS RAJDHANI EXP - 12951", MMCT = "MUMBAI CENTRAL - MMCT", NDLS = "NEW DELHI - NDLS";
    Application app;

    /**
     * Device.boot keeps one stub server across tests but sets the proxy properties, installs the
     * Play services package and sends the network broadcast again on each fresh application, so
     * every screen's HTTP calls reach the stub.
     */
    @Before
    public void up() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The JVM default locale is process-wide and outlives Robolectric's per-test application
     * reset, so a change made while a test runs would otherwise reach later tests.
     */
    @After
    public void down() {
        Locale.setDefault(Locale.US);
    }

    <A extends Activity> A open(Class<A> c) {
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // views are laid out and ready for clicks.
        return Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
    }

    /**
     * Pops the next intent the source started, fails unless it targets c, and builds c from that
     * same intent so the extras the source added reach the new screen; each call consumes one
     * intent, and with none queued n is null and the call throws.
     */
    static <A extends Activity> A follow(Activity from, Class<A> c) {
        Intent n = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), n.getComponent().getClassName());
        return Robolectric.buildActivity(c, n).setup().get();
    }

    /**
     * Clicks a dialog button, then idles the main looper at least once with no extra wait, so work
     * the click posts (dismiss, a new dialog, finish) has run before the next assert.
     */
    static void tap(AlertDialog d, int which) {
        d.getButton(which).performClick();
        Device.idle(0);
    }

    /**
     * Null when the last press started nothing; inputChecks relies on that null to prove rejected
     * input opened no screen.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Volley replies arrive from a real background thread, so this idles the main looper between
     * checks for up to 15 seconds and fails the test if the condition never holds.
     */
    static void until(BooleanSupplier c) {
        assertTrue(Device.idleUntil(c, 15000));
    }

    /**
     * Only the newest AlertDialog counts, and only while showing, so an earlier Server Error
     * dialog that was dismissed does not satisfy a later wait.
     */
    static boolean serverError() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && "Server Error".contentEquals(shadowOf(d).getTitle());
    }

    /**
     * Works on any view tree, such as a row from an adapter's getView that is not attached to the
     * window.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view, so ids anywhere in the window are found.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly rather than sending key events; the screens read the field when the
     * button is pressed.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * addTouchables collects visible touchable views in traversal order; keeping only Buttons
     * means clickable layouts don't shift the index, so 0 is the submit button here and, on
     * PnrStatus, 1 is the ad button.
     */
    static void press(Activity a, int n) {
        ArrayList<View> v = new ArrayList<>();
        a.getWindow().getDecorView().addTouchables(v);
        v.removeIf(x -> !(x instanceof Button));
        v.get(n).performClick();
    }

    /**
     * The app's own preference file, named after the package; Lang_Theme writes lang, theme and
     * first_time here.
     */
    SharedPreferences prefs() {
        return app.getSharedPreferences("media.photo.editor.tool.livetrainstatus", Context.MODE_PRIVATE);
    }

    /**
     * A non-zero data for isLightTheme means a light theme and zero a dark one, which checks the
     * applied theme without comparing colors.
     */
    static boolean light(Activity a) {
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(R.attr.isLightTheme, v, true);
        return v.data != 0;
    }

    /**
     * Robolectric's drawable shadow records the resource id a drawable was created from, which
     * tells the up and down arrows and the coach maps apart.
     */
    static int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Hindi + dark are saved, MainActivity opens and BaseActivity shows it in Hindi on the dark theme. */
    @Test
    public void langThemeHindiDark() {
        Lang_Theme l = open(Lang_Theme.class);
        l.findViewById(R.id.ll_hindi).performClick();
        l.findViewById(R.id.ll_dark).performClick();
        // Confirm writes the choices to preferences, finishes Lang_Theme and starts MainActivity.
        l.findViewById(R.id.ll_confirm).performClick();
        assertEquals("hi", prefs().getString("lang", null));
        assertEquals("dark", prefs().getString("theme", null));
        assertTrue(prefs().getBoolean("first_time", false));
        assertTrue(l.isFinishing());
        MainActivity m = follow(l, MainActivity.class);
        assertEquals("लाइव ट्रेन स्थिति", m.getSupportActionBar().getTitle());
        assertEquals("पीएनआर स्थिति", text(m, R.id.home_pnr));
        // False here means the dark theme was applied to MainActivity's theme.
        assertFalse(light(m));
    }

    /** Language and theme rule: untouched ticks save en/light (English, light screens); the last tap of each pair wins. */
    @Test
    public void langThemeChoices() {
        Lang_Theme l = open(Lang_Theme.class);
        l.findViewById(R.id.ll_confirm).performClick();
        assertEquals("en", prefs().getString("lang", null));
        assertEquals("light", prefs().getString("theme", null));
        MainActivity m = follow(l, MainActivity.class);
        assertEquals("Live Train Status", m.getSupportActionBar().getTitle());
        assertTrue(light(m));
        l = open(Lang_Theme.class);
        // Clicks go hindi, english, light, dark: English is the later of the language pair and
        // dark the later of the theme pair, giving en and dark below.
        for (int id : new int[] {R.id.ll_hindi, R.id.ll_english, R.id.ll_light, R.id.ll_dark}) {
            l.findViewById(id).performClick();
        }
        l.findViewById(R.id.ll_confirm).performClick();
        assertEquals("en", prefs().getString("lang", null));
        assertEquals("dark", prefs().getString("theme", null));
    }

    /** Each home entry opens its screen; Back opens FinalExitActivity for a result and only RESULT_OK finishes home. */
    @Test
    public void home() {
        MainActivity m = open(MainActivity.class);
        int[] ids = {R.id.home_pnr, R.id.home_live, R.id.home_find, R.id.home_fare, R.id.home_platform, R.id.home_alarm};
        List<Class<? extends Activity>> to = Arrays.asList(PnrStatus.class, LiveStatus.class, FindTrain.class,
                TrainFare.class, PlatformEnquiry.class, AlarmSet.class);
        // Each click starts one intent and follow pops it before the next click, so the i-th id is
        // matched with the i-th class.
        for (int i = 0; i < ids.length; i++) {
            m.findViewById(ids[i]).performClick();
            // The opened screen must not finish itself during setup.
            assertFalse(follow(m, to.get(i)).isFinishing());
        }
        // Back starts FinalExitActivity for a result, so the intent sits in the for-result queue
        // rather than the one getNextStartedActivity reads.
        m.onBackPressed();
        Intent exit = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(FinalExitActivity.class.getName(), exit.getComponent().getClassName());
        // RESULT_CANCELED must leave home running; only the later RESULT_OK finishes it.
        shadowOf(m).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(m.isFinishing());
        shadowOf(m).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(m.isFinishing());
    }

    /** A PNR opens PnrStatusResult with the booking and passengers; an unknown PNR gets the server error; ad opens the store; the clear icon empties the field. */
    @Test
    public void pnrStatus() {
        PnrStatus s = open(PnrStatus.class);
        type(s, R.id.pnr, "4521367890");
        // Button 0 submits the PNR and starts PnrStatusResult.
        press(s, 0);
        PnrStatusResult r = follow(s, PnrStatusResult.class);
        LinearLayout l = r.findViewById(R.id.pnr_passengers);
        // Passenger rows appear once the stub's reply is handled on the main looper, so waiting
        // for both rows also means the booking fields are filled.
        until(() -> l.getChildCount() == 2);
        assertEquals(Arrays.asList("12951 MMCT NDLS RAJDHANI EXP", "20-12-2026", "MMCT → NDLS", "3A", "Chart Not Prepared"),
                Arrays.asList(text(r, R.id.pnr_train), text(r, R.id.pnr_date), text(r, R.id.pnr_journey),
                        text(r, R.id.pnr_class), text(r, R.id.pnr_chart)));
        // Device.texts lists the second row's shown texts in screen order: the passenger label,
        // then two status texts.
        assertEquals(Arrays.asList("Passenger 2", "CNF/B2/35", "CNF/B2/35"), Device.texts(l.getChildAt(1)));
        // The same PnrStatus submits again with a PNR the stub does not know, opening a second
        // result screen.
        type(s, R.id.pnr, "1234567890");
        press(s, 0);
        PnrStatusResult bad = follow(s, PnrStatusResult.class);
        until(RailwayScreensTest::serverError);
        // The negative button of the Server Error dialog finishes that result screen.
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(bad.isFinishing());
        press(s, 1);
        Intent ad = next(s);
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("market://details?id=com.money.expensemanager", ad.getDataString());
        TextView pnr = s.findViewById(R.id.pnr);
        // A press on the 32 px clear icon, of a field 16 px in from its parent's edge, clears it.
        pnr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pnr.getWidth() - 24, 5, 0));
        // Only ACTION_DOWN was sent, so the field is cleared on the press itself, with no release
        // needed.
        assertEquals("", pnr.getText().toString());
    }

    /** LiveStatus opens LiveStatusResult with one row per stop; a header tap expands, a second collapses. */
    @Test
    public void liveStatus() {
        LiveStatus s = open(LiveStatus.class);
        type(s, R.id.livestatus, T);
        press(s, 0);
        LiveStatusResult r = follow(s, LiveStatusResult.class);
        ListView l = r.findViewById(R.id.ls_list);
        // The adapter is set once the stub's reply is parsed, so its presence marks the load as
        // done.
        until(() -> l.getAdapter() != null);
        // Five stops come back for this train.
        assertEquals(5, l.getAdapter().getCount());
        // getView with no convertView inflates a fresh row for position 1, outside the ListView's
        // layout, so clicks on it act on that row alone.
        View row = l.getAdapter().getView(1, null, l);
        assertEquals(Arrays.asList("VADODARA JN - BRC Station", "21:06", "21:21", "95 km/h", "1"),
                Arrays.asList(text(row, R.id.lslv_station_name), text(row, R.id.lslv_sch_arrival),
                        text(row, R.id.lslv_act_arrival), text(row, R.id.lslv_avg_speed), text(row, R.id.lslv_platform)));
        View more = row.findViewById(R.id.item_expandable);
        assertEquals(View.GONE, more.getVisibility());
        // A header click shows the expandable part and swaps the arrow to up; the second click
        // hides it and restores down.
        row.findViewById(R.id.item_header).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(R.drawable.up, res(row.findViewById(R.id.lslv_arrow)));
        row.findViewById(R.id.item_header).performClick();
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(R.drawable.down, res(row.findViewById(R.id.lslv_arrow)));
    }

    /** FindTrain with no date opens Trainresult for any day ("ZZ", no year), listing the trains from src to dst. */
    @Test
    public void findTrain() {
        FindTrain f = open(FindTrain.class);
        type(f, R.id.src, MMCT);
        type(f, R.id.dst, NDLS);
        press(f, 0);
        Trainresult r = follow(f, Trainresult.class);
        Intent i = r.getIntent();
        // With the date field empty, FindTrain sends "ZZ" for day and month and leaves out the
        // year extra entirely.
        assertEquals(Arrays.asList("ZZ", "ZZ"), Arrays.asList(i.getStringExtra("day"), i.getStringExtra("month")));
        assertFalse(i.hasExtra("year"));
        ListView l = r.findViewById(R.id.tr_list);
        until(() -> l.getAdapter() != null);
        // One train matches the MMCT to NDLS query.
        assertEquals(1, l.getAdapter().getCount());
        View v = l.getAdapter().getView(0, null, l);
        assertEquals(Arrays.asList("12951", "MMCT NDLS RAJDHANI EXP", "17:00", "08:32", "15:32", "DAILY"),
                Arrays.asList(text(v, R.id.tr_num), text(v, R.id.tr_name), text(v, R.id.tr_dep), text(v, R.id.tr_arr),
                        text(v, R.id.tr_time), text(v, R.id.tr_days)));
        assertEquals("Any day", text(r, R.id.tr_date));
    }

    /** TrainFare with class 3A and quota Tatkal opens TrainFareDetails with the server's fare. */
    @Test
    public void trainFare() {
        TrainFare t = open(TrainFare.class);
        type(t, R.id.train_no_name, T);
        type(t, R.id.src, MMCT);
        type(t, R.id.dst, NDLS);
        ((Spinner) t.findViewById(R.id.spinnerclass)).setSelection(3);
        ((Spinner) t.findViewById(R.id.spinnerquota)).setSelection(2);
        // Class position 3 and quota position 2, with the one-place offset for each spinner's
        // placeholder, send class_arrayValues[2] and quota_seat_arrayValues[1], which come back as
        // 3A and TQ.
        press(t, 0);
        TrainFareDetails d = follow(t, TrainFareDetails.class);
        // The amount is empty until the reply is bound, so non-empty text marks the load as done.
        until(() -> text(d, R.id.fare_amount).length() > 0);
        assertEquals("₹ 2268", text(d, R.id.fare_amount));
        assertEquals(Arrays.asList("3A", "TQ", "1384 Km"),
                Arrays.asList(text(d, R.id.fare_class), text(d, R.id.fare_quota), text(d, R.id.fare_distance)));
    }

    /** PlatformEnquiry fills the station spinner from the schedule and shows the platform sentence of a picked station. */
    @Test
    public void platformEnquiry() {
        PlatformEnquiry p = open(PlatformEnquiry.class);
        type(p, R.id.pe_train_no, T);
        press(p, 0);
        Spinner sp = p.findViewById(R.id.pe_train_stations);
        until(() -> sp.getAdapter() != null);
        assertEquals(View.VISIBLE, sp.getVisibility());
        // Six entries: the "Select Station" placeholder at position 0 plus five stations.
        assertEquals(6, sp.getAdapter().getCount());
        assertEquals("Select Station", sp.getAdapter().getItem(0));
        // Position 2 is a station, not the placeholder, so the details panel must show.
        pick(sp, 2);
        assertEquals(View.VISIBLE, p.findViewById(R.id.platform_details).getVisibility());
        assertEquals("Train No. 12951 is expected on Platform No. 1 at VADODARA JN", text(p, R.id.platform_details_trainname));
        // The expected title ends with a space and the comparison is exact.
        assertEquals(Arrays.asList("MMCT NDLS RAJDHANI EXP ", "MUMBAI CENTRAL", "NEW DELHI"),
                Arrays.asList(text(p, R.id.platform_details_title), text(p, R.id.platform_details_from), text(p, R.id.platform_details_to)));
    }

    /**
     * The item-selected callback is posted to the main looper after the selection changes, so this
     * waits for the spinner to report the new position and then idles 50 ms more before the panel
     * is checked.
     */
    static void pick(Spinner sp, int n) {
        sp.setSelection(n);
        until(() -> sp.getSelectedItemPosition() == n);
        Device.idle(50);
    }

    /** The home seat-map entry lists eight coaches; a pick opens SeatMapImage showing that coach's map in a Zoom. */
    @Test
    public void seatMap() {
        MainActivity m = open(MainActivity.class);
        m.findViewById(R.id.home_seatmap).performClick();
        // The seat-map entry opens a list dialog rather than starting a screen.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(8, d.getListView().getAdapter().getCount());
        // Item 5 reaches SeatMapImage as the string "5" in itempos and maps to the sleeper
        // drawable.
        shadowOf(d).clickOnItem(5);
        SeatMapImage s = follow(m, SeatMapImage.class);
        assertEquals("5", s.getIntent().getStringExtra("itempos"));
        assertEquals(R.drawable.sleeper, res(zoom(s)));
    }

    /**
     * The first child of SeatMapImage's content frame is the Zoom view holding the coach map.
     */
    static Zoom zoom(Activity a) {
        return (Zoom) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Rules of the enquiry inputs: what opens the next screen and what does not, what is saved, and the date extras. */
    @Test
    public void inputChecks() {
        PnrStatus s = open(PnrStatus.class);
        // A one-digit PNR is rejected, so nothing starts.
        type(s, R.id.pnr, "1");
        press(s, 0);
        assertNull(next(s));
        // The typed text is still saved: a fresh PnrStatus shows "1".
        assertEquals("1", text(open(PnrStatus.class), R.id.pnr));
        LiveStatus l = open(LiveStatus.class);
        // Both "-" and a bare train number fail the NAME - CODE form; the last typed value,
        // "12951", is still saved.
        for (String bad : new String[] {"-", "12951"}) {
            type(l, R.id.livestatus, bad);
            press(l, 0);
            assertNull(next(l));
        }
        assertEquals("12951", text(open(LiveStatus.class), R.id.livestatus));
        FindTrain f = open(FindTrain.class);
        // A source without " - CODE", a destination without a code, and an empty source each start
        // nothing.
        for (String[] sd : new String[][] {{"MUMBAI CENTRAL", NDLS}, {MMCT, "X"}, {"", NDLS}}) {
            type(f, R.id.src, sd[0]);
            type(f, R.id.dst, sd[1]);
            press(f, 0);
            assertNull(next(f));
        }
        type(f, R.id.src, "NEW DELHI - NDLS");
        type(f, R.id.dst, "HOWRAH JN - HWH");
        // The date field opens a DatePickerDialog.
        f.findViewById(R.id.date).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Two years ahead keeps the date in the future; starting at January 1 the loop steps a day
        // at a time until DAY_OF_WEEK is FRIDAY, so day lands between 1 and 7.
        int y = Calendar.getInstance().get(Calendar.YEAR) + 2;
        Calendar fri = Calendar.getInstance();
        fri.set(y, Calendar.JANUARY, 1);
        while (fri.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
            fri.add(Calendar.DATE, 1);
        }
        int day = fri.get(Calendar.DAY_OF_MONTH);
        // DatePicker months are zero-based, so 0 is January; the field shows it one-based and
        // unpadded, e.g. day 3 reads "3-1-y".
        dp.updateDate(y, 0, day);
        tap(dp, AlertDialog.BUTTON_POSITIVE);
        assertEquals(day + "-1-" + y, text(f, R.id.date));
        press(f, 0);
        Trainresult r = follow(f, Trainresult.class);
        // Trainresult gets day, month and year unpadded while its header pads to two digits, so
        // day 3 in the extras is "3" and the header reads 03-01-y.
        assertEquals(Arrays.asList("" + day, "1", "" + y), Arrays.asList(r.getIntent().getStringExtra("day"),
                r.getIntent().getStringExtra("month"), r.getIntent().getStringExtra("year")));
        assertEquals(String.format("%02d-01-%d", day, y), text(r, R.id.tr_date));
        until(() -> ((ListView) r.findViewById(R.id.tr_list)).getAdapter() != null);
        // For this route and date the list loads, but the empty view is shown.
        assertEquals(View.VISIBLE, r.findViewById(R.id.tr_empty).getVisibility());
        // Both stations typed here are saved and refilled in a fresh FindTrain.
        FindTrain again = open(FindTrain.class);
        assertEquals(Arrays.asList(NDLS, "HOWRAH JN - HWH"), Arrays.asList(text(again, R.id.src), text(again, R.id.dst)));
        TrainFare t = open(TrainFare.class);
        type(t, R.id.train_no_name, T);
        type(t, R.id.src, MMCT);
        type(t, R.id.dst, NDLS);
        // The class spinner is still on its placeholder, so the press starts nothing.
        press(t, 0);
        assertNull(next(t));
        ((Spinner) t.findViewById(R.id.spinnerclass)).setSelection(1);
        // With a class picked, a bare train number still starts nothing.
        type(t, R.id.train_no_name, "12951");
        press(t, 0);
        assertNull(next(t));
        type(t, R.id.train_no_name, T);
        press(t, 0);
        // The quota spinner on its placeholder sends GN, and the prefilled date field yields
        // today's date as unpadded day, month and year, compared here with today formatted
        // d-M-yyyy.
        Intent i = next(t);
        assertEquals("GN", i.getStringExtra("quota"));
        assertEquals(new java.text.SimpleDateFormat("d-M-yyyy", Locale.ENGLISH).format(new java.util.Date()),
                i.getStringExtra("day") + "-" + i.getStringExtra("month") + "-" + i.getStringExtra("year"));
        // An empty date sends "ZZ" for all three parts, unlike FindTrain, which leaves the year
        // out.
        type(t, R.id.date, "");
        press(t, 0);
        i = next(t);
        assertEquals(Arrays.asList("ZZ", "ZZ", "ZZ"),
                Arrays.asList(i.getStringExtra("day"), i.getStringExtra("month"), i.getStringExtra("year")));
        PlatformEnquiry p = open(PlatformEnquiry.class);
        type(p, R.id.pe_train_no, "12951");
        press(p, 0);
        // After the press with a bare number and a short idle for posted work, the station spinner
        // is still hidden.
        Device.idle(100);
        assertEquals(View.GONE, p.findViewById(R.id.pe_train_stations).getVisibility());
        assertEquals("12951", text(open(PlatformEnquiry.class), R.id.pe_train_no));
    }

    /** TrainFare rule: spinner position n sends class_arrayValues[n-1] / quota_seat_arrayValues[n-1]. */
    @Test
    public void fareClassQuotaOffset() {
        TrainFare t = open(TrainFare.class);
        type(t, R.id.train_no_name, T);
        type(t, R.id.src, MMCT);
        type(t, R.id.dst, NDLS);
        Spinner c = t.findViewById(R.id.spinnerclass), q = t.findViewById(R.id.spinnerquota);
        String[] cls = app.getResources().getStringArray(R.array.class_arrayValues);
        String[] quota = app.getResources().getStringArray(R.array.quota_seat_arrayValues);
        // Nine class entries, a placeholder plus eight classes, so the loop covers positions 1 to
        // 8.
        assertEquals(9, c.getAdapter().getCount());
        // The quota spinner likewise puts one placeholder ahead of its values.
        assertEquals(quota.length + 1, q.getAdapter().getCount());
        for (int n = 1; n < 9; n++) {
            c.setSelection(n);
            // The quota position cycles through 1 to quota.length; with, say, 4 values, n from 1
            // to 8 picks positions 2, 3, 4, 1, 2, 3, 4, 1 and expects the value one index lower
            // each time.
            q.setSelection(1 + n % quota.length);
            // Every press reuses the same TrainFare, and next pops only the intent of this press.
            press(t, 0);
            Intent i = next(t);
            assertEquals(cls[n - 1], i.getStringExtra("class"));
            // The label at class position n contains the sent code in parentheses.
            assertTrue(((String) c.getAdapter().getItem(n)).contains("(" + cls[n - 1] + ")"));
            assertEquals(quota[n % quota.length], i.getStringExtra("quota"));
        }
    }

    /** PlatformEnquiry rules: label n pairs with platform n-1, the placeholder hides the panel, offline and server-error dialogs. */
    @Test
    public void platformRulesAndDialogs() {
        PlatformEnquiry p = open(PlatformEnquiry.class);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // A connected network of type 1 (Wi-Fi), kept to bring the device back online later.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED);
        // Clearing types 0 (mobile) and 1 (Wi-Fi) leaves the device with no network.
        shadowOf(cm).setNetworkInfo(0, null);
        shadowOf(cm).setNetworkInfo(1, null);
        type(p, R.id.pe_train_no, T);
        press(p, 0);
        // Offline, the press shows the network dialog instead of sending a request.
        AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to reach network\n\nplease connect your device to internet?", shadowOf(off).getMessage().toString());
        // The positive button retries; still offline, it shows a new dialog, a different instance.
        tap(off, AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != off);
        // Back online, the next retry goes through and loads the stations.
        shadowOf(cm).setNetworkInfo(1, wifi);
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Spinner sp = p.findViewById(R.id.pe_train_stations);
        until(() -> sp.getAdapter() != null);
        // Platforms expected for stations 1 to 5; station n pairs with pf[n-1], so position 2,
        // VADODARA JN in platformEnquiry, gives platform 1.
        String[] pf = {"3", "1", "4", "1", "3"};
        for (int n = 1; n <= 5; n++) {
            pick(sp, n);
            assertEquals("Train No. 12951 is expected on Platform No. " + pf[n - 1] + " at " + sp.getAdapter().getItem(n),
                    text(p, R.id.platform_details_trainname));
        }
        // Picking the placeholder again hides the details panel.
        pick(sp, 0);
        assertEquals(View.GONE, p.findViewById(R.id.platform_details).getVisibility());
        shadowOf(cm).setNetworkInfo(1, null);
        // A fresh screen while offline: the negative button of the network dialog finishes the
        // activity.
        PlatformEnquiry q = open(PlatformEnquiry.class);
        press(q, 0);
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(q.isFinishing());
        shadowOf(cm).setNetworkInfo(1, wifi);
        PlatformEnquiry e = open(PlatformEnquiry.class);
        // A train the stub has no schedule for brings the Server Error dialog.
        type(e, R.id.pe_train_no, "UNKNOWN EXP - 99999");
        press(e, 0);
        until(RailwayScreensTest::serverError);
        AlertDialog err = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button retries and fails again, so the wait needs a Server Error dialog
        // that is a new instance.
        tap(err, AlertDialog.BUTTON_POSITIVE);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != err && serverError());
        // The negative button of the second dialog finishes the screen.
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(e.isFinishing());
    }

    /** LiveStatusCustomAdapter rules: an empty list shows one placeholder row; blank status/speed show "-"; a recycled row collapses. */
    @Test
    public void liveAdapterPlaceholderAndFallbacks() {
        MainActivity a = open(MainActivity.class);
        // Built directly with an activity as context and rows inflated with a null parent, outside
        // any ListView.
        ListAdapter empty = new LiveStatusCustomAdapter(a, new ArrayList<>());
        // An empty list still reports one row, the placeholder.
        assertEquals(1, empty.getCount());
        View v = empty.getView(0, null, null);
        assertEquals("No data available", text(v, R.id.lslv_station_name));
        for (int id : new int[] {R.id.lslv_sch_arrival, R.id.lslv_sch_dep, R.id.lslv_act_arrival, R.id.lslv_act_dep,
                R.id.lslv_train_status, R.id.lslv_avg_speed, R.id.lslv_platform}) {
            assertEquals("-", text(v, id));
        }
        // The placeholder hides the arrow with INVISIBLE, which keeps its space, and leaves the
        // details collapsed.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.lslv_arrow).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.item_expandable).getVisibility());
        // blank has a whitespace status and an empty avg_spped, while none has no avg_spped key at
        // all; each case must show "-" for the missing values.
        HashMap<String, String> blank = new HashMap<>(), none = new HashMap<>();
        blank.put("station", "KOTA JN");
        blank.put("train_status", "  ");
        blank.put("avg_spped", "");
        none.put("station", "NEW DELHI");
        none.put("train_status", "Arrived");
        ListAdapter rows = new LiveStatusCustomAdapter(a, Arrays.asList(blank, none));
        assertEquals(2, rows.getCount());
        v = rows.getView(0, null, null);
        assertEquals(Arrays.asList("KOTA JN Station", "-", "-"),
                Arrays.asList(text(v, R.id.lslv_station_name), text(v, R.id.lslv_train_status), text(v, R.id.lslv_avg_speed)));
        // Row 0 is expanded, then its view is passed back as convertView for row 1, which must
        // come back collapsed and refilled so expansion does not leak through recycling.
        v.findViewById(R.id.item_header).performClick();
        View w = rows.getView(1, v, null);
        // The adapter reuses the convertView it is given rather than inflating a new one.
        assertSame(v, w);
        assertEquals(View.GONE, w.findViewById(R.id.item_expandable).getVisibility());
        assertEquals(Arrays.asList("NEW DELHI Station", "Arrived", "-"),
                Arrays.asList(text(w, R.id.lslv_station_name), text(w, R.id.lslv_train_status), text(w, R.id.lslv_avg_speed)));
    }

    /** SeatMapImage rule: itempos 0-6 pick the coach maps, anything else falls back to s2_jsht; Zoom stops at setMaxZoom. */
    @Test
    public void seatMapFallbackAndZoomBound() {
        // Drawables expected for itempos 0 to 7 plus one out-of-range case; entries 7 and 8 both
        // expect s2_jsht, the fallback.
        int[] maps = {R.drawable.a1_1, R.drawable.a1_2, R.drawable.ac_2tier, R.drawable.a2_2, R.drawable.ac_3tier,
                R.drawable.sleeper, R.drawable.second_seating, R.drawable.s2_jsht, R.drawable.s2_jsht};
        for (int i = 0; i < maps.length; i++) {
            // The last case sends 42 instead of 8, so the fallback is also checked on a value far
            // out of range.
            SeatMapImage s = Robolectric.buildActivity(SeatMapImage.class, new Intent().putExtra("itempos", "" + (i == 8 ? 42 : i)))
                    .setup().get();
            assertEquals(maps[i], res(zoom(s)));
        }
        // A standalone Zoom laid out at 400 by 800 with its maximum zoom set to 4.
        Zoom z = new Zoom(app);
        z.setImageResource(R.drawable.sleeper);
        z.setMaxZoom(4f);
        z.layout(0, 0, 400, 800);
        // The fitted scale after layout is the baseline that the bound is measured against.
        float fit = scale(z);
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        // The fingers spread around x 200, 30 px further apart each step: 80 px apart at step 1
        // and 1220 px at step 20, about 15 times wider, well beyond the 4x limit.
        for (int step = 0; step <= 20; step++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = 190 - step * 30;
            b.x = 210 + step * 30;
            a.y = b.y = 400;
            // Step 0 is ACTION_DOWN with one pointer, step 1 is ACTION_POINTER_DOWN for pointer
            // index 1 (the index shifted into the action), and later steps are moves with both
            // pointers.
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Events run 20 ms apart from the down time of 100.
            z.onTouchEvent(MotionEvent.obtain(100, 100 + step * 20, action, step == 0 ? 1 : 2, pp,
                    new MotionEvent.PointerCoords[] {a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The scale relative to the fitted one ends at 4 within 0.01, so the pinch stopped at
        // setMaxZoom.
        assertEquals(4f, scale(z) / fit, 0.01f);
    }

    /**
     * Value 0 of the image matrix is MSCALE_X, its horizontal scale.
     */
    static float scale(ImageView z) {
        float[] v = new float[9];
        z.getImageMatrix().getValues(v);
        return v[0];
    }
}
