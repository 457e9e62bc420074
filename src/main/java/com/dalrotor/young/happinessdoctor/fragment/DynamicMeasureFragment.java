/*
 * Shows two line charts for one call-record entry, blood pressure (diastolic and systolic) and
 * heart rate, both filled from one server request. onCreateView binds the views, reads the entry
 * from the arguments and calls initView. initView styles the blood-pressure chart, keeps its x
 * axis in bottomAxis, starts the request through initData, then styles the heart-rate chart. On a
 * successful, non-empty response, initChart and initECGChart plot the readings by list index, and
 * the blood-pressure title becomes a link to BloodPressureActivity.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.activity.BloodPressureActivity;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.BloodPressure;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicMeasureFragment extends Fragment {


    final String TAG = "DynamicMeasureFragment";
    @BindView(R.id.lc_blood_pressure)
    LineChart mLcBloodPressure;
    @BindView(R.id.tv_bloodpressure)
    View tvBloodpressure;
    @BindView(R.id.lc_heart_rate)
    LineChart mLcEcg;
    Unbinder unbinder;
    Gson gson = new Gson();
    AppContext ac = AppContext.getInstance();
    CallRecord.DataBean.ListBean oldman;
    /**
     * Kept as a field because its label formatter is installed later, in initChart, once the
     * response has arrived and the list of times is known.
     */
    XAxis bottomAxis;


    public DynamicMeasureFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that puts the entry into the arguments under "data"; onCreateView depends on that
     * key being present.
     */
    public static DynamicMeasureFragment oldman(CallRecord.DataBean.ListBean oldman) {
        Bundle extras = new Bundle();
        DynamicMeasureFragment fragment = new DynamicMeasureFragment();
        extras.putSerializable("data",oldman);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_dynamic_measure, container, false);
        // Binding must come before initView, which uses the bound charts and title view.
        unbinder = ButterKnife.bind(this,v);

        oldman = (CallRecord.DataBean.ListBean) getArguments().getSerializable("data");

        initView();

        return v;
    }

    /**
     * Configures both charts. The network call is launched in the middle, so the request is
     * already in flight while the heart-rate chart is still being styled.
     */
    private void initView() {

        mLcBloodPressure.getDescription().setEnabled(false);
        mLcBloodPressure.setDrawGridBackground(false);

        // enable touch gestures
        mLcBloodPressure.setTouchEnabled(true);

        // enable scaling and dragging
        mLcBloodPressure.setDragEnabled(true);
        mLcBloodPressure.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mLcBloodPressure.setPinchZoom(true);


        YAxis leftAxis = mLcBloodPressure.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // Fixed bounds: the axis does not rescale to the data, so readings below 30 or above 200
        // fall outside the visible area.
        leftAxis.setAxisMaximum(200f);
        leftAxis.setAxisMinimum(30f);
        //设置虚线样式
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);


        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        // Only the left axis is shown; initChart ties both data sets to it.
        mLcBloodPressure.getAxisRight().setEnabled(false);

        bottomAxis = mLcBloodPressure.getXAxis();
        // X positions are list indexes, which the formatter set in initChart turns into time
        // labels.
        bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        initData();

        mLcEcg.getDescription().setEnabled(false);
        mLcEcg.setDrawGridBackground(false);

        // enable touch gestures
        mLcEcg.setTouchEnabled(true);

        // enable scaling and dragging
        mLcEcg.setDragEnabled(true);
        mLcEcg.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mLcEcg.setPinchZoom(true);


        YAxis leftAxis2 = mLcEcg.getAxisLeft();
        leftAxis2.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // Same fixed 30 to 200 range as the blood-pressure chart, so both charts share one
        // vertical scale.
        leftAxis2.setAxisMaximum(200f);
        leftAxis2.setAxisMinimum(30f);
        leftAxis2.setDrawZeroLine(false);

        // limit lines are drawn behind data (and not on top)
        leftAxis2.setDrawLimitLinesBehindData(true);

        mLcEcg.getAxisRight().setEnabled(false);

        XAxis bottomAxis2 = mLcEcg.getXAxis();
        // The heart-rate chart hides its x axis entirely, so its points carry no time labels.
        bottomAxis2.setEnabled(false);

    }

    /**
     * Posts a request for this entry's readings with measuring_type 2, using the entry's oldman_id
     * and the doctor_id stored in AppContext. oldman must already be set, which holds because
     * onCreateView reads it before calling initView.
     */
    private void initData() {

        OkHttpUtils
                .post()
                .url("https://api.example//api/doctor/getBloodPressure")
                .params(API.getParams("from=app",
                        "oldman_id="+oldman.getOldman_id(),
                        "doctor_id="+ac.getProperty("user.doctor_id"),
                        "measuring_type=2"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged: the charts stay empty and the title gets no
                        // click listener.
                        Log.d(TAG, "onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The view may have been destroyed before the response came back. After
                        // unbind the bound fields are null, so returning here avoids touching
                        // them.
                        if (getView() == null) return;
                        try {
                            JSONObject res = new JSONObject(response);
                            Log.d(TAG, "GET_BLOOD_PRESSURE onResponse: " + res);
                            // A missing code field throws JSONException, which is caught below;
                            // any code other than 200 leaves the charts untouched.
                            if (res.getInt("code") == 200) {
                                // Gson parses the JSON text a second time, into the typed
                                // BloodPressure bean.
                                BloodPressure b = gson.fromJson(res.toString(), BloodPressure.class);

                                final List<BloodPressure.DataBean.ListBean> list = b.getData().getList();
                                // Both charts are drawn only when there is at least one reading.
                                if (list.size() > 0) {
                                    initChart(list);

                                    // The title becomes clickable only after data arrives. It
                                    // opens the full history with the same oldman_id and
                                    // measuring_type as this request.
                                    tvBloodpressure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(getActivity(),BloodPressureActivity.class);
                                            intent.putExtra("oldman_id",oldman.getOldman_id());
                                            intent.putExtra("measuring_type","2");
                                            startActivity(intent);
                                        }
                                    });
                                    initECGChart(b.getData().getList());
                                } else {
                                    // With no readings only the blood-pressure chart is hidden;
                                    // the heart-rate chart stays visible and empty.
                                    mLcBloodPressure.setVisibility(View.GONE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * Plots one heart-rate point per reading at x equal to its list index, the same positions the
     * blood-pressure chart uses.
     */
    private void initECGChart(List<BloodPressure.DataBean.ListBean> list) {

        List<Entry> entrys = new ArrayList<Entry>();
        //数据源
        for (int i = 0; i < list.size(); i++) {
            entrys.add(new Entry(i, list.get(i).getHeart_rate()));
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(entrys, "心率 (次/分钟)");

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawCircleHole(true);
        set1.setDrawCircles(true);
        // These later setCircleColor and setCircleRadius calls replace the white, radius-3
        // settings above, so points are drawn as small black dots.
        set1.setCircleColor(Color.BLACK);
        set1.setCircleRadius(1f);
        set1.setValueTextSize(10);
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry,
                                            int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Value labels are rounded to whole numbers; for example, 72.6 shows as 73 and
                // 72.4 as 72.
                return "" + Math.round(value);
            }
        });

        LineData data = new LineData(set1);
        mLcEcg.setData(data);
        mLcEcg.invalidate();


    }

    /**
     * Builds the diastolic and systolic data sets from the same readings, both at x equal to list
     * index. It also installs a bottom-axis formatter that maps an index back to that reading's
     * time. The list is final because the formatter keeps it and reads it on every redraw.
     */
    private void initChart(final List<BloodPressure.DataBean.ListBean> list) {

        List<Entry> entrys = new ArrayList<Entry>();
        //数据源
        for (int i = 0; i < list.size(); i++) {
            entrys.add(new Entry(i, list.get(i).getDiastolic_pressure()));
        }

        // create a dataset and give it a type
        LineDataSet diastolic_pressure = new LineDataSet(entrys, "舒张压 (mmhg)");

        diastolic_pressure.setAxisDependency(YAxis.AxisDependency.LEFT);
        diastolic_pressure.setColor(ColorTemplate.getHoloBlue());
        diastolic_pressure.setCircleColor(Color.WHITE);
        diastolic_pressure.setLineWidth(2f);
        diastolic_pressure.setCircleRadius(3f);
        diastolic_pressure.setFillAlpha(65);
        diastolic_pressure.setFillColor(ColorTemplate.getHoloBlue());
        diastolic_pressure.setHighLightColor(Color.rgb(244, 117, 117));
        diastolic_pressure.setValueTextSize(10);
        diastolic_pressure.setDrawCircleHole(true);
        diastolic_pressure.setDrawCircles(true);
        diastolic_pressure.setCircleColor(Color.BLACK);
        diastolic_pressure.setCircleRadius(1f);
        diastolic_pressure.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry,
                                            int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + Math.round(value);
            }
        });


        // create a dataset and give it a type
        List<Entry> entrys2 = new ArrayList<Entry>();
        //数据源
        for (int i = 0; i < list.size(); i++) {
            entrys2.add(new Entry(i, list.get(i).getSystolic_pressure()));
        }
        LineDataSet systolic_pressure = new LineDataSet(entrys2, "收缩压 (mmhg)");

        systolic_pressure.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Systolic uses orange to set it apart from the blue diastolic line; the rest of its
        // styling matches.
        systolic_pressure.setColor(Color.parseColor("#ff8f00"));
        systolic_pressure.setCircleColor(Color.WHITE);
        systolic_pressure.setLineWidth(2f);
        systolic_pressure.setCircleRadius(3f);
        systolic_pressure.setFillAlpha(65);
        systolic_pressure.setFillColor(Color.parseColor("#ff8f00"));
        systolic_pressure.setHighLightColor(Color.rgb(244, 117, 117));
        systolic_pressure.setValueTextSize(10);
        systolic_pressure.setDrawCircleHole(true);
        systolic_pressure.setDrawCircles(true);
        systolic_pressure.setCircleColor(Color.BLACK);
        systolic_pressure.setCircleRadius(1f);
        systolic_pressure.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry,
                                            int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + Math.round(value);
            }
        });

        bottomAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                Log.d(TAG, "getFormattedValue: " + value);
                // Whole values from 0 to size-1 mark real points. Fractional values, which can
                // appear when zoomed, and whole values outside the list, which the chart asks for
                // when it widens the range around a single record, get an empty label.
                if (value % 1 == 0 && value >= 0 && value < list.size()) {
                    // Keeps characters 5 through 15 of add_time, eleven characters in all; a time
                    // string shorter than 16 characters would make substring throw.
                    return list.get((int) value).getAdd_time().substring(5, 16);
                } else {
                    return "";
                }
            }
        });


        // Both sets go into one LineData, so they share this chart and its left axis; invalidate
        // then redraws with the new data.
        LineData data = new LineData(diastolic_pressure, systolic_pressure);
        mLcBloodPressure.setData(data);
        mLcBloodPressure.invalidate();


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound views to null, which is why the response callback checks getView() before
        // using them.
        unbinder.unbind();
    }

}
