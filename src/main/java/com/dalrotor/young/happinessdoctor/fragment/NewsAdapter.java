/*
 * Feeds a RecyclerView with news rows, each showing a photo, name and time, and opening
 * NewsDetailActivity with that item on tap. Positions shift by one whenever a header view is set,
 * and getItemViewType, getItemCount and onBindViewHolder all apply the same shift.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.activity.NewsDetailActivity;
import com.dalrotor.young.happinessdoctor.base.bean.News;

import java.util.List;

/**
 * News rows with an optional header (the banner) at position 0. add() appends into the list given
 * to the constructor, so the caller's list stays the adapter's list.
 */
class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_HEADER = 0;
    static final int TYPE_NORMAL = 1;
    List<News.DataBean.ListBean> mList;
    Context mContext;
    /**
     * Null means no header; every position mapping below checks it.
     */
    private View mHeaderView;

    public NewsAdapter(List<News.DataBean.ListBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * Announces a single insert at position 0, shifting every news row down by one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * notifyDataSetChanged rebinds every visible row rather than only the appended range.
     */
    public void add(List<News.DataBean.ListBean> moreList) {
        mList.addAll(moreList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header wraps the one stored view in an anonymous holder, since
            // RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return new NewsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, position 3 reads mList index 2; without one, it reads index 3.
        final News.DataBean.ListBean news = mList.get(mHeaderView == null ? position : position - 1);
        NewsViewHolder newsHolder = (NewsViewHolder) holder;
        newsHolder.tvName.setText(news.getName());
        newsHolder.tvTime.setText(news.getAdd_time());
        Glide.with(mContext)
                .load("https://service.example/" + news.getPhotopath())
                .placeholder(R.drawable.ic_account_circle_24dp)
                .into(newsHolder.ivPhoto);
        // The listener captures this binding's news item, so a recycled holder gets a fresh
        // listener for its new item on each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                // The item travels inside a Bundle stored under "data" in the intent, and that
                // Bundle holds the item under "data" too.
                bundle.putSerializable("data", news);
                intent.putExtra("data", bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Three news items plus a header give 4 rows.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvName;
        TextView tvTime;

        NewsViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_news_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_news_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_news_time);
        }
    }
}
