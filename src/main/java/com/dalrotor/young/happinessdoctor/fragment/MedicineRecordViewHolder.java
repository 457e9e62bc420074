/*
 * Holds the single time view of one clock-record row, looked up once in the constructor.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

class MedicineRecordViewHolder extends RecyclerView.ViewHolder {
    TextView tvTime;

    public TextView getTvTime() {
        return tvTime;
    }

    public MedicineRecordViewHolder(View itemView) {
        super(itemView);
        tvTime = ((TextView) itemView.findViewById(R.id.tv_time));
    }

}
