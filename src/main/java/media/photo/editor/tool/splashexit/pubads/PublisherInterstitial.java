package media.photo.editor.tool.splashexit.pubads;

import android.content.Context;
import android.content.Intent;

/**
 * A full-screen house ad. It loads through PubNative (same ads list and pick) and, once shown,
 * stays until its close control or Back closes it.
 */
public class PublisherInterstitial {

    Context context;
    private OnPubAdListener onPubAdListener;
    PubNative pubNative;
    /**
     * The ad that PubInterstitialActivity shows.
     */
    static PublisherInterstitial shown;
    /**
     * True from a successful load until the shown ad is closed.
     */
    private boolean adLoaded;

    public PublisherInterstitial(Context context) {
        this.context = context;
        pubNative = new PubNative(context);
    }

    public void setPubAdListener(OnPubAdListener onPubAdListener) {
        this.onPubAdListener = onPubAdListener;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void loadPubAd() {
        pubNative.setPubAdListener(new PubNative.OnPubAdListener() {
            @Override
            public void onPubAdLoad() {
                adLoaded = true;
                onPubAdListener.onPubAdLoad();
            }

            @Override
            public void onPubAdFailedToLoad(String error) {
                onPubAdListener.onPubAdFailedToLoad(error);
            }
        });
        pubNative.loadPubAd();
    }

    /**
     * Call after onPubAdLoad. The screen that loaded the ad is usually closing by then, so the ad
     * opens in PubInterstitialActivity, full screen, until it is closed; closing calls
     * onPubAdClosed.
     */
    public void showPubAds() {
        shown = this;
        context.getApplicationContext().startActivity(new Intent(context, PubInterstitialActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    void closed() {
        adLoaded = false;
        onPubAdListener.onPubAdClosed();
    }

    public abstract static class OnPubAdListener {
        public void onPubAdLoad() {
        }

        public void onPubAdFailedToLoad(String error) {
        }

        public void onPubAdClosed() {
        }
    }
}
