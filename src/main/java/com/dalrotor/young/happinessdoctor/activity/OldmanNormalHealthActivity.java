/*
 * Loads up to 50 blood-pressure readings for the oldman_id passed in the launching intent and
 * shows them three ways, switched by radio buttons: two line charts, a scrolling list, and a
 * report panel with a category pie chart plus max, min and average tables for the whole range and
 * for morning, afternoon and night. onCreate binds the views and calls initView, which sets up the
 * charts and fetches with an empty date range; the options menu opens a range dialog whose confirm
 * button fetches again. Each successful fetch replaces the shared mList and rebuilds every view
 * from it. Chart taps read mList back by reversing the chart index, so the field and the charts
 * must always change together.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.qqtheme.framework.picker.DatePicker;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.adapter.HealthAdapter;
import com.dalrotor.young.happinessdoctor.base.bean.BloodPressure;
import com.dalrotor.young.happinessdoctor.base.bean.User;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the selection listener of both line charts, so onValueSelected receives
 * taps from either one and must treat their x values the same way.
 */
public class OldmanNormalHealthActivity extends AppCompatActivity implements OnChartValueSelectedListener {
    /**
     * Holds the two line charts; it is made visible when the chart radio button is checked and
     * hidden when either of the other two is checked.
     */
    @BindView(R.id.fl_chart)
    FrameLayout mFlChart;
    final String TAG = "OldmanHealthFragment";
    /**
     * Receives the five category counts as text lines, one per category, built in initReport from
     * the same loop that feeds the pie chart.
     */
    @BindView(R.id.tv_report)
    TextView mTvReport;
    /**
     * Reading list for the list panel; initView turns nested scrolling off and gives it a vertical
     * LinearLayoutManager, and initList swaps in a new adapter on every successful load.
     */
    @BindView(R.id.rv_normal_list)
    RecyclerView mRvNormalList;
    /**
     * Detail card for one chart point; onValueSelected fills and shows it, and the close icon
     * hides it again.
     */
    @BindView(R.id.cv_blood_pressure)
    CardView mCvBloodPressure;


    Unbinder unbinder;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_systolic_pressure)
    TextView mTvSystolicPressure;
    @BindView(R.id.tv_diastolic_pressure)
    TextView mTvDiastolicPressure;
    @BindView(R.id.tv_heart_rate)
    TextView mTvHeartRate;
    /**
     * Pie chart of how many readings fall in each pressure category; styled and filled in
     * initReport and setData on every load.
     */
    @BindView(R.id.pc_blood_pressure)
    PieChart mPcBloodPressure;
    /**
     * The three radio buttons each show one panel (charts, list, report) and hide the other two;
     * their listeners are set in onCreate.
     */
    @BindView(R.id.rb_chart)
    RadioButton mRbChart;
    @BindView(R.id.rb_list)
    RadioButton mRbList;
    @BindView(R.id.rb_report)
    RadioButton mRbReport;
    /**
     * Report panel holding the pie chart, the count text and the statistics tables.
     */
    @BindView(R.id.ll_report)
    View mLlReport;
    /**
     * Shows the start and end text of the last range that returned readings, written only after
     * all views are rebuilt.
     */
    @BindView(R.id.tv_selected_date)
    TextView mTvSelectedDate;
    /**
     * Naming rule for the table fields, read from initTableReport: MaxPressure is systolic,
     * MinPressure is diastolic, HeartRate, AvgPressure (mean arterial) and DiffPressure (pulse)
     * follow, and the trailing Max, Min or Avg is the statistic shown; so this label holds the
     * largest systolic value.
     */
    @BindView(R.id.tv_max_pressure_max)
    TextView mTvMaxPressureMax;
    @BindView(R.id.tv_min_pressure_max)
    TextView mTvMinPressureMax;
    @BindView(R.id.tv_heart_rate_max)
    TextView mTvHeartRateMax;
    @BindView(R.id.tv_avg_pressure_max)
    TextView mTvAvgPressureMax;
    @BindView(R.id.tv_diff_pressure_max)
    TextView mTvDiffPressureMax;
    @BindView(R.id.tv_max_pressure_min)
    TextView mTvMaxPressureMin;
    @BindView(R.id.tv_min_pressure_min)
    TextView mTvMinPressureMin;
    @BindView(R.id.tv_heart_rate_min)
    TextView mTvHeartRateMin;
    @BindView(R.id.tv_avg_pressure_min)
    TextView mTvAvgPressureMin;
    @BindView(R.id.tv_diff_pressure_min)
    TextView mTvDiffPressureMin;
    /**
     * Holds a sentence giving the share of systolic readings above 140; the diastolic twin below
     * uses 90.
     */
    @BindView(R.id.tv_over_max_pressure)
    TextView mTvOverMaxPressure;
    @BindView(R.id.tv_over_min_pressure)
    TextView mTvOverMinPressure;
    @BindView(R.id.tv_heart_rate_avg)
    TextView mTvHeartRateAvg;
    @BindView(R.id.tv_avg_pressure)
    TextView mTvAvgPressure;
    @BindView(R.id.tv_diff_pressure)
    TextView mTvDiffPressure;
    /**
     * Blood-pressure chart with the diastolic and systolic lines; its left axis is fixed at 30 to
     * 200.
     */
    @BindView(R.id.lc_blood_pressure)
    LineChart mLcBloodPressure;
    /**
     * Heart-rate chart with one line; its left axis is fixed at 30 to 150.
     */
    @BindView(R.id.lc_heart_rate)
    LineChart mLcHeartRate;
    /**
     * Taken from the AppContext singleton when the activity object is built; it supplies the
     * user.doctor_id property sent with each fetch.
     */
    AppContext ac=AppContext.getInstance();
    User user=ac.getLoginUser();
    @BindView(R.id.tv_max_pressure_avg)
    TextView mTvMaxPressureAvg;
    @BindView(R.id.tv_min_pressure_avg)
    TextView mTvMinPressureAvg;
    /**
     * Morning table, same naming rule as the whole-range table, filled from readings timed from
     * 06:00 up to but not including 12:00.
     */
    @BindView(R.id.tv_max_pressure_max_morning)
    TextView mTvMaxPressureMaxMorning;
    @BindView(R.id.tv_min_pressure_max_morning)
    TextView mTvMinPressureMaxMorning;
    @BindView(R.id.tv_heart_rate_max_morning)
    TextView mTvHeartRateMaxMorning;
    @BindView(R.id.tv_avg_pressure_max_morning)
    TextView mTvAvgPressureMaxMorning;
    @BindView(R.id.tv_diff_pressure_max_morning)
    TextView mTvDiffPressureMaxMorning;
    @BindView(R.id.tv_max_pressure_min_morning)
    TextView mTvMaxPressureMinMorning;
    @BindView(R.id.tv_min_pressure_min_morning)
    TextView mTvMinPressureMinMorning;
    @BindView(R.id.tv_heart_rate_min_morning)
    TextView mTvHeartRateMinMorning;
    @BindView(R.id.tv_avg_pressure_min_morning)
    TextView mTvAvgPressureMinMorning;
    @BindView(R.id.tv_diff_pressure_min_morning)
    TextView mTvDiffPressureMinMorning;
    @BindView(R.id.tv_max_pressure_avg_morning)
    TextView mTvMaxPressureAvgMorning;
    @BindView(R.id.tv_min_pressure_avg_morning)
    TextView mTvMinPressureAvgMorning;
    @BindView(R.id.tv_over_max_pressure_morning)
    TextView mTvOverMaxPressureMorning;
    @BindView(R.id.tv_over_min_pressure_morning)
    TextView mTvOverMinPressureMorning;
    @BindView(R.id.tv_heart_rate_avg_morning)
    TextView mTvHeartRateAvgMorning;
    @BindView(R.id.tv_avg_pressure_morning)
    TextView mTvAvgPressureMorning;
    @BindView(R.id.tv_diff_pressure_morning)
    TextView mTvDiffPressureMorning;
    /**
     * Afternoon table, same naming rule, filled from readings timed from 12:00 up to but not
     * including 18:00; the Afternooon spelling is part of both the field and the view id.
     */
    @BindView(R.id.tv_max_pressure_max_afternooon)
    TextView mTvMaxPressureMaxAfternooon;
    @BindView(R.id.tv_min_pressure_max_afternooon)
    TextView mTvMinPressureMaxAfternooon;
    @BindView(R.id.tv_heart_rate_max_afternooon)
    TextView mTvHeartRateMaxAfternooon;
    @BindView(R.id.tv_avg_pressure_max_afternooon)
    TextView mTvAvgPressureMaxAfternooon;
    @BindView(R.id.tv_diff_pressure_max_afternooon)
    TextView mTvDiffPressureMaxAfternooon;
    @BindView(R.id.tv_max_pressure_min_afternooon)
    TextView mTvMaxPressureMinAfternooon;
    @BindView(R.id.tv_min_pressure_min_afternooon)
    TextView mTvMinPressureMinAfternooon;
    @BindView(R.id.tv_heart_rate_min_afternooon)
    TextView mTvHeartRateMinAfternooon;
    @BindView(R.id.tv_avg_pressure_min_afternooon)
    TextView mTvAvgPressureMinAfternooon;
    @BindView(R.id.tv_diff_pressure_min_afternooon)
    TextView mTvDiffPressureMinAfternooon;
    @BindView(R.id.tv_max_pressure_avg_afternoon)
    TextView mTvMaxPressureAvgAfternoon;
    @BindView(R.id.tv_min_pressure_avg_afternoon)
    TextView mTvMinPressureAvgAfternoon;
    @BindView(R.id.tv_over_max_pressure_afternoon)
    TextView mTvOverMaxPressureAfternoon;
    @BindView(R.id.tv_over_min_pressure_afternoon)
    TextView mTvOverMinPressureAfternoon;
    @BindView(R.id.tv_heart_rate_avg_afternoon)
    TextView mTvHeartRateAvgAfternoon;
    @BindView(R.id.tv_avg_pressure_afternoon)
    TextView mTvAvgPressureAfternoon;
    @BindView(R.id.tv_diff_pressure_afternoon)
    TextView mTvDiffPressureAfternoon;
    /**
     * Night table, same naming rule, filled from readings before 06:00 and from 18:00 on.
     */
    @BindView(R.id.tv_max_pressure_max_night)
    TextView mTvMaxPressureMaxNight;
    @BindView(R.id.tv_min_pressure_max_night)
    TextView mTvMinPressureMaxNight;
    @BindView(R.id.tv_heart_rate_max_night)
    TextView mTvHeartRateMaxNight;
    @BindView(R.id.tv_avg_pressure_max_night)
    TextView mTvAvgPressureMaxNight;
    @BindView(R.id.tv_diff_pressure_max_night)
    TextView mTvDiffPressureMaxNight;
    @BindView(R.id.tv_max_pressure_min_night)
    TextView mTvMaxPressureMinNight;
    @BindView(R.id.tv_min_pressure_min_night)
    TextView mTvMinPressureMinNight;
    @BindView(R.id.tv_heart_rate_min_night)
    TextView mTvHeartRateMinNight;
    @BindView(R.id.tv_avg_pressure_min_night)
    TextView mTvAvgPressureMinNight;
    @BindView(R.id.tv_diff_pressure_min_night)
    TextView mTvDiffPressureMinNight;
    @BindView(R.id.tv_max_pressure_avg_night)
    TextView mTvMaxPressureAvgNight;
    @BindView(R.id.tv_min_pressure_avg_night)
    TextView mTvMinPressureAvgNight;
    @BindView(R.id.tv_over_max_pressure_night)
    TextView mTvOverMaxPressureNight;
    @BindView(R.id.tv_over_min_pressure_night)
    TextView mTvOverMinPressureNight;
    @BindView(R.id.tv_heart_rate_avg_night)
    TextView mTvHeartRateAvgNight;
    @BindView(R.id.tv_avg_pressure_night)
    TextView mTvAvgPressureNight;
    @BindView(R.id.tv_diff_pressure_night)
    TextView mTvDiffPressureNight;

    /**
     * Holds the most recent date-range dialog built by chooseDate; each menu tap builds and shows
     * a new one.
     */
    Dialog dialog;

    /**
     * Parses the whole response text into the BloodPressure bean once the code check has passed.
     */
    Gson gson=new Gson();
    /**
     * Readings from the last fetch that returned a non-empty list; null until then.
     * onValueSelected indexes into it with the reversed chart index, so it must be the list the
     * charts were last built from.
     */
    List<BloodPressure.DataBean.ListBean> mList;
    /**
     * Captured when the activity object is created and never refreshed, so the date picker always
     * opens on that day and allows five years either side of that year.
     */
    final Calendar c = Calendar.getInstance();
    HealthAdapter mHealthAdapter;

    /**
     * Runs the setup in a fixed order: inflate the layout, bind views, enable the up arrow, wire
     * the panel switches and the card close icon, then initView starts the first load.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_oldman_normal_health);
        // ButterKnife.bind must come after setContentView, because it finds the @BindView views in
        // the inflated layout; every later line uses those fields.
        ButterKnife.bind(this);
        // The up arrow's tap arrives in onOptionsItemSelected as android.R.id.home, which calls
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mRbChart.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the true callback acts, so a button being unchecked changes nothing and the
                // newly checked button alone sets all three visibilities.
                if(isChecked){
                    mFlChart.setVisibility(View.VISIBLE);
                    mRvNormalList.setVisibility(View.GONE);
                    mLlReport.setVisibility(View.GONE);
                }
            }
        });
        mRbList.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the chart button: show the list, hide the charts and the report.
                if(isChecked){
                    mFlChart.setVisibility(View.GONE);
                    mRvNormalList.setVisibility(View.VISIBLE);
                    mLlReport.setVisibility(View.GONE);
                }
            }
        });
        mRbReport.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern: show the report panel, hide the charts and the list.
                if(isChecked){
                    mFlChart.setVisibility(View.GONE);
                    mRvNormalList.setVisibility(View.GONE);
                    mLlReport.setVisibility(View.VISIBLE);
                }
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the detail card only; a later tap on a chart point shows it again with
                // that point's values.
                mCvBloodPressure.setVisibility(View.GONE);
            }
        });
        // Called last so the charts are configured before any data can arrive from the request it
        // starts.
        initView();
    }

    /**
     * Configures the list and both charts, fixes their axes, then requests readings. Both charts
     * get the same touch, drag and pinch-zoom settings and the same selection listener.
     */
    private void initView(){
        // Nested scrolling is turned off for the reading list before the layout manager is set.
        mRvNormalList.setNestedScrollingEnabled(false);
        mRvNormalList.setLayoutManager(new LinearLayoutManager(this));
        mLcBloodPressure.getDescription().setEnabled(false);
        mLcBloodPressure.setDrawGridBackground(false);
        mLcBloodPressure.setTouchEnabled(true);
        mLcBloodPressure.setDragEnabled(true);
        mLcBloodPressure.setScaleEnabled(true);
        mLcBloodPressure.setPinchZoom(true);
        // Both charts report taps here; their entries use the same reversed index, so
        // onValueSelected handles either chart with one formula.
        mLcBloodPressure.setOnChartValueSelectedListener(this);
        mLcHeartRate.setOnChartValueSelectedListener(this);

        mLcHeartRate.getDescription().setEnabled(false);
        mLcHeartRate.setDrawGridBackground(false);
        mLcHeartRate.setTouchEnabled(true);
        mLcHeartRate.setDragEnabled(true);
        mLcHeartRate.setScaleEnabled(true);
        mLcHeartRate.setPinchZoom(true);
        // Axis limits are set once, before any data arrives; initChart later only replaces the
        // chart data and keeps these axes.
        initBloodPressureChartView();
        // The first load sends empty strings as startDate and endDate; which readings come back
        // for that is decided by the server.
        getBloodPressure("","");
    }

    /**
     * Posts the query and, on a 200 code with a non-empty list, rebuilds every view from the new
     * readings. The date strings are sent exactly as given: initView passes empty strings,
     * chooseDate passes the dialog's field text.
     */
    private void getBloodPressure(final String startDate, final String endDate) {
        // oldman_id comes from the intent extra and doctor_id from the AppContext property; a
        // missing extra is concatenated as the text null. limit is always sent as 50 and
        // measuring_type as 1.
        OkHttpUtils
                .post()
                .url("https://health-api.example//api/doctor/getBloodPressure")
                .params(API.getParams(
                        "from=app",
                        "oldman_id=" + getIntent().getStringExtra("oldman_id"),
                        "doctor_id=" + ac.getProperty("user.doctor_id"),
                        "measuring_type=1",
                        "limit=" + 50,
                        "startDate=" + startDate,
                        "endDate=" + endDate
                ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors are logged and toasted, and the screen keeps whatever it
                        // showed before.
                        Log.d(TAG, "onError: "+e);
                        AppContext.showToast("网络错误");
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        try {
                            // The body is first read as a JSONObject only to check the code field
                            // before Gson maps it into the bean.
                            final JSONObject object = new JSONObject(response);
                            Log.d(TAG, "GET_BLOOD_PRESSURE onResponse: "+object);
                            // Any code other than 200 is dropped without a message, leaving the
                            // previous range's readings and views on screen.
                            if(object.getInt("code")==200){
                                BloodPressure mBloodPressure = gson.fromJson(object.toString(),BloodPressure.class);
                                // An empty list keeps mList and every view from the previous range
                                // and only shows a toast, so the charts and mList stay matched.
                                if(mBloodPressure.getData().getList().size()>0){
                                    // mList is assigned before the builders run because
                                    // onValueSelected reads the field as soon as initChart gives
                                    // the charts points.
                                    mList=mBloodPressure.getData().getList();
                                    // All four builders read the same list: list rows, pie report,
                                    // statistics tables, then the charts.
                                    initList(mList);
                                    initReport(mList);
                                    initTableReport(mList);
                                    initChart(mList);
                                    // The range label changes only after the views are rebuilt;
                                    // for the first load it reads " ~ " because both dates are
                                    // empty.
                                    mTvSelectedDate.setText(startDate+" ~ "+endDate);
                                }else{
                                    AppContext.showToast("选择的时间段没有普通血压数据");
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body is only printed; views and mList keep their earlier
                            // state.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sorts each reading into all-day, morning, afternoon and night groups of five lists each,
     * then writes max, min, average and the share above threshold into the matching table. Mean
     * arterial pressure is diastolic plus a third of the pulse pressure: 130/85 gives pulse 45 and
     * mean 85 + 15 = 100.
     */
    private void initTableReport(List<BloodPressure.DataBean.ListBean> mList){
        List<Float> systolic=new ArrayList<>();//收缩压
        List<Float> diastolic=new ArrayList<>();//舒张压
        List<Float> heart_rate=new ArrayList<>();//心率
        List<Float> avg=new ArrayList<>();//平均动脉压
        List<Float> diff=new ArrayList<>();//脉压

        List<Float> systolic_morning=new ArrayList<>();//收缩压
        List<Float> diastolic_morning=new ArrayList<>();//舒张压
        List<Float> heart_rate_morning=new ArrayList<>();//心率
        List<Float> avg_morning=new ArrayList<>();//平均动脉压
        List<Float> diff_morning=new ArrayList<>();//脉压

        List<Float> systolic_afternoon=new ArrayList<>();//收缩压
        List<Float> diastolic_afternoon=new ArrayList<>();//舒张压
        List<Float> heart_rate_afternoon=new ArrayList<>();//心率
        List<Float> avg_afternoon=new ArrayList<>();//平均动脉压
        List<Float> diff_afternoon=new ArrayList<>();//脉压

        List<Float> systolic_night=new ArrayList<>();//收缩压
        List<Float> diastolic_night=new ArrayList<>();//舒张压
        List<Float> heart_rate_night=new ArrayList<>();//心率
        List<Float> avg_night=new ArrayList<>();//平均动脉压
        List<Float> diff_night=new ArrayList<>();//脉压
        // The three bounds are parsed with the same HH:mm:ss pattern as each reading's time, so
        // all of them fall on the same day and compare by time of day alone.
        Date start = null,end = null,mid=null;
        try {
            start = new SimpleDateFormat("HH:mm:ss").parse("06:00:00");
            end=new SimpleDateFormat("HH:mm:ss").parse("12:00:00");
            mid=new SimpleDateFormat("HH:mm:ss").parse("18:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        for(int i=0;i<mList.size();i++){
            // Characters 11 to 18 of add_time are read as HH:mm:ss, so add_time must carry the
            // time of day at that position, as a yyyy-MM-dd HH:mm:ss text does.
            Log.d(TAG, "initTableReport: "+mList.get(i).getAdd_time().substring(11,19));
            try {
                Date t = new SimpleDateFormat("HH:mm:ss").parse(mList.get(i).getAdd_time().substring(11,19));
                // before is strict, so 05:59:59 is night, 06:00:00 morning, 12:00:00 afternoon and
                // 18:00:00 night again; night collects both ends of the day.
                if (t.before(start)) {//晚上
                    systolic_night.add(mList.get(i).getSystolic_pressure());
                    diastolic_night.add(mList.get(i).getDiastolic_pressure());
                    heart_rate_night.add(mList.get(i).getHeart_rate());
                    // Math.abs keeps the pulse pressure positive even if a reading has diastolic
                    // above systolic, and the mean then adds a third of that positive gap.
                    avg_night.add(mList.get(i).getDiastolic_pressure()+Math.abs(mList.get(i).getSystolic_pressure()-mList.get(i).getDiastolic_pressure())/3f);
                    diff_night.add(Math.abs(mList.get(i).getSystolic_pressure()-mList.get(i).getDiastolic_pressure()));
                } else {
                    if (t.before(end)){//上午
                        systolic_morning.add(mList.get(i).getSystolic_pressure());
                        diastolic_morning.add(mList.get(i).getDiastolic_pressure());
                        heart_rate_morning.add(mList.get(i).getHeart_rate());
                        avg_morning.add(mList.get(i).getDiastolic_pressure()+Math.abs(mList.get(i).getSystolic_pressure()-mList.get(i).getDiastolic_pressure())/3f);
                        diff_morning.add(Math.abs(mList.get(i).getSystolic_pressure()-mList.get(i).getDiastolic_pressure()));
                    }else if (t.before(mid)){//下午
                        systolic_afternoon.add(mList.get(i).getSystolic_pressure());
                        diastolic_afternoon.add(mList.get(i).getDiastolic_pressure());
                        heart_rate_afternoon.add(mList.get(i).getHeart_rate());
                        avg_afternoon.add(mList.get(i).getDiastolic_pressure()+Math.abs(mList.get(i).getSystolic_pressure()-mList.get(i).getDiastolic_pressure())/3f);
                        diff_afternoon.add(Math.abs(mList.get(i).getSystolic_pressure()-mList.get(i).getDiastolic_pressure()));
                    }else{
                        systolic_night.add(mList.get(i).getSystolic_pressure());
                        diastolic_night.add(mList.get(i).getDiastolic_pressure());
                        heart_rate_night.add(mList.get(i).getHeart_rate());
                        avg_night.add(mList.get(i).getDiastolic_pressure()+Math.abs(mList.get(i).getSystolic_pressure()-mList.get(i).getDiastolic_pressure())/3f);
                        diff_night.add(Math.abs(mList.get(i).getSystolic_pressure()-mList.get(i).getDiastolic_pressure()));
                    }
                }
            } catch (ParseException e) {
                // A reading whose time fails to parse joins no period but still counts in the
                // whole-range table, since the all-day lists are filled after this try.
                e.printStackTrace();
            }
            // The all-day lists receive every reading, so their sizes always equal mList's size.
            systolic.add(mList.get(i).getSystolic_pressure());
            diastolic.add(mList.get(i).getDiastolic_pressure());
            heart_rate.add(mList.get(i).getHeart_rate());
            avg.add(mList.get(i).getDiastolic_pressure()+Math.abs(mList.get(i).getSystolic_pressure()-mList.get(i).getDiastolic_pressure())/3f);
            diff.add(Math.abs(mList.get(i).getSystolic_pressure()-mList.get(i).getDiastolic_pressure()));
        }
        // Collections.max and min throw on an empty list, and the averages would divide by zero,
        // so each block runs only when its period has readings. All five lists of a period are
        // filled together, so checking the systolic list covers the rest. A period with no
        // readings keeps the blank set below.
        if(systolic.size()>0){
            // Max and min are rounded, so 128.6 shows as 129, while the averages further down are
            // cut off by an int cast instead.
            mTvMaxPressureMax.setText(""+Math.round(Collections.max(systolic)));
            mTvMinPressureMax.setText(""+Math.round(Collections.max(diastolic)));
            mTvHeartRateMax.setText(""+Math.round(Collections.max(heart_rate)));
            mTvAvgPressureMax.setText(""+Math.round(Collections.max(avg)));
            mTvDiffPressureMax.setText(""+Math.round(Collections.max(diff)));

            mTvMaxPressureMin.setText(""+Math.round(Collections.min(systolic)));
            mTvMinPressureMin.setText(""+Math.round(Collections.min(diastolic)));
            mTvHeartRateMin.setText(""+Math.round(Collections.min(heart_rate)));
            mTvAvgPressureMin.setText(""+Math.round(Collections.min(avg)));
            mTvDiffPressureMin.setText(""+Math.round(Collections.min(diff)));
            float systolicSum=0,systolicCount=0;
            for(int i=0;i< systolic.size();i++){
                systolicSum+= systolic.get(i);
                // Strictly greater: a reading of exactly 140 is not counted as over the threshold.
                if(systolic.get(i)>140){
                    systolicCount++;
                }
            }
            float sytolicAvg=systolicSum/ systolic.size();
            // The cast truncates: an average of 128.9 shows as 128.
            mTvMaxPressureAvg.setText(""+(int)sytolicAvg);
            // Share is the over-threshold count divided by the total, times 100, rounded: 3 of 8
            // readings gives 37.5, shown as 38%.
            mTvOverMaxPressure.setText(Math.round(systolicCount/ systolic.size()*100)+"% 的收缩压读数 > 140 mmHg");

            float diastolicSum=0,diastolicCount=0;
            for(int i=0;i< diastolic.size();i++){
                diastolicSum+= diastolic.get(i);
                // Strictly greater again: a diastolic reading of exactly 90 is not counted.
                if(diastolic.get(i)>90){
                    diastolicCount++;
                }
            }
            float diastolicAvg=diastolicSum/ diastolic.size();
            mTvMinPressureAvg.setText(""+(int)diastolicAvg);
            mTvOverMinPressure.setText(Math.round(diastolicCount/ diastolic.size()*100)+"% 的舒张压读数 > 90 mmHg");

            float heart_rateSum=0;
            for(int i=0;i< heart_rate.size();i++){
                heart_rateSum+= heart_rate.get(i);
            }
            // Heart rate average is truncated by the cast, the same as the pressure averages.
            mTvHeartRateAvg.setText(""+(int)(heart_rateSum/ heart_rate.size()));
            float avgSum=0;
            for(int i=0;i< avg.size();i++){
                avgSum+= avg.get(i);
            }
            // Averages the per-reading mean arterial values; 100 and 103.3 give 101.6, shown as
            // 101.
            mTvAvgPressure.setText(""+(int)(avgSum/ avg.size()));
            float diffSum=0;
            for(int i=0;i< diff.size();i++){
                diffSum+= diff.get(i);
            }
            // Averages the per-reading pulse pressures, truncated like the others.
            mTvDiffPressure.setText(""+(int)(diffSum/ diff.size()));
        }
        // A period with no readings in this range is left blank, not showing the last range's figures.
        for(TextView label:new TextView[]{
                mTvMaxPressureMaxMorning,mTvMinPressureMaxMorning,mTvHeartRateMaxMorning,mTvAvgPressureMaxMorning,mTvDiffPressureMaxMorning,mTvMaxPressureMinMorning,
                mTvMinPressureMinMorning,mTvHeartRateMinMorning,mTvAvgPressureMinMorning,mTvDiffPressureMinMorning,mTvMaxPressureAvgMorning,mTvOverMaxPressureMorning,
                mTvMinPressureAvgMorning,mTvOverMinPressureMorning,mTvHeartRateAvgMorning,mTvAvgPressureMorning,mTvDiffPressureMorning,
                mTvMaxPressureMaxAfternooon,mTvMinPressureMaxAfternooon,mTvHeartRateMaxAfternooon,mTvAvgPressureMaxAfternooon,mTvDiffPressureMaxAfternooon,mTvMaxPressureMinAfternooon,
                mTvMinPressureMinAfternooon,mTvHeartRateMinAfternooon,mTvAvgPressureMinAfternooon,mTvDiffPressureMinAfternooon,mTvMaxPressureAvgAfternoon,mTvOverMaxPressureAfternoon,
                mTvMinPressureAvgAfternoon,mTvOverMinPressureAfternoon,mTvHeartRateAvgAfternoon,mTvAvgPressureAfternoon,mTvDiffPressureAfternoon,
                mTvMaxPressureMaxNight,mTvMinPressureMaxNight,mTvHeartRateMaxNight,mTvAvgPressureMaxNight,mTvDiffPressureMaxNight,mTvMaxPressureMinNight,
                mTvMinPressureMinNight,mTvHeartRateMinNight,mTvAvgPressureMinNight,mTvDiffPressureMinNight,mTvMaxPressureAvgNight,mTvOverMaxPressureNight,
                mTvMinPressureAvgNight,mTvOverMinPressureNight,mTvHeartRateAvgNight,mTvAvgPressureNight,mTvDiffPressureNight}){
            // The blanking runs before any period block, so a period that does get readings
            // overwrites the blanks right after.
            label.setText("");
        }
        // Morning block, same steps as the whole-range block but on the morning lists; skipped
        // when no reading fell between 06:00 and 12:00.
        if(systolic_morning.size()>0){
            mTvMaxPressureMaxMorning.setText(""+Math.round(Collections.max(systolic_morning)));
            mTvMinPressureMaxMorning.setText(""+Math.round(Collections.max(diastolic_morning)));
            mTvHeartRateMaxMorning.setText(""+Math.round(Collections.max(heart_rate_morning)));
            mTvAvgPressureMaxMorning.setText(""+Math.round(Collections.max(avg_morning)));
            mTvDiffPressureMaxMorning.setText(""+Math.round(Collections.max(diff_morning)));

            mTvMaxPressureMinMorning.setText(""+Math.round(Collections.min(systolic_morning)));
            mTvMinPressureMinMorning.setText(""+Math.round(Collections.min(diastolic_morning)));
            mTvHeartRateMinMorning.setText(""+Math.round(Collections.min(heart_rate_morning)));
            mTvAvgPressureMinMorning.setText(""+Math.round(Collections.min(avg_morning)));
            mTvDiffPressureMinMorning.setText(""+Math.round(Collections.min(diff_morning)));
            float systolicSum=0,systolicCount=0;
            for(int i=0;i< systolic_morning.size();i++){
                systolicSum+= systolic_morning.get(i);
                if(systolic_morning.get(i)>140){
                    systolicCount++;
                }
            }
            float sytolicAvg=systolicSum/ systolic_morning.size();
            mTvMaxPressureAvgMorning.setText(""+(int)sytolicAvg);
            // Same share rule as the whole range: morning readings above 140 over all morning
            // readings, times 100, rounded.
            mTvOverMaxPressureMorning.setText(Math.round(systolicCount/ systolic_morning.size()*100)+"% 的收缩压读数 > 140 mmHg");

            float diastolicSum=0,diastolicCount=0;
            for(int i=0;i< diastolic_morning.size();i++){
                diastolicSum+= diastolic_morning.get(i);
                if(diastolic_morning.get(i)>90){
                    diastolicCount++;
                }
            }
            float diastolicAvg=diastolicSum/ diastolic_morning.size();
            mTvMinPressureAvgMorning.setText(""+(int)diastolicAvg);
            mTvOverMinPressureMorning.setText(Math.round(diastolicCount/ diastolic_morning.size()*100)+"% 的舒张压读数 > 90 mmHg");

            float heart_rateSum=0;
            for(int i=0;i< heart_rate_morning.size();i++){
                heart_rateSum+= heart_rate_morning.get(i);
            }
            mTvHeartRateAvgMorning.setText(""+(int)(heart_rateSum/ heart_rate_morning.size()));
            float avgSum=0;
            for(int i=0;i< avg_morning.size();i++){
                avgSum+= avg_morning.get(i);
            }
            mTvAvgPressureMorning.setText(""+(int)(avgSum/ avg_morning.size()));
            float diffSum=0;
            for(int i=0;i< diff_morning.size();i++){
                diffSum+= diff_morning.get(i);
            }
            mTvDiffPressureMorning.setText(""+(int)(diffSum/ diff_morning.size()));
        }
        // Afternoon block, same steps on the afternoon lists; skipped when no reading fell between
        // 12:00 and 18:00.
        if(systolic_afternoon.size()>0){
            mTvMaxPressureMaxAfternooon.setText(""+Math.round(Collections.max(systolic_afternoon)));
            mTvMinPressureMaxAfternooon.setText(""+Math.round(Collections.max(diastolic_afternoon)));
            mTvHeartRateMaxAfternooon.setText(""+Math.round(Collections.max(heart_rate_afternoon)));
            mTvAvgPressureMaxAfternooon.setText(""+Math.round(Collections.max(avg_afternoon)));
            mTvDiffPressureMaxAfternooon.setText(""+Math.round(Collections.max(diff_afternoon)));

            mTvMaxPressureMinAfternooon.setText(""+Math.round(Collections.min(systolic_afternoon)));
            mTvMinPressureMinAfternooon.setText(""+Math.round(Collections.min(diastolic_afternoon)));
            mTvHeartRateMinAfternooon.setText(""+Math.round(Collections.min(heart_rate_afternoon)));
            mTvAvgPressureMinAfternooon.setText(""+Math.round(Collections.min(avg_afternoon)));
            mTvDiffPressureMinAfternooon.setText(""+Math.round(Collections.min(diff_afternoon)));
            float systolicSum=0,systolicCount=0;
            for(int i=0;i< systolic_afternoon.size();i++){
                systolicSum+= systolic_afternoon.get(i);
                if(systolic_afternoon.get(i)>140){
                    systolicCount++;
                }
            }
            float sytolicAvg=systolicSum/ systolic_afternoon.size();
            mTvMaxPressureAvgAfternoon.setText(""+(int)sytolicAvg);
            // Share of afternoon systolic readings above 140, rounded; with 1 of 3 it shows 33%.
            mTvOverMaxPressureAfternoon.setText(Math.round(systolicCount/ systolic_afternoon.size()*100)+"% 的收缩压读数 > 140 mmHg");

            float diastolicSum=0,diastolicCount=0;
            for(int i=0;i< diastolic_afternoon.size();i++){
                diastolicSum+= diastolic_afternoon.get(i);
                if(diastolic_afternoon.get(i)>90){
                    diastolicCount++;
                }
            }
            float diastolicAvg=diastolicSum/ diastolic_afternoon.size();
            mTvMinPressureAvgAfternoon.setText(""+(int)diastolicAvg);
            mTvOverMinPressureAfternoon.setText(Math.round(diastolicCount/ diastolic_afternoon.size()*100)+"% 的舒张压读数 > 90 mmHg");

            float heart_rateSum=0;
            for(int i=0;i< heart_rate_afternoon.size();i++){
                heart_rateSum+= heart_rate_afternoon.get(i);
            }
            mTvHeartRateAvgAfternoon.setText(""+(int)(heart_rateSum/ heart_rate_afternoon.size()));
            float avgSum=0;
            for(int i=0;i< avg_afternoon.size();i++){
                avgSum+= avg_afternoon.get(i);
            }
            mTvAvgPressureAfternoon.setText(""+(int)(avgSum/ avg_afternoon.size()));
            float diffSum=0;
            for(int i=0;i< diff_afternoon.size();i++){
                diffSum+= diff_afternoon.get(i);
            }
            mTvDiffPressureAfternoon.setText(""+(int)(diffSum/ diff_afternoon.size()));
        }
        // Night block, same steps on the night lists, which hold readings from before 06:00 and
        // from 18:00 on.
        if(systolic_night.size()>0){
            mTvMaxPressureMaxNight.setText(""+Math.round(Collections.max(systolic_night)));
            mTvMinPressureMaxNight.setText(""+Math.round(Collections.max(diastolic_night)));
            mTvHeartRateMaxNight.setText(""+Math.round(Collections.max(heart_rate_night)));
            mTvAvgPressureMaxNight.setText(""+Math.round(Collections.max(avg_night)));
            mTvDiffPressureMaxNight.setText(""+Math.round(Collections.max(diff_night)));

            mTvMaxPressureMinNight.setText(""+Math.round(Collections.min(systolic_night)));
            mTvMinPressureMinNight.setText(""+Math.round(Collections.min(diastolic_night)));
            mTvHeartRateMinNight.setText(""+Math.round(Collections.min(heart_rate_night)));
            mTvAvgPressureMinNight.setText(""+Math.round(Collections.min(avg_night)));
            mTvDiffPressureMinNight.setText(""+Math.round(Collections.min(diff_night)));
            float systolicSum=0,systolicCount=0;
            for(int i=0;i< systolic_night.size();i++){
                systolicSum+= systolic_night.get(i);
                if(systolic_night.get(i)>140){
                    systolicCount++;
                }
            }
            float sytolicAvg=systolicSum/ systolic_night.size();
            mTvMaxPressureAvgNight.setText(""+(int)sytolicAvg);
            // Share of night systolic readings above 140, rounded the same way.
            mTvOverMaxPressureNight.setText(Math.round(systolicCount/ systolic_night.size()*100)+"% 的收缩压读数 > 140 mmHg");

            float diastolicSum=0,diastolicCount=0;
            for(int i=0;i< diastolic_night.size();i++){
                diastolicSum+= diastolic_night.get(i);
                if(diastolic_night.get(i)>90){
                    diastolicCount++;
                }
            }
            float diastolicAvg=diastolicSum/ diastolic_night.size();
            mTvMinPressureAvgNight.setText(""+(int)diastolicAvg);
            mTvOverMinPressureNight.setText(Math.round(diastolicCount/ diastolic_night.size()*100)+"% 的舒张压读数 > 90 mmHg");

            float heart_rateSum=0;
            for(int i=0;i< heart_rate_night.size();i++){
                heart_rateSum+= heart_rate_night.get(i);
            }
            mTvHeartRateAvgNight.setText(""+(int)(heart_rateSum/ heart_rate_night.size()));
            float avgSum=0;
            for(int i=0;i< avg_night.size();i++){
                avgSum+= avg_night.get(i);
            }
            mTvAvgPressureNight.setText(""+(int)(avgSum/ avg_night.size()));
            float diffSum=0;
            for(int i=0;i< diff_night.size();i++){
                diffSum+= diff_night.get(i);
            }
            mTvDiffPressureNight.setText(""+(int)(diffSum/ diff_night.size()));
        }
    }

    /**
     * Styles the pie chart, rates each reading into one of five categories, writes the counts to
     * mTvReport and hands them to setData. Systolic and diastolic are rated separately and the
     * higher rating decides the category.
     */
    private void initReport(List<BloodPressure.DataBean.ListBean> mList) {
        // Percent values make each slice show its share of all counted readings instead of the raw
        // count; PercentFormatter in setData adds the sign.
        mPcBloodPressure.setUsePercentValues(true);
        mPcBloodPressure.getDescription().setEnabled(false);
        mPcBloodPressure.setExtraOffsets(5, 10, 5, 5);

        mPcBloodPressure.setDragDecelerationFrictionCoef(0.95f);

        mPcBloodPressure.setDrawHoleEnabled(true);
        mPcBloodPressure.setHoleColor(Color.WHITE);

        mPcBloodPressure.setTransparentCircleColor(Color.WHITE);
        mPcBloodPressure.setTransparentCircleAlpha(110);

        // Both radii are zero, so a full pie is drawn with no centre hole even though the hole is
        // enabled.
        mPcBloodPressure.setHoleRadius(0f);
        mPcBloodPressure.setTransparentCircleRadius(0f);

        mPcBloodPressure.setDrawCenterText(true);

        mPcBloodPressure.setRotationAngle(0);
        // enable rotation of the chart by touch
        mPcBloodPressure.setRotationEnabled(true);
        mPcBloodPressure.setHighlightPerTapEnabled(true);

        // The entry animation is set on every load, so the pie replays it each time new readings
        // arrive.
        mPcBloodPressure.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mPcBloodPressure.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        // The five keys put below must match the keys setData reads exactly, or map.get would
        // return null there.
        Map<String,Float> map=new HashMap<>();
        int low_blood_pressure=0;
        int normal_blood_pressure=0;
        int level1_high_blood_pressure=0;
        int level2_high_blood_pressure=0;
        int level3_high_blood_pressure=0;
        for(int i=0;i<mList.size();i++){
            // Values are rounded before the bands are checked, so 139.6 counts as 140 and falls in
            // level 1.
            int normalSystolic=Math.round(mList.get(i).getSystolic_pressure());
            int normalDiastolic=Math.round(mList.get(i).getDiastolic_pressure());
            int normalSystolicType=0;
            int normalDiastolicType=0;
            // Systolic bands: below 90 is type 1, 90 to 139 type 2, 140 to 159 type 3, 160 to 179
            // type 4, 180 and up type 5.
            if(normalSystolic<90){//低血压
                normalSystolicType=1;
            }else{

                if(normalSystolic<140){//正常血压
                    normalSystolicType=2;
                }else{
                    if(normalSystolic<160){//一级高血压
                        normalSystolicType=3;
                    }else{
                        if(normalSystolic<180){//2级高血压
                            normalSystolicType=4;
                        }else{//3级高血压
                            normalSystolicType=5;
                        }
                    }
                }
            }

            // Diastolic bands: below 60 is type 1, 60 to 89 type 2, 90 to 99 type 3, 100 to 109
            // type 4, 110 and up type 5.
            if(normalDiastolic<60){//低血压
                normalDiastolicType=1;
            }else{
                if(normalDiastolic<90){//正常血压
                    normalDiastolicType=2;
                }else{
                    if(normalDiastolic<100){//一级高血压
                        normalDiastolicType=3;
                    }else{
                        if(normalDiastolic<110){//2级高血压
                            normalDiastolicType=4;
                        }else{//3级高血压
                            normalDiastolicType=5;
                        }
                    }
                }
            }
            // The larger type wins: 135/95 rates 2 and 3 and is counted as level 1. As low is the
            // smallest type, a reading counts as low only when both sides rate low; 85/70 rates 1
            // and 2 and is counted normal.
            int normalType=normalSystolicType>normalDiastolicType?normalSystolicType:normalDiastolicType;
            // Every reading gets a type from 1 to 5 on each side, so each reading adds to exactly
            // one count.
            switch (normalType){
                case 1:
                    low_blood_pressure++;
                    break;
                case 2:
                    normal_blood_pressure++;
                    break;
                case 3:
                    level1_high_blood_pressure++;
                    break;
                case 4:
                    level2_high_blood_pressure++;
                    break;
                case 5:
                    level3_high_blood_pressure++;
                    break;
                default:break;
            }
        }
        map.put("低血压",(float)low_blood_pressure);
        map.put("正常血压",(float)normal_blood_pressure);
        map.put("1级高血压",(float)level1_high_blood_pressure);
        map.put("2级高血压",(float)level2_high_blood_pressure);
        map.put("3级高血压",(float)level3_high_blood_pressure);
        // Counts are stored as Float for the pie entries and rounded back to whole numbers for
        // this text.
        mTvReport.setText("低血压         "+Math.round(map.get("低血压"))+"次\n" +
                "正常血压     "+Math.round(map.get("正常血压"))+"次\n" +
                "1级高血压   "+Math.round(map.get("1级高血压"))+"次\n" +
                "2级高血压   "+Math.round(map.get("2级高血压"))+"次\n" +
                "3级高血压   "+Math.round(map.get("3级高血压"))+"次");
        setData(map,mPcBloodPressure);
    }

    /**
     * Builds one slice per category with a non-zero count, so empty categories leave no zero-width
     * slice or label. Each block adds its colour and its entry together, keeping colour i paired
     * with slice i even where the two calls are written in the other order.
     */
    private void setData(Map<String,Float> map,PieChart mPcBloodPressure) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors=new ArrayList<>();
        // map.get unboxes a Float, so every key checked here must have been put by the caller;
        // initReport puts all five.
        if(map.get("低血压")>0){
            colors.add(Color.parseColor("#8EC31E"));
            entries.add(new PieEntry(map.get("低血压"),
                    "低血压",
                    null));
        }
        if(map.get("正常血压")>0){
            colors.add(Color.parseColor("#21AB38"));
            entries.add(new PieEntry(map.get("正常血压"),
                    "正常血压",
                    null));
        }
        if(map.get("1级高血压")>0){
            entries.add(new PieEntry(map.get("1级高血压"),
                    "1级高血压",
                    null));
            colors.add(Color.parseColor("#FAED00"));
        }
        if(map.get("2级高血压")>0){
            entries.add(new PieEntry(map.get("2级高血压"),
                    "2级高血压",
                    null));
            colors.add(Color.parseColor("#F8B62C"));
        }
        if(map.get("3级高血压")>0){
            colors.add(Color.parseColor("#F18C19"));
            entries.add(new PieEntry(map.get("3级高血压"),
                    "3级高血压",
                    null));
        }
        // The data set label is empty, so the legend shows only the slice labels.
        PieDataSet dataSet = new PieDataSet(entries, "");

        // Slice space separates the slices by a gap, and the selection shift moves a tapped slice
        // outwards.
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(4f);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // With percent values on, each slice label shows its share with a percent sign, such as 40
        // % for 2 of 5 readings.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.parseColor("#000000"));
        mPcBloodPressure.setData(data);
        // invalidate makes the chart redraw with the new data right away.
        mPcBloodPressure.invalidate();
    }

    /**
     * Turns each reading into a row map for HealthAdapter under fixed keys (title, value, date,
     * title2 to title4, value2 to value4, point) and installs a new adapter each time, replacing
     * the previous range's rows.
     */
    private void initList(List<BloodPressure.DataBean.ListBean> mList){
        List<Map<String,Object>> mHealthItems=new ArrayList<>();
        for(int i=0;i<mList.size();i++){
            Map<String,Object> mHealthItem=new HashMap<>();
            mHealthItem.put("title","收缩压/舒张压");
            // For 130/85 with a rate of 72, the row shows 130 / 85 mmHg, 72 次/分钟, a mean of 100
            // mmHg and a pulse pressure of 45 mmHg.
            mHealthItem.put("value",Math.round(mList.get(i).getSystolic_pressure())+" / "+ Math.round(mList.get(i).getDiastolic_pressure())+" mmHg");
            mHealthItem.put("date",mList.get(i).getAdd_time());
            mHealthItem.put("title2","心率");
            mHealthItem.put("value2",Math.round(mList.get(i).getHeart_rate())+" 次/分钟");
            mHealthItem.put("title3","平均动脉压");
            mHealthItem.put("value3",Math.round(mList.get(i).getDiastolic_pressure()+Math.abs(mList.get(i).getSystolic_pressure()-mList.get(i).getDiastolic_pressure())/3f)+" mmHg");
            mHealthItem.put("title4","脉压");
            mHealthItem.put("value4",Math.round(Math.abs(mList.get(i).getSystolic_pressure()-mList.get(i).getDiastolic_pressure()))+" mmHg");

            // A green dot needs systolic strictly between 90 and 140 and diastolic strictly
            // between 60 and 90; 140/80 and 120/60 both get red. The bounds are open here, so a
            // 90/60 reading counts as normal in the pie chart but shows a red dot in this list.
            if(mList.get(i).getSystolic_pressure()>90&&mList.get(i).getSystolic_pressure()<140){
                if(mList.get(i).getDiastolic_pressure()>60&&mList.get(i).getDiastolic_pressure()<90){
                    mHealthItem.put("point", R.drawable.ic_lens_green_24dp);
                }else{
                    mHealthItem.put("point", R.drawable.ic_lens_red_24dp);
                }
            }else{
                mHealthItem.put("point", R.drawable.ic_lens_red_24dp);
            }
            mHealthItems.add(mHealthItem);
        }
        // The adapter is rebuilt from scratch on every load instead of updating the old one.
        mHealthAdapter=new HealthAdapter(mHealthItems,OldmanNormalHealthActivity.this);
        mRvNormalList.setAdapter(mHealthAdapter);
    }

    /**
     * Fixes both charts' axes once: only the left Y axis is used, the right one and the X axis are
     * hidden, and the grid is dashed.
     */
    private void initBloodPressureChartView(){
        YAxis leftAxis = mLcBloodPressure.getAxisLeft();
        leftAxis.removeAllLimitLines();
        // The pressure axis stays at 30 to 200 whatever the data holds, so ranges are comparable
        // between loads.
        leftAxis.setAxisMaximum(200f);
        leftAxis.setAxisMinimum(30f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        YAxis rightAxis = mLcBloodPressure.getAxisRight();
        rightAxis.setEnabled(false);
        XAxis xAxis=mLcBloodPressure.getXAxis();
        // The X axis is hidden because x is only a reading index; the reading's time is shown in
        // the detail card after a tap.
        xAxis.setEnabled(false);

        YAxis leftAxisRate = mLcHeartRate.getAxisLeft();
        leftAxisRate.removeAllLimitLines();
        // The heart-rate axis stays at 30 to 150.
        leftAxisRate.setAxisMaximum(150f);
        leftAxisRate.setAxisMinimum(30f);
        leftAxisRate.enableGridDashedLine(10f, 10f, 0f);
        leftAxisRate.setDrawZeroLine(false);
        leftAxisRate.setDrawLimitLinesBehindData(true);
        YAxis rightAxisRate = mLcHeartRate.getAxisRight();
        rightAxisRate.setEnabled(false);
        XAxis xAxisRate=mLcHeartRate.getXAxis();
        xAxisRate.setEnabled(false);
    }

    /**
     * Builds diastolic and systolic lines for the pressure chart and one line for the heart-rate
     * chart, all from the same list and indexed the same way.
     */
    private void initChart(List<BloodPressure.DataBean.ListBean > mList) {

        List<Entry> diastolic = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            // x = i takes reading size - i - 1, drawing the list in reverse: with 5 readings x 0
            // is mList[4] and x 4 is mList[0]. onValueSelected applies the same formula to get
            // back.
            diastolic.add(new Entry(i, mList.get(mList.size()-i-1).getDiastolic_pressure()));
        }
        LineDataSet diastolicDataSet = new LineDataSet(diastolic, "舒张压 (mmhg)");
        diastolicDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        diastolicDataSet.setColor(ColorTemplate.getHoloBlue());
        diastolicDataSet.setLineWidth(4f);
        diastolicDataSet.setValueTextSize(12f);
        diastolicDataSet.setCircleColor(Color.BLACK);
        diastolicDataSet.setCircleHoleRadius(2f);
        // Point labels show whole numbers, so 84.6 is labelled 85.
        diastolicDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return ""+Math.round(value);
            }
        });

        List<Entry> systolic = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            systolic.add(new Entry(i, mList.get(mList.size()-i-1).getSystolic_pressure()));
        }
        LineDataSet systolicDataSet = new LineDataSet(systolic, "收缩压 (mmhg)");
        systolicDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        systolicDataSet.setColor(Color.parseColor("#ff8f00"));
        systolicDataSet.setLineWidth(4f);
        systolicDataSet.setValueTextSize(12f);
        systolicDataSet.setCircleColor(Color.BLACK);
        systolicDataSet.setCircleHoleRadius(2f);
        systolicDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return ""+Math.round(value);
            }
        });

        List<Entry> heartRate = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            heartRate.add(new Entry(i, mList.get(mList.size()-i-1).getHeart_rate()));
        }
        LineDataSet heartRateDataSet = new LineDataSet(heartRate, "心率 (次/分钟)");
        heartRateDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        heartRateDataSet.setColor(Color.rgb(220,20,60));
        heartRateDataSet.setLineWidth(4f);
        heartRateDataSet.setValueTextSize(12f);
        heartRateDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return ""+Math.round(value);
            }
        });
        heartRateDataSet.setCircleColor(Color.BLACK);
        heartRateDataSet.setCircleHoleRadius(2f);
        // Diastolic is added first, so it is data set 0 and systolic is data set 1 in this
        // LineData.
        LineData bloodPressureData = new LineData(diastolicDataSet,systolicDataSet);
        mLcBloodPressure.setData(bloodPressureData);
        // Each chart is redrawn right after its data is replaced.
        mLcBloodPressure.invalidate();

        LineData heartRateData = new LineData(heartRateDataSet );
        mLcHeartRate.setData(heartRateData);
        mLcHeartRate.invalidate();
    }

    /**
     * Maps the tapped x back to a reading with size - x - 1, the inverse of initChart, and fills
     * the card: with 5 readings a tap at x 1 shows mList[3]. It reads the current mList, so the
     * result is right only while the charts were built from that same list.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.d(TAG, "onValueSelected: "+(int)e.getX());
        int selection=(int)e.getX();
        // The card is shown before its texts are set; the close icon hides it again.
        mCvBloodPressure.setVisibility(View.VISIBLE);
        mTvDate.setText(mList.get(mList.size()-selection-1).getAdd_time());
        mTvSystolicPressure.setText(""+Math.round(mList.get(mList.size()-selection-1).getSystolic_pressure()));
        mTvDiastolicPressure.setText(""+Math.round(mList.get(mList.size()-selection-1).getDiastolic_pressure()));
        // Values are rounded for the card, the same as in the chart labels.
        mTvHeartRate.setText(""+Math.round(mList.get(mList.size()-selection-1).getHeart_rate()));
    }

    /**
     * Deselecting a point only logs; the card stays until it is closed.
     */
    @Override
    public void onNothingSelected() {
        Log.d(TAG, "onNothingSelected: ");
    }

    /**
     * Inflates menu_date, which carries the action_choose_date item; returning true lets the menu
     * be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_date, menu);
        return true;
    }

    /**
     * Handles the up arrow and the date action, then still passes every item to super and returns
     * its result.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_choose_date:
                chooseDate();
                break;
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a date picker on c's date, limited to five years either side of c's year, and writes
     * the chosen date into view as year-month-day. Calendar months start at 0, so the month gets +
     * 1 for the picker.
     */
    private void selectTime(final TextView view){
        DatePicker picker = new DatePicker(this);
        int minYear=c.get(Calendar.YEAR)-5;
        int maxYear=c.get(Calendar.YEAR)+5;
        picker.setRange(minYear, maxYear);
        picker.setSelectedItem(c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DATE));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // This text is exactly what chooseDate later sends as startDate or endDate.
                view.setText(year+"-"+month+"-"+day);
            }
        });
        picker.show();
    }

    /**
     * Builds a dialog with a start and an end field, each opening selectTime on tap. Confirm
     * fetches with whatever text the fields hold, so a field never tapped sends the text the
     * layout gives it.
     */
    private void chooseDate() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View view=getLayoutInflater().inflate(R.layout.dialog_time_range_picker,null);
        final TextView tvStartTime=view.findViewById(R.id.tv_start_time);
        final TextView tvEndTime=view.findViewById(R.id.tv_end_time);
        dialogBuilder.setView(view);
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
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The fetch runs with the two texts as they are; the range label changes only if
                // that range returns readings.
                getBloodPressure(tvStartTime.getText().toString(),tvEndTime.getText().toString());
            }
        });
        // The built dialog is kept in the dialog field before it is shown.
        dialog = dialogBuilder.create();
        dialog.show();
    }
}
