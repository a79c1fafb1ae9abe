package media.photo.editor.tool.splashexit.pubads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import media.photo.editor.tool.livetrainstatus.R;

/**
 * A full-screen house ad. It loads through PubNative (same ads list and pick) and, once shown,
 * stays until its close control or Back dismisses it.
 */
public class PublisherInterstitial {

    Context context;
    private OnPubAdListener onPubAdListener;
    private PubNative pubNative;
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
     * Call after onPubAdLoad. Shows the ad image and name full screen; closing calls onPubAdClosed.
     */
    public void showPubAds() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.publisher_interstitial);
        pubNative.setImageView((ImageView) dialog.findViewById(R.id.pub_interstitial_image));
        ((TextView) dialog.findViewById(R.id.pub_interstitial_name)).setText(pubNative.pubAdsList.getAdName());
        dialog.findViewById(R.id.pub_interstitial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                adLoaded = false;
                onPubAdListener.onPubAdClosed();
            }
        });
        dialog.show();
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
