/*
 * Turns the bind-request list into rows, each showing the patient's name, a status label and a
 * round avatar thumbnail. The list passed in is kept by reference. The owner may supply a click
 * listener, which receives the tapped row's request.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.bean.BindList;
import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

class BindOldmanAdapter extends RecyclerView.Adapter<BindOldmanViewHolder> {

	Context mContext;
	List<BindList.DataBean.ListBean> mList;

	public BindOldmanAdapter(List<BindList.DataBean.ListBean> mList, Context mContext) {
		this.mContext = mContext;
		this.mList = mList;
	}

	public interface OnItemClickListener {
		void onItemClickListener(View view, BindList.DataBean.ListBean bindOldman);
	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override public BindOldmanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.item_bind_oldman, parent, false);
		return new BindOldmanViewHolder(view);
	}

	@Override public void onBindViewHolder(final BindOldmanViewHolder holder, int position) {
		holder.getTvOldmanName().setText(mList.get(position).getOldman_name());
		// Statuses 1, 2 and 3 map to bound, refused and pending labels. Any other value sets no
		// text, so a recycled row keeps the label of the item it showed before.
		switch (mList.get(position).getStatus()) {
			case 1:
				holder.getTvOldmanStatus().setText("已绑定");
				break;
			case 2:
				holder.getTvOldmanStatus().setText("已拒绝");
				break;
			case 3:
				holder.getTvOldmanStatus().setText("待处理");
				break;
		}

		// The avatar address is the service base followed by the item's thumbnail path. The
		// placeholder shows while the image loads, and the circle crop uses Glide's bitmap pool.
		Glide.with(mContext)
				.load("https://doctor-service.example/" + mList.get(position).getPhoto_thumb_path())
				.placeholder(R.drawable.ic_account_circle_24dp)
				.bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool()))
				.into(holder.getIvOldmanAvatar());

		if (mOnItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The position is read when the click happens rather than at bind time, so the
					// listener gets the item currently shown in that row.
					int position = holder.getLayoutPosition();
					mOnItemClickListener.onItemClickListener(holder.itemView, mList.get(position));
				}
			});
		}
	}

	@Override public int getItemCount() {
		return mList.size();
	}
}
