/*
 * Holds the time and guidance text views of one guidance row, looked up once when the holder is
 * created.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

class MedicineGuideViewHolder extends RecyclerView.ViewHolder {
    TextView tvTime;

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvGuide() {
        return tvGuide;
    }

    TextView tvGuide;

    /**
     * Finds both views in the item_medicine_guide row that MedicineRecordAdapter inflates for this
     * holder.
     */
    public MedicineGuideViewHolder(View itemView) {
        super(itemView);
        tvTime = ((TextView) itemView.findViewById(R.id.tv_time));
        tvGuide = ((TextView) itemView.findViewById(R.id.tv_guide));
    }

}
