/*
 * Shows a patient's blood pressure and heart rate readings as two pie charts, two bar charts, a
 * line chart and a text summary, and lets the user fetch readings again for a chosen date range.
 * onCreate binds the views and calls initData, which styles the charts and then calls initView on
 * the BloodPressure passed in the launching intent. initView counts the readings into two shared
 * band maps, hands them to the pie and bar overloads of setData, writes the summary and plots
 * every reading through initChart. The options menu opens a date-range dialog whose confirm button
 * posts the range through getBloodPressure, and a code 200 reply with a non-empty list replaces
 * bloodPressure and runs initView again.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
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
import com.dalrotor.young.happinessdoctor.base.bean.BloodPressure;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthReportActivity extends BaseActivity {
    static final String TAG = "MonthReportActivity";
    @BindView(R.id.pc_blood_pressure)
    PieChart mPcBloodPressure;
    @BindView(R.id.pc_heart_rate)
    PieChart mPcHeartRate;
    @BindView(R.id.lc_blood_pressure)
    LineChart mLcBloodPressure;
    @BindView(R.id.bc_blood_pressure)
    BarChart mBcBloodPressure;
    @BindView(R.id.tv_text_report)
    TextView mTvTextReport;
    @BindView(R.id.bc_heart_rate)
    BarChart mBcHeartRate;
    /**
     * Holds the readings currently on screen: set first from the intent in initData and then
     * replaced by each successful fetch in getBloodPressure. initView reads its list, so the field
     * must be non-null before initView runs.
     */
    BloodPressure bloodPressure;
    /**
     * Captured once when the activity is created, so the date picker's range and default selection
     * follow that moment, not the moment the picker opens.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Band name to reading count for systolic pressure, shared by the pie chart, the bar chart and
     * the summary text. The map is kept across fetches, and initView zeroes it before every
     * recount.
     */
    Map<String, Float> bloodPressurePieData = new HashMap();
    /**
     * Band name to reading count for heart rate, with three keys, filled and reset the same way as
     * the blood pressure map.
     */
    Map<String, Float> heartRatePieData = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_report);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        initData();
    }

    /**
     * Styles the two pie charts, the line chart and the blood pressure bar chart, then draws the
     * intent's data at once. Because initView runs at the end, the intent must carry a
     * BloodPressure under "data".
     */
    private void initData() {
        bloodPressure = (BloodPressure) getIntent().getSerializableExtra("data");
        // Percent mode makes each slice show its share of all readings, not its raw count, and the
        // PercentFormatter in the pie setData adds the percent sign.
        mPcBloodPressure.setUsePercentValues(true);
        mPcBloodPressure.getDescription().setEnabled(false);
        mPcBloodPressure.setExtraOffsets(5, 10, 5, 5);

        mPcBloodPressure.setDragDecelerationFrictionCoef(0.95f);

        mPcBloodPressure.setDrawHoleEnabled(true);
        mPcBloodPressure.setHoleColor(Color.WHITE);

        mPcBloodPressure.setTransparentCircleColor(Color.WHITE);
        mPcBloodPressure.setTransparentCircleAlpha(110);

        mPcBloodPressure.setHoleRadius(58f);
        mPcBloodPressure.setTransparentCircleRadius(61f);

        mPcBloodPressure.setDrawCenterText(true);

        mPcBloodPressure.setRotationAngle(0);
        // enable rotation of the chart by touch
        mPcBloodPressure.setRotationEnabled(true);
        mPcBloodPressure.setHighlightPerTapEnabled(true);

        // The animation is started here, before any data is set, so it plays as the first data
        // from initView is drawn.
        mPcBloodPressure.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mPcBloodPressure.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        mPcHeartRate.setEntryLabelColor(Color.BLACK);
        mPcHeartRate.setEntryLabelTextSize(12f);
        mPcHeartRate.setUsePercentValues(true);
        mPcHeartRate.getDescription().setEnabled(false);
        mPcHeartRate.setExtraOffsets(5, 10, 5, 5);

        mPcHeartRate.setDragDecelerationFrictionCoef(0.95f);

        mPcHeartRate.setDrawHoleEnabled(true);
        mPcHeartRate.setHoleColor(Color.WHITE);

        mPcHeartRate.setTransparentCircleColor(Color.WHITE);
        mPcHeartRate.setTransparentCircleAlpha(110);

        mPcHeartRate.setHoleRadius(58f);
        mPcHeartRate.setTransparentCircleRadius(61f);

        mPcHeartRate.setDrawCenterText(true);

        mPcHeartRate.setRotationAngle(0);
        // enable rotation of the chart by touch
        mPcHeartRate.setRotationEnabled(true);
        mPcHeartRate.setHighlightPerTapEnabled(true);

        mPcHeartRate.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend b = mPcHeartRate.getLegend();
        b.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        b.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        b.setOrientation(Legend.LegendOrientation.VERTICAL);
        b.setDrawInside(false);
        b.setXEntrySpace(7f);
        b.setYEntrySpace(0f);
        b.setYOffset(0f);

        // entry label styling
        mPcHeartRate.setEntryLabelColor(Color.BLACK);
        mPcHeartRate.setEntryLabelTextSize(12f);

        mLcBloodPressure.getDescription().setEnabled(false);
        mLcBloodPressure.setDrawGridBackground(false);

        mLcBloodPressure.setTouchEnabled(true);
        mLcBloodPressure.setDragEnabled(true);
        mLcBloodPressure.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mLcBloodPressure.setPinchZoom(true);

        // The left axis is the only y axis; all three line data sets in initChart are bound to it.
        YAxis leftAxis = mLcBloodPressure.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

        // The range is fixed from 30 to 200, so the axis does not rescale to each data set.
        // Pressures and heart rates are read on one shared scale.
        leftAxis.setAxisMaximum(200f);
        leftAxis.setAxisMinimum(30f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        // The right axis is turned off because no data set depends on it.
        mLcBloodPressure.getAxisRight().setEnabled(false);

        XAxis xAxis = mLcBloodPressure.getXAxis();
        // X values are only the position of a reading in the list, not dates or times, so the axis
        // labels are hidden.
        xAxis.setEnabled(false);

        mBcBloodPressure.setDrawBarShadow(false);
        mBcBloodPressure.setDrawValueAboveBar(true);

        mBcBloodPressure.getDescription().setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mBcBloodPressure.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mBcBloodPressure.setPinchZoom(false);

        mBcBloodPressure.setDrawGridBackground(false);

        // The heart rate bar chart gets none of this styling and uses the chart defaults.
        Legend li = mBcBloodPressure.getLegend();
        li.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        li.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        li.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        li.setDrawInside(false);
        li.setForm(Legend.LegendForm.SQUARE);
        li.setFormSize(9f);
        li.setTextSize(11f);
        li.setXEntrySpace(4f);

        // Runs last, so every chart is styled before it gets data.
        initView();
    }

    /**
     * Turns a band-count map into bars, one bar per key at x = 0, 1, 2... in the map's iteration
     * order, which HashMap leaves undefined. Only the counts become bars; the key names are not
     * attached to them.
     */
    private void setData(Map<String, Float> map, BarChart barChart) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        int x = 0;
        Set<Map.Entry<String, Float>> entrySet = map.entrySet();
        for (Map.Entry<String, Float> entry : entrySet) {
            // Writes each band and its count to standard output.
            System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
            entries.add(new BarEntry(x, entry.getValue()));
            x++;
        }
        // When the chart already has a data set, as on a second initView after a fetch, its values
        // are swapped in place and both data and chart are told of the change. Otherwise the
        // styling below would be built a second time.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet set = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set.setValues(entries);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            // Built only on a chart's first fill; later calls keep this label, these colors and
            // this bar width.
            BarDataSet set = new BarDataSet(entries, "The year 2017");
            set.setDrawIcons(false);

            set.setColors(ColorTemplate.MATERIAL_COLORS);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // A width of 0.9 on unit-spaced x values leaves a gap of 0.1 between bars.
            data.setBarWidth(0.9f);

            barChart.setData(data);
        }
        // Redraws for both branches, the in-place update and the first fill.
        barChart.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_date, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the date item is handled here. The call then falls through to super, so other
        // items, such as the home button enabled in onCreate, keep their base handling.
        if (item.getItemId() == R.id.action_choose_date) {
            chooseDate();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a dialog with start and end date fields; tapping a field opens a picker that writes
     * into it. Confirm sends the two field texts as they stand.
     */
    private void chooseDate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Inflated with a null parent because AlertDialog gives the view its parent when it is
        // shown.
        View customView = getLayoutInflater().inflate(R.layout.dialog_time_range_picker, null);
        final TextView tvStartTime = (TextView) customView.findViewById(R.id.tv_start_time);
        final TextView tvEndTime = (TextView) customView.findViewById(R.id.tv_end_time);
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
        builder.setView(customView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            // Sends whatever text the two fields hold, with an empty date type. A
                            // field the user never picked keeps the text from its layout.
                            getBloodPressure(tvStartTime.getText().toString(), tvEndTime.getText().toString(), "");

                    }
                })
                .setNegativeButton(R.string.action_cancel, null);
        builder.show();

    }

    /**
     * Opens a year-month-day picker and writes the chosen date into the given field as
     * year-month-day joined by hyphens, using the picker's strings as they come.
     */
    private void selectTime(final TextView view) {
        DatePicker picker = new DatePicker(this);
        // Allows the current year through five years later; earlier years cannot be chosen.
        picker.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 5);
        // Calendar.MONTH counts from zero, so one is added to get the 1-based month the picker
        // takes. For example, March is MONTH 2 and is passed as 3.
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                view.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Posts the patient id from the intent, the doctor id read through ac, and the date range. On
     * a reply of code 200 it parses the whole body into a new BloodPressure and redraws if the
     * list has readings.
     */
    private void getBloodPressure(String startDate, String endDate, String dateType) {
        OkHttpUtils.post().url("https://health-service.example//api/doctor/getBloodPressure").params(API.getParams(
                "from=app",
                "oldman_id=" + getIntent().getStringExtra("oldman_id"),
                "doctor_id=" + ac.getProperty("user.doctor_id"),
                "startDate=" + startDate,
                "endDate=" + endDate,
                "date_type=" + dateType
        )).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged; the charts keep showing the previous data.
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject result;
                try {
                    result = new JSONObject(response);
                    Log.d(TAG, "GET_BLOOD_PRESSURE onResponse: " + result);
                    // Any other code is ignored, and the screen stays as it was.
                    if (result.getInt("code") == 200) {
                        bloodPressure = new Gson().fromJson(result.toString(), BloodPressure.class);
                        // For an empty list a toast is shown and bloodPressure keeps the new empty
                        // object, but the charts are not redrawn, so they still show the earlier
                        // readings.
                        if (bloodPressure.getData().getList().size() > 0) {
                            initView();
                        } else {
                            AppContext.showToast("选择时间段没有数据");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Recounts the readings into both band maps, pushes the counts to the four charts and the
     * summary text, then plots every reading in the line chart.
     */
    private void initView() {
        List<BloodPressure.DataBean.ListBean> list = bloodPressure.getData().getList();
        // Every key is reset to zero before counting, so a second call after a fetch counts only
        // the new list and does not add to the old totals.
        bloodPressurePieData.put("正常", 0f);
        bloodPressurePieData.put("黄色预警", 0f);
        bloodPressurePieData.put("橙色预警", 0f);
        bloodPressurePieData.put("红色预警", 0f);

        heartRatePieData.put("正常", 0f);
        heartRatePieData.put("偏高", 0f);
        heartRatePieData.put("偏低", 0f);

        // count readings per heart rate and systolic pressure band
        for (int i = 0; i < list.size(); i++) {
            // Heart rate below 60 is low and above 100 is high. The range 60 to 100 inclusive
            // counts as normal, so 100 is normal and 101 is high.
            if (list.get(i).getHeart_rate() < 60) {
                heartRatePieData.put("偏低", heartRatePieData.get("偏低") + 1f);
            } else if (list.get(i).getHeart_rate() > 100) {
                heartRatePieData.put("偏高", heartRatePieData.get("偏高") + 1f);
            } else {
                heartRatePieData.put("正常", heartRatePieData.get("正常") + 1f);
            }
            // Systolic pressure bands use lower bounds that are inclusive: below 135, 135 to 159,
            // 160 to 174, and 175 or more. For example, 160 falls in the third band and 175 in the
            // fourth.
            if (list.get(i).getSystolic_pressure() < 135) {
                bloodPressurePieData.put("正常", bloodPressurePieData.get("正常") + 1f);
            } else if (list.get(i).getSystolic_pressure() < 160) {
                bloodPressurePieData.put("黄色预警", bloodPressurePieData.get("黄色预警") + 1f);
            } else if (list.get(i).getSystolic_pressure() < 175) {
                bloodPressurePieData.put("橙色预警", bloodPressurePieData.get("橙色预警") + 1f);
            } else {
                bloodPressurePieData.put("红色预警", bloodPressurePieData.get("红色预警") + 1f);
            }
        }

        // The same two maps feed both the pie and the bar overload, so each chart pair shows the
        // same counts.
        setData(bloodPressurePieData, mPcBloodPressure);
        setData(heartRatePieData, mPcHeartRate);
        setData(bloodPressurePieData, mBcBloodPressure);
        setData(heartRatePieData, mBcHeartRate);

        // The counts are Floats, so they print with a decimal part, for example 3.0.
        mTvTextReport.setText("您本月的测量结果如下：共测量血压与心率 " + list.size() + " 次,"
                + "其中血压在正常范围内 " + bloodPressurePieData.get("正常")
                + " 次," + "其中血压在黄色预警范围内 " + bloodPressurePieData.get("黄色预警")
                + " 次," + "其中血压在橙色预警范围内 " + bloodPressurePieData.get("橙色预警")
                + " 次," + "其中血压在红色预警内 " + bloodPressurePieData.get("红色预警")
                + " 次"
                + ".其中心率偏低 " + heartRatePieData.get("偏低")
                + " 次"
                + ".其中心率偏高 " + heartRatePieData.get("偏高")
                + " 次"
                + ".其中心率正常 " + heartRatePieData.get("正常")
                +"."
                + "保持有规律的体力活动，改变久坐不动的生活方式；注意低盐低脂清淡饮食，合理的作息时间；保持良好的情绪，减少烦恼心绪，乐观。");

        // Called after the band charts, using the same list.
        initChart(list);
    }

    /**
     * Replaces the pie chart's data with one slice per map key, labelled with the key and sized by
     * its count. Unlike the bar overload, a new data set is built on every call.
     */
    private void setData(Map<String, Float> map, PieChart pieChart) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        Set<Map.Entry<String, Float>> entrySet = map.entrySet();
        for (Map.Entry<String, Float> entry : entrySet) {
            System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
            // An icon is attached to each entry, but drawing of icons is turned off just below.
            entries.add(new PieEntry(entry.getValue(), entry.getKey(), getResources().getDrawable(R.drawable.star)));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colors are chosen by slice position from this joined list; the maps have four and three
        // keys, so only the first colors are used.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // Pairs with setUsePercentValues from initData, so slice values show as percentages.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    /**
     * Draws diastolic pressure, systolic pressure and heart rate as three lines on the left axis,
     * each with one point per reading.
     */
    private void initChart(List<BloodPressure.DataBean.ListBean> list) {
        // records are plotted in reverse list order
        List<Entry> yValues1 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Point x takes the reading at size-1-x, so the list is drawn from its last element to
            // its first. With three readings, x = 0 shows list[2] and x = 2 shows list[0].
            yValues1.add(new Entry(i, list.get(list.size() - i - 1).getDiastolic_pressure()));
        }
        LineDataSet set1 = new LineDataSet(yValues1, "舒张压 (mmhg)");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setValueTextSize(10f);
        set1.setDrawCircleHole(true);
        set1.setDrawCircles(true);
        set1.setCircleColor(Color.WHITE);
        // This overrides the radius of 3 set above, so the points are drawn at radius 1; the
        // second circle color call repeats white.
        set1.setCircleRadius(1f);

        List<Entry> yValues2 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            yValues2.add(new Entry(i, list.get(list.size() - i - 1).getSystolic_pressure()));
        }
        LineDataSet set2 = new LineDataSet(yValues2, "收缩压 (mmhg)");
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setColor(Color.parseColor("#ff8f00"));
        set2.setCircleColor(Color.WHITE);
        set2.setLineWidth(2f);
        set2.setCircleRadius(3f);
        set2.setFillAlpha(65);
        set2.setFillColor(Color.parseColor("#ff8f00"));
        set2.setHighLightColor(Color.rgb(244, 117, 117));
        set2.setValueTextSize(10f);
        set2.setDrawCircleHole(true);
        set2.setDrawCircles(true);
        set2.setCircleColor(Color.WHITE);
        set2.setCircleRadius(1f);

        List<Entry> yValues3 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            yValues3.add(new Entry(i, list.get(list.size() - i - 1).getHeart_rate()));
        }
        LineDataSet set3 = new LineDataSet(yValues3, "心率 (次/分钟)");
        set3.setAxisDependency(YAxis.AxisDependency.LEFT);
        set3.setColor(Color.rgb(220, 20, 60));
        set3.setCircleColor(Color.WHITE);
        set3.setLineWidth(2f);
        set3.setCircleRadius(3f);
        set3.setFillAlpha(65);
        set3.setFillColor(Color.rgb(220, 20, 60));
        set3.setHighLightColor(Color.rgb(244, 117, 117));
        set3.setValueTextSize(10f);
        set3.setDrawCircleHole(true);
        set3.setDrawCircles(true);
        set3.setCircleColor(Color.WHITE);
        set3.setCircleRadius(1f);

        // Each call builds a new LineData, which fully replaces the previous lines rather than
        // updating them.
        LineData data = new LineData(set1, set2, set3);

        // set data
        mLcBloodPressure.setData(data);
        // The chart is redrawn at once so the new lines show without waiting for another layout
        // pass.
        mLcBloodPressure.invalidate();
    }

}
