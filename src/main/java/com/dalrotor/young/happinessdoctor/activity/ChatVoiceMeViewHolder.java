/*
 * Holds the avatar, voice-duration and timestamp views of one sent voice chat row, found once so
 * ChatAdapter can fill them on each bind.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

class ChatVoiceMeViewHolder extends RecyclerView.ViewHolder {

    ImageView ivMeAvatar;
    TextView tvMeVoiceTime;
    TextView tvTime;

    public TextView getTvTime() {
        return tvTime;
    }

    public ImageView getIvMeAvatar() {
        return ivMeAvatar;
    }

    public TextView getTvMeVoiceTime() {
        return tvMeVoiceTime;
    }

    /**
     * The avatar id matches the sent-text row, so both sent layouts must use iv_chat_me_avatar; a
     * missing id leaves that field null.
     */
    public ChatVoiceMeViewHolder(View itemView) {
        super(itemView);
        ivMeAvatar = (ImageView) itemView.findViewById(R.id.iv_chat_me_avatar);
        tvMeVoiceTime = (TextView) itemView.findViewById(R.id.tv_chat_me_voice_time);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
