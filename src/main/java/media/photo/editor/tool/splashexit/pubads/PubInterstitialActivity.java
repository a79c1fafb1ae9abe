package media.photo.editor.tool.splashexit.pubads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import media.photo.editor.tool.livetrainstatus.R;

/**
 * Shows the house interstitial that PublisherInterstitial.showPubAds hands over, until its close
 * control or Back closes it. A tap on the image opens the ad's link.
 */
public class PubInterstitialActivity extends Activity {

    private PublisherInterstitial ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publisher_interstitial);
        ad = PublisherInterstitial.shown;
        PubNative pubNative = new PubNative(this);
        pubNative.pubAdsList = ad.pubNative.pubAdsList;
        pubNative.setImageView((ImageView) findViewById(R.id.pub_interstitial_image));
        ((TextView) findViewById(R.id.pub_interstitial_name)).setText(pubNative.pubAdsList.getAdName());
        findViewById(R.id.pub_interstitial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ad.closed();
    }
}
