/*
 * Caches one patient row's swipe container, avatar, name and its call, chat and edit views,
 * looking them up once in the constructor so an adapter can fill and wire a recycled row through
 * the getters.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;
import com.daimajia.swipe.SwipeLayout;

class OldmanViewHolder extends RecyclerView.ViewHolder {

    SwipeLayout swipeLayout;
    ImageView ivAvatar;
    TextView tvName;
    View ivCall;
    View ivChat;
    View ivEdit;

    public SwipeLayout getSwipeLayout() {
        return swipeLayout;
    }

    public ImageView getIvAvatar() {
        return ivAvatar;
    }

    public TextView getTvName() {
        return tvName;
    }

    public View getIvCall() {
        return ivCall;
    }

    public View getIvChat() {
        return ivChat;
    }

    public View getIvEdit() {
        return ivEdit;
    }

    public OldmanViewHolder(View itemView) {
        super(itemView);
        // The cast requires swipe_layout to be a SwipeLayout in the row layout; the call, chat and
        // edit views below stay plain View objects.
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
        ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        ivCall = itemView.findViewById(R.id.iv_call);
        ivChat = itemView.findViewById(R.id.iv_chat);
        ivEdit = itemView.findViewById(R.id.iv_edit);
    }
}
