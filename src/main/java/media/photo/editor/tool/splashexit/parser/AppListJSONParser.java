/*
 * Fetches promo lists with Volley and turns each reply's "data" array into model objects. Each
 * public request method passes request a URL, a preference key and a Reply. The Reply's parse
 * picks the converter, and its deliver casts the context to the matching listener interface. The
 * context passed in must therefore implement that interface, or the cast throws ClassCastException
 * when the result is delivered. The Set...FromJSONArray converters are public so that the offline
 * paths parse saved replies by the same rules.
 */
package media.photo.editor.tool.splashexit.parser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fensabex.railways.pnr.AppController;

import java.util.ArrayList;

import media.photo.editor.tool.splashexit.global.Globals;
import media.photo.editor.tool.splashexit.model.AppList;
import media.photo.editor.tool.splashexit.model.CategoryAppList;
import media.photo.editor.tool.splashexit.model.NewLaunchingAppList;
import media.photo.editor.tool.splashexit.model.ServerCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the promo lists and parses their "data" arrays. Each request saves the reply under the
 * preference key that the offline paths read, then calls the listener that the context implements
 * with the parsed list, or with null when the request or the parse fails.
 */
public class AppListJSONParser {

    /**
     * SplashActivity implements this. isExit tells the splash list from the exit list, which share
     * this callback.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appLists, boolean isExit);
    }

    public interface ServerCategoryListener {
        void OnServerCategoryReceived(ArrayList<ServerCategory> serverCategoryArrayList);
    }

    public interface FeatureCategoryListener {
        void OnFeatureCategoryReceived(ArrayList<CategoryAppList> categoryAppListArrayList);
    }

    public interface TopsCategoryListener {
        void OnTopsCategoryReceived(ArrayList<CategoryAppList> categoryAppListArrayList);
    }

    public interface NewLaunchingCategoryListener {
        void OnNewLaunchingCategoryReceived(ArrayList<NewLaunchingAppList> newLaunchingAppListArrayList);
    }

    /**
     * ActivityCatwiseMore implements this. A null list means the request or parse failed.
     */
    public interface CategoryAppsListener {
        void OnCategoryAppsReceived(ArrayList<CategoryAppList> categoryAppListArrayList);
    }

    /**
     * Exit list when isExit is true ("exit_json"), else splash list ("splash_json"), which also
     * replaces Globals.splashAppLists.
     */
    public void SelectAllApps(final Context context, String url, final boolean isExit) {
        // The key depends on isExit, so the exit and splash replies are saved apart and can be
        // read offline separately.
        request(context, url, isExit ? "exit_json" : "splash_json", new Reply<AppList>() {
            @Override
            ArrayList<AppList> parse(JSONArray data) throws JSONException {
                return SetAppListPropertiesFromJSONArray(data);
            }

            @Override
            void deliver(ArrayList<AppList> list) {
                // Only a non-null splash list is stored globally. An exit result goes to the
                // listener only, and a null never overwrites Globals.splashAppLists.
                if (!isExit && list != null) {
                    Globals.splashAppLists = list;
                }
                ((AppListListener) context).OnAppListReceived(list, isExit);
            }
        });
    }

    public void ServerCategory(final Context context, String url) {
        request(context, url, "server_category_json", new Reply<ServerCategory>() {
            @Override
            ArrayList<ServerCategory> parse(JSONArray data) throws JSONException {
                return SetServerCategoryPropertiesFromJSONArray(data);
            }

            @Override
            void deliver(ArrayList<ServerCategory> list) {
                ((ServerCategoryListener) context).OnServerCategoryReceived(list);
            }
        });
    }

    public void FeatureCategory(final Context context, String url) {
        request(context, url, "feature_category_json", new Reply<CategoryAppList>() {
            @Override
            ArrayList<CategoryAppList> parse(JSONArray data) throws JSONException {
                return SetFeatureCategoryPropertiesFromJSONArray(data);
            }

            @Override
            void deliver(ArrayList<CategoryAppList> list) {
                ((FeatureCategoryListener) context).OnFeatureCategoryReceived(list);
            }
        });
    }

    public void TopsCategory(final Context context, String url) {
        request(context, url, "top_category_json", new Reply<CategoryAppList>() {
            @Override
            ArrayList<CategoryAppList> parse(JSONArray data) throws JSONException {
                return SetTopsCategoryPropertiesFromJSONArray(data);
            }

            @Override
            void deliver(ArrayList<CategoryAppList> list) {
                ((TopsCategoryListener) context).OnTopsCategoryReceived(list);
            }
        });
    }

    public void NewLaunchingCategory(final Context context, String url) {
        // The key "top_new_launches_json" differs from the URL's file name "new_launches.json". An
        // offline reader must use this key.
        request(context, url, "top_new_launches_json", new Reply<NewLaunchingAppList>() {
            @Override
            ArrayList<NewLaunchingAppList> parse(JSONArray data) throws JSONException {
                return SetNewLaunchingCategoryPropertiesFromJSONArray(data);
            }

            @Override
            void deliver(ArrayList<NewLaunchingAppList> list) {
                ((NewLaunchingCategoryListener) context).OnNewLaunchingCategoryReceived(list);
            }
        });
    }

    /**
     * One category's apps, saved under "category_" + name + "_json".
     */
    public void CategoryApps(final Context context, String category) {
        // Only the URL encodes the name; the key uses it raw. For example, "Photo Apps" requests
        // category_Photo%20Apps.json and saves under "category_Photo Apps_json", the key
        // ActivityCatwiseMore reads offline.
        request(context, Globals.strCategoryAppsHalf + Uri.encode(category) + ".json", "category_" + category + "_json", new Reply<CategoryAppList>() {
            @Override
            ArrayList<CategoryAppList> parse(JSONArray data) throws JSONException {
                return SetCategoryAppPropertiesFromJSONArray(data);
            }

            @Override
            void deliver(ArrayList<CategoryAppList> list) {
                ((CategoryAppsListener) context).OnCategoryAppsReceived(list);
            }
        });
    }

    /**
     * Ties one request's item type T to its converter and its listener callback, so request stays
     * generic.
     */
    private abstract static class Reply<T> {
        abstract ArrayList<T> parse(JSONArray data) throws JSONException;

        abstract void deliver(ArrayList<T> list);
    }

    /**
     * A non-empty "ac_link" or "privacy_link" in the reply replaces the global link, as on the
     * offline path.
     */
    private <T> void request(final Context context, String url, final String key, final Reply<T> reply) {
        // A StringRequest built without a method argument is a GET. Volley runs both callbacks on
        // the main thread, so deliver may touch views.
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Saved before parsing, so the stored copy is always the latest reply, whether or
                // not it parses.
                Globals.setPrefString(context, key, response);
                ArrayList<T> list = null;
                try {
                    JSONObject json = new JSONObject(response);
                    // optString gives "" for a missing key, so an absent link leaves the global
                    // value unchanged.
                    if (!TextUtils.isEmpty(json.optString("ac_link"))) {
                        Globals.accountLink = json.optString("ac_link");
                    }
                    if (!TextUtils.isEmpty(json.optString("privacy_link"))) {
                        Globals.privacyPolicy = json.optString("privacy_link");
                    }
                    // getJSONArray throws when "data" is missing, which leaves list null. The
                    // links above have still been applied.
                    list = reply.parse(json.getJSONArray("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This call sits outside the try, so the listener is still called after a JSON
                // error, with null.
                reply.deliver(list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error delivers null and leaves the saved copy untouched, so
                // the copy from an earlier success stays available offline.
                reply.deliver(null);
            }
        });
        // The preference key also serves as the request's tag.
        AppController.getInstance().addToRequestQueue(request, key);
    }

    /**
     * Maps each "data" element to an AppList from its "name", "link" and "icon" strings. A missing
     * field becomes "". An element that is not an object throws, which fails the whole list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        ArrayList<AppList> list = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject o = jArray.getJSONObject(i);
            list.add(new AppList(o.optString("name"), o.optString("link"), o.optString("icon")));
        }
        return list;
    }

    /**
     * Same rule, using "name" and "image". An empty array gives an empty list, not null.
     */
    public ArrayList<ServerCategory> SetServerCategoryPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        ArrayList<ServerCategory> list = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject o = jArray.getJSONObject(i);
            list.add(new ServerCategory(o.optString("name"), o.optString("image")));
        }
        return list;
    }

    /**
     * Reads only "link" and "banner"; any "name" field is dropped.
     */
    public ArrayList<CategoryAppList> SetCategoryAppPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        ArrayList<CategoryAppList> list = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject o = jArray.getJSONObject(i);
            list.add(new CategoryAppList(o.optString("link"), o.optString("banner")));
        }
        return list;
    }

    /**
     * Feature and top replies share the banner format, so both delegate to the category converter.
     */
    public ArrayList<CategoryAppList> SetFeatureCategoryPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        return SetCategoryAppPropertiesFromJSONArray(jArray);
    }

    public ArrayList<CategoryAppList> SetTopsCategoryPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        return SetCategoryAppPropertiesFromJSONArray(jArray);
    }

    /**
     * Reads the same fields as the app-list converter but builds NewLaunchingAppList items.
     */
    public ArrayList<NewLaunchingAppList> SetNewLaunchingCategoryPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        ArrayList<NewLaunchingAppList> list = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject o = jArray.getJSONObject(i);
            list.add(new NewLaunchingAppList(o.optString("name"), o.optString("link"), o.optString("icon")));
        }
        return list;
    }
}
