/*
 * Chooses a house ad at random and binds it to views. The ad list is a static cache shared by
 * every instance. On a cache miss, loadPubAd fills the cache from the reply and then calls itself
 * again to pick. The listener hears onPubAdLoad or onPubAdFailedToLoad. Bind views with
 * setImageView or setCallToActionView only after onPubAdLoad, since both read the picked ad.
 */
package media.photo.editor.tool.splashexit.pubads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.fensabex.railways.pnr.AppController;

import java.util.ArrayList;
import java.util.Random;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.global.Globals;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A house native ad. loadPubAd picks a random ad from pubNativeAdsList; when that list is empty it
 * first fetches the ads list from the promo server and saves it as "ads_json".
 */
public class PubNative {

    /**
     * Static, so once it is filled, every later PubNative picks from it without a request until it
     * is replaced.
     */
    public static ArrayList<PubAdsList> pubNativeAdsList = new ArrayList<>();

    Context context;
    /**
     * loadPubAd calls this listener on every outcome without a null check, so set it first.
     */
    private OnPubAdListener onPubAdListener;
    /**
     * The picked ad; null until onPubAdLoad.
     */
    PubAdsList pubAdsList;

    /**
     * Opens the picked ad's link.
     */
    private View.OnClickListener openAd = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Globals.openLink(context, pubAdsList.getAdLink());
        }
    };

    public PubNative(Context context) {
        this.context = context;
    }

    public void setPubAdListener(OnPubAdListener onPubAdListener) {
        this.onPubAdListener = onPubAdListener;
    }

    public void loadPubAd() {
        if (pubNativeAdsList.size() > 0) {
            // nextInt(size) returns a value from 0 to size-1. With three ads, each has a
            // one-in-three chance on every call, so repeats can occur.
            pubAdsList = pubNativeAdsList.get(new Random().nextInt(pubNativeAdsList.size()));
            onPubAdListener.onPubAdLoad();
            return;
        }
        StringRequest request = new StringRequest(Globals.strAdsHalf, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Globals.setPrefString(context, "ads_json", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply whose "status" is false leaves the cache as it was. If the cache is
                    // still empty, the listener gets "No ads".
                    if (json.getBoolean("status")) {
                        pubNativeAdsList = new NativeListJSONParser().SetAppListPropertiesFromJSONArray(json.getJSONArray("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The recursive call now finds a filled cache and takes the first branch, so it
                // cannot fetch again.
                if (pubNativeAdsList.size() > 0) {
                    loadPubAd();
                } else {
                    onPubAdListener.onPubAdFailedToLoad("No ads");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Passes the Volley error as text. The cache is unchanged, so the next call
                // fetches again.
                onPubAdListener.onPubAdFailedToLoad(String.valueOf(error));
            }
        });
        AppController.getInstance().addToRequestQueue(request, "ads_json");
    }

    /**
     * Shows the picked ad's image; a tap on it opens the ad's link.
     */
    public void setImageView(ImageView imageView) {
        // Glide is bound to the application context, so the load is not tied to this screen's
        // lifecycle. ic_progress shows until the image arrives.
        Glide.with(context.getApplicationContext()).load(pubAdsList.getAdImage()).placeholder(R.drawable.ic_progress).into(imageView);
        imageView.setOnClickListener(openAd);
    }

    public void setCallToActionView(View view) {
        view.setOnClickListener(openAd);
    }

    /**
     * Abstract with empty bodies, so callers override only the callbacks they need.
     */
    public abstract static class OnPubAdListener {
        public void onPubAdLoad() {
        }

        public void onPubAdFailedToLoad(String error) {
        }

        public void onPubAdClosed() {
        }
    }
}
