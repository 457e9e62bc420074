/*
 * Shows the current doctor's call log in a vertical list. initData posts the doctor id read from
 * app properties and toasts the reply's message. On code 200 it parses the body with Gson and, if
 * the total count is above zero, hands the list to a new CallRecordAdapter. A progress bar covers
 * the wait and is hidden on both a reply and a network error.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.adapter.CallRecordAdapter;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CallRecordActivity extends BaseActivity {
	static final String TAG = "CallRecordActivity";

	CallRecordAdapter adapter;

	@BindView(R.id.pb_loading) ProgressBar pbLoading;
	@BindView(R.id.rv_call_record) RecyclerView rvCallRecord;
	AppContext ac = AppContext.getInstance();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_record);
		ButterKnife.bind(this);

		//获取ActionBar的引用
		ActionBar actionBar = getSupportActionBar();
		//设置状态，启用返回箭头
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		rvCallRecord.setLayoutManager(new LinearLayoutManager(this));

		initData();
	}

	private void initData() {
		OkHttpUtils.post()
				.url("https://doctor-service.example//api/doctor/getDoctorCallLog")
				.params(API.getParams("from=app", "doctor_id=" + ac.getProperty("user.doctor_id")))
				.build()
				.execute(new StringCallback() {
					@Override public void onError(Call call, Exception e, int id) {
						Log.d(TAG, "onError: " + e);
						AppContext.showToast(e.toString());
						pbLoading.setVisibility(View.GONE);
					}

					@Override public void onResponse(String response, int id) {
						// Hidden before parsing so that a JSONException still leaves the spinner
						// gone.
						pbLoading.setVisibility(View.GONE);
						try {
							JSONObject res = new JSONObject(response);
							Log.d(TAG, "onResponse: " + res);
							// The server message is toasted for every parsed reply, success or
							// not. A reply without msg throws JSONException and skips the rest.
							AppContext.showToast(res.getString("msg"));
							if (res.getInt("code") == 200) {
								CallRecord record = new Gson().fromJson(res.toString(), CallRecord.class);
								// The list is shown only when the total count is above zero, so a
								// zero total leaves the RecyclerView without an adapter.
								if (record.getData().getAll() > 0) {
									initList(record.getData().getList());
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initList(List<CallRecord.DataBean.ListBean> beans) {
		adapter = new CallRecordAdapter(beans, this);
		rvCallRecord.setAdapter(adapter);
	}
}
