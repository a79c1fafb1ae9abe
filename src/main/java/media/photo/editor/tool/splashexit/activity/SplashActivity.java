/*
 * Launcher screen: shows promoted apps in a four-column grid and the promo categories in a
 * fragment, then leaves for the main screens. onCreate first draws whatever Globals already holds.
 * setNetworkdetail refreshes both lists in one of two ways: it queues two requests whose results
 * return through OnAppListReceived and OnServerCategoryReceived, or it parses the replies saved
 * under "splash_json" and "server_category_json". Every path stores the lists in Globals before
 * redrawing, because the adapter and the category fragment read from there.
 */
package media.photo.editor.tool.splashexit.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fensabex.railways.pnr.Lang_Theme;
import com.fensabex.railways.pnr.MainActivity;

import java.util.ArrayList;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.adapter.AppListAdapter;
import media.photo.editor.tool.splashexit.fragment.FragmentCatwiseApps;
import media.photo.editor.tool.splashexit.global.Globals;
import media.photo.editor.tool.splashexit.global.NetworkChangeReceiver;
import media.photo.editor.tool.splashexit.model.AppList;
import media.photo.editor.tool.splashexit.model.ServerCategory;
import media.photo.editor.tool.splashexit.parser.AppListJSONParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. Shows the splash app grid and the server categories, and a Start button that leads to
 * Lang_Theme on the first run, else to MainActivity. The lists load in setNetworkdetail, which the
 * network receiver calls: from the promo server when online, from the saved JSON when offline.
 */
public class SplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, AppListJSONParser.ServerCategoryListener {

    RecyclerView splash_recycle_view;
    private AppListJSONParser objAppListJSONParser = new AppListJSONParser();
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splash_recycle_view = (RecyclerView) findViewById(R.id.splash_recycle_view);
        splash_recycle_view.setLayoutManager(new GridLayoutManager(this, 4));
        // Draws from Globals.splashAppLists at once. OnAppListReceived ignores both arguments.
        OnAppListReceived(Globals.splashAppLists, false);
        showCategories();

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the same preferences file that Globals uses. The flag is false when it was
                // never written, which sends the user to Lang_Theme.
                boolean firstTimeDone = getSharedPreferences("media.photo.editor.tool.livetrainstatus", MODE_PRIVATE).getBoolean("first_time", false);
                startActivity(new Intent(SplashActivity.this, firstTimeDone ? MainActivity.class : Lang_Theme.class));
                // finish removes the splash from the back stack, so Back from the next screen does
                // not return here.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {
            // false selects the splash list and the "splash_json" key. The parser itself stores a
            // non-null result in Globals.splashAppLists before calling back.
            objAppListJSONParser.SelectAllApps(this, Globals.strURLSplashHalf, false);
            // The two requests are independent and may answer in either order. Each callback
            // redraws only its own view.
            objAppListJSONParser.ServerCategory(this, Globals.strServerCategoryHalf);
        } else {
            try {
                // If the saved text fails to parse, the previous Globals list stays, and the
                // redraw below still shows it.
                Globals.splashAppLists = objAppListJSONParser.SetAppListPropertiesFromJSONArray(new JSONObject(Globals.getPrefString(this, "splash_json")).getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // This has its own try block, so a bad splash copy does not stop the categories
                // from loading.
                Globals.serverCategoryArrayList = objAppListJSONParser.SetServerCategoryPropertiesFromJSONArray(new JSONObject(Globals.getPrefString(this, "server_category_json")).getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OnAppListReceived(Globals.splashAppLists, false);
            showCategories();
        }
    }

    /**
     * The parser has already put a received list into Globals.splashAppLists.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> appLists, boolean isExit) {
        // Ignores appLists. After a failed request the parser passes null, and the grid then shows
        // the previous Globals list again.
        splash_recycle_view.setAdapter(new AppListAdapter(this, Globals.splashAppLists));
    }

    @Override
    public void OnServerCategoryReceived(ArrayList<ServerCategory> serverCategoryArrayList) {
        // A null list, from a failed request or parse, keeps the previous categories.
        if (serverCategoryArrayList != null) {
            Globals.serverCategoryArrayList = serverCategoryArrayList;
        }
        showCategories();
    }

    /**
     * FragmentCatwiseApps reads Globals.serverCategoryArrayList once, when its view is built, so a
     * new fragment replaces the old one whenever the list changes.
     */
    private void showCategories() {
        // commitAllowingStateLoss lets a late network callback replace the fragment even after the
        // activity's state was saved. If that state is later restored, the change can be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_category, new FragmentCatwiseApps()).commitAllowingStateLoss();
    }
}
