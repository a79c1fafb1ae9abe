/*
 * Adapter that turns a list of station maps into expandable rows for a live running-status list.
 * Each map is read under the keys "station", "sch_arr", "sch_dep", "act_arr", "act_dep",
 * "train_status", "avg_spped" and "platform". An empty list still reports one row, drawn as a
 * no-data placeholder filled with dashes and without an arrow. Row views are inflated once and
 * cached through a ViewHolder stored in the view's tag. Each bind collapses the detail section,
 * and tapping the header toggles it while flipping the arrow between down and up.
 */
package com.fensabex.railways.pnr;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import customfonts.MyTextView_Bold;

import java.util.HashMap;
import java.util.List;

import media.photo.editor.tool.livetrainstatus.R;

public class LiveStatusCustomAdapter extends BaseAdapter {

    /**
     * Static and reassigned from the current activity each time a new row is inflated.
     */
    private static LayoutInflater inflater = null;

    Activity activity;

    /**
     * Kept as passed in; getView indexes it directly by position.
     */
    List<HashMap<String, String>> rowdata;


    /*----- Constructor of the Class -----*/
    public LiveStatusCustomAdapter(Activity act, List<HashMap<String, String>> data) {


        this.activity = act;
        this.rowdata = data;
    }

    @Override
    public int getCount() {
        // Reserves one position for the placeholder: 0 rows gives a count of 1, while 5 rows gives
        // 5.
        return rowdata.size() <= 0 ? 1 : rowdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions are not mapped to objects or ids; both methods return fixed values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // find the layout
        final ViewHolder holder;
        // A null convertView means no recycled row is available; otherwise the cached holder from
        // the tag is reused.
        if (convertView == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.livestatus_listitem, null);
            holder = new ViewHolder();

            // Find the ChildView by Id
            holder.item_header = (LinearLayout) vi.findViewById(R.id.item_header);
            holder.item_expandable = (LinearLayout) vi.findViewById(R.id.item_expandable);
            holder.lslv_station_name = (MyTextView_Bold) vi.findViewById(R.id.lslv_station_name);
            holder.lslv_sch_arrival = (MyTextView_Bold) vi.findViewById(R.id.lslv_sch_arrival);
            holder.lslv_sch_dep = (MyTextView_Bold) vi.findViewById(R.id.lslv_sch_dep);
            holder.lslv_act_arrival = (MyTextView_Bold) vi.findViewById(R.id.lslv_act_arrival);
            holder.lslv_act_dep = (MyTextView_Bold) vi.findViewById(R.id.lslv_act_dep);
            holder.lslv_train_status = (MyTextView_Bold) vi.findViewById(R.id.lslv_train_status);
            holder.lslv_avg_speed = (MyTextView_Bold) vi.findViewById(R.id.lslv_avg_speed);
            holder.lslv_platform = (MyTextView_Bold) vi.findViewById(R.id.lslv_platform);
            holder.lslv_arrow = (ImageView) vi.findViewById(R.id.lslv_arrow);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        /*----- Set values to the TextViews and ImageView -----*/
        // If there is no data to show
        if (rowdata.size() <= 0) {
            // The arrow is made invisible rather than gone, so the header keeps its layout space.
            holder.item_expandable.setVisibility(View.GONE);
            holder.lslv_arrow.setVisibility(View.INVISIBLE);
            holder.lslv_station_name.setText(activity.getResources().getString(R.string.text_no_data));
            holder.lslv_sch_arrival.setText("-");
            holder.lslv_sch_dep.setText("-");
            holder.lslv_act_arrival.setText("-");
            holder.lslv_act_dep.setText("-");
            holder.lslv_train_status.setText("-");
            holder.lslv_avg_speed.setText("-");
            holder.lslv_platform.setText("-");
        } else {
            // Recycled views may have been expanded for another row, so each bind resets
            // visibility and arrow; expansion is therefore not remembered after scrolling.
            holder.item_header.setVisibility(View.VISIBLE);
            holder.item_expandable.setVisibility(View.GONE);
            holder.lslv_arrow.setImageResource(R.drawable.down);
            holder.lslv_station_name.setText(rowdata.get(position).get("station") + " Station");
            holder.lslv_sch_arrival.setText(rowdata.get(position).get("sch_arr"));
            holder.lslv_sch_dep.setText(rowdata.get(position).get("sch_dep"));
            holder.lslv_act_arrival.setText(rowdata.get(position).get("act_arr"));
            holder.lslv_act_dep.setText(rowdata.get(position).get("act_dep"));
            // Null and blank values both show "-"; for example, "  " trims to "" and becomes "-".
            if (rowdata.get(position).get("train_status") == null) {
                holder.lslv_train_status.setText("-");
            } else {
                if (rowdata.get(position).get("train_status").trim().equalsIgnoreCase("")) {
                    // If the value is empty
                    holder.lslv_train_status.setText("-");
                } else {
                    // If value is not empty
                    holder.lslv_train_status.setText(rowdata.get(position).get("train_status"));
                }
            }
            // Looked up under the exact key "avg_spped", so the producing map must use that
            // spelling.
            if (rowdata.get(position).get("avg_spped") == null) {
                // If value is null
                holder.lslv_avg_speed.setText("-");
            } else {
                // If value is not null
                if (rowdata.get(position).get("avg_spped").trim().equalsIgnoreCase("")) {
                    // If the value is empty
                    holder.lslv_avg_speed.setText("-");
                } else {
                    holder.lslv_avg_speed.setText(rowdata.get(position).get("avg_spped"));
                }

            }

            // Platform and the four time fields are set as they come, with no "-" fallback.
            holder.lslv_platform.setText(rowdata.get(position).get("platform"));

            // A new listener is attached on every bind, replacing the old one and capturing this
            // row's holder.
            holder.item_header.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // toggle the expandable part
                    if (holder.item_expandable.getVisibility() == View.GONE) {
                        holder.lslv_arrow.setImageResource(R.drawable.up);
                        holder.item_expandable.setVisibility(View.VISIBLE);
                    } else if (holder.item_expandable.getVisibility() == View.VISIBLE) {
                        holder.lslv_arrow.setImageResource(R.drawable.down);
                        holder.item_expandable.setVisibility(View.GONE);
                    }
                }
            });
        }

        return vi;
    }

    /*----- Caching views -----*/
    public static class ViewHolder {
        /**
         * Filled once per inflated row and reached afterwards through the view's tag.
         */
        public MyTextView_Bold
                lslv_station_name,
                lslv_sch_arrival,
                lslv_sch_dep,
                lslv_act_arrival,
                lslv_act_dep,
                lslv_train_status,
                lslv_avg_speed,
                lslv_platform;
        public ImageView
                lslv_arrow;
        public LinearLayout
                item_header,
                item_expandable;
    }
}
