/*
 * Holds the four `TextView`s of one order row. It looks them up once in the constructor so that
 * `OrderAdapter.onBindViewHolder` can reuse them through the getters without searching the row's
 * views again.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

class OrderViewHolder extends RecyclerView.ViewHolder{

    TextView tvOrderName;
    TextView tvOrderStatus;
    TextView tvStartTime;
    TextView tvEndTime;

    public TextView getTvStartTime() {
        return tvStartTime;
    }

    public TextView getTvEndTime() {
        return tvEndTime;
    }

    public TextView getTvOrderName() {
        return tvOrderName;
    }

    public TextView getTvOrderStatus() {
        return tvOrderStatus;
    }

    /**
     * `findViewById` returns null for an id absent from the row layout, and the adapter's first
     * `setText` on that getter would then throw.
     */
    public OrderViewHolder(View itemView) {
        super(itemView);

        tvOrderName = (TextView)itemView.findViewById(R.id.tv_order_name);
        tvOrderStatus = (TextView)itemView.findViewById(R.id.tv_order_status);
        tvStartTime = (TextView)itemView.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView)itemView.findViewById(R.id.tv_end_time);
    }
}
