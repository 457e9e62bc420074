/*
 * Holds the content text and avatar views of one warning row, found once in the constructor so
 * each bind avoids searching the view tree.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

class WarningViewHolder  extends RecyclerView.ViewHolder{

    TextView tvContent;
    ImageView ivOldmanAvatar;

    public ImageView getIvOldmanAvatar() {
        return ivOldmanAvatar;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public void setIvOldmanAvatar(ImageView ivOldmanAvatar) {
        this.ivOldmanAvatar = ivOldmanAvatar;
    }

    public void setTvContent(TextView tvContent) {
        this.tvContent = tvContent;
    }

    public WarningViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null if an id is missing from the row, which would fail later in
        // the adapter's setText or Glide load.
        tvContent = itemView.findViewById(R.id.tv_content);
        ivOldmanAvatar = itemView.findViewById(R.id.iv_oldman_avatar);
    }
}
