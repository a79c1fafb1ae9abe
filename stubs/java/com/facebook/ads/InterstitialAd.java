// Stand-in for Facebook Audience Network's InterstitialAd: never fills; loadAd reports NO_FILL on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    /**
     * Fixed false in this stub, unlike Audience Network, where it turns true once an ad loads.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
