/*
 * Lists the patients who have asked to bind to the current doctor and lets the doctor accept or
 * refuse each pending request. onCreate sets up the list and fetches the requests. A successful
 * reply is parsed with Gson and handed to a BindOldmanAdapter, whose click callback opens a
 * confirmation dialog. Choosing bind or refuse posts the new status. When the server answers with
 * code 200, the activity closes rather than refreshing the list.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.bean.BindList;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindListActivity extends BaseActivity {
	static final String TAG = "BindListActivity";

	@BindView(R.id.rv_bind_oldman) RecyclerView mRvBindOldman;
	BindOldmanAdapter mBindOldmanAdapter;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_list);
		ButterKnife.bind(this);

		//获取ActionBar的引用
		ActionBar actionBar = getSupportActionBar();
		//设置状态，启用返回箭头
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mRvBindOldman.setLayoutManager(new LinearLayoutManager(this));
		mRvBindOldman.addItemDecoration(
				new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		mRvBindOldman.setItemAnimator(new DefaultItemAnimator());

		getBindList();
	}

	/**
	 * Requests records with status 3, the value the adapter labels as pending. Network failures
	 * are only logged. A null or empty list sets no adapter, so the RecyclerView stays blank.
	 */
	private void getBindList() {
		OkHttpUtils.post()
				.url("https://doctor-service.example//api/doctor/getOldmanNewBind")
				.params(API.getParams("from=app", "doctor_id=" + user.getData().getDoctor_id(), "status=" + 3))
				.build()
				.execute(new StringCallback() {
					@Override public void onError(Call call, Exception e, int id) {
						Log.d(TAG, "onError: " + e);
					}

					@Override public void onResponse(String response, int id) {
						try {
							JSONObject res = new JSONObject(response);
							Log.d(TAG, "onResponse: " + res);
							// Parsing the body as a JSONObject first means malformed text ends in
							// the JSONException catch before Gson runs.
							BindList bindList = new Gson().fromJson(res.toString(), BindList.class);
							if (bindList.getData().getList() != null && bindList.getData().getList().size() > 0) {
								initList(bindList.getData().getList());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initList(List<BindList.DataBean.ListBean> bindList) {
		mBindOldmanAdapter = new BindOldmanAdapter(bindList, this);
		mRvBindOldman.setAdapter(mBindOldmanAdapter);

		// Row clicks hand the tapped request to bindOldman.
		mBindOldmanAdapter.setOnItemClickListener(new BindOldmanAdapter.OnItemClickListener() {
			@Override public void onItemClickListener(View v, BindList.DataBean.ListBean bindOldman) {
				bindOldman(bindOldman);
			}
		});
	}

	/**
	 * Only requests still at status 3 open the dialog; any other status gets a toast saying the
	 * request was already handled. In the dialog, bind sends status 1 and refuse sends 2. The
	 * neutral later button has no listener, so it only dismisses the dialog.
	 */
	private void bindOldman(final BindList.DataBean.ListBean bindOldman) {
		if (bindOldman.getStatus() == 3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("绑定确认");
			builder.setMessage("患者姓名：" + bindOldman.getOldman_name() + "\n"
			+ "请求时间：" + bindOldman.getAdd_time());
			builder.setPositiveButton("绑定",
					new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog,
													  int which) {
							changeBindStatus(bindOldman.getOldman_id(), 1);
						}
					});
			builder.setNegativeButton("拒绝",
					new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog,
													  int which) {
							changeBindStatus(bindOldman.getOldman_id(), 2);
						}
					});
			builder.setNeutralButton("稍后再说", null);
			builder.show();
		} else {
			AppContext.showToast("已操作");
		}
	}

	/**
	 * Posts the chosen status for one patient. On code 200 the activity finishes instead of
	 * reloading. Other codes and network errors are only logged, and the screen stays open.
	 */
	private void changeBindStatus(String oldman_id, int status) {
		OkHttpUtils.post()
				.url("https://doctor-service.example//api/doctor/changeBindStatus")
				.params(API.getParams("from=app", "doctor_id=" + user.getData().getDoctor_id(),
						"oldman_id=" + oldman_id, "status=" + status))
				.build()
				.execute(new StringCallback() {
					@Override public void onError(Call call, Exception e, int id) {
						Log.d(TAG, "onError: " + e);
					}

					@Override public void onResponse(String response, int id) {
						try {
							JSONObject res = new JSONObject(response);
							Log.d(TAG, "onResponse: " + res);
							if (res.getInt("code") == 200) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
