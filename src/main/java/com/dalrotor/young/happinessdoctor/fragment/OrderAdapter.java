/*
 * Renders a list of orders in a `RecyclerView`, one row per order, through `OrderViewHolder`. Each
 * order's numeric state picks the status label and whether the end-time row is shown. It also
 * decides whether tapping the row reports the order to the listener. The listener is read during
 * binding, so it must be set before rows bind.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.bean.Order;
import com.dalrotor.young.happinessdoctor.base.util.Date;

import java.util.List;

class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {

    Context mContext;
    /**
     * Held by reference and read on every bind; changes to the caller's list show up only after
     * the caller notifies the adapter.
     */
    List<Order.DataBean.ListBean> mList;
    /**
     * Null until `setOnItemClickListener` is called; rows bound while it is null get no click
     * handler.
     */
    private OnItemClickListener mItemClickListener;

    public OrderAdapter(List<Order.DataBean.ListBean> list, Context context){
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        mItemClickListener = itemClickListener;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int position) {
        // reset state left over from a recycled holder
        holder.getTvEndTime().setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(null);

        holder.getTvOrderName().setText(mList.get(position).getService_item_name());
        // Both timestamps go through `Date.TimeStamp2Date` with the same pattern, whatever the
        // state; the end-time row is then hidden below for states 1, 3 and 4.
        holder.getTvEndTime().setText("结束时间："+ Date.TimeStamp2Date(mList.get(position).getEnd_time(),"yyyy-MM-dd HH:mm:ss"));
        holder.getTvStartTime().setText("开始时间："+Date.TimeStamp2Date(mList.get(position).getAdd_time(),"yyyy-MM-dd HH:mm:ss"));
        // State 1 and state 3 rows are tappable and hide the end time. State 2 shows the end time
        // and is not tappable. State 4 hides the end time and is not tappable.
        if (mList.get(position).getState() == 1){
            holder.getTvOrderStatus().setText("服务中(点击结束该服务)");
            holder.getTvEndTime().setVisibility(View.GONE);

            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than captured from `position`,
                        // so the reported order matches the row's current place in the layout.
                        int pos = holder.getLayoutPosition();
                        mItemClickListener.OnItemClick(mList.get(pos));
                    }
                });
            }
        }else if (mList.get(position).getState() == 2){
            holder.getTvOrderStatus().setText("服务结束");
        }else if (mList.get(position).getState() == 3){
            holder.getTvOrderStatus().setText("已付款");
            holder.getTvEndTime().setVisibility(View.GONE);

            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mItemClickListener.OnItemClick(mList.get(pos));
                    }
                });
            }
        }else if (mList.get(position).getState() == 4){
            holder.getTvOrderStatus().setText("未付款");
            holder.getTvEndTime().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // `mList` must be non-null; a null list throws here.
        return mList.size();
    }

    public interface OnItemClickListener {
        public void OnItemClick(Order.DataBean.ListBean orderInfo);
    }
}
