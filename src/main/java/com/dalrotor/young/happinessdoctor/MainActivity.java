/*
 * Hosts the doctor's main screen: a drawer menu that opens other screens, a bottom bar that
 * switches between fragments sharing one container, and a toolbar badge for notifications.
 * onCreate signs the logged-in user into JMessage and JPush, shows the task fragment, starts
 * listening to phone call state and checks the app's store page for a newer version. PhoneListen
 * counts the seconds of each answered call on a worker thread and, when the line goes idle, hands
 * the count to recordCall, which posts it with the current currentOldmanId. EventBus messages,
 * received only between onStart and onStop, turn the badge on or off.
 */
package com.dalrotor.young.happinessdoctor;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.dalrotor.young.happinessdoctor.activity.AboutActivity;
import com.dalrotor.young.happinessdoctor.activity.CallRecordActivity;
import com.dalrotor.young.happinessdoctor.activity.ChangePasswordActivity;
import com.dalrotor.young.happinessdoctor.activity.LoginActivity;
import com.dalrotor.young.happinessdoctor.activity.ProfileActivity;
import com.dalrotor.young.happinessdoctor.activity.UserDetailActivity;
import com.dalrotor.young.happinessdoctor.activity.NotificationActivity;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.MessageEvent;
import com.dalrotor.young.happinessdoctor.base.bean.User;
import com.dalrotor.young.happinessdoctor.base.util.MathUtil;
import com.dalrotor.young.happinessdoctor.base.view.BadgeActionProvider;
import com.dalrotor.young.happinessdoctor.fragment.CircleFragment;
import com.dalrotor.young.happinessdoctor.fragment.HomeFragment;
import com.dalrotor.young.happinessdoctor.fragment.MineFragment;
import com.dalrotor.young.happinessdoctor.fragment.OldmanFragment;
import com.dalrotor.young.happinessdoctor.fragment.TaskFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    TelephonyManager phoneManager;
    PhoneListen MyPhoneListener;
    HomeFragment homeFragment;
    OldmanFragment oldmanFragment;
    TaskFragment mTaskFragment;
    CircleFragment circleFragment;
    FragmentTransaction transaction;
    FragmentManager fm;
    User user;
    /**
     * Application-wide singleton, read here for the login user and stored properties and used for
     * toasts.
     */
    AppContext ac = AppContext.getInstance();
    MineFragment mMineFragment;
    DrawerLayout drawer;
    /**
     * Static and shared with other screens; recordCall sends whatever value it holds when a call
     * ends as oldman_id.
     */
    public static String currentOldmanId = "";
    static final String TAG = "MainActivity";
    private BadgeActionProvider mActionProvider;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    View headView;
    /**
     * Static flag, true only between onResume and onPause, so other code can tell whether this
     * screen is in front.
     */
    public static boolean isForeground = false;
    /**
     * Each tab hides every fragment created so far, then shows its own or creates and adds it on
     * first use, so fragments keep their state across tab changes instead of being replaced.
     * Returning true marks the tab selected; an unknown id returns false and its transaction is
     * never committed, so nothing changes.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Relies on fm having been set by setDefaultFragment during onCreate.
            transaction = fm.beginTransaction();
            hideFragments(transaction);
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    getSupportActionBar().setTitle(R.string.title_news);
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        transaction.add(R.id.content, homeFragment);
                    } else {
                        transaction.show(homeFragment);
                    }
                    transaction.commit();
                    return true;
                case R.id.navigation_task:
                    getSupportActionBar().setTitle(R.string.title_task);
                    if (mTaskFragment == null) {
                        mTaskFragment = new TaskFragment();
                        transaction.add(R.id.content, mTaskFragment);
                    } else {
                        transaction.show(mTaskFragment);
                    }
                    transaction.commit();
                    return true;
                case R.id.navigation_oldman:
                    getSupportActionBar().setTitle(R.string.title_oldman);
                    if (oldmanFragment == null) {
                        oldmanFragment = new OldmanFragment();
                        transaction.add(R.id.content, oldmanFragment);
                    } else {
                        transaction.show(oldmanFragment);
                    }
                    transaction.commit();
                    return true;
                case R.id.navigation_mine:
                    getSupportActionBar().setTitle(R.string.title_mine);
                    if (mMineFragment == null) {
                        mMineFragment = new MineFragment();
                        transaction.add(R.id.content, mMineFragment);
                    } else {
                        transaction.show(mMineFragment);
                    }
                    transaction.commit();
                    return true;
            }
            return false;
        }

    };

    /**
     * Sets fm, which the bottom bar listener reuses, and adds the task fragment as the first one
     * shown, matching the title set in onCreate.
     */
    private void setDefaultFragment() {
        fm = getFragmentManager();
        transaction = fm.beginTransaction();
        mTaskFragment = new TaskFragment();
        transaction.add(R.id.content, mTaskFragment);
        transaction.commit();
    }

    /**
     * Only fragments already created are hidden; a null one was never added, so there is nothing
     * to hide.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (oldmanFragment != null) {
            transaction.hide(oldmanFragment);
        }
        if (circleFragment != null) {
            transaction.hide(circleFragment);
        }
        if (mTaskFragment != null) {
            transaction.hide(mTaskFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_task);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // Expects a logged-in user: getData() is called on it right away, so a null here would
        // throw.
        user = ac.getLoginUser();
        // The newmessage file holds the new flag that goToNotification clears; exitApp wipes the
        // whole file.
        mSharedPreferences = getSharedPreferences("newmessage", MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        Log.d(TAG, "onCreate: " + user.getData().getDoctor_id());
        // The login result code and message are only logged; nothing else depends on them.
        JMessageClient.login(user.getAccount(), "YOUR_JMESSAGE_PASSWORD", new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                Log.d(TAG, "gotResult login: "+i);
                Log.d(TAG, "gotResult login: "+s);
            }
        });

        // The doctor id, turned into a string, becomes the push alias; tags are passed as null,
        // and the callback only logs the result.
        JPushInterface.setAliasAndTags(getApplicationContext(), user.getData().getDoctor_id() + "", null, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.d("Jpush", i + "");
                Log.d("Jpush", s);
                Log.d("Jpush", set + "");
            }
        });
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        setDefaultFragment();
        phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        MyPhoneListener = new PhoneListen(this);
        // Listens for call state changes only; onDestroy undoes this with LISTEN_NONE.
        phoneManager.listen(MyPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // The version check runs each time this screen is created.
        update();
    }

    /**
     * Fetches the app's store page and compares the version shown there with the installed
     * versionName; a network error or any parse failure ends in a log line and no dialog.
     */
    private void update() {
        OkHttpUtils.get()
                .url("http://sj.qq.com/myapp/detail.htm?apkName=com.dalrotor.young.happinessdoctor")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "check Update onError.");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String reg = "(?<=版本号).*(?=更新时间)";
                        try {
                            // Line breaks are removed so the regular expressions, whose dot does
                            // not match line breaks, can span the page's markup.
                            response = response.replaceAll("\n", "").replace("\r", "");
                            // Keeps the text between the version label and the update-time label
                            // on the page.
                            String contentText = MathUtil.Regular(response, reg);
                            PackageManager manager = getPackageManager();
                            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                            String version = info.versionName;
                            // Takes what follows a V up to the closing div, e.g. V1.2.0</div>
                            // gives 1.2.0, then drops the dots to get 120.
                            String remoteVersion = MathUtil.Regular(contentText, "(?<=V).*(?=</div>)").replace(".", "");
                            Log.d(TAG, "version:" + version.replace(".", "") + ",remoteVersion:" + remoteVersion);
                            // The dialog shows only when the store's version is the larger
                            // number once both have their dots removed, e.g. 1.1 (11) over 1.0
                            // (10); text that is not a number ends in the catch below.
                            if (Integer.parseInt(remoteVersion) > Integer.parseInt(version.replace(".", ""))) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setTitle("检测到新版本");
                                builder.setMessage("已检测到新版本，是否更新？您也可以打开应用宝进行省流更新");
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Opens the store listing by package name; if no app
                                            // handles market links, startActivity throws and the
                                            // catch shows a toast instead.
                                            Uri uri = Uri
                                                    .parse("market://details?id="
                                                            + getPackageManager().getPackageInfo(getPackageName(),0).packageName);

                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        } catch (Exception e) {
                                            AppContext.showToast("请下载应用宝");
                                        }
                                    }
                                });
                                builder.setNegativeButton("取消", null);
                                builder.show();
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "onResponse catch " + e);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Uploads a finished call's length in seconds; calls under 60 seconds are refused with a
     * toast, e.g. a 45 second call is never sent while a 60 second one is. Server code 200 gives a
     * success toast, any other code shows the server's msg, and an unparsable reply is only
     * printed.
     */
    private void recordCall(int time) {
        if (time < 60) {
            AppContext.showToast("通话时长过短，不予上传");
            return;
        }
        OkHttpUtils.post()
                .url("https://api.example//api/Doctor/addCallLog")
                .params(API.getParams("from=app", "talk_time=" + time, "oldman_id=" + currentOldmanId, "doctor_id=" + ac.getProperty("user.doctor_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + jsonObject);
                            if (jsonObject.getInt("code") == 200) {
                                AppContext.showToast("通话记录上传成功");
                            } else {
                                AppContext.showToast(jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // mActionProvider is assigned here, after onCreate has run, and onMessageEvent writes to
        // it.
        mActionProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_notification));
        mActionProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNotification();
            }
        });
        return true;
    }

    private void goToUserDetail() {
        Intent intent = new Intent(this, UserDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when it is already closed does the screen handle
        // back as usual.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void goToNotification() {
        // Clears the new-message flag before opening the list; commit writes it synchronously.
        mEditor.putBoolean("new", false);
        mEditor.commit();
        Intent intent = new Intent(this, NotificationActivity.class);
        startActivity(intent);
    }

    /**
     * Drawer items open their screen or the exit dialog; returning true for every id marks the
     * clicked item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_call_record) {
            //通话记录
            Intent intent = new Intent(this, CallRecordActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_profile) {
            //医生简介
            Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_password) {
            //修改密码
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_exit) {
            //退出应用
            exitApp();
        } else if (id == R.id.nav_about) {
            //关于
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Offers two items: item 0 logs out of the account and the chat client, shows a toast and
     * opens the login screen; both items end by finishing this screen.
     */
    private void exitApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        String[] exitApp = new String[]{"退出当前账号", "关闭 APP"};
        builder.setItems(exitApp, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The newmessage preferences are cleared once a choice is made, not when the
                // dialog is dismissed.
                mEditor.clear();
                mEditor.commit();
                switch (i) {
                    case 0:
                        //退出当前账号
                        AppContext.getInstance().Logout();
                        JMessageClient.logout();
                        AppContext.showToastShort(getString(R.string.tip_logout_success));
                        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                        startActivity(intent);
                    case 1:
                        //关闭 APP
                        MainActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Runs on the main thread because the badge is a view; a new notification shows the badge with
     * a count of 1, anything else hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Log.d(TAG, "onMessageEvent: notification");
        if (event.isNewNotification) {
            mActionProvider.setBadgeVisable(true);
            mActionProvider.setBadge(1);
        } else {
            mActionProvider.setBadgeVisable(false);
        }
    }

    @Override
    protected void onResume() {
        isForeground = true;
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed only while visible, so events posted while this screen is stopped are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tracks one call at a time: OFFHOOK starts a loop on a single-thread executor that adds one
     * to time per second slept, and IDLE after an OFFHOOK stops that loop and uploads the count.
     */
    final class PhoneListen extends PhoneStateListener {
        private final Context context;
        /**
         * Set only on OFFHOOK, so a ring that goes straight back to IDLE, as with a missed call,
         * uploads nothing.
         */
        boolean isCalling;
        /**
         * Written by the call-state callback and read by the worker, hence volatile.
         */
        volatile boolean isFinish;
        volatile int time = 0;
        /**
         * Replaced by a new executor after each shutdownNow, since a shut-down executor rejects
         * new tasks.
         */
        private ExecutorService service;

        public PhoneListen(Context context) {
            super();
            this.context = context;
            service = Executors.newSingleThreadExecutor();
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            System.out.println("phone onCallStateChanged satate " + state);
            switch (state) {
                // 电话挂断时处理的代码写在这个分支里面
                case TelephonyManager.CALL_STATE_IDLE:
                    System.out.println("phone CALL_STATE_IDLE");
                    if (isCalling) {
                        System.out.println("phone isCalling");
                        isCalling = false;
                        // Setting isFinish and interrupting the worker ends the counting loop
                        // at once, so a sleeping worker adds no second after time is reset.
                        isFinish = true;
                        service.shutdownNow();
                        // time is read after the worker was stopped, e.g. a call of about 75
                        // seconds passes 75 and is uploaded.
                        recordCall(time);
                        System.out.println("phone " + time);
                        // Reset so the next call counts from zero.
                        time = 0;
                        // After shutdownNow this always holds, so the next call always gets a
                        // fresh executor.
                        if (service.isShutdown()) {
                            System.out.println("phone isShutdown");
                            service = Executors.newSingleThreadExecutor();
                        }
                    }
                    break;

                // 电话响铃时处理的代码写在这个分支里面
                case TelephonyManager.CALL_STATE_RINGING:
                    // Clears isFinish and makes sure a live executor is ready before the call can
                    // be answered.
                    isFinish = false;
                    if (service.isShutdown()) {
                        System.out.println("phone isShutdown");
                        service = Executors.newSingleThreadExecutor();
                    }
                    System.out.println("phone CALL_STATE_RINGING");
                    break;

                // 通话状态可写在这个分支
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isCalling = true;
                    // Cleared so a loop started here does not exit at once.
                    isFinish = false;
                    System.out.println("phone CALL_STATE_OFFHOOK");
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            while (!isFinish) {
                                System.out.println("phone run");
                                try {
                                    Thread.sleep(1000);
                                    time++;
                                } catch (InterruptedException e) {
                                    // The interrupt is swallowed here, so the loop ends only
                                    // because isFinish is checked again.
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    // Queued on the single worker; a second OFFHOOK with no IDLE in between waits
                    // behind the first loop.
                    service.execute(runnable);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Without this the listener and its worker outlive the screen, and a recreated screen
        // would log each call once more.
        phoneManager.listen(MyPhoneListener, PhoneStateListener.LISTEN_NONE);
        MyPhoneListener.isFinish = true;
        MyPhoneListener.service.shutdownNow();
        super.onDestroy();
    }
}
