/*
 * An exit screen that shows promoted app lists and a category list, and a two-step exit
 * confirmation surrounded by ads. setNetworkdetail decides where the data comes from. Online, it
 * binds whatever lists are already held in Globals and then fires parser requests; the results
 * come back through the On...Received methods implemented here. Offline, it rebuilds the same
 * lists from JSON strings cached in preferences. Back and No toggle the exit_dialog panel. Yes
 * shows an AdMob interstitial, then a dialog with a Facebook native ad whose Yes button finishes
 * with RESULT_OK. While resumed, hand1 reloads a publisher native ad every GET_DATA_INTERVAL.
 */
package media.photo.editor.tool.splashexit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;
import java.util.List;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.adapter.AppListAdapter;
import media.photo.editor.tool.splashexit.adapter.SectionsPagerAdapter;
import media.photo.editor.tool.splashexit.adapter.ServerCategoryAdapter;
import media.photo.editor.tool.splashexit.fragment.SimpleCardFragment;
import media.photo.editor.tool.splashexit.global.Globals;
import media.photo.editor.tool.splashexit.global.NetworkChangeReceiver;
import media.photo.editor.tool.splashexit.model.AppList;
import media.photo.editor.tool.splashexit.model.CategoryAppList;
import media.photo.editor.tool.splashexit.model.NewLaunchingAppList;
import media.photo.editor.tool.splashexit.model.ServerCategory;
import media.photo.editor.tool.splashexit.model.TabEntity;
import media.photo.editor.tool.splashexit.parser.AppListJSONParser;
import media.photo.editor.tool.splashexit.pubads.NativeListJSONParser;
import media.photo.editor.tool.splashexit.pubads.PubAdsList;
import media.photo.editor.tool.splashexit.pubads.PubNative;
import media.photo.editor.tool.splashexit.view.ViewFindUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, AppListJSONParser.ServerCategoryListener, AppListJSONParser.FeatureCategoryListener, AppListJSONParser.TopsCategoryListener, AppListJSONParser.NewLaunchingCategoryListener, ServerCategoryAdapter.ServerCategoryClickListener {

    /**
     * Delay in milliseconds used by run1, so while the screen is resumed the publisher native ad
     * reloads every 3 seconds.
     */
    private static final long GET_DATA_INTERVAL = 3000L;
    private LinearLayout adView;
    /**
     * Bound to Globals.exitAppLists or to cached exit_json apps; it is looked up from the layout
     * id ad_inter_recycle_view.
     */
    RecyclerView ad_exit_recycle_view;
    /**
     * Bound to Globals.splashAppLists or to cached splash_json apps through setRecyclerView1.
     */
    RecyclerView ad_inter_recycle_view1;

    /**
     * One parser serves every network request and every cache parse in this class, so onCreate
     * must create it before setNetworkdetail or any showPref method runs.
     */
    private AppListJSONParser objAppListJSONParser;
    /**
     * A new receiver is created on each onResume and unregistered on the next onPause, so
     * registrations always come in matched pairs.
     */
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    /**
     * Slide-up exit panel; its current visibility is the toggle state read by onBackPressed, the
     * No button and the empty-list branches.
     */
    RelativeLayout exit_dialog;

    /**
     * Container for the promoted app lists; it is hidden whenever no exit apps are available and
     * shown again once a non-empty exit list arrives.
     */
    LinearLayout adspart;
    private TextView btnHome;
    private TextView btnRate;


    private NativeListJSONParser nativeListJSONParser;
    //category tabs
    RecyclerView category_recycle_view;
    ViewPager viewPager;
    /**
     * Filled in onCreate from mTitles, giving one fragment per title and two pages in total.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String[] mTitles = {"FEATURED", "TOP"};
    private SectionsPagerAdapter mSectionsPagerAdapter;
    View mDecorView;


    NavigationTabBar navigationTabBar;

    /**
     * Created when the activity is constructed, so run1 is posted to and runs on the main thread,
     * where touching views is allowed.
     */
    Handler hand1 = new Handler();
    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    private TextView no;
    private TextView yes;
    /**
     * Created in initAdmobInterstitial and loaded once in onCreate; showAdmobIntrestitial checks
     * for null and isLoaded before showing it.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Set only when the Facebook native ad finishes loading; until then it is null, and the exit
     * dialog then hides its ad area.
     */
    private NativeAd ad1;
    /**
     * Starts the ad loads, wires the three recycler views, the five-tab bar, the pager and the
     * buttons, and schedules the first run1 post.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws,
        // so these two calls stay above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_final_exit);

        // Initialisation must come first, because loadAdmobInterstitial does nothing while
        // mInterstitialAd is still null.
        initAdmobInterstitial(FinalExitActivity.this);
        loadAdmobInterstitial();
        loadFacebookNativeAd();

        objAppListJSONParser = new AppListJSONParser();
        nativeListJSONParser = new NativeListJSONParser();
        adspart = (LinearLayout) findViewById(R.id.adspart);

        LinearLayout moreapps = (LinearLayout) findViewById(R.id.moreapps);
        moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account link may already have been replaced by an ac_link value from cached
                // JSON in showPrefApps. If no app can open the URI, a toast is shown instead of
                // crashing.
                Uri uri = Uri.parse(Globals.accountLink);
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FinalExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Declared final so the tab listener below can capture them; the tabs switch among these
        // three panels.
        final LinearLayout rl_ad1, rl_ad3, rl_ad4;

        rl_ad1 = (LinearLayout) findViewById(R.id.rl_ad1);
        rl_ad3 = (LinearLayout) findViewById(R.id.rl_ad3);
        rl_ad4 = (LinearLayout) findViewById(R.id.rl_ad4);
        ad_exit_recycle_view = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
        ad_exit_recycle_view.setHasFixedSize(true);

        // A frozen layout ignores touch scrolling, so the grid does not scroll independently of
        // the screen around it.
        ad_exit_recycle_view.setLayoutFrozen(true);
        // Four columns per row; for example, 10 apps fill three rows of 4, 4 and 2.
        GridLayoutManager llm = new GridLayoutManager(this, 4);

        llm.setOrientation(LinearLayoutManager.VERTICAL);
        ad_exit_recycle_view.setLayoutManager(llm);


        ad_inter_recycle_view1 = (RecyclerView) findViewById(R.id.ad_inter_recycle_view1);
        ad_inter_recycle_view1.setHasFixedSize(true);
        ad_inter_recycle_view1.setLayoutFrozen(true);
        GridLayoutManager llm1 = new GridLayoutManager(this, 4);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        ad_inter_recycle_view1.setLayoutManager(llm1);


        category_recycle_view = (RecyclerView) findViewById(R.id.category_recycle_view);
        category_recycle_view.setHasFixedSize(true);
        // use a linear layout manager
        category_recycle_view.setLayoutFrozen(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        category_recycle_view.setLayoutManager(layoutManager);


        // Indices 0 to 4 are read below, so the array needs at least five valid color strings;
        // Color.parseColor throws on a malformed one.
        final String[] colors = getResources().getStringArray(R.array.default_preview);

        navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        // Five models in order: index 0 Top Apps, 1 Category, 2 New Release, 3 More, 4 Rate. These
        // indices match the branches in onEndTabSelected.
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_top),
                        Color.parseColor(colors[0]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_top_h))
                        .badgeTitle("100+")
                        .title("Top Apps")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_creative),
                        Color.parseColor(colors[1]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_creative_h))
                        .badgeTitle("Creative")
                        .title("Category")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_new),
                        Color.parseColor(colors[2]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_new_h))
                        .badgeTitle("New Apps")
                        .title("New Release")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_more),
                        Color.parseColor(colors[3]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_more_h))
                        .badgeTitle("More Now")
                        .title("More")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_rateapp),
                        Color.parseColor(colors[4]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_rateapp_h))
                        .badgeTitle("Rate us")
                        .title("Rate")
                        .build()
        );
        navigationTabBar.setModels(models);
        // The bar starts on model 0, Top Apps, which matches rl_ad1 being the panel shown for
        // index 0.
        navigationTabBar.setModelIndex(0, true);
        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {

            }

            @Override
            @SuppressLint("WrongConstant")
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {
                if (index == 0) {
                    rl_ad1.setVisibility(View.VISIBLE);
                    rl_ad3.setVisibility(View.GONE);
                    rl_ad4.setVisibility(View.GONE);
                    model.hideBadge();
                } else if (index == 1) {
                    rl_ad4.setVisibility(View.VISIBLE);
                    rl_ad3.setVisibility(View.GONE);
                    rl_ad1.setVisibility(View.GONE);
                    model.hideBadge();
                } else if (index == 2) {
                    rl_ad3.setVisibility(View.VISIBLE);
                    rl_ad4.setVisibility(View.GONE);
                    rl_ad1.setVisibility(View.GONE);
                    model.hideBadge();
                } else if (index == 3) {
                    // More opens the same account link as the moreapps button, with the same toast
                    // on failure.
                    model.hideBadge();
                    try {
                        Uri uri = Uri.parse(Globals.accountLink);
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myAppLinkToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(FinalExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    model.hideBadge();
                    // The final else handles index 4, Rate, and would also handle any higher
                    // index. It tries the market: scheme first; if no app can handle it, it opens
                    // the http store page instead.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + FinalExitActivity.this.getPackageName()));
                    // NO_HISTORY keeps the store screen out of the history, and NEW_DOCUMENT
                    // together with MULTIPLE_TASK opens it in a task separate from this screen.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + FinalExitActivity.this.getPackageName())));
                    }                }
            }
        });

        navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is used directly as an index into the models, so pages and models
                // must line up one to one.
                navigationTabBar.getModels().get(position).hideBadge();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Half a second after setup, badges appear one by one: model i shows i*100 ms after this
        // runnable runs, so the five badges appear at 500, 600, 700, 800 and 900 ms.
        navigationTabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < navigationTabBar.getModels().size(); i++) {
                    // Copied into a final local so each inner runnable shows the badge for its own
                    // index, not the loop's last value.
                    final NavigationTabBar.Model m = navigationTabBar.getModels().get(i);
                    navigationTabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            m.showBadge();
                        }
                    }, i * 100);
                }
            }
        }, 500);

        //category
        for (String title : mTitles) {
            // Fragments and tab entities are built in the same order as mTitles, so index i in
            // each list refers to the same title.
            mFragments.add(SimpleCardFragment.getInstance("Switch ViewPager " + title));
        }
        for (String tab : mTitles) {
            mTabEntities.add(new TabEntity(tab));
        }
        // ViewPager
        mDecorView = getWindow().getDecorView();
        // The adapter receives the two fragments and the two titles, so the pager has exactly the
        // FEATURED and TOP pages.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);

        // The view is found through the decor view rather than through findViewById on the
        // activity; both search the same inflated content.
        viewPager = (ViewPager) ViewFindUtils.find(mDecorView, R.id.container);
        viewPager.setAdapter(mSectionsPagerAdapter);

        no = (TextView) findViewById(R.id.btnNo);
        yes = (TextView) findViewById(R.id.btnYes);
        btnHome = (TextView) findViewById(R.id.btnHome);
        btnRate = (TextView) findViewById(R.id.btnRate);
        exit_dialog = (RelativeLayout) findViewById(R.id.exit_dialog);
        exit_dialog.setSelected(true);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the tab and dialog rate actions, this one opens the https store URL
                // directly. NEW_TASK with CLEAR_TASK starts it in a fresh task, and a toast covers
                // the case where nothing can open it.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + FinalExitActivity.this.getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FinalExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without calling setResult, so the caller receives the default
                // RESULT_CANCELED, unlike the dialog's Yes button.
                finish();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the interstitial is loaded it is shown, and its onAdClosed opens the native
                // dialog afterwards. Otherwise the dialog opens at once, so the dialog appears on
                // either path.
                showAdmobIntrestitial();
            }
        });


        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the panel, with the slide-down animation; when it is already gone the
                // tap does nothing.
                if (exit_dialog.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide_down);
                    exit_dialog.setAnimation(anim);
                    exit_dialog.setVisibility(View.GONE);
                }
            }
        });

        // Schedules the first reload 3 seconds after creation; onResume, which follows, removes
        // this post and reposts, so only one copy is pending.
        hand1.postDelayed(run1, GET_DATA_INTERVAL);
    }
    /**
     * Reloads the publisher native ad and reposts itself on hand1. It repeats every
     * GET_DATA_INTERVAL while the screen is resumed: onPause removes it and onResume posts it again.
     */
    Runnable run1 = new Runnable() {
        @Override
        public void run() {
            Log.e("adload 3", " ");
            showPubNativeAd();

            // Reposting at the end means each 3-second gap counts from the end of the previous
            // reload, not at a fixed rate.
            hand1.postDelayed(run1, GET_DATA_INTERVAL);
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Removing before posting keeps exactly one pending run1. Without it, the onCreate post
        // plus this one would start two reload loops.
        hand1.removeCallbacks(run1);
        hand1.postDelayed(run1, GET_DATA_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping run1 here means no publisher ad reloads happen while another screen covers this
        // one.
        unregisterReceiver(mNetworkBroadcastReceiver);
        hand1.removeCallbacks(run1);
    }

    /**
     * Online, any non-empty lists already held in Globals are bound at once so the screen is not
     * blank, and then fresh requests are started whose callbacks replace them. Offline, every list
     * is rebuilt from its cached preference string, and PubNative.pubNativeAdsList is filled
     * before the publisher ad loads again.
     */
    public void setNetworkdetail() {
        showPubNativeAd();
        if (Globals.CheckNet(this)) {
            if (Globals.exitAppLists.size() > 0) {
                setRecyclerView(Globals.exitAppLists);
            }
            if (Globals.splashAppLists.size() > 0) {
                setRecyclerView1(Globals.splashAppLists);
            }
            if (Globals.serverCategoryArrayList.size() > 0) {
                setRecyclerView2(Globals.serverCategoryArrayList);
            }
            // true is passed as isExit, which OnAppListReceived uses to decide whether to store
            // the result as Globals.exitAppLists.
            requestAppList(true);
            // Sends four category requests whose results arrive through the four category
            // callbacks.
            requestServerCategoryList();
        } else {
            showPrefApps();
            showPrefApps1();
            showPrefServerCategory();
            showPrefFeatureCategory();
            showPrefTopCategory();
            showPrefNewlaunchingCategory();
            // showNative runs before showPubNativeAd so the ad loader can find the cached
            // publisher ad list already in place.
            showNative();
            showPubNativeAd();
        }
    }

    private void requestAppList(boolean isExit) {
        // The isExit flag is passed along with the exit list URL; OnAppListReceived takes a flag
        // of the same name.
        objAppListJSONParser.SelectAllApps(FinalExitActivity.this, Globals.strURLExitHalf, isExit);
    }

    /**
     * Rebuilds the exit list from the cached exit_json string. A missing or empty string does
     * nothing. A JSON error, including a missing data key, is printed and leaves the screen
     * unchanged. An empty data array changes nothing. A non-empty array that parses to no apps
     * hides adspart and toggles the exit panel.
     */
    private void showPrefApps() {
        String strResponse = Globals.getPrefString(FinalExitActivity.this, "exit_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject json = new JSONObject(strResponse);
                // optString gives an empty string for a missing key, so the global link is
                // replaced only when the cache carries a non-empty value.
                if (json.optString("ac_link") != null && !TextUtils.isEmpty(json.optString("ac_link"))) {
                    Globals.accountLink = json.optString("ac_link");
                }
                if (json.optString("privacy_link") != null && !TextUtils.isEmpty(json.optString("privacy_link"))) {
                    Globals.privacyPolicy = json.optString("privacy_link");
                }

                JSONArray jArray = json.getJSONArray("data");
                if (jArray.length() != 0) {
                    ArrayList<AppList> appList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jArray);

                    if (appList != null) {
                        if (appList.size() > 0) {
                            setRecyclerView(appList);
                        } else {
                            // Toggle pattern used in several places: if the panel is gone it
                            // slides up into view, and if it is visible it slides down and hides.
                            // For example, a visible panel is hidden here.
                            adspart.setVisibility(View.GONE);
                            if (exit_dialog.getVisibility() == View.GONE) {
                                exit_dialog.setVisibility(View.VISIBLE);
                                Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide);
                                exit_dialog.setAnimation(anim);
                            } else {
                                Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide_down);
                                exit_dialog.setAnimation(anim);
                                exit_dialog.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        adspart.setVisibility(View.GONE);
                        if (exit_dialog.getVisibility() == View.GONE) {
                            exit_dialog.setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide);
                            exit_dialog.setAnimation(anim);
                        } else {
                            Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide_down);
                            exit_dialog.setAnimation(anim);
                            exit_dialog.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as showPrefApps but for the cached splash_json list. The parsed list goes straight to
     * the second grid without a size check, and the links are overridden in the same way.
     */
    private void showPrefApps1() {
        String strResponse = Globals.getPrefString(FinalExitActivity.this, "splash_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject json = new JSONObject(strResponse);
                if (json.optString("ac_link") != null && !TextUtils.isEmpty(json.optString("ac_link"))) {
                    Globals.accountLink = json.optString("ac_link");
                }
                if (json.optString("privacy_link") != null && !TextUtils.isEmpty(json.optString("privacy_link"))) {
                    Globals.privacyPolicy = json.optString("privacy_link");
                }
                JSONArray jArray = json.getJSONArray("data");
                if (jArray.length() != 0) {
                    ArrayList<AppList> appList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jArray);

                    // Builds a new adapter over whatever the parser returned for the splash grid.
                    setRecyclerView1(appList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty list hides adspart and toggles the exit panel. A non-empty list with isExit
     * true becomes Globals.exitAppLists and shows adspart. In every non-empty case, both grids are
     * rebound from Globals, with the splash grid taking Globals.splashAppLists as it stands.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> appMasters, boolean isExit) {

        if (appMasters == null) {
            adspart.setVisibility(View.GONE);
            if (exit_dialog.getVisibility() == View.GONE) {
                exit_dialog.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide);
                exit_dialog.setAnimation(anim);
            } else {
                Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide_down);
                exit_dialog.setAnimation(anim);
                exit_dialog.setVisibility(View.GONE);
            }
        } else {
            if (appMasters.size() > 0) {
                if (isExit) {
                    if (appMasters != null && appMasters.size() > 0) {
                        adspart.setVisibility(View.VISIBLE);
                        Globals.exitAppLists = appMasters;
                    } else {
                        Globals.exitAppLists = new ArrayList<>();
                        adspart.setVisibility(View.GONE);
                        if (exit_dialog.getVisibility() == View.GONE) {
                            exit_dialog.setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide);
                            exit_dialog.setAnimation(anim);
                        } else {
                            Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide_down);
                            exit_dialog.setAnimation(anim);
                            exit_dialog.setVisibility(View.GONE);
                        }
                    }
                }
                // These run whether isExit is true or false. With false, the exit grid is rebound
                // to the list it already held.
                setRecyclerView(Globals.exitAppLists);
                setRecyclerView1(Globals.splashAppLists);
            } else {
                adspart.setVisibility(View.GONE);
                if (exit_dialog.getVisibility() == View.GONE) {
                    exit_dialog.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide);
                    exit_dialog.setAnimation(anim);
                } else {
                    Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide_down);
                    exit_dialog.setAnimation(anim);
                    exit_dialog.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Each call builds a new adapter and replaces the old one, so the grid always shows exactly
     * the list passed in.
     */
    private void setRecyclerView(ArrayList<AppList> lstAppLists) {
        AppListAdapter adapter = new AppListAdapter(FinalExitActivity.this, lstAppLists);
        ad_exit_recycle_view.setAdapter(adapter);
    }


    private void requestServerCategoryList() {
        // Only the server category result drives a view here; the feature, top and new-launch
        // results are just stored in Globals.
        objAppListJSONParser.ServerCategory(FinalExitActivity.this, Globals.strServerCategoryHalf);
        objAppListJSONParser.FeatureCategory(FinalExitActivity.this, Globals.strFeatureCategoryHalf);
        objAppListJSONParser.TopsCategory(FinalExitActivity.this, Globals.strTopCategoryHalf);
        objAppListJSONParser.NewLaunchingCategory(FinalExitActivity.this, Globals.strNewLaunchingCategoryHalf);
    }


    @Override
    public void OnServerCategoryReceived(ArrayList<ServerCategory> serverCategoryArrayList) {
        // A null result is replaced by an empty list before binding, so on this path the adapter
        // and onclick always see a non-null list.
        if (serverCategoryArrayList != null) {
            Globals.serverCategoryArrayList = serverCategoryArrayList;
        } else {
            Globals.serverCategoryArrayList = new ArrayList<>();
        }
        setRecyclerView2(Globals.serverCategoryArrayList);
    }

    /**
     * Restores the category list from the cached server_category_json. An empty data array leaves
     * the current list in place, and a JSON error is printed.
     */
    private void showPrefServerCategory() {
        String strResponse = Globals.getPrefString(FinalExitActivity.this, "server_category_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject json = new JSONObject(strResponse);
                JSONArray jArray = json.getJSONArray("data");
                if (jArray.length() != 0) {
                    ArrayList<ServerCategory> serverCategoryArrayList = objAppListJSONParser.SetServerCategoryPropertiesFromJSONArray(jArray);



                    if (serverCategoryArrayList != null) {
                        Globals.serverCategoryArrayList = serverCategoryArrayList;
                        setRecyclerView2(Globals.serverCategoryArrayList);
                    } else {
                        Globals.serverCategoryArrayList = serverCategoryArrayList;
                        setRecyclerView2(Globals.serverCategoryArrayList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the feature list for use elsewhere; nothing on this screen is redrawn, and null is
     * replaced by an empty list.
     */
    @Override
    public void OnFeatureCategoryReceived(ArrayList<CategoryAppList> categoryAppListArrayList) {
        if (categoryAppListArrayList != null) {
            Globals.featureAppListArrayList = categoryAppListArrayList;
        } else {
            Globals.featureAppListArrayList = new ArrayList<>();
        }
    }

    /**
     * Restores Globals.featureAppListArrayList from the cached feature_category_json. An empty
     * array leaves it unchanged, and the parser result is stored as returned.
     */
    private void showPrefFeatureCategory() {
        String strResponse = Globals.getPrefString(FinalExitActivity.this, "feature_category_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject json = new JSONObject(strResponse);
                JSONArray jArray = json.getJSONArray("data");
                if (jArray.length() != 0) {
                    ArrayList<CategoryAppList> categorypAppListArrayList = objAppListJSONParser.SetFeatureCategoryPropertiesFromJSONArray(jArray);

                    Globals.featureAppListArrayList = categorypAppListArrayList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the top list; null becomes an empty list, and no view here is updated.
     */
    @Override
    public void OnTopsCategoryReceived(ArrayList<CategoryAppList> categoryAppListArrayList) {
        if (categoryAppListArrayList != null) {
            Globals.topAppListArrayList = categoryAppListArrayList;
        } else {
            Globals.topAppListArrayList = new ArrayList<>();
        }
    }

    /**
     * Restores Globals.topAppListArrayList from cached top_category_json; it changes only when the
     * data array is non-empty.
     */
    private void showPrefTopCategory() {
        String strResponse = Globals.getPrefString(FinalExitActivity.this, "top_category_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject json = new JSONObject(strResponse);
                JSONArray jArray = json.getJSONArray("data");
                if (jArray.length() != 0) {
                    ArrayList<CategoryAppList> topAppList = objAppListJSONParser.SetTopsCategoryPropertiesFromJSONArray(jArray);

                    Globals.topAppListArrayList = topAppList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the new-launch list; null becomes an empty list, and no view here is updated.
     */
    @Override
    public void OnNewLaunchingCategoryReceived(ArrayList<NewLaunchingAppList> newLaunchingAppListArrayList) {
        if (newLaunchingAppListArrayList != null) {
            Globals.newlaunchingAppListArrayList = newLaunchingAppListArrayList;
        } else {
            Globals.newlaunchingAppListArrayList = new ArrayList<>();
        }
    }

    /**
     * Restores Globals.newlaunchingAppListArrayList from cached top_new_launches_json; it changes
     * only when the data array is non-empty.
     */
    private void showPrefNewlaunchingCategory() {
        String strResponse = Globals.getPrefString(FinalExitActivity.this, "top_new_launches_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject json = new JSONObject(strResponse);
                JSONArray jArray = json.getJSONArray("data");
                if (jArray.length() != 0) {
                    ArrayList<NewLaunchingAppList> newLaunchingAppList = objAppListJSONParser.SetNewLaunchingCategoryPropertiesFromJSONArray(jArray);

                    Globals.newlaunchingAppListArrayList = newLaunchingAppList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setRecyclerView1(ArrayList<AppList> lstAppLists) {
        AppListAdapter adapter = new AppListAdapter(FinalExitActivity.this, lstAppLists);
        ad_inter_recycle_view1.setAdapter(adapter);
    }

    private void setRecyclerView2(ArrayList<ServerCategory> serverCategoryArrayList) {
        // Passing this as the click listener routes taps on category rows to onclick below.
        ServerCategoryAdapter adapter = new ServerCategoryAdapter(FinalExitActivity.this, serverCategoryArrayList, this);
        category_recycle_view.setAdapter(adapter);
    }
    /**
     * Does not call super, so Back never closes the screen directly. The first press slides the
     * exit panel up and the next slides it down. Leaving happens only through the panel's buttons
     * or the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (exit_dialog.getVisibility() == View.GONE) {
            exit_dialog.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide);
            exit_dialog.setAnimation(anim);
        } else {
            Animation anim = AnimationUtils.loadAnimation(FinalExitActivity.this, R.anim.anim_bottom_slide_down);
            exit_dialog.setAnimation(anim);
            exit_dialog.setVisibility(View.GONE);
        }

    }

    @Override
    public void onclick(View view, int position, boolean isLongClick) {
        // The position indexes Globals.serverCategoryArrayList, the same list setRecyclerView2 is
        // given on every path here, so rows and entries line up. Long and short clicks are handled
        // alike.
        String category = Globals.serverCategoryArrayList.get(position).getServerCategoryName();
        Intent i = new Intent(FinalExitActivity.this, ActivityCatwiseMore.class);
        // The tapped category's name is the only data passed to ActivityCatwiseMore, under the key
        // category.
        i.putExtra("category", category);
        startActivity(i);

    }

    /**
     * Fills PubNative.pubNativeAdsList from cached ads_json. A false status or an empty data array
     * leaves it unchanged, a null parse result becomes an empty list, and a missing status or data
     * key throws JSONException, which is printed.
     */
    private void showNative() {
        String strResponse = Globals.getPrefString(FinalExitActivity.this, "ads_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject json = new JSONObject(strResponse);
                boolean status = json.getBoolean("status");
                if (status) {
                    JSONArray jArray = json.getJSONArray("data");
                    if (jArray.length() != 0) {
                        ArrayList<PubAdsList> appList = nativeListJSONParser.SetAppListPropertiesFromJSONArray(jArray);



                        if (appList != null) {
                            PubNative.pubNativeAdsList = appList;
                        } else {
                            PubNative.pubNativeAdsList = new ArrayList<>();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each call creates a fresh PubNative and loads it. On success, a new publisher_native view is
     * inflated, its image and call-to-action views are handed to the loader, and it replaces the
     * placeholder's content. On failure, the error is only logged and the previous ad stays on
     * screen.
     */
    private void showPubNativeAd() {
        final PubNative pubNative = new PubNative(this);
        pubNative.setPubAdListener(new PubNative.OnPubAdListener() {
            @Override
            public void onPubAdFailedToLoad(String error) {
                super.onPubAdFailedToLoad(error);
                Log.e("adload error", " " + error);
            }

            @Override
            public void onPubAdLoad() {
                super.onPubAdLoad();
                Log.e("adload finish", " ");
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                LinearLayout adView = (LinearLayout) getLayoutInflater().inflate(R.layout.publisher_native, null);

                ImageView imageView = (ImageView) adView.findViewById(R.id.contentad_image);
                pubNative.setImageView(imageView);


                View viewToClick = adView.findViewById(R.id.contentad_call_to_action);
                pubNative.setCallToActionView(viewToClick);

                // Clearing first keeps one ad view in the placeholder even though this runs every
                // 3 seconds.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

            @Override
            public void onPubAdClosed() {
                super.onPubAdClosed();
            }
        });
        pubNative.loadPubAd();
    }

    /**
     * The ad unit id comes from a string resource. onAdClosed opens the native exit dialog with
     * ad1 as it stands at close time; the other callbacks add nothing beyond super.
     */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ShowAdNativeDialog(FinalExitActivity.this,ad1);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            // Called only from onCreate, so each activity instance requests one interstitial.
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showAdmobIntrestitial() {
        // A not-yet-loaded or failed interstitial falls through to the native dialog, so tapping
        // Yes never waits on the ad network.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            ShowAdNativeDialog(FinalExitActivity.this,ad1);

        }

    }

    /**
     * The local final nativeAd is what the listener captures. ad1 is set only in onAdLoaded, and
     * errors are ignored, so a failed load leaves ad1 null.
     */
    private  void loadFacebookNativeAd(){

        final NativeAd nativeAd = new NativeAd(this, this.getResources().getString(R.string.native_fb));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                ad1=nativeAd;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }



        });

        nativeAd.loadAd();
    }


    /**
     * Builds a full-screen translucent dialog with close, rate, star and Yes controls. When ad is
     * non-null, the native ad is rendered inside it. Close just cancels. Rate and star open the
     * store. Yes dismisses the dialog and finishes this activity with RESULT_OK.
     */
    public  void ShowAdNativeDialog(final Context context, final NativeAd ad) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ad_content_exitapp_dailog);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        Button btn_close = (Button) dialog.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel triggers the empty cancel listener; the dialog is closed and the activity
                // stays open.
                dialog.cancel();
                dialog.dismiss();

            }
        });

        Button btn_Rateus = (Button) dialog.findViewById(R.id.btn_Rateus);
        btn_Rateus.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Same store logic as the Rate tab: the market URI first, then the http store page
                // if no app handles it.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        Button btn_Yes = (Button) dialog.findViewById(R.id.btn_Yes);
        btn_Yes.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before finish so its window is not left attached to a
                // finishing activity.
                dialog.dismiss();
                // RESULT_OK reaches a caller that used startActivityForResult, telling it the user
                // confirmed the exit, unlike btnHome which sets no result.
                setResult(RESULT_OK);
                finish();
            }

        });
        LinearLayout star = (LinearLayout)dialog. findViewById(R.id.ll_star);
        star.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // The star row repeats the Rate button's action, so tapping either one opens the
                // same store page.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }

        });

        LinearLayout native_ad_unit = (LinearLayout)dialog. findViewById(R.id.native_ad_unit);
        if (ad != null) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with the container as parent but not attached, so it takes the container's
            // layout params and is added explicitly below.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, native_ad_unit, false);
            if (native_ad_unit != null) {
                // Clearing the container keeps exactly one ad unit inside it.
                native_ad_unit.removeAllViews();
            }
            native_ad_unit.addView(adView);


            // Create native UI using the ad metadata.
            ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

            // Setting the Text.
            nativeAdTitle.setText(ad.getAdTitle());
            nativeAdSocialContext.setText(ad.getAdSocialContext());
            nativeAdBody.setText(ad.getAdBody());
            nativeAdCallToAction.setText(ad.getAdCallToAction());

            // Download and display the ad icon.

            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), nativeAdIcon);

            // Download and display the cover image.
            nativeAdMedia.setNativeAd(ad);

            // Add the AdChoices icon
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
            // The AdChoices view is built from the same ad and added to its own container in the
            // ad unit.
            AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
            adChoicesContainer.addView(adChoicesView);

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // The whole ad unit is registered with the ad, but only the title and the
            // call-to-action button are passed as clickable views.
            ad.registerViewForInteraction(native_ad_unit, clickableViews);
        }else{

            // Without a loaded ad, the ad area is hidden, so the dialog shows only its buttons.
            native_ad_unit.setVisibility(View.GONE);
        }

        // Shown on both paths, with or without an ad.
        dialog.show();
    }

}
