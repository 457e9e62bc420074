/*
 * Shows notification rows from a list it shares with the fragment that created it, and tracks
 * which rows are ticked in read mode. In read mode each row shows a checkbox, and a tap toggles
 * that row's position in checkedList and posts a MessageEvent saying whether every row is ticked.
 * setRead sends one update request per ticked row and removes those rows from the shared list.
 * Outside read mode, a tap is passed to the registered OnItemClickLitener with the row's current
 * layout position.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.bean.MessageEvent;
import com.dalrotor.young.happinessdoctor.base.bean.Notification;
import com.dalrotor.young.happinessdoctor.base.util.Date;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    final String TAG = "Notification";
    Context mContext;
    /**
     * This is the same list object the fragment passes in, so appends and removals made here also
     * change the fragment's list.
     */
    List<Notification.DataBean.ListBean> mList;
    boolean isReadmode = false;
    boolean isSelectAll = false;
    /**
     * Holds adapter positions, not notification ids, so an entry only stays meaningful while the
     * rows before it are unchanged.
     */
    List<Integer> checkedList = new ArrayList<>();

    /**
     * Rebinds every row so each one shows or hides its checkbox and gets the click listener for
     * the new mode.
     */
    public void isReadMode(boolean b) {
        isReadmode = b;
        notifyDataSetChanged();
    }

    public void isSelectAll(boolean b) {
        isSelectAll = b;
        // Select-all records every loaded row, shown or not; clearing it drops them all.
        checkedList.clear();
        for (int i = 0; isSelectAll && i < mList.size(); i++) {
            checkedList.add(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Each ticked row's id is read before the row is removed, because removal shifts the indexes.
     * Example: ticks [0, 2] sort to [2, 0]; row 2 is removed first, so index 0 still names the
     * first row. The request's result is only logged, and the row leaves the list whatever the
     * server answers.
     */
    public void setRead() {

        // Remove from the highest position down so earlier removals don't shift later ones
        Collections.sort(checkedList, Collections.<Integer>reverseOrder());

        Log.d(TAG, "setRead: " + checkedList);
        for (int i = 0; i < checkedList.size(); i++) {
            OkHttpUtils
                    .post()
                    .url("https://api.example//api/push_info/updatestatus")
                    .params(API.getParams("from=app",
                            "id=" + mList.get(checkedList.get(i)).getId()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "LOOK_NOTIFICATION onError: " + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d(TAG, "LOOK_NOTIFICATION onResponse: " + response);
                        }
                    });
            Log.d(TAG, "setRead: remove");
            mList.remove((int) checkedList.get(i));

            notifyItemRemoved(checkedList.get(i));
            // Rebinding the remaining rows refreshes their click listeners, which capture the
            // position they were bound at.
            notifyItemRangeChanged(0, mList.size());
        }
        checkedList.clear();

    }

    /**
     * Callback for taps outside read mode; it receives the tapped row view and its layout
     * position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    public NotificationAdapter(List<Notification.DataBean.ListBean> mList, Context context) {
        this.mContext = context;
        this.mList = mList;
    }

    public void add(List<Notification.DataBean.ListBean> addList) {
        mList.addAll(addList);
        notifyDataSetChanged();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(v);
    }

    /**
     * One event object is reused for every tap, so each post overwrites isAllChecked and from on
     * the same instance.
     */
    MessageEvent messageEvent = new MessageEvent();

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {
        holder.getTvOldmanName().setText(mList.get(position).getOldman_name());
        holder.getTvContent().setText(mList.get(position).getPush_content());
        // push_time is formatted with the given pattern before display.
        holder.getTvTime().setText(Date.TimeStamp2Date(mList.get(position).getPush_time(), "yyyy-MM-dd HH:mm:ss"));
        Log.d(TAG, "onBindViewHolder: " + isReadmode);

        if (isReadmode) {
            holder.getCbRead().setVisibility(View.VISIBLE);
        } else {
            holder.getCbRead().setVisibility(View.GONE);
        }

        // The checkbox shows whether the row's position is recorded, so a rebind keeps the ticks.
        holder.getCbRead().setChecked(checkedList.contains(position));

        // The avatar URL is the row's thumb path appended to the server base; the placeholder
        // shows while it loads, and the image is cropped to a circle.
        Glide.with(mContext)
                .load("https://api.example/" + mList.get(position).getThumb_path())
                .placeholder(R.drawable.ic_account_circle_24dp)
                .bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool()))
                .into(holder.getIvOldmanAvatar());

        // Status 1 gets the accent colour and orange icon, status 2 gets the green colour and
        // icon; any other value leaves whatever the recycled view last showed.
        switch (mList.get(position).getStatus()) {
            case 1:
                holder.getTvIsRead().setText("未读");
                holder.getTvIsRead().setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                holder.getIvIsRead().setImageResource(R.drawable.ic_message_orange_cir);
                break;
            case 2:
                holder.getTvIsRead().setText("已读");
                holder.getIvIsRead().setImageResource(R.drawable.ic_message_green_cir);
                holder.getTvIsRead().setTextColor(mContext.getResources().getColor(R.color.colorReadGreen));
                break;
        }


        // In read mode a tap flips the checkbox and records or drops the position captured when
        // the row was bound.
        if (isReadmode) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.cbRead.setChecked(!holder.cbRead.isChecked());
                    if (holder.cbRead.isChecked()) {
                        checkedList.add(position);
                    } else {
                        try {
                            // Boxing makes this remove by value; remove(3) with an int would
                            // remove the fourth entry instead.
                            checkedList.remove(Integer.valueOf(position));
                        } catch (Exception ignored) {
                        }
                    }

                    // With 10 rows loaded, isAllChecked is true only when all 10 positions are
                    // recorded.
                    if (checkedList.size() == mList.size()) {
                        messageEvent.isAllChecked = true;
                    } else {
                        messageEvent.isAllChecked = false;
                    }
                    messageEvent.from = "fragment";
                    EventBus.getDefault().post(messageEvent);
                }
            });
        } else {
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at tap time, so the position reflects the current layout rather
                        // than the bind-time position.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });
            }
        }

        Log.d(TAG, "onBindViewHolder: checkedList " + checkedList.size());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
