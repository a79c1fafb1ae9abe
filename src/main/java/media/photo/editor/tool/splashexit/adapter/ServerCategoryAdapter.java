/*
 * Lists server categories in a RecyclerView as image cards, loading each category image with Glide
 * behind a progress placeholder. Taps are not handled here. The inner holder reports the view and
 * the current adapter position to the listener given in the constructor, which can resolve that
 * position against the list it supplied.
 */
package media.photo.editor.tool.splashexit.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.model.ServerCategory;

public class ServerCategoryAdapter extends RecyclerView.Adapter<ServerCategoryAdapter.AppListViewHolder> {

    Context context;
    ServerCategoryClickListener serverCategoryClickListener;
    /**
     * The constructor replaces this with the caller's list, so the adapter's indices match that
     * list.
     */
    ArrayList<ServerCategory> serverCategoryArrayList = new ArrayList<>();

    public ServerCategoryAdapter(Context context, ArrayList<ServerCategory> serverCategoryArrayList, ServerCategoryClickListener serverCategoryClickListener) {
        this.context = context;
        this.serverCategoryArrayList = serverCategoryArrayList;
        this.serverCategoryClickListener = serverCategoryClickListener;
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server_category, parent, false));
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {

        // Only the image is bound; this row shows no category name.
        Glide.with(context).load(serverCategoryArrayList.get(position).getServerCategoryImage()).placeholder(R.drawable.ic_progress).into(holder.iv_catimage);

    }

    @Override
    public int getItemCount() {

        return serverCategoryArrayList.size();
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_catimage;
        /**
         * The whole card is the click target.
         */
        public CardView card_servercat;

        public AppListViewHolder(View itemView) {
            super(itemView);
            iv_catimage = (ImageView) itemView.findViewById(R.id.iv_catimage);

            card_servercat = (CardView) itemView.findViewById(R.id.card_servercat);

            card_servercat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the card is tapped; isLongClick is always false
                    // here.
                    serverCategoryClickListener.onclick(view, getAdapterPosition(), false);
                }
            });
        }
    }

    public interface ServerCategoryClickListener {
        /**
         * Callback for card taps, implemented for example by FragmentCatwiseApps.
         */
        void onclick(View view, int position, boolean isLongClick);
    }

}
