/*
 * Loads the signed-in doctor's profile with one POST keyed by the stored doctor id, then fills
 * five text views and a round avatar from the reply's data object. Nothing is drawn from local
 * state. Until the reply arrives the views show their layout defaults, and on a network error they
 * stay that way while a toast appears.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生简介: the signed-in doctor's profile as the server keeps it.
 */
public class ProfileActivity extends BaseActivity {
    static final String TAG = "ProfileActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs once per creation. The request is asynchronous, and its callback writes into this
        // activity's views.
        getDoctorInfo();
    }

    private void getDoctorInfo() {
        OkHttpUtils.post()
                .url("https://api.example//api/doctor/getDoctorInfo")
                .params(API.getParams("from=app", "doctor_id=" + ac.getProperty("user.doctor_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + res);
                            // Any code other than 200 shows the server's msg and returns before
                            // data is read.
                            if (res.getInt("code") != 200) {
                                AppContext.showToast(res.getString("msg"));
                                return;
                            }
                            // optString returns an empty string for a missing key, so an absent
                            // field blanks its view instead of throwing. A missing data object or
                            // code key throws JSONException and goes to the catch.
                            JSONObject doctor = res.getJSONObject("data");
                            ((TextView) findViewById(R.id.tv_name)).setText(doctor.optString("name"));
                            ((TextView) findViewById(R.id.tv_hospital)).setText(doctor.optString("hospital"));
                            ((TextView) findViewById(R.id.tv_department)).setText(doctor.optString("department"));
                            ((TextView) findViewById(R.id.tv_title)).setText(doctor.optString("title"));
                            ((TextView) findViewById(R.id.tv_introduction)).setText(doctor.optString("introduction"));
                            // ProfileActivity.this is needed because a plain this would be the
                            // callback. The thumb path is appended to a fixed base address and
                            // cropped to a circle.
                            Glide.with(ProfileActivity.this)
                                    .load("https://api.example/" + doctor.optString("thumb_path"))
                                    .placeholder(R.drawable.ic_account_circle_24dp)
                                    .bitmapTransform(new CropCircleTransformation(Glide.get(ProfileActivity.this).getBitmapPool()))
                                    .into((ImageView) findViewById(R.id.iv_avatar));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
