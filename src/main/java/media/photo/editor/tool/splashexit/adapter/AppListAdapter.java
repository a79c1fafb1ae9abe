/*
 * Fills a RecyclerView with app entries, each an icon loaded through Glide plus a name, inside a
 * card sized to a quarter of the screen width. The adapter holds the hosting Activity and the
 * list. Its inner view holder reads both directly to size each card and to open the entry's URL
 * when the card is tapped. If no activity can view that URL, the exception is caught and a toast
 * is shown instead.
 */
package media.photo.editor.tool.splashexit.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.model.AppList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list itself,
     * not a copy.
     */
    ArrayList<AppList> lstAppLists = new ArrayList<>();
    Activity context;
    private int width;

    public AppListAdapter(Activity context, ArrayList<AppList> lstAppLists) {
        this.context = context;
        this.lstAppLists = lstAppLists;
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_splash, parent, false));
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {

        // The progress drawable stays in the icon until Glide has loaded the app image for this
        // position.
        Glide.with(context).load(lstAppLists.get(position).getAppImage()).placeholder(R.drawable.ic_progress).into(holder.appicon);
        holder.appname.setText(lstAppLists.get(position).getAppName());
        holder.appname.setTextSize(12);
    }

    @Override
    public int getItemCount() {
        return lstAppLists.size();
    }

    /**
     * Non-static inner class so it can reach the adapter's Activity, list and width field.
     */
    class AppListViewHolder extends RecyclerView.ViewHolder {

        public ImageView appicon;
        public TextView appname;
        public CardView cardview_cardall;
        private LinearLayout card1;

        @SuppressLint("WrongConstant")
        public AppListViewHolder(View itemView) {
            super(itemView);
            appicon = (ImageView) itemView.findViewById(R.id.appicon);
            appname = (TextView) itemView.findViewById(R.id.appname);
            // Marquee scrolling only starts while the view is selected, so selecting it lets a
            // long name scroll if the layout uses marquee ellipsizing.
            appname.setSelected(true);
            cardview_cardall = (CardView) itemView.findViewById(R.id.cardview_cardall);
            card1 = (LinearLayout) itemView.findViewById(R.id.card1);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;

            DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
            // Refills the metrics from the Activity's default display, and cardWidth is a quarter
            // of its width: on a 1080-pixel-wide screen, 1080 / 4 = 270 pixels per card.
            context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int cardWidth = displaymetrics.widthPixels / 4;

            card1.setLayoutParams(new ViewGroup.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            cardview_cardall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read when the tap happens, not when the row is bound, so
                        // it follows the holder after list changes; the URL goes to any activity
                        // that can view it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lstAppLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
