/*
 * Holds the avatar, message and timestamp views of one sent-text chat row, found once so
 * ChatAdapter can fill them on each bind.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

class ChatTextMeViewholder extends RecyclerView.ViewHolder {

    ImageView ivMeAvatar;
    TextView tvMeMessage;
    TextView tvTime;

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvMeMessage() {
        return tvMeMessage;
    }

    public ImageView getIvMeAvatar() {
        return ivMeAvatar;
    }

    /**
     * A missing id leaves its field null, and the getter then returns null; tv_time is looked up
     * by the same id in every chat row holder.
     */
    public ChatTextMeViewholder(View itemView) {
        super(itemView);
        ivMeAvatar = (ImageView) itemView.findViewById(R.id.iv_chat_me_avatar);
        tvMeMessage = (TextView) itemView.findViewById(R.id.tv_chat_me_message);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
