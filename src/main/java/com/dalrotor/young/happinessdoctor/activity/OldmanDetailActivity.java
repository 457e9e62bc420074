/*
 * Shows one elderly patient's record as six swipeable tabs plus a floating action menu. The
 * patient arrives as a serialized ListBean inside the launching intent's "data" bundle. onCreate
 * reads the patient first, because the title, every click handler and all six fragments use the
 * shared oldman field. The buttons dial the patient, open the chat or advice screens with the same
 * extras layout, or post an unbind request and close the screen on success. The optional "page"
 * int extra picks the tab shown first.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotor.young.happinessdoctor.MainActivity;
import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.adapter.FragmentPagerAdapter;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.dalrotor.young.happinessdoctor.fragment.DynamicMeasureFragment;
import com.dalrotor.young.happinessdoctor.fragment.MedicineFragment;
import com.dalrotor.young.happinessdoctor.fragment.OldmanCallrecordFragment;
import com.dalrotor.young.happinessdoctor.fragment.OldmanHealthFragment;
import com.dalrotor.young.happinessdoctor.fragment.OldmanInforFragment;
import com.dalrotor.young.happinessdoctor.fragment.OrderFragment;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OldmanDetailActivity extends BaseActivity {

    public static final String TAG = "OldmanDetailActivity";
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.fab_call)
    FloatingActionButton mFabCall;
    @BindView(R.id.fab_message)
    FloatingActionButton mFabMessage;
    @BindView(R.id.fab_edit)
    FloatingActionButton mFabEdit;
    @BindView(R.id.fam)
    FloatingActionMenu mFam;
    @BindView(R.id.fab_unbind)
    FloatingActionButton mFabUnbind;

    /**
     * Patient being shown; set once in onCreate and handed to every fragment and child screen, so
     * it must be set before setupViewPager runs.
     */
    CallRecord.DataBean.ListBean oldman;
    TabLayout tabLayout;
    /**
     * App singleton, used here only to read the logged-in doctor's id for the unbind request.
     */
    AppContext ac = AppContext.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldman_detail);
        // Fills the @BindView fields from the content view, so it must come after setContentView
        // and before any use of mFam or the buttons below.
        ButterKnife.bind(this);
        // Expects a Bundle under "data" that holds the patient under its own "data" key;
        // goToMessage and goToDoctorAdvice build their extras in this same shape.
        Bundle bundle = getIntent().getBundleExtra("data");
        oldman = (CallRecord.DataBean.ListBean) bundle.getSerializable("data");
        getSupportActionBar().setTitle(oldman.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // A tap outside the opened menu collapses it.
        mFam.setClosedOnTouchOutside(true);


        // This is the design-library FAB, a different class from the menu buttons bound above,
        // hence the full name; it dials exactly as mFabCall does.
        android.support.design.widget.FloatingActionButton fab =
                (android.support.design.widget.FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notice and the static id are set even when call() later returns without
                // dialing because CALL_PHONE is not granted.
                if (!TextUtils.isEmpty(oldman.getPhone())) {
                    Snackbar.make(view, "正在呼叫：" + oldman.getName(), Snackbar.LENGTH_SHORT).show();
                    call(oldman.getPhone());
                    // Records the dialed patient's id in a static field on MainActivity, shared
                    // beyond this screen.
                    MainActivity.currentOldmanId = oldman.getOldman_id();
                } else {
                    Snackbar.make(view, "没有联系方式，无法拨打", Snackbar.LENGTH_SHORT).show();
                }

            }
        });
        mFabCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same steps as the plain FAB above: a null or empty phone only shows a notice.
                if (!TextUtils.isEmpty(oldman.getPhone())) {
                    Snackbar.make(view, "正在呼叫：" + oldman.getName(), Snackbar.LENGTH_SHORT).show();
                    call(oldman.getPhone());
                    MainActivity.currentOldmanId = oldman.getOldman_id();
                } else {
                    Snackbar.make(view, "没有联系方式，无法拨打", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        mFabUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unbind();
            }
        });

        mFabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToDoctorAdvice();
            }
        });
        mFabMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMessage();
            }
        });
        // The adapter must be attached before setCurrentItem, or the index has no pages to select;
        // the tabs are linked last so they take their titles from the adapter.
        setupViewPager(mViewPager);
        // A missing extra gives 0, the profile tab; ViewPager clamps indexes, so a value of 9
        // opens the last tab, index 5.
        mViewPager.setCurrentItem(getIntent().getIntExtra("page", 0));
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(mViewPager);


    }

    /**
     * Asks for confirmation first; the cancel button has a null listener, so it only dismisses the
     * dialog.
     */
    private void unbind() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("解除绑定");
        builder.setMessage("您确定要与 " + oldman.getName() + " 解除绑定吗？注意：擅自解除绑定有可能遭用户投诉。");
        builder.setPositiveButton("解绑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends from=app, the patient id, the doctor id from app properties and status=3
                // as key=value strings passed to API.getParams.
                OkHttpUtils.post()
                        .url("https://api.example//api/doctor/changeBindStatus")
                        .params(API.getParams("from=app", "oldman_id=" + oldman.getOldman_id(), "doctor_id=" +
                                ac.getProperty("user.doctor_id"), "status=3"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "onError: " + e);
                                AppContext.showToast("网络错误：" + e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    Log.d(TAG, "onResponse: " + jo);
                                    // The server's msg is shown whatever the code; a non-JSON body
                                    // or a missing msg throws JSONException, so nothing is shown
                                    // and the screen stays open.
                                    AppContext.showToast(jo.getString("msg"));
                                    if (jo.getInt("code") == 200) {
                                        // Only code 200 closes the screen, returning to whoever
                                        // launched it.
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        builder.setNegativeButton("算了", null);

        builder.show();
    }

    /**
     * Opens chat with the patient, packed in the same nested "data" bundle that onCreate reads.
     */
    private void goToMessage() {
        Intent intent = new Intent(this, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", oldman);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    /**
     * Uses the same extras shape as goToMessage, for the doctor advice screen.
     */
    private void goToDoctorAdvice() {
        Intent intent = new Intent(this, DoctorAdviceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", oldman);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    /**
     * Tab order here fixes the indexes, so "page" 0 is the profile and 5 is the call records.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(OldmanInforFragment.oldman(oldman), "患者资料");
        adapter.addFragment(OldmanHealthFragment.oldman(oldman), "健康数据");
        adapter.addFragment(DynamicMeasureFragment.oldman(oldman), "动态测量");
        adapter.addFragment(OrderFragment.oldman(oldman), "服务记录");
        adapter.addFragment(MedicineFragment.oldman(oldman), "用药记录");
        adapter.addFragment(OldmanCallrecordFragment.oldman(oldman), "通话记录");
        viewPager.setAdapter(adapter);
        // With six pages, a limit of 5 keeps every other page alive from any position, so all six
        // fragments stay created while swiping.
        viewPager.setOffscreenPageLimit(5);

    }


    /**
     * 直接拨打电话
     *
     * @param phoneNum 电话号码
     */
    private void call(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        // Without the grant the method returns quietly, after the caller has already shown its
        // "calling" notice.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 没有拨号权限时不拨打
            return;
        }
        // ACTION_CALL places the call directly instead of opening the dialer.
        startActivity(intent);
    }

}
