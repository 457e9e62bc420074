/*
 * Shows the signed-in user's avatar, name, account and doctor id straight from the User saved in
 * preferences. No request is made for the text fields.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.bean.User;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * The signed-in user's own details, as stored at sign-in.
 */
public class UserDetailActivity extends BaseActivity {
    static final String TAG = "UserDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Null when no user is saved, and in that case the getData calls below throw.
        User me = ac.getLoginUser();
        String thumb = me.getData().getThumb_path();
        Glide.with(this)
                .load(thumb != null && thumb.contains("storage") ? thumb : "https://api.example/" + thumb)
                .placeholder(R.drawable.ic_account_circle_24dp)
                .bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                .into((ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_name)).setText(me.getData().getName());
        ((TextView) findViewById(R.id.tv_account)).setText(me.getAccount());
        ((TextView) findViewById(R.id.tv_doctor_id)).setText(me.getData().getDoctor_id() + "");
    }
}
