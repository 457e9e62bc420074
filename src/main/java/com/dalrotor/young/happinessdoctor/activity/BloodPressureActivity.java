/*
 * Shows a patient's blood-pressure records on three swipeable tabs (a report, a list and a chart),
 * each built by a fragment factory from the same parsed BloodPressure reply. The patient id and
 * measuring type arrive as intent extras. onCreate loads data with empty date filters. The date
 * menu opens a dialog whose two text fields each open a date picker. Confirming the dialog reloads
 * with the chosen range and date type 1, rebuilding the three fragments.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.qqtheme.framework.picker.DatePicker;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.adapter.FragmentPagerAdapter;
import com.dalrotor.young.happinessdoctor.base.bean.BloodPressure;
import com.dalrotor.young.happinessdoctor.fragment.HealthChartFragment;
import com.dalrotor.young.happinessdoctor.fragment.HealthListFragment;
import com.dalrotor.young.happinessdoctor.fragment.HealthReportFragment;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureActivity extends BaseActivity {
	static final String TAG = "BloodPressureActivity";

	Dialog dialog;
	@BindView(R.id.viewPager) ViewPager mViewPager;
	@BindView(R.id.sliding_tabs) TabLayout tabLayout;
	FragmentPagerAdapter adapter;
	List<Fragment> mFragments;

	String oldmanId;
	/**
	 * Captured once when the activity is created, so the picker's range and default selection use
	 * this moment, not the time the picker opens.
	 */
	final Calendar c = Calendar.getInstance();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressure);
		ButterKnife.bind(this);

		//获取ActionBar的引用
		ActionBar actionBar = getSupportActionBar();
		//设置状态，启用返回箭头
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// The "oldman_id" extra is kept in oldmanId and sent as oldman_id.
		oldmanId = getIntent().getStringExtra("oldman_id");

		mFragments = new ArrayList<>();
		// The request is asynchronous, so the next two lines run before any adapter is set on the
		// pager; the pages appear once the response arrives.
		getBloodPressure("", "", "");
		mViewPager.setCurrentItem(0);
		tabLayout.setupWithViewPager(mViewPager);
	}

	/**
	 * Sends the patient id, the doctor id from app properties, the date range and type, a fixed
	 * limit of 50, and the measuring type read from the intent. A code other than 200 or a network
	 * error leaves the current pages unchanged. An empty list shows a toast and also keeps the old
	 * pages.
	 */
	private void getBloodPressure(String startDate, String endDate, String date_type) {
		OkHttpUtils.post()
				.url("https://doctor-service.example//api/doctor/getBloodPressure")
				.params(API.getParams("from=app", "oldman_id=" + oldmanId,
						"doctor_id=" + ac.getProperty("user.doctor_id"), "startDate=" + startDate, "endDate=" + endDate,
						"date_type=" + date_type,
						"limit=50", "measuring_type=" + getIntent().getStringExtra("measuring_type")))
				.build()
				.execute(new StringCallback() {
					@Override public void onError(Call call, Exception e, int id) {
						Log.d(TAG, "onError: " + e);
					}

					@Override public void onResponse(String response, int id) {
						try {
							JSONObject res = new JSONObject(response);
							Log.d(TAG, "GET_BLOOD_PRESSURE onResponse: " + res);
							if (res.getInt("code") == 200) {
								final BloodPressure bloodPressure = new Gson()
										.fromJson(res.toString(), BloodPressure.class);
								if (bloodPressure.getData().getList().size() == 0) {
									AppContext.showToast("选择的时间段没有数据");
								} else {
									// The list is cleared and refilled in place because this same
									// instance was passed to the adapter on the first success;
									// later loads only notify that adapter.
									mFragments.clear();
									mFragments.add(HealthReportFragment.bloodPressure(bloodPressure));
									mFragments.add(HealthListFragment.bloodPressure(bloodPressure));
									mFragments.add(HealthChartFragment.bloodPressure(bloodPressure));
									if (adapter == null) {
										adapter = new FragmentPagerAdapter(getSupportFragmentManager(), mFragments);
										mViewPager.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 创建菜单
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_date, menu);
		return true;
	}

	/**
	 * 菜单项的单击响应事件处理方法
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_choose_date) {
			chooseDate();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Confirming passes both fields' current text as the range; a field never picked sends
	 * whatever text the layout gives it.
	 */
	private void chooseDate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.dialog_time_range_picker, null);
		final TextView tvStartTime = (TextView) v.findViewById(R.id.tv_start_time);
		final TextView tvEndTime = (TextView) v.findViewById(R.id.tv_end_time);
		builder.setView(v);

		tvStartTime.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				selectTime(tvStartTime);
			}
		});
		tvEndTime.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				selectTime(tvEndTime);
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialogInterface, int i) {
				getBloodPressure(tvStartTime.getText().toString(), tvEndTime.getText().toString(), "1");
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	//时间选择
	private void selectTime(final TextView view) {
		DatePicker picker = new DatePicker(this);
		// If the stored year is Y, the range is Y-5 to Y+5. Calendar.MONTH counts from zero, so a
		// stored MONTH of 2 preselects month 3.
		picker.setRange(c.get(Calendar.YEAR) - 5, c.get(Calendar.YEAR) + 5);
		picker.setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				// The picked parts are joined with dashes into the text later sent as startDate or
				// endDate.
				view.setText(year + "-" + month + "-" + day);
			}
		});
		picker.show();
	}
}
