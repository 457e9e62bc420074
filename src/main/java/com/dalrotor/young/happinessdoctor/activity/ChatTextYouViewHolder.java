/*
 * Holds the avatar, message and timestamp views of one received-text chat row, looked up once so
 * ChatAdapter can fill them whenever the row is bound.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

class ChatTextYouViewHolder extends RecyclerView.ViewHolder {

    ImageView ivYouAvatar;
    TextView tvYouMessage;
    TextView tvTime;

    public TextView getTvTime() {
        return tvTime;
    }

    public ImageView getIvYouAvatar() {
        return ivYouAvatar;
    }

    public TextView getTvYouMessage() {
        return tvYouMessage;
    }

    /**
     * Uses the "you" ids, not the "me" ones; a missing id leaves its field null, and its getter
     * then returns null.
     */
    public ChatTextYouViewHolder(View itemView) {
        super(itemView);
        ivYouAvatar = (ImageView) itemView.findViewById(R.id.iv_chat_you_avatar);
        tvYouMessage = (TextView) itemView.findViewById(R.id.tv_chat_you_message);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
