/*
 * Holds the avatar, voice-duration and timestamp views of one received voice chat row, looked up
 * once so ChatAdapter can set them on bind.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

class ChatVoiceYouViewHolder extends RecyclerView.ViewHolder {

    ImageView ivYouAvatar;
    TextView tvYouVoiceTime;
    TextView tvTime;

    public TextView getTvTime() {
        return tvTime;
    }

    public ImageView getIvYouAvatar() {
        return ivYouAvatar;
    }

    public TextView getTvYouVoiceTime() {
        return tvYouVoiceTime;
    }

    /**
     * The avatar id matches the received-text row, so both received layouts must use
     * iv_chat_you_avatar; a missing id leaves that field null.
     */
    public ChatVoiceYouViewHolder(View itemView) {
        super(itemView);
        ivYouAvatar = (ImageView) itemView.findViewById(R.id.iv_chat_you_avatar);
        tvYouVoiceTime = (TextView) itemView.findViewById(R.id.tv_chat_you_voice_time);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
