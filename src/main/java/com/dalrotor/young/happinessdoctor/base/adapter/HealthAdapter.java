/*
 * Renders each map in the list as a row with up to four title/value pairs, a date and an optional
 * marker image. onBindViewHolder walks the four slots in order and hides a slot's title parent
 * when its title key is absent. It resets every view on each bind, so recycled rows never keep
 * text or images from an earlier item.
 */
package com.dalrotor.young.happinessdoctor.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of health readings. Keys: "title", "value", "date", optional "title2".."title4" with
 * "value2".."value4" (a pair is shown only when its title is present), "point" (drawable id).
 */
public class HealthAdapter extends RecyclerView.Adapter<HealthAdapter.HealthViewHolder> {
    List<Map<String, Object>> mList;
    Context mContext;

    public HealthAdapter(List<Map<String, Object>> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public HealthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HealthViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_health, parent, false));
    }

    @Override
    public void onBindViewHolder(HealthViewHolder holder, int position) {
        Map<String, Object> item = mList.get(position);
        for (int i = 0; i < 4; i++) {
            // Slot 0 uses the bare keys, and slots 1 to 3 use the suffixes 2, 3 and 4. Example:
            // i=2 reads "title3" and "value3".
            String suffix = i == 0 ? "" : String.valueOf(i + 1);
            boolean present = item.containsKey("title" + suffix);
            ((View) holder.titles[i].getParent()).setVisibility(present ? View.VISIBLE : View.GONE);
            holder.titles[i].setText(present ? String.valueOf(item.get("title" + suffix)) : "");
            // String.valueOf renders numbers as text and turns a key mapped to null into "null".
            holder.values[i].setText(item.containsKey("value" + suffix) ? String.valueOf(item.get("value" + suffix)) : "");
        }
        holder.tvDate.setText(item.containsKey("date") ? String.valueOf(item.get("date")) : "");
        // The point entry must be an Integer drawable id, since any other type fails the cast.
        // Clearing the drawable in the other branch keeps a recycled row from showing another
        // item's marker.
        if (item.get("point") != null) {
            holder.ivPoint.setImageResource((Integer) item.get("point"));
        } else {
            holder.ivPoint.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class HealthViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPoint;
        TextView tvDate;
        TextView[] titles;
        TextView[] values;

        HealthViewHolder(View itemView) {
            super(itemView);
            ivPoint = (ImageView) itemView.findViewById(R.id.iv_point);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            // Index 0 holds the unsuffixed views and index i the views with suffix i+1, matching
            // the key order in onBindViewHolder.
            titles = new TextView[]{(TextView) itemView.findViewById(R.id.tv_title), (TextView) itemView.findViewById(R.id.tv_title2),
                    (TextView) itemView.findViewById(R.id.tv_title3), (TextView) itemView.findViewById(R.id.tv_title4)};
            values = new TextView[]{(TextView) itemView.findViewById(R.id.tv_value), (TextView) itemView.findViewById(R.id.tv_value2),
                    (TextView) itemView.findViewById(R.id.tv_value3), (TextView) itemView.findViewById(R.id.tv_value4)};
        }
    }
}
