/*
 * Exercises the cross-promotion screens under Robolectric: splash, exit, per-category list and
 * house interstitial. It checks what each screen shows and which link or screen a tap opens. The
 * screens read and fill static lists and the account link held in Globals and PubNative, so
 * reset() restores them before each test. Loading is asynchronous, so tests wait with until(),
 * which fails unless Device.idleUntil reports the condition met within its 15000 limit. Online
 * runs save JSON into preferences, and the offline tests check that the screens rebuild from it
 * when the connection is down.
 */
package media.photo.editor.tool.splashexit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensabex.railways.pnr.Lang_Theme;
import com.fensabex.railways.pnr.MainActivity;
import com.fensabex.railways.pnr.PnrStatus;

import devlight.io.library.ntb.NavigationTabBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.activity.ActivityCatwiseMore;
import media.photo.editor.tool.splashexit.activity.FinalExitActivity;
import media.photo.editor.tool.splashexit.activity.SplashActivity;
import media.photo.editor.tool.splashexit.adapter.SectionsPagerAdapter;
import media.photo.editor.tool.splashexit.global.Globals;
import media.photo.editor.tool.splashexit.global.NetworkChangeReceiver;
import media.photo.editor.tool.splashexit.pubads.PubAdsList;
import media.photo.editor.tool.splashexit.pubads.PubInterstitialActivity;
import media.photo.editor.tool.splashexit.pubads.PubNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    /**
     * Account link every test starts with; offlineRebuildRules checks that an empty "ac_link"
     * leaves it in place.
     */
    static final String LINK = "market://search?q=pub:Example+Promo";
    /**
     * Names of the two house ads the fetch is expected to return; either one may be the one shown.
     */
    static final List<String> ADS = Arrays.asList("Budget Buddy", "Calm Breath");
    Context app;
    /**
     * Controller of the exit screen built by exitOnline(), kept so a test can pause, resume and
     * destroy that screen.
     */
    ActivityController<FinalExitActivity> exit;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
        reset();
    }

    static void reset() {
        Globals.accountLink = LINK;
        Globals.exitAppLists = new ArrayList<>();
        Globals.splashAppLists = new ArrayList<>();
        Globals.serverCategoryArrayList = new ArrayList<>();
        Globals.featureAppListArrayList = new ArrayList<>();
        Globals.topAppListArrayList = new ArrayList<>();
        Globals.newlaunchingAppListArrayList = new ArrayList<>();
        // An empty ads list makes the next back press fetch the house ads, unless a test fills the
        // list first.
        PubNative.pubNativeAdsList = new ArrayList<>();
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void until(BooleanSupplier c) {
        assertTrue(Device.idleUntil(c, 15000));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView rv(View root, int id) {
        return root.findViewById(id);
    }

    static int count(View root, int id) {
        RecyclerView r = rv(root, id);
        // Gives -1 when the RecyclerView is missing or has no adapter yet, so a screen that built
        // nothing can be told apart from one with an empty list (0).
        return r == null || r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Takes the next activity started from a, which consumes it. Returns the data URI for a link
     * and the class name for an explicit intent, and throws if nothing was started.
     */
    static String opened(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getData() != null ? i.getData().toString() : i.getComponent().getClassName();
    }

    /**
     * Reports a connected or disconnected Wi-Fi network as the active one; the tests use
     * net(false) to reach the offline paths.
     */
    void net(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Writes through Globals.setPrefString, the store that getPrefString reads back for
     * "exit_json", "server_category_json" and "ads_json".
     */
    void pref(String k, String v) {
        Globals.setPrefString(app, k, v);
    }

    /**
     * Waits for 4 promoted apps and 3 categories, with more than one category row laid out so a
     * test can tap row 1.
     */
    SplashActivity splash() {
        SplashActivity s = start(SplashActivity.class, null);
        until(() -> count(root(s), R.id.splash_recycle_view) == 4 && count(root(s), R.id.category_recycle_view) == 3
                && rv(root(s), R.id.category_recycle_view).getChildCount() > 1);
        return s;
    }

    /**
     * Waits for 8 apps in the main grid, 3 categories, and the feature (2) and top (3) lists
     * stored in Globals.
     */
    FinalExitActivity exitOnline() {
        exit = Robolectric.buildActivity(FinalExitActivity.class).setup();
        FinalExitActivity e = exit.get();
        until(() -> count(root(e), R.id.ad_inter_recycle_view) == 8 && count(root(e), R.id.category_recycle_view) == 3
                && Globals.featureAppListArrayList.size() == 2 && Globals.topAppListArrayList.size() == 3);
        return e;
    }

    /** The launcher shows promoted apps and categories; Start leads to Lang_Theme, then to MainActivity once set up. */
    @Test
    public void startFromLauncher() {
        SplashActivity s = splash();
        assertTrue(Device.texts(root(s)).containsAll(Arrays.asList("Photo Frames", "Quick Notes")));
        s.findViewById(R.id.btn_start).performClick();
        // The first start leads to Lang_Theme and finishes the splash.
        assertEquals(Lang_Theme.class.getName(), opened(s));
        assertTrue(s.isFinishing());
        // Once first_time is true in the app's preferences file, Start leads to MainActivity
        // instead.
        app.getSharedPreferences("media.photo.editor.tool.livetrainstatus", Context.MODE_PRIVATE).edit().putBoolean("first_time", true).commit();
        SplashActivity s2 = start(SplashActivity.class, null);
        s2.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), opened(s2));
    }

    /** Online: grids, categories, pager, tabs, exit panel, exit dialog and the 3 s house native ad, which stops while paused. */
    @Test
    public void exitScreenOnline() {
        splash();
        FinalExitActivity e = exitOnline();
        View r = root(e);
        assertEquals(4, count(r, R.id.ad_inter_recycle_view1));
        assertTrue(Device.texts(r).containsAll(Arrays.asList("Recipe Box", "Quick Notes")));
        NavigationTabBar ntb = e.findViewById(R.id.ntb_horizontal);
        int[] ids = {R.id.rl_ad1, R.id.rl_ad4, R.id.rl_ad3};
        // Tab 0 shows rl_ad1, tab 1 shows rl_ad4 and tab 2 shows rl_ad3, with the other two GONE;
        // ending on tab 2 again checks the switch back after tab 0.
        for (int t : new int[]{2, 1, 0, 2}) {
            ntb.setModelIndex(t, true);
            for (int i = 0; i < 3; i++) assertEquals(i == t ? View.VISIBLE : View.GONE, e.findViewById(ids[i]).getVisibility());
        }
        ViewPager vp = e.findViewById(R.id.container);
        assertTrue(vp.getAdapter() instanceof SectionsPagerAdapter);
        assertEquals("TOP", vp.getAdapter().getPageTitle(1));
        // Waits until three pages are built and the two category pages hold 2 and 3 apps.
        until(() -> vp.getChildCount() == 3 && count(vp.getChildAt(1), R.id.category_recycle_view) == 2 && count(vp.getChildAt(2), R.id.category_recycle_view) == 3);
        ViewGroup ad = e.findViewById(R.id.fl_adplaceholder);
        until(() -> ad.getChildCount() == 1);
        // Each 3000 ms step replaces the single native-ad view with a new one, and the placeholder
        // never holds more than one view.
        for (int k = 0; k < 2; k++) {
            View last = ad.getChildAt(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertNotSame(last, ad.getChildAt(0));
            assertEquals(1, ad.getChildCount());
        }
        // While the screen is paused the same view survives 3000 ms; after resume, rotation starts
        // again.
        exit.pause();
        View paused = ad.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertSame(paused, ad.getChildAt(0));
        exit.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNotSame(paused, ad.getChildAt(0));
        ad.findViewById(R.id.contentad_call_to_action).performClick();
        assertTrue(opened(e).startsWith("market://details?id=com.example.promo."));
        View panel = e.findViewById(R.id.exit_dialog);
        // Back toggles the exit panel: the first press shows it, the second hides it, and the
        // third shows it so that No can close it without finishing.
        e.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        e.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        e.onBackPressed();
        e.findViewById(R.id.btnNo).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(e.isFinishing());
        e.onBackPressed();
        // Yes opens a confirmation dialog, and its Yes finishes the screen with RESULT_OK.
        e.findViewById(R.id.btnYes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Yes).performClick();
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        exit.pause().stop().destroy();
        // Advances past one more rotation period after destroy, so any rotation still scheduled
        // runs inside this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }

    /** Offline: with the network off, the exit screen rebuilds its lists, links and house ads from the saved JSON. */
    @Test
    public void exitScreenOffline() {
        splash();
        // The online run saves its data to preferences. reset() then empties the static lists, so
        // the counts below can come only from that saved JSON.
        exitOnline();
        reset();
        net(false);
        FinalExitActivity e = start(FinalExitActivity.class, null);
        idle();
        View r = root(e);
        assertEquals(8, count(r, R.id.ad_inter_recycle_view));
        assertEquals(4, count(r, R.id.ad_inter_recycle_view1));
        assertEquals(3, count(r, R.id.category_recycle_view));
        assertEquals(2, Globals.featureAppListArrayList.size());
        assertEquals(3, Globals.topAppListArrayList.size());
        assertEquals(2, Globals.newlaunchingAppListArrayList.size());
        e.findViewById(R.id.moreapps).performClick();
        // The "+Studio" suffix differs from LINK, which shows the link was taken from the saved
        // exit JSON.
        assertEquals("market://search?q=pub:Example+Promo+Studio", opened(e));
    }

    /** Offline rules: "ac_link" replaces the account link, an empty one does not; empty "data" leaves views; ads_json replaces the ads list only with status true. */
    @Test
    public void offlineRebuildRules() {
        net(false);
        ArrayList<PubAdsList> ads = new ArrayList<>(Arrays.asList(new PubAdsList("Mine", "market://mine", "")));
        PubNative.pubNativeAdsList = ads;
        // one is a JSON object missing only its closing brace, and one.substring(1) drops its
        // opening brace. So the exit JSON becomes {"ac_link":"","data":[{...}]} and the ads JSON
        // {"status":false,"data":[{...}]}, each holding the one app "A".
        String one = "{\"data\":[{\"name\":\"A\",\"link\":\"market://a\",\"icon\":\"\"}]";
        pref("exit_json", "{\"ac_link\":\"\"," + one.substring(1) + "}");
        pref("server_category_json", one + "}");
        pref("ads_json", "{\"status\":false," + one.substring(1) + "}");
        FinalExitActivity e = start(FinalExitActivity.class, null);
        idle();
        View r = root(e);
        RecyclerView grid = rv(r, R.id.ad_inter_recycle_view), cats = rv(r, R.id.category_recycle_view);
        RecyclerView.Adapter g = grid.getAdapter(), c = cats.getAdapter();
        assertEquals(1, g.getItemCount());
        assertEquals(1, c.getItemCount());
        // The empty "ac_link" leaves the account link unchanged.
        assertEquals(LINK, Globals.accountLink);
        // With "status" false, the same ads list object is kept.
        assertSame(ads, PubNative.pubNativeAdsList);
        pref("exit_json", "{\"ac_link\":\"market://mine\",\"data\":[]}");
        pref("server_category_json", "{\"data\":[]}");
        pref("ads_json", "{\"status\":true," + one.substring(1) + "}");
        // Called directly while offline, this rebuilds from the new preferences. The non-empty
        // "ac_link" replaces the account link, empty "data" arrays leave both adapters untouched,
        // and status true swaps in the ads list.
        e.setNetworkdetail();
        assertEquals("market://mine", Globals.accountLink);
        assertSame(g, grid.getAdapter());
        assertSame(c, cats.getAdapter());
        assertEquals("A", PubNative.pubNativeAdsList.get(0).getAdName());
        assertEquals(View.VISIBLE, e.findViewById(R.id.adspart).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.exit_dialog).getVisibility());
    }

    /** A category tap on the exit screen or on the splash opens ActivityCatwiseMore, which shows that category's apps and opens a tapped app's link. */
    @Test
    public void categoryApps() {
        SplashActivity s = splash();
        // Row 1 of the splash category list carries "Music", and this intent is reused later to
        // open ActivityCatwiseMore.
        rv(root(s), R.id.category_recycle_view).getChildAt(1).performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(ActivityCatwiseMore.class.getName(), i.getComponent().getClassName());
        assertEquals("Music", i.getStringExtra("category"));
        FinalExitActivity e = exitOnline();
        ((NavigationTabBar) e.findViewById(R.id.ntb_horizontal)).setModelIndex(1, true);
        idle();
        // Row 0 of the exit screen's category list, tapped after switching to tab 1, carries
        // "Photo".
        rv(root(e), R.id.category_recycle_view).getChildAt(0).performClick();
        assertEquals("Photo", shadowOf(e).getNextStartedActivity().getStringExtra("category"));
        ActivityCatwiseMore m = start(ActivityCatwiseMore.class, i);
        // Waits until both of Music's 2 apps are laid out, so row 1 can be tapped.
        until(() -> count(root(m), R.id.catwise_recycle_view) == 2 && rv(root(m), R.id.catwise_recycle_view).getChildCount() == 2);
        assertEquals("Music", ((TextView) m.findViewById(R.id.tv_category)).getText().toString());
        rv(root(m), R.id.catwise_recycle_view).getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.promo.beatpad", opened(m));
    }

    /** Back from an enquiry screen fetches the ads list (saved as "ads_json") and shows a house interstitial until closed. */
    @Test
    public void houseInterstitialOnBack() {
        PnrStatus p = start(PnrStatus.class, null);
        // Back on PnrStatus with an empty ads list starts the fetch; the wait ends when both ads
        // are in PubNative's list.
        p.onBackPressed();
        until(() -> PubNative.pubNativeAdsList.size() == 2);
        assertTrue(Globals.getPrefString(app, "ads_json").contains("Calm Breath"));
        // The interstitial is started from the application rather than from PnrStatus, so shown()
        // reads the application's started activities.
        ActivityController<PubInterstitialActivity> c = Robolectric.buildActivity(PubInterstitialActivity.class, shown()).setup();
        PubInterstitialActivity ad = c.get();
        String name = ((TextView) ad.findViewById(R.id.pub_interstitial_name)).getText().toString();
        assertTrue(ADS.contains(name));
        ad.findViewById(R.id.pub_interstitial_image).performClick();
        // Either ad may be shown, so the expected market link depends on which name appeared.
        assertEquals(name.equals("Calm Breath") ? "market://details?id=com.example.promo.calmbreath" : "market://details?id=com.example.promo.budgetbuddy", opened(ad));
        ad.findViewById(R.id.pub_interstitial_close).performClick();
        assertTrue(ad.isFinishing());
        c.destroy();
        p.onBackPressed();
        // The list is now filled, so a second back press shows an interstitial again.
        assertNotNull(shown());
    }

    Intent shown() {
        // Consumes the next activity started from the application and fails unless it is
        // PubInterstitialActivity.
        Intent i = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(PubInterstitialActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /** House-ad rules: a filled ads list is used without a fetch; a failed fetch shows no ad. */
    @Test
    public void houseAdRules() {
        PubNative.pubNativeAdsList = new ArrayList<>(Arrays.asList(new PubAdsList("Mine", "market://mine", "")));
        start(PnrStatus.class, null).onBackPressed();
        PubInterstitialActivity ad = Robolectric.buildActivity(PubInterstitialActivity.class, shown()).setup().get();
        // A prefilled list is shown directly: the ad is "Mine" and nothing is saved under
        // "ads_json".
        assertEquals("Mine", ((TextView) ad.findViewById(R.id.pub_interstitial_name)).getText().toString());
        assertEquals("", Globals.getPrefString(app, "ads_json"));
        PubNative.pubNativeAdsList = new ArrayList<>();
        String url = Globals.strAdsHalf;
        // Points the ads URL at a name that does not load, so the fetch ends in an error log
        // instead of a list.
        Globals.strAdsHalf = url.replace("ads.json", "none.json");
        try {
            start(PnrStatus.class, null).onBackPressed();
            until(() -> !ShadowLog.getLogsForTag("error").isEmpty());
            // After the error is logged, no interstitial has been started.
            assertNull(shadowOf((Application) app).getNextStartedActivity());
        } finally {
            // Restored in finally because strAdsHalf is static and later tests fetch from it.
            Globals.strAdsHalf = url;
        }
    }

    /** The receiver built with each screen calls its setNetworkdetail() on a network change; offline they rebuild from the saved JSON; the no-arg receiver does nothing. */
    @Test
    public void networkChangeRefreshes() {
        // Offline with no saved JSON, the splash gets an empty adapter while the exit and category
        // screens get none.
        net(false);
        SplashActivity s = start(SplashActivity.class, null);
        FinalExitActivity e = start(FinalExitActivity.class, null);
        Intent games = new Intent(app, ActivityCatwiseMore.class).putExtra("category", "Games");
        ActivityCatwiseMore m = start(ActivityCatwiseMore.class, games);
        idle();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        RecyclerView.Adapter a = rv(root(s), R.id.splash_recycle_view).getAdapter();
        // A receiver made with no screen handles the broadcast without effect: the splash keeps
        // the same adapter.
        new NetworkChangeReceiver().onReceive(s, change);
        assertSame(a, rv(root(s), R.id.splash_recycle_view).getAdapter());
        assertEquals(0, a.getItemCount());
        assertEquals(-1, count(root(e), R.id.ad_inter_recycle_view));
        assertEquals(-1, count(root(m), R.id.catwise_recycle_view));
        net(true);
        // The broadcast reaches the receiver each of the three screens built, and each refreshes
        // online to 4, 8 and 3 apps.
        app.sendBroadcast(change);
        until(() -> count(root(s), R.id.splash_recycle_view) == 4 && count(root(e), R.id.ad_inter_recycle_view) == 8
                && count(root(m), R.id.catwise_recycle_view) == 3);
        RecyclerView.Adapter c = rv(root(m), R.id.catwise_recycle_view).getAdapter();
        // With the static splash list cleared and the network off, the splash still shows 4 apps
        // from saved JSON, and the Games list gets a new adapter of 3.
        Globals.splashAppLists = new ArrayList<>();
        net(false);
        app.sendBroadcast(change);
        idle();
        assertEquals(4, count(root(s), R.id.splash_recycle_view));
        assertNotSame(c, rv(root(m), R.id.catwise_recycle_view).getAdapter());
        assertEquals(3, count(root(m), R.id.catwise_recycle_view));
    }
}
