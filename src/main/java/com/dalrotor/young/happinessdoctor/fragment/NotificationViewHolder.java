/*
 * Holds the seven child views of one notification row, looked up once by id when the holder is
 * created. The adapter fills them through the getters on each bind, and its read-mode click
 * listener reaches cbRead directly to flip and read its checked state.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

class NotificationViewHolder extends RecyclerView.ViewHolder {

    TextView tvOldmanName;
    TextView tvContent;
    TextView tvTime;
    TextView tvIsRead;
    ImageView ivOldmanAvatar;
    ImageView ivIsRead;
    CheckBox cbRead;

    public CheckBox getCbRead() {
        return cbRead;
    }

    public TextView getTvOldmanName() {
        return tvOldmanName;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvIsRead() {
        return tvIsRead;
    }

    public ImageView getIvOldmanAvatar() {
        return ivOldmanAvatar;
    }

    public ImageView getIvIsRead() {
        return ivIsRead;
    }


    /**
     * Looking the views up once per holder means recycled rows reuse them on every bind; all seven
     * ids must exist in the row layout the adapter inflates.
     */
    public NotificationViewHolder(View itemView) {
        super(itemView);

        tvOldmanName = (TextView) itemView.findViewById(R.id.tv_oldman_name);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        tvIsRead = (TextView) itemView.findViewById(R.id.tv_isRead);
        ivOldmanAvatar = (ImageView) itemView.findViewById(R.id.iv_oldman_avatar);
        ivIsRead = (ImageView) itemView.findViewById(R.id.iv_isRead);
        cbRead = (CheckBox) itemView.findViewById(R.id.cb_read);
    }
}
