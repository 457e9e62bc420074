/*
 * Binds a list of elder records to swipeable rows in a RecyclerView, each showing a name and a
 * circle-cropped avatar loaded from the server. Tapping the row surface, chat icon or edit icon
 * opens a detail, chat or advice screen and passes it the row's record. The call icon is handed to
 * an outside listener, which must be set before rows are bound. add() appends a further page into
 * the same list the adapter was built with.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.activity.ChatActivity;
import com.dalrotor.young.happinessdoctor.activity.DoctorAdviceActivity;
import com.dalrotor.young.happinessdoctor.activity.OldmanDetailActivity;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.dalrotor.young.happinessdoctor.base.util.FileUtil;
import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

class OldmanAdapter extends RecyclerView.Adapter<OldmanViewHolder>{
    /**
     * The caller's list object itself is held, so add() also grows any list the caller still
     * references.
     */
    List<CallRecord.DataBean.ListBean> list;
    Context mContext;

    public interface OnCallclickListener{
        void onCallClick(View view,int position);
    }
    private OnCallclickListener mOnCallclickListener;

    /**
     * Only rows bound after this call get the call-icon handler, because onBindViewHolder checks
     * the field at bind time.
     */
    public void setOnCallclickListener(OnCallclickListener mOnCallclickListener) {
        this.mOnCallclickListener = mOnCallclickListener;
    }

    public OldmanAdapter(List<CallRecord.DataBean.ListBean> list, Context context) {
        mContext = context;
        this.list = list;
    }

    @Override
    public OldmanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding the view to the parent here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_oldman,parent,false);
        return new OldmanViewHolder(view);
    }
    public void add(List<CallRecord.DataBean.ListBean> moreList){
        // notifyDataSetChanged rebinds every visible row rather than only the appended range.
        list.addAll(moreList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final OldmanViewHolder holder, final int position) {
        holder.getTvName().setText(list.get(position).getName());
        // The avatar URL is the server host followed by the record's thumb_path. A random avatar
        // from FileUtil shows while the image loads, and the result is cropped to a circle using
        // Glide's shared bitmap pool.
        Glide.with(mContext).load("https://manbing.example/" + list.get(position).getThumb_path()).placeholder(FileUtil.getRandomAvatar(mContext)).bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool())).into(holder.getIvAvatar());
        holder.getSwipeLayout().getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OldmanDetailActivity.class);
                Bundle bundle = new Bundle();
                // The record goes into an inner Bundle stored under the extra key "data", so the
                // target activity must read that bundle first and then its "data" serializable.
                // The chat and edit handlers below use the same layout.
                bundle.putSerializable("data",list.get(position));
                intent.putExtra("data",bundle);
                mContext.startActivity(intent);
            }
        });

        if (mOnCallclickListener!=null){
            holder.getIvCall().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read at click time, so the index matches the row's
                    // current place in the list.
                    int pos = holder.getLayoutPosition();
                    mOnCallclickListener.onCallClick(holder.itemView,pos);
                }
            });
        }
        holder.getIvChat().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",list.get(position));
                intent.putExtra("data",bundle);
                mContext.startActivity(intent);
            }
        });
        holder.getIvEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DoctorAdviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",list.get(position));
                intent.putExtra("data",bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
