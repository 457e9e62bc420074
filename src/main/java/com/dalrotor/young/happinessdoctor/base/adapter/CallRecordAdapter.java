/*
 * Binds call records to rows, reading each row's bean from a list shared with whoever created the
 * adapter. add appends to that same list and redraws all rows, so the caller's list grows too.
 * View lookups happen once per holder in its constructor, and onBindViewHolder only sets text.
 */
package com.dalrotor.young.happinessdoctor.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;

import java.util.List;

/**
 * Call log rows: patient name, talk time in seconds and the time of the call.
 */
public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordAdapter.CallRecordViewHolder> {
    List<CallRecord.DataBean.ListBean> mList;
    Context mContext;

    public CallRecordAdapter(List<CallRecord.DataBean.ListBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * Appends into the list given to the constructor.
     */
    public void add(List<CallRecord.DataBean.ListBean> moreList) {
        // notifyDataSetChanged rebinds every row, not only the appended range.
        mList.addAll(moreList);
        notifyDataSetChanged();
    }

    @Override
    public CallRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CallRecordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_call_record, parent, false));
    }

    @Override
    public void onBindViewHolder(CallRecordViewHolder holder, int position) {
        CallRecord.DataBean.ListBean record = mList.get(position);
        holder.tvName.setText(record.getName());
        // Example: a talk_time of 75 shows as 通话时长：75 秒. The value is not converted to minutes.
        holder.tvTalkTime.setText("通话时长：" + record.getTalk_time() + " 秒");
        holder.tvAddTime.setText(record.getAdd_time());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Static, so holders keep no reference to the adapter. The fields are package-visible for
     * onBindViewHolder.
     */
    public static class CallRecordViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTalkTime;
        TextView tvAddTime;

        CallRecordViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTalkTime = (TextView) itemView.findViewById(R.id.tv_talk_time);
            tvAddTime = (TextView) itemView.findViewById(R.id.tv_add_time);
        }
    }
}
