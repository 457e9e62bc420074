/*
 * Shows one news item passed in by the launching intent. It reads the item from a nested Bundle,
 * copies its name, time and content into the action bar and three text views, and loads its
 * picture with Glide; the up button closes the screen through BaseActivity.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.bean.News;

/**
 * One news item, handed over by HomeFragment in the Bundle extra "data" under "data".
 */
public class NewsDetailActivity extends BaseActivity {
    static final String TAG = "NewsDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The item is a Serializable inside a Bundle that is itself stored under the extra "data".
        // A missing extra throws a NullPointerException, and a different type throws a
        // ClassCastException.
        News.DataBean.ListBean news = (News.DataBean.ListBean) getIntent().getBundleExtra("data").getSerializable("data");
        getSupportActionBar().setTitle(news.getName());
        ((TextView) findViewById(R.id.tv_title)).setText(news.getName());
        ((TextView) findViewById(R.id.tv_time)).setText(news.getAdd_time());
        ((TextView) findViewById(R.id.tv_content)).setText(news.getContent());
        // The item's photo path is appended to a fixed base address, and Glide loads it
        // asynchronously into the image view.
        Glide.with(this)
                .load("https://service.example/" + news.getPhotopath())
                .into((ImageView) findViewById(R.id.iv_picture));
    }
}
