/*
 * Holds the three views of one bind-request row, looked up once in the constructor so the adapter
 * can fill them through getters without repeated lookups. The setters replace a held reference but
 * do not change the row's layout.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

class BindOldmanViewHolder extends RecyclerView.ViewHolder {
	TextView tvOldmanName;

	public TextView getTvOldmanName() {
		return tvOldmanName;
	}

	public ImageView getIvOldmanAvatar() {
		return ivOldmanAvatar;
	}

	public TextView getTvOldmanStatus() {
		return tvOldmanStatus;
	}

	ImageView ivOldmanAvatar;
	TextView tvOldmanStatus;

	public void setTvOldmanName(TextView tvOldmanName) {
		this.tvOldmanName = tvOldmanName;
	}

	public void setIvOldmanAvatar(ImageView ivOldmanAvatar) {
		this.ivOldmanAvatar = ivOldmanAvatar;
	}

	public void setTvOldmanStatus(TextView tvOldmanStatus) {
		this.tvOldmanStatus = tvOldmanStatus;
	}

	/**
	 * The item layout must contain all three ids; a missing one leaves its field null for the
	 * adapter.
	 */
	public BindOldmanViewHolder(View itemView) {
		super(itemView);
		tvOldmanName = (TextView) itemView.findViewById(R.id.tv_oldman_name);
		tvOldmanStatus = (TextView) itemView.findViewById(R.id.tv_oldman_status);
		ivOldmanAvatar = (ImageView) itemView.findViewById(R.id.iv_oldman_avatar);
	}
}
