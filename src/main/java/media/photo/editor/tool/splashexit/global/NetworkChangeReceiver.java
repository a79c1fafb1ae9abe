/*
 * Forwards a broadcast to the setNetworkdetail method of the activity that created the receiver,
 * for three activity types.
 */
package media.photo.editor.tool.splashexit.global;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import media.photo.editor.tool.splashexit.activity.ActivityCatwiseMore;
import media.photo.editor.tool.splashexit.activity.FinalExitActivity;
import media.photo.editor.tool.splashexit.activity.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    /**
     * Set only by the one-argument constructor. With the no-argument constructor it stays null,
     * and onReceive does nothing.
     */
    Context context;

    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Picks the activity to notify from the stored context, not from the context delivered
        // with the broadcast.
        if (this.context instanceof SplashActivity) {
            ((SplashActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof ActivityCatwiseMore) {
            ((ActivityCatwiseMore) this.context).setNetworkdetail();
        } else if (this.context instanceof FinalExitActivity) {
            ((FinalExitActivity) this.context).setNetworkdetail();
        }
    }
}
