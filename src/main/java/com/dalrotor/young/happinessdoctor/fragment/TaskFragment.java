/*
 * Builds a dashboard of three cards from two independent POST requests, both keyed by the doctor
 * id stored under "user.doctor_id". One reply fills the blood-pressure warning text and the other
 * fills the dynamic-data text. Each callback writes only its own `TextView`, so the replies may
 * arrive in either order. `initData` also wires the dynamic and month-report cards to
 * `OlamanActivity`, and `initView` wires the warning card to `NotificationActivity`. The class
 * uses the platform `android.app.Fragment`, not the support-library fragment.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.activity.NotificationActivity;
import com.dalrotor.young.happinessdoctor.activity.OlamanActivity;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.DynamicData;
import com.dalrotor.young.happinessdoctor.base.bean.Notification;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskFragment extends Fragment {

    static final String TAG = "TaskFragment";
    @BindView(R.id.tv_dynamic_number)
    TextView mTvDynamicNumber;
    @BindView(R.id.cv_dynamic)
    CardView mCvDynamic;
    @BindView(R.id.tv_month_report_number)
    TextView mTvMonthReportNumber;
    @BindView(R.id.cv_month_report)
    CardView mCvMonthReport;
    @BindView(R.id.tv_warning_number)
    TextView mTvWarningNumber;
    @BindView(R.id.cv_warning)
    CardView mCvWarning;
    Unbinder unbinder;

    /**
     * Assigned by the dynamic-data reply; stays null until that reply parses.
     */
    DynamicData dynamicData;
    /**
     * Assigned only when the warning reply has code 200 and a non-empty list.
     */
    List<Notification.DataBean.ListBean> list;

    AppContext ac = AppContext.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        // bind view
        unbinder = ButterKnife.bind(this, view);

        initData();
        initView();
        return view;
    }

    private void initData(){
        // Fired from `onCreateView`, so a new request goes out each time the view is recreated.
        OkHttpUtils
            .post()
            .url("https://api.example//api/push_info/getOldmanListByPush")
            .params(API.getParams("from=app", "status=1", "doctor_id=" + ac.getProperty("user.doctor_id")))
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The error path writes to `mTvWarningNumber`, so it also has to check that
                    // the view still exists.
                    if (getView() == null) return;
                    Log.d(TAG, "GET_NOTIFICATION onError: " + e);
                    mTvWarningNumber.setText("网络错误");
                }

                @Override
                public void onResponse(String response, int id) {
                    if (getView() == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.d(TAG, "GET_NOTIFICATION onResponse: " + jsonObject);
                        // Only a code of 200 is parsed into `Notification`; any other code shows
                        // the server's `msg` text instead.
                        if (jsonObject.getInt("code") == 200){
                            Gson gson = new Gson();
                            Notification notification = gson.fromJson(jsonObject.toString(), Notification.class);
                            // Any entry at all counts as an unread alert; the count itself is not
                            // shown.
                            if (notification.getData().getList().size() > 0){
                                list = notification.getData().getList();
                                mTvWarningNumber.setText("有未查看的血压警报");
                            }else {
                                mTvWarningNumber.setText("没有超出预警的血压数据");
                            }
                        }else {
                            mTvWarningNumber.setText(jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        // Bad or incomplete JSON, such as a missing `code`, leaves the user with
                        // "数据错误" instead of a stale label.
                        e.printStackTrace();
                        mTvWarningNumber.setText("数据错误");
                    }
                }
            });

        OkHttpUtils
            .post()
            .url("https://api.example//api/doctor/getAllOldmanDynamicBloodpressureList")
            .params(API.getParams("from=app", "doctor_id=" + ac.getProperty("user.doctor_id")))
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Unlike the warning request, a failure here only logs, so the dynamic card
                    // keeps its layout text.
                    Log.d(TAG, "GET_ALL_USER_DYNAMIC_DATA onError: " + e);
                }

                @Override
                public void onResponse(String response, int id) {
                    if (getView() == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.d(TAG, "GET_ALL_USER_DYNAMIC_DATA onResponse: " + jsonObject);
                        Gson gson = new Gson();
                        dynamicData = gson.fromJson(jsonObject.toString(), DynamicData.class);
                        // There is no `code` check here; the body goes straight to Gson, so a
                        // failure reply must still carry a `data.list` to be read.
                        if (dynamicData.getData().getList().size() > 0){
                            mTvDynamicNumber.setText("有新的动态血压");
                        }else {
                            mTvDynamicNumber.setText("没有新的动态数据");
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged and the card text is left unchanged.
                        e.printStackTrace();
                    }
                }
            });

        // Tapping the dynamic card opens `OlamanActivity` with the int extra "page" set to 2; the
        // month-report card below sends 1.
        mCvDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OlamanActivity.class);
                intent.putExtra("page", 2);
                startActivity(intent);
            }
        });

        mCvMonthReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OlamanActivity.class);
                intent.putExtra("page", 1);
                startActivity(intent);
            }
        });
    }

    private void initView(){
        // The warning card always opens `NotificationActivity`, whatever the warning request
        // returned.
        mCvWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NotificationActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; the `getView()` checks in the callbacks keep late replies from
        // reaching them.
        unbinder.unbind();
    }
}
