/*
 * Hosts the unread and read notification pages in a tabbed pager and keeps a two-flag menu state
 * in step with them over EventBus. Each menu tap changes isReadMode or isSelectAll, then postEvent
 * broadcasts both flags tagged "activity" and rebuilds the menu. Events tagged "fragment" come
 * back in and update isSelectAll alone. The subscription lasts only from onStart to onStop, so
 * events posted while the screen is stopped are not received here.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.adapter.FragmentPagerAdapter;
import com.dalrotor.young.happinessdoctor.base.bean.MessageEvent;
import com.dalrotor.young.happinessdoctor.fragment.NotificationDetailFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The notification centre: unread and read tabs, and a menu for marking unread ones as read in
 * bulk. The menu drives the unread page through MessageEvent{from="activity"}.
 */
public class NotificationActivity extends BaseActivity {
    static final String TAG = "NotificationActivity";

    /**
     * True while bulk-read mode is on. onPrepareOptionsMenu shows the select-all and set-read
     * items only in this mode.
     */
    boolean isReadMode = false;
    /**
     * Tracks whether every row is selected. It is reset to false when read mode is toggled and
     * when read is applied.
     */
    boolean isSelectAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("消息通知");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager());
        // Insertion order fixes the tab order: status 1 is the first tab under the unread title,
        // and status 2 is the second under the read title.
        adapter.addFragment(NotificationDetailFragment.status(1), "未读");
        adapter.addFragment(NotificationDetailFragment.status(2), "已读");
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // The tabs take their labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so the subscriber is never
        // registered twice across stop and start cycles.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The titles switch between the enter and cancel wording according to the two flags. This
        // runs again after every invalidateOptionsMenu call.
        menu.findItem(R.id.action_read_mode).setTitle(isReadMode ? "取消批量" : "批量已读");
        menu.findItem(R.id.action_select_all).setTitle(isSelectAll ? "取消全选" : "全选").setVisible(isReadMode);
        menu.findItem(R.id.action_set_read).setVisible(isReadMode);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_read_mode:
                // Entering or leaving bulk mode always clears select-all, so each new mode starts
                // with nothing selected.
                isReadMode = !isReadMode;
                isSelectAll = false;
                postEvent(false);
                break;
            case R.id.action_select_all:
                isSelectAll = !isSelectAll;
                postEvent(false);
                break;
            case R.id.action_set_read:
                // The checked rows are removed by the page, so nothing stays selected afterwards.
                isSelectAll = false;
                postEvent(true);
                break;
        }
        // Every case falls through to BaseActivity, which finishes the screen only for the up
        // button; the return value for the three menu items comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a snapshot of both flags plus whether to apply read now, then rebuilds the menu so
     * titles and visibility match. Example: tapping select-all while in read mode posts
     * isReadMode=true, isSelectAll=true and setRead=false.
     */
    private void postEvent(boolean setRead) {
        MessageEvent event = new MessageEvent();
        event.from = "activity";
        event.isReadMode = isReadMode;
        event.isSelectAll = isSelectAll;
        event.setRead = setRead;
        EventBus.getDefault().post(event);
        invalidateOptionsMenu();
    }

    // Rows ticked one by one tell whether every row is now checked.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // This activity also receives its own posts, which carry "activity". Filtering on
        // "fragment" keeps those from feeding back into the flags.
        if ("fragment".equals(event.from)) {
            isSelectAll = event.isAllChecked;
            invalidateOptionsMenu();
        }
    }
}
