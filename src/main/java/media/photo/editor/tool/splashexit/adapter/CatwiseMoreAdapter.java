/*
 * Shows one banner image per category app in a RecyclerView and hands taps back to a listener
 * supplied by the caller instead of acting on them. The list and the listener both come from the
 * constructor. The inner holder forwards each tap on its row container with the row's position, so
 * the caller can index into the same list.
 */
package media.photo.editor.tool.splashexit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.model.CategoryAppList;

public class CatwiseMoreAdapter extends RecyclerView.Adapter<CatwiseMoreAdapter.AppListViewHolder> {

    Context context;
    CatwiseMoreClickListener catwiseMoreClickListener;

    /**
     * The constructor overwrites this with the caller's list, so the positions passed to the
     * listener index that list.
     */
    ArrayList<CategoryAppList> categoryAppListArrayList = new ArrayList<>();

    public CatwiseMoreAdapter(Context context, ArrayList<CategoryAppList> categoryAppListArrayList, CatwiseMoreClickListener catwiseMoreClickListener) {
        this.context = context;
        this.categoryAppListArrayList = categoryAppListArrayList;
        this.catwiseMoreClickListener = catwiseMoreClickListener;
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.appcatwise_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {

        Glide.with(context).load(categoryAppListArrayList.get(position).getAppBanner()).placeholder(R.drawable.ic_progress).into(holder.appcatwise_img);

    }

    @Override
    public int getItemCount() {
        // Logs the size on every call, and RecyclerView calls this often during layout.
        Log.e("rrb", "getItemCount: " + categoryAppListArrayList.size());
        return categoryAppListArrayList.size();
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {

        public ImageView appcatwise_img;
        /**
         * Tap target for the row; the image has no listener of its own.
         */
        public LinearLayout llselect;

        public AppListViewHolder(View itemView) {
            super(itemView);
            appcatwise_img = (ImageView) itemView.findViewById(R.id.appcatwise_img);

            llselect = (LinearLayout) itemView.findViewById(R.id.llselect);

            llselect.setOnClickListener(new View.OnClickListener() {
                @Override
                 public void onClick(View view) {
                    // The position is read at tap time. isLongClick is always false because only a
                    // plain click listener is set.
                    catwiseMoreClickListener.onclick(view, getAdapterPosition(), false);
                }
            });
        }
    }

    public interface CatwiseMoreClickListener {
        /**
         * Implemented by the screen hosting the list; position is the adapter position of the
         * tapped row.
         */
        void onclick(View view, int position, boolean isLongClick);
    }

}
