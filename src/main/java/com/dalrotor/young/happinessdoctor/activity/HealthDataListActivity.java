/*
 * Shows one kind of health reading, chosen by the "type" intent extra, as a RecyclerView of row
 * maps that HealthAdapter renders. Blood sugar, blood oxygen and ECG readings arrive already
 * deserialized in the intent's "data" bundle and are turned into rows once in onCreate. Blood
 * pressure is instead fetched over HTTP by getBloodPressure, which also fills a report panel with
 * the maximum, minimum, mean and standard deviation of each measure. The parsed BloodPressure and
 * oldmanId are kept in fields so the month-report menu item can forward them. The shared Calendar
 * c seeds the date pickers, and the date dialogs pass their chosen range back into
 * getBloodPressure.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.qqtheme.framework.picker.DatePicker;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.adapter.HealthAdapter;
import com.dalrotor.young.happinessdoctor.base.bean.BloodOxygen;
import com.dalrotor.young.happinessdoctor.base.bean.BloodPressure;
import com.dalrotor.young.happinessdoctor.base.bean.BloodSugar;
import com.dalrotor.young.happinessdoctor.base.bean.ECG;
import com.dalrotor.young.happinessdoctor.base.util.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ac field used in getBloodPressure is not declared here, so it is inherited from BaseActivity
 * or one of its ancestors.
 */
public class HealthDataListActivity extends BaseActivity {
    static final String TAG = "HealthDataListActivity";
    /**
     * These views are bound by ButterKnife.bind in onCreate and stay null until that call has run.
     */
    @BindView(R.id.rv_health_data) RecyclerView mRvHealthData;
    @BindView(R.id.ll_report) LinearLayout mLlReport;
    /**
     * Maxima row of the report grid; the MaxPressure column holds systolic values, MinPressure
     * diastolic, followed by heart rate, mean arterial pressure and pulse pressure, and the min,
     * avg and sd groups below use the same column order.
     */
    @BindView(R.id.tv_max_pressure_max) TextView mTvMaxPressureMax;
    @BindView(R.id.tv_min_pressure_max) TextView mTvMinPressureMax;
    @BindView(R.id.tv_heart_rate_max) TextView mTvHeartRateMax;
    @BindView(R.id.tv_avg_pressure_max) TextView mTvAvgPressureMax;
    @BindView(R.id.tv_diff_pressure_max) TextView mTvDiffPressureMax;

    @BindView(R.id.tv_max_pressure_min) TextView mTvMaxPressureMin;
    @BindView(R.id.tv_min_pressure_min) TextView mTvMinPressureMin;
    @BindView(R.id.tv_heart_rate_min) TextView mTvHeartRateMin;
    @BindView(R.id.tv_avg_pressure_min) TextView mTvAvgPressureMin;
    @BindView(R.id.tv_diff_pressure_min) TextView mTvDiffPressureMin;

    @BindView(R.id.tv_max_pressure_avg) TextView mTvMaxPressureAvg;
    @BindView(R.id.tv_min_pressure_avg) TextView mTvMinPressureAvg;
    @BindView(R.id.tv_heart_rate_avg) TextView mTvHeartRateAvg;
    @BindView(R.id.tv_avg_pressure) TextView mTvAvgPressure;
    @BindView(R.id.tv_diff_pressure) TextView mTvDiffPressure;

    @BindView(R.id.tv_max_pressure_sd) TextView mTvMaxPressureSd;
    @BindView(R.id.tv_min_pressure_sd) TextView mTvMinPressureSd;
    @BindView(R.id.tv_heart_rate_sd) TextView mTvHeartRateSd;
    @BindView(R.id.tv_avg_pressure_sd) TextView mTvAvgPressureSd;
    @BindView(R.id.tv_diff_pressure_sd) TextView mTvDiffPressureSd;

    /**
     * Share of systolic readings above 140 and of diastolic readings above 90, shown as a
     * percentage sentence.
     */
    @BindView(R.id.tv_over_max_pressure) TextView mTvOverMaxPressure;
    @BindView(R.id.tv_over_min_pressure) TextView mTvOverMinPressure;

    /**
     * Row maps with keys title, value, date and point, plus title2 to value4 for blood pressure
     * rows; a successful fetch replaces the list with a new one instead of clearing it.
     */
    List<Map<String, Object>> data;
    HealthAdapter mHealthAdapter;
    /**
     * Holds the last code-200 response, and is assigned before the empty-list check, so an empty
     * result also replaces it; while it is still null, goToMonthReport does nothing.
     */
    BloodPressure bloodPressure;
    /**
     * Only the bloodpressure branch of onCreate sets this, and getBloodPressure sends it with
     * every request.
     */
    String oldmanId;

    /**
     * Starts at the current time; chooseOneDay overwrites its date, so later pickers open on the
     * last picked day.
     */
    final Calendar c = Calendar.getInstance();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_month_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns super's result for every item, so the home/up button is still handled by the
        // base class.
        if (item.getItemId() == R.id.action_month_report)
            goToMonthReport();
        return super.onOptionsItemSelected(item);
    }

    private void goToMonthReport() {
        // Guards against opening the report before any blood pressure response has been parsed.
        if (bloodPressure != null) {
            Intent intent = new Intent(this, MonthReportActivity.class);
            // BloodPressure must be Serializable or Parcelable for this putExtra overload to
            // apply; MonthReportActivity reads it under the key "data".
            intent.putExtra("data", bloodPressure);
            intent.putExtra("oldman_id", oldmanId);
            startActivity(intent);
        }
    }

    /**
     * Builds a dialog with start and end text fields that selectTime fills; on confirm their
     * current text is sent as the range with an empty date_type.
     */
    private void chooseDate() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_time_range_picker, null);
        final TextView tvStartTime = view.findViewById(R.id.tv_start_time);
        final TextView tvEndTime = view.findViewById(R.id.tv_end_time);

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime(tvStartTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime(tvEndTime);
            }
        });
        builder.setTitle("选择日期范围");
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getBloodPressure(tvStartTime.getText().toString(), tvEndTime.getText().toString(), "");
            }
        });
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.show();

    }

    /**
     * The picker allows the current year of c up to five years later and preselects the date held
     * in c.
     */
    private void selectTime(final TextView view) {
        DatePicker picker = new DatePicker(this);
        picker.setRange(c.get(Calendar.YEAR), c.get(Calendar.YEAR) + 5);
        // Calendar months start at zero while this picker takes 1-based months, hence the +1: a
        // Calendar MONTH of 2 preselects month 3.
        picker.setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Writes the picked parts joined as year-month-day; chooseDate later sends this
                // text unchanged as a date.
                view.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * The platform DatePickerDialog uses zero-based months like Calendar, so the picked values go
     * straight into c.set with no +1, unlike selectTime.
     */
    private void chooseOneDay() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker datePicker, int year, int month, int day) {
                Log.d(TAG, "onDateSet: " + year);
                Log.d(TAG, "onDateSet: " + month);
                Log.d(TAG, "onDateSet: " + day);
                // Only the date fields change; the time of day left in c does not matter because
                // chooseDayOrNight formats the date alone.
                c.set(year, month, day);
                chooseDayOrNight();

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        datePickerDialog.show();
    }

    /**
     * Offers two fixed time windows on the day held in c and requests that window with date_type
     * "1".
     */
    private void chooseDayOrNight() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("时间段");
        builder.setItems(new String[]{"白天（08:00 - 22:00）", "夜间（22:00 - 08:00）"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String startTime = "";
                String endTime = "";
                // The list has exactly two items, so which is 0 or 1; both cases set the times and
                // the empty defaults only keep the compiler satisfied.
                switch (which) {
                    case 0: {
                        startTime = "08:00:00";
                        endTime = "22:00:00";
                        break;
                    }
                    case 1: {
                        startTime = "22:00:00";
                        endTime = "08:00:00";
                        break;
                    }
                }

                // Both ends are built from the same day in c, in yyyy-MM-dd HH:mm:ss form, so the
                // night choice pairs 22:00:00 and 08:00:00 of that one date.
                getBloodPressure(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + startTime, new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + endTime, "1");
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data_list);
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mRvHealthData.setLayoutManager(new LinearLayoutManager(this));

        data = new ArrayList<>();
        // The type extra must be present, since switching on a null String throws
        // NullPointerException; an unmatched value leaves the list empty with no adapter set.
        switch (getIntent().getStringExtra("type")) {
            case "bloodpressure":
                getSupportActionBar().setTitle("血压数据");

                // Read before the fetch because getBloodPressure sends oldmanId in its parameters.
                oldmanId = getIntent().getStringExtra("oldman_id");

                // Empty strings send every filter parameter with no value; the list and report
                // fill in asynchronously when the response arrives.
                getBloodPressure("", "", "");

                break;
            case "bloodsugar":

                getSupportActionBar().setTitle("血糖数据");

                // The caller passes a Bundle under "data" holding the Serializable object under
                // the same key.
                BloodSugar bloodSugar = (BloodSugar) getIntent().getBundleExtra("data").getSerializable("data");
                for (int i = 0; i < bloodSugar.getData().getList().size(); i++) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("title", "血糖含量");
                    item.put("date", bloodSugar.getData().getList().get(i).getAdd_time());
                    // The range check depends on measurement_type: 1 is labelled before meal and
                    // is green only strictly between 3.9 and 6.1, 2 is labelled after meal with
                    // 7.1 to 11.1, and any other type uses 3.9 to 11.1.
                    switch (bloodSugar.getData().getList().get(i).getMeasurement_type()) {
                        case 1: {
                            item.put("value", bloodSugar.getData().getList().get(i).getMeasurement_value() + " mmol （餐前）");
                            // Bounds are exclusive, so a reading of exactly 6.1 gets the red dot
                            // while 6.0 gets the green one.
                            if (bloodSugar.getData().getList().get(i).getMeasurement_value() > 3.9 && bloodSugar.getData().getList().get(i).getMeasurement_value() < 6.1)
                                item.put("point", R.drawable.ic_lens_green_24dp);
                            else
                                item.put("point", R.drawable.ic_lens_red_24dp);

                            break;
                        }
                        case 2: {
                            item.put("value", bloodSugar.getData().getList().get(i).getMeasurement_value() + " mmol （餐后）");
                            if (bloodSugar.getData().getList().get(i).getMeasurement_value() > 7.1 && bloodSugar.getData().getList().get(i).getMeasurement_value() < 11.1)
                                item.put("point", R.drawable.ic_lens_green_24dp);
                            else
                                item.put("point", R.drawable.ic_lens_red_24dp);

                            break;
                        }

                        default: {
                            item.put("value", bloodSugar.getData().getList().get(i).getMeasurement_value() + " mmol");
                            if (bloodSugar.getData().getList().get(i).getMeasurement_value() > 3.9 && bloodSugar.getData().getList().get(i).getMeasurement_value() < 11.1)
                                item.put("point", R.drawable.ic_lens_green_24dp);
                            else
                                item.put("point", R.drawable.ic_lens_red_24dp);

                            break;
                        }
                    }

                    data.add(item);
                }

                // The adapter is created only after every row has been added, so the list appears
                // complete in one step.
                mHealthAdapter = new HealthAdapter(data, this);
                mRvHealthData.setAdapter(mHealthAdapter);
                break;
            case "bloodoxygen":
                getSupportActionBar().setTitle("血氧数据");

                BloodOxygen bloodOxygen = (BloodOxygen) getIntent().getBundleExtra("data").getSerializable("data");
                for (int i = 0; i < bloodOxygen.getData().getList().size(); i++) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("title", "血氧浓度");
                    item.put("value", bloodOxygen.getData().getList().get(i).getBlood_oxygen() + " %");
                    item.put("date", bloodOxygen.getData().getList().get(i).getAdd_time());
                    // The threshold is inclusive: exactly 90 percent shows green, 89.9 shows red.
                    if (bloodOxygen.getData().getList().get(i).getBlood_oxygen() >= 90f)
                        item.put("point", R.drawable.ic_lens_green_24dp);
                    else
                        item.put("point", R.drawable.ic_lens_red_24dp);

                    data.add(item);
                }

                mHealthAdapter = new HealthAdapter(data, this);
                mRvHealthData.setAdapter(mHealthAdapter);
                break;
            case "ecg":
                getSupportActionBar().setTitle("心电数据");

                ECG ecg = (ECG) getIntent().getBundleExtra("data").getSerializable("data");
                for (int i = 0; i < ecg.getData().getList().size(); i++) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("title", "心跳频率");
                    item.put("value", ecg.getData().getList().get(i).getHeart_rate() + " 次/分钟");
                    item.put("date", ecg.getData().getList().get(i).getAdd_time());
                    // Heart rates from 60 to 100 inclusive are green, anything outside that range
                    // is red.
                    if (ecg.getData().getList().get(i).getHeart_rate() >= 60f && ecg.getData().getList().get(i).getHeart_rate() <= 100f)
                        item.put("point", R.drawable.ic_lens_green_24dp);
                    else
                        item.put("point", R.drawable.ic_lens_red_24dp);

                    data.add(item);
                }

                mHealthAdapter = new HealthAdapter(data, this);
                mRvHealthData.setAdapter(mHealthAdapter);
                break;
        }
    }

    /**
     * Each parameter is passed as a key=value string; empty arguments are still sent as keys with
     * empty values, and measure_part goes out as date_type.
     */
    private void getBloodPressure(String start_date, String end_date, String measure_part) {
        // 请求血压数据并统计最大、最小、平均值和标准差

        OkHttpUtils.post()
                .url("https://health.example//api/doctor/getBloodPressure")
                .params(API.getParams(
                        "from=app",
                        "oldman_id=" + oldmanId,
                        "doctor_id=" + ac.getProperty("user.doctor_id"),
                        "startDate=" + start_date,
                        "endDate=" + end_date,
                        "date_type=" + measure_part
                ))
                .build()
                .execute(new StringCallback() {
                    // A network failure is only logged, so the list and report keep whatever they
                    // showed before.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "GET_BLOOD_PRESSURE onResponse: " + jsonObject);

                            // Responses whose code is not 200 are silently ignored and leave the
                            // screen unchanged.
                            if (jsonObject.getInt("code") == 200) {
                                bloodPressure = new Gson().fromJson(jsonObject.toString(), BloodPressure.class);
                                // Returning here keeps the previous rows and report, and it also
                                // prevents the statistics below from running, since
                                // Collections.max and min throw on empty lists and each average
                                // divides by the list size.
                                if (bloodPressure.getData().getList().size() == 0) {
                                    AppContext.showToast("选择的时间段没有数据");
                                    return;
                                }

                                // A fresh list is used, so the adapter that is about to be
                                // replaced keeps its own rows untouched.
                                data = new ArrayList<>();

                                // Five parallel lists receive one value per reading in the same
                                // index order, feeding the statistics after the loop.
                                List<Float> max_pressures= new ArrayList<>();
                                List<Float> min_pressures = new ArrayList<>();
                                List<Float> heart_rates = new ArrayList<>();
                                List<Float> avg_pressures = new ArrayList<>();
                                List<Float> diff_pressures = new ArrayList<>();
                                for (int i = 0; i < bloodPressure.getData().getList().size(); i++) {
                                    max_pressures.add(bloodPressure.getData().getList().get(i).getSystolic_pressure());
                                    min_pressures.add(bloodPressure.getData().getList().get(i).getDiastolic_pressure());
                                    heart_rates.add(bloodPressure.getData().getList().get(i).getHeart_rate());

                                    Map<String, Object> item = new HashMap<>();
                                    item.put("title", "收缩压/舒张压");
                                    item.put("value",
                                            Math.round(bloodPressure.getData().getList().get(i).getSystolic_pressure()) + " / "
                                        + Math.round(bloodPressure.getData().getList().get(i).getDiastolic_pressure())
                                        + " mmHg");
                                    item.put("date", bloodPressure.getData().getList().get(i).getAdd_time());
                                    item.put("title2", "心率");
                                    item.put("value2", Math.round(bloodPressure.getData().getList().get(i).getHeart_rate())+" 次/分钟");
                                    item.put("title3", "平均动脉压");
                                    // Mean arterial pressure is diastolic plus one third of the
                                    // pulse pressure: 120/80 gives 80 + 40/3 = 93.33, shown as "93
                                    // mmHg".
                                    item.put("value3",
                                            Math.round(bloodPressure.getData().getList().get(i).getDiastolic_pressure()
                                                + (Math.abs(bloodPressure.getData().getList().get(i).getSystolic_pressure() - bloodPressure.getData().getList().get(i)
                                                .getDiastolic_pressure()) / 3)) + " mmHg");
                                    // The same value is stored unrounded, so the statistics work
                                    // on 93.33 rather than on the displayed 93.
                                    avg_pressures.add(bloodPressure.getData().getList().get(i).getDiastolic_pressure()
                                            + (Math.abs(bloodPressure.getData().getList().get(i).getSystolic_pressure() - bloodPressure.getData().getList().get(i)
                                            .getDiastolic_pressure()) / 3));

                                    item.put("title4", "脉压");
                                    // Pulse pressure is the absolute systolic-diastolic
                                    // difference, so 120/80 gives 40 whichever order the values
                                    // come in.
                                    item.put("value4", Math.round(Math.abs(bloodPressure.getData().getList().get(i).getSystolic_pressure()
                                            - bloodPressure.getData().getList().get(i).getDiastolic_pressure())) + " mmHg");

                                    diff_pressures.add(Math.abs(bloodPressure.getData().getList().get(i).getSystolic_pressure()
                                            - bloodPressure.getData().getList().get(i).getDiastolic_pressure()));

                                    // Green needs both values inside exclusive ranges, systolic
                                    // between 90 and 140 and diastolic between 60 and 90: 120/80
                                    // is green, while 140/80 and 120/90 are red.
                                    if (bloodPressure.getData().getList().get(i).getSystolic_pressure() > 90 && bloodPressure.getData().getList().get(i).getSystolic_pressure() < 140) {
                                        if (bloodPressure.getData().getList().get(i).getDiastolic_pressure() > 60 && bloodPressure.getData().getList().get(i).getDiastolic_pressure() < 90)
                                            item.put("point", R.drawable.ic_lens_green_24dp);
                                        else
                                            item.put("point", R.drawable.ic_lens_red_24dp);
                                    } else {
                                        item.put("point", R.drawable.ic_lens_red_24dp);
                                    }

                                    data.add(item);
                                }

                                // The whole adapter is replaced rather than notified, so the list
                                // scrolls back to its start after each fetch.
                                mHealthAdapter = new HealthAdapter(data, getBaseContext());
                                mRvHealthData.setAdapter(mHealthAdapter);

                                // Extremes are taken over the raw float values and rounded to
                                // whole numbers only for display.
                                mTvMaxPressureMax.setText(Math.round(Collections.max(max_pressures))+"");
                                mTvMinPressureMax.setText(Math.round(Collections.max(min_pressures))+"");
                                mTvHeartRateMax.setText(Math.round(Collections.max(heart_rates))+"");
                                mTvAvgPressureMax.setText(Math.round(Collections.max(avg_pressures))+"");
                                mTvDiffPressureMax.setText(Math.round(Collections.max(diff_pressures))+"");

                                mTvMaxPressureMin.setText(Math.round(Collections.min(max_pressures))+"");
                                mTvMinPressureMin.setText(Math.round(Collections.min(min_pressures))+"");
                                mTvHeartRateMin.setText(Math.round(Collections.min(heart_rates))+"");
                                mTvAvgPressureMin.setText(Math.round(Collections.min(avg_pressures))+"");
                                mTvDiffPressureMin.setText(Math.round(Collections.min(diff_pressures))+"");

                                // The counters are floats so the ratio below is not truncated by
                                // integer division: 3 of 8 readings over 140 gives 3/8*100 = 37.5,
                                // which rounds to 38%.
                                float total_max_pressures = 0;
                                float max_pressures_over_140 = 0;
                                for (int i=0;i<max_pressures.size();i++) {
                                    total_max_pressures+=max_pressures.get(i);
                                    // Strictly greater than 140, so a reading of exactly 140 is
                                    // not counted here, even though the dot rule above already
                                    // marks it red.
                                    if (max_pressures.get(i)>140)
                                        max_pressures_over_140++;
                                }

                                // The (int) cast truncates instead of rounding, so a mean of 121.8
                                // shows as 121, whereas the max and min rows use Math.round.
                                mTvMaxPressureAvg.setText((int) (total_max_pressures/max_pressures.size())+"");
                                mTvOverMaxPressure.setText((Math.round(max_pressures_over_140/max_pressures.size()*100))+"% 的收缩压读数 > 140 mmHg");

                                float total_min_pressures = 0;
                                float min_pressures_over_90 = 0;
                                for (int i=0;i<min_pressures.size();i++) {
                                    total_min_pressures+=min_pressures.get(i);
                                    // Only diastolic readings strictly above 90 count, so exactly
                                    // 90 is excluded from the percentage.
                                    if (min_pressures.get(i)>90)
                                        min_pressures_over_90++;
                                }

                                mTvMinPressureAvg.setText((int) (total_min_pressures/min_pressures.size())+"");
                                mTvOverMinPressure.setText((Math.round(min_pressures_over_90/min_pressures.size()*100))+"% 的舒张压读数 > 90 mmHg");

                                float total_heart_rates = 0;
                                for (int i=0;i<heart_rates.size();i++) {
                                    total_heart_rates+=heart_rates.get(i);
                                }
                                // Truncated like the other means; all five lists have the same
                                // size, which is the number of readings.
                                mTvHeartRateAvg.setText((int) (total_heart_rates/heart_rates.size())+"");

                                float total_avg_pressures = 0;
                                for (int i=0;i<avg_pressures.size();i++) {
                                    total_avg_pressures+=avg_pressures.get(i);
                                }
                                mTvAvgPressure.setText((int) (total_avg_pressures/avg_pressures.size())+"");

                                float total_diff_pressures = 0;
                                for (int i=0;i<diff_pressures.size();i++) {
                                    total_diff_pressures+=diff_pressures.get(i);
                                }
                                mTvDiffPressure.setText((int) (total_diff_pressures/diff_pressures.size())+"");


                                // Each deviation is rounded to a whole number and shown with a +/-
                                // prefix next to its column's mean.
                                mTvMaxPressureSd.setText("+/- "+Math.round(MathUtil.StandardDiviation(max_pressures)));
                                mTvMinPressureSd.setText("+/- "+Math.round(MathUtil.StandardDiviation(min_pressures)));
                                mTvHeartRateSd.setText("+/- "+Math.round(MathUtil.StandardDiviation(heart_rates)));
                                mTvAvgPressureSd.setText("+/- "+Math.round(MathUtil.StandardDiviation(avg_pressures)));
                                mTvDiffPressureSd.setText("+/- "+Math.round(MathUtil.StandardDiviation(diff_pressures)));

                            }

                        } catch (JSONException e) {
                            // A malformed body or a missing code key lands here; it is only
                            // printed, and the screen keeps its previous content.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
