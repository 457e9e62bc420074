/*
 * Supplies a RecyclerView with notification entries, each row showing the push text and a
 * circle-cropped avatar that Glide loads from a thumb path appended to a fixed image host. Rows
 * are inflated from item_warning, filled from mList by position, and taps are reported through an
 * optional OnItemClickLitener. The list passed in is kept without copying, so its current size
 * sets the row count.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.bean.Notification;
import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

class WarningAdapter extends RecyclerView.Adapter<WarningViewHolder> {
     Context mContext;
     List<Notification.DataBean.ListBean> mList;
     private OnItemClickLitener mOnItemClickLitener;
    //通过构造器把要转换的List放进去
    public WarningAdapter(List<Notification.DataBean.ListBean> mList, Context mContext) {
        this.mContext = mContext;
        this.mList = mList;
    }

    //回调点击监听事件
    public static interface OnItemClickLitener
    {
        void onItemClick(View view , int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public WarningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //返回一个LayoutInflater,把布局文件转成View
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_warning, parent, false);
        //创建viewHold,把View载入WarningViewHolder中
        WarningViewHolder wvh = new WarningViewHolder(view);
        //返回
        return wvh;
    }

    @Override
    public void onBindViewHolder(final WarningViewHolder holder, int position) {
        holder.getTvContent().setText(mList.get(position).getPush_content());
        Glide.with(mContext)
                .load("https://images.example/" + mList.get(position).getThumb_path())
                .placeholder(R.drawable.ic_account_circle_24dp)
                .bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool()))
                .into(holder.getIvOldmanAvatar());

        // Checked at bind time, so a listener set later only reaches rows bound after that.
        if(mOnItemClickLitener!=null)
        {//当点击时为holder设置监听事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time rather than captured from the bind argument, because a
                    // row can move without being rebound.
                    int position = holder.getLayoutPosition();//获取位置
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
