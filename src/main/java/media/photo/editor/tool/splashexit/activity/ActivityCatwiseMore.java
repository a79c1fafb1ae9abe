/*
 * Lists the apps of one promo category as banners and opens a tapped app's link. onCreate reads
 * the category from the intent and prepares the list view. onResume registers a
 * NetworkChangeReceiver built with this activity, and onPause unregisters it. setNetworkdetail
 * either queues a CategoryApps request, whose result comes back through OnCategoryAppsReceived, or
 * parses the reply last saved for this category and passes it to that same method, so both paths
 * end in one redraw.
 */
package media.photo.editor.tool.splashexit.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.adapter.CatwiseMoreAdapter;
import media.photo.editor.tool.splashexit.global.Globals;
import media.photo.editor.tool.splashexit.global.NetworkChangeReceiver;
import media.photo.editor.tool.splashexit.model.CategoryAppList;
import media.photo.editor.tool.splashexit.parser.AppListJSONParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the promoted apps of the category named by the "category" extra. A tap opens the app's
 * link. The list loads in setNetworkdetail: from the promo server when online, from the saved
 * JSON when offline.
 */
public class ActivityCatwiseMore extends AppCompatActivity implements AppListJSONParser.CategoryAppsListener, CatwiseMoreAdapter.CatwiseMoreClickListener {

    RecyclerView catwise_recycle_view;
    String category;
    /**
     * Starts empty and is replaced, not refilled, by each non-null list. The adapter and onclick
     * both index this one list.
     */
    ArrayList<CategoryAppList> categoryAppListArrayList = new ArrayList<>();
    private AppListJSONParser objAppListJSONParser = new AppListJSONParser();
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catwise_more);
        // The category also forms the request URL and the preference key, so it must match the
        // name the server uses for the category's file.
        category = getIntent().getStringExtra("category");
        ((TextView) findViewById(R.id.tv_category)).setText(category);
        catwise_recycle_view = (RecyclerView) findViewById(R.id.catwise_recycle_view);
        catwise_recycle_view.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is made on each resume and is live only while resumed. onPause
        // unregisters this same instance, so the two calls must stay paired.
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
            objAppListJSONParser.CategoryApps(this, category);
        } else {
            try {
                // Offline, this reads the reply that CategoryApps saved under the same key. For
                // example, category "Games" reads "category_Games_json".
                OnCategoryAppsReceived(objAppListJSONParser.SetCategoryAppPropertiesFromJSONArray(new JSONObject(Globals.getPrefString(this, "category_" + category + "_json")).getJSONArray("data")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null list (failed request) keeps the apps already shown.
     */
    @Override
    public void OnCategoryAppsReceived(ArrayList<CategoryAppList> list) {
        if (list != null) {
            categoryAppListArrayList = list;
        }
        // A new adapter is set even for a null list, which re-shows the kept list.
        catwise_recycle_view.setAdapter(new CatwiseMoreAdapter(this, categoryAppListArrayList, this));
    }

    @Override
    public void onclick(View view, int position, boolean isLongClick) {
        // position is safe to use here because the current adapter was built from
        // categoryAppListArrayList in the same step that assigned it.
        Globals.openLink(this, categoryAppListArrayList.get(position).getAppUrl());
    }
}
