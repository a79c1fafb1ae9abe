package media.photo.editor.tool.splashexit.global;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;

import media.photo.editor.tool.splashexit.model.AppList;
import media.photo.editor.tool.splashexit.model.CategoryAppList;
import media.photo.editor.tool.splashexit.model.NewLaunchingAppList;
import media.photo.editor.tool.splashexit.model.ServerCategory;

/**
 * Shared state of the promo module: the links, the lists last received, the promo server URLs and
 * the preference helpers. The lists are replaced, not refilled, when new data arrives.
 */
public class Globals {

    /**
     * Replaced by a non-empty "ac_link" or "privacy_link" from an app-list reply.
     */
    public static String accountLink = "market://search?q=pub:Example+Promo";
    public static String privacyPolicy = "http://promo.example/promo/privacy.html";

    public static ArrayList<AppList> exitAppLists = new ArrayList<>();
    public static ArrayList<AppList> splashAppLists = new ArrayList<>();
    public static ArrayList<ServerCategory> serverCategoryArrayList = new ArrayList<>();
    public static ArrayList<CategoryAppList> featureAppListArrayList = new ArrayList<>();
    public static ArrayList<CategoryAppList> topAppListArrayList = new ArrayList<>();
    public static ArrayList<NewLaunchingAppList> newlaunchingAppListArrayList = new ArrayList<>();

    // Static files of the promo server. The host is reserved; the proxy setting sends it to the stub server.
    static final String PROMO = "http://promo.example/promo/";
    public static String strURLExitHalf = PROMO + "exit.json";
    public static String strURLSplashHalf = PROMO + "splash.json";
    public static String strServerCategoryHalf = PROMO + "server_category.json";
    public static String strFeatureCategoryHalf = PROMO + "feature_category.json";
    public static String strTopCategoryHalf = PROMO + "top_category.json";
    public static String strNewLaunchingCategoryHalf = PROMO + "new_launches.json";
    /**
     * A category's apps are at this prefix + the category name + ".json".
     */
    public static String strCategoryAppsHalf = PROMO + "category_";
    public static String strAdsHalf = PROMO + "ads.json";

    private static final String PREFS = "media.photo.editor.tool.livetrainstatus";

    public static boolean CheckNet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns "" when the key was never saved.
     */
    public static String getPrefString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Opens a promoted app's or ad's link with ACTION_VIEW.
     */
    public static void openLink(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
