/*
 * Screen with two tabs of editing fragments for one record passed in through the launching intent.
 * onCreate binds the views and turns on up navigation. It then reads the record and builds a pager
 * whose two fragments both get that record, and links the tab strip to the pager. The record must
 * be read before setupViewPager, because the fragment factories take it. Between onStart and
 * onStop the activity is subscribed to EventBus, and it only logs the medicine field of each
 * MessageEvent.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.adapter.FragmentPagerAdapter;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.dalrotor.young.happinessdoctor.base.bean.MessageEvent;
import com.dalrotor.young.happinessdoctor.fragment.EditDynamicMeasureFragment;
import com.dalrotor.young.happinessdoctor.fragment.EditMedicineFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoctorAdviceActivity extends BaseActivity {

    @BindView(R.id.sliding_tabs)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    final String TAG = "DoctorAdviceActivity";
    /**
     * The record shared by both tab fragments; set once in onCreate.
     */
    CallRecord.DataBean.ListBean oldman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_advice);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The intent must carry a bundle extra "data" holding a serializable under key "data".
        // Without that bundle, getBundleExtra returns null and this line throws.
        oldman = (CallRecord.DataBean.ListBean) getIntent().getBundleExtra("data").getSerializable("data");
        setupViewPager(mViewPager);
        // Selects the first page, the measurement tab added first in setupViewPager.
        mViewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events arrive only while the screen is started;
        // EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivers the event on the UI thread whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Log.d(TAG, "onMessageEvent: " + event.medicine);
    }

    private void setupViewPager(ViewPager viewPager) {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager());
        // Page order sets tab order: measurement first, medication second.
        adapter.addFragment(EditDynamicMeasureFragment.oldman(oldman), "动态测量");
        adapter.addFragment(EditMedicineFragment.oldman(oldman), "用药");
        viewPager.setAdapter(adapter);
    }

}
