/*
 * Plots the readings carried by a BloodPressure argument on two line charts and fills a detail
 * card when a point on either chart is tapped. The blood-pressure chart holds diastolic and
 * systolic lines, and the other chart holds heart rate. The bloodPressure factory stores the
 * object under "data", and onCreateView binds the views, sets up both charts, reads the list into
 * bloodPressureDataList and hands it to initChart. The list is plotted in reverse, so chart x
 * index i stands for list position size - i - 1. onValueSelected relies on that same mapping to
 * find the tapped reading.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.bean.BloodPressure;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class HealthChartFragment extends Fragment implements OnChartValueSelectedListener {

    @BindView(R.id.lc_blood_pressure)
    LineChart mLcBloodPressure;
    /**
     * Kept so onDestroyView can release the view references bound in onCreateView.
     */
    Unbinder unbinder;
    @BindView(R.id.lc_heart_rate)
    LineChart mLcHeartRate;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_systolic_pressure)
    TextView mTvSystolicPressure;
    @BindView(R.id.tv_diastolic_pressure)
    TextView mTvDiastolicPressure;
    @BindView(R.id.tv_heart_rate)
    TextView mTvHeartRate;
    @BindView(R.id.cv_blood_pressure)
    CardView mCvBloodPressure;

    /**
     * Set in onCreateView before initChart runs, and kept so onValueSelected can look up the
     * reading behind a tapped point.
     */
    List<BloodPressure.DataBean.ListBean> bloodPressureDataList;

    /**
     * The key "data" must match the key read in onCreateView, because getArguments() is only
     * populated when the fragment is built through this factory.
     */
    public static HealthChartFragment bloodPressure(BloodPressure bloodPressure) {
        Bundle args = new Bundle();
        HealthChartFragment healthChartFragment = new HealthChartFragment();
        args.putSerializable("data", bloodPressure);
        healthChartFragment.setArguments(args);
        return healthChartFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_chart, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Only hides the card; onValueSelected makes it visible again on the next tap.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCvBloodPressure.setVisibility(View.GONE);
            }
        });

        mLcBloodPressure.getDescription().setEnabled(false);
        mLcBloodPressure.setDrawGridBackground(false);
        // enable touch gestures
        mLcBloodPressure.setTouchEnabled(true);
        // enable scaling and dragging
        mLcBloodPressure.setDragEnabled(true);
        mLcBloodPressure.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        mLcBloodPressure.setPinchZoom(true);
        // Both charts report selections to this fragment, so a tap on either fills the same card.
        mLcBloodPressure.setOnChartValueSelectedListener(this);

        mLcHeartRate.setOnChartValueSelectedListener(this);

        mLcHeartRate.getDescription().setEnabled(false);
        mLcHeartRate.setDrawGridBackground(false);
        // enable touch gestures
        mLcHeartRate.setTouchEnabled(true);
        // enable scaling and dragging
        mLcHeartRate.setDragEnabled(true);
        mLcHeartRate.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        mLcHeartRate.setPinchZoom(true);

        YAxis leftAxis = mLcBloodPressure.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // The range is fixed at 30 to 200 for every data set rather than fitted to the readings.
        leftAxis.setAxisMaximum(200f);
        leftAxis.setAxisMinimum(30f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);
        mLcBloodPressure.getAxisRight().setEnabled(false);
        // X values are only list positions, not times, so the axis is hidden and the date appears
        // in the card instead.
        mLcBloodPressure.getXAxis().setEnabled(false);

        YAxis leftAxis2 = mLcHeartRate.getAxisLeft();
        leftAxis2.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // Heart rate uses its own fixed range of 30 to 150.
        leftAxis2.setAxisMaximum(150f);
        leftAxis2.setAxisMinimum(30f);
        leftAxis2.enableGridDashedLine(10f, 10f, 0f);
        leftAxis2.setDrawZeroLine(false);
        // limit lines are drawn behind data (and not on top)
        leftAxis2.setDrawLimitLinesBehindData(true);

        mLcHeartRate.getAxisRight().setEnabled(false);
        mLcHeartRate.getXAxis().setEnabled(false);

        // add data
        bloodPressureDataList = ((BloodPressure) getArguments().getSerializable("data")).getData().getList();
        initChart(bloodPressureDataList);

        return view;
    }


    /**
     * Builds three data sets from the same list, each with one entry per reading, and attaches
     * them to the two charts.
     */
    private void initChart(List<BloodPressure.DataBean.ListBean> bp) {
        //lc_blood_pressure
        List<Entry> yValues = new ArrayList<>();
        for (int i = 0; i < bp.size(); i++) {
            // Reverses the order: with 3 readings, x=0 takes bp[2] and x=2 takes bp[0], so the
            // last list element is drawn leftmost.
            Entry entry = new Entry(i, bp.get(bp.size() - i - 1).getDiastolic_pressure());
            yValues.add(entry);
        }
        LineDataSet set1 = new LineDataSet(yValues, "舒张压 (mmhg)");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setLineWidth(4f);
        set1.setValueTextSize(12f);
        set1.setCircleColor(Color.BLACK);
        set1.setCircleHoleRadius(2f);

        // Labels show whole numbers; a value of 79.6 is drawn as "80".
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + Math.round(value);
            }
        });

        List<Entry> yValues2 = new ArrayList<>();
        for (int i = 0; i < bp.size(); i++) {
            Entry entry = new Entry(i, bp.get(bp.size() - i - 1).getSystolic_pressure());
            yValues2.add(entry);
        }
        LineDataSet set2 = new LineDataSet(yValues2, "收缩压 (mmhg)");
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setColor(Color.parseColor("#ff8f00"));
        set2.setLineWidth(4f);
        set2.setValueTextSize(12f);
        set2.setCircleColor(Color.BLACK);
        set2.setCircleHoleRadius(2f);
        set2.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + Math.round(value);
            }
        });

        //lc_heart_rate
        List<Entry> yValues3 = new ArrayList<>();
        for (int i = 0; i < bp.size(); i++) {
            Entry entry = new Entry(i, bp.get(bp.size() - i - 1).getHeart_rate());
            yValues3.add(entry);
        }
        LineDataSet set3 = new LineDataSet(yValues3, "心率 (次/分钟)");
        set3.setAxisDependency(YAxis.AxisDependency.LEFT);
        set3.setColor(Color.rgb(220, 20, 60));
        set3.setLineWidth(4f);
        set3.setValueTextSize(12f);
        set3.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + Math.round(value);
            }
        });
        set3.setCircleColor(Color.BLACK);
        set3.setCircleHoleRadius(2f);

        // create a data object with the data sets
        LineData data = new LineData(set1, set2);

        mLcBloodPressure.setData(data);
        // Forces a redraw so the newly set data appears.
        mLcBloodPressure.invalidate();

        // create a data object with the data sets
        LineData data2 = new LineData(set3);

        mLcHeartRate.setData(data2);
        mLcHeartRate.invalidate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields so they are not kept after the view is gone.
        unbinder.unbind();
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The entry's float x holds the position assigned in initChart, so casting it back gives
        // the plotted index.
        int selectedPoint = (int) e.getX();
        mCvBloodPressure.setVisibility(View.VISIBLE);
        // Undoes the reversal from initChart; with 5 readings, x=1 maps to list index 3.
        mTvDate.setText(bloodPressureDataList.get(bloodPressureDataList.size() - selectedPoint - 1).getAdd_time());
        mTvSystolicPressure.setText(Math.round(bloodPressureDataList.get(bloodPressureDataList.size() - selectedPoint - 1).getSystolic_pressure()) + "");
        mTvDiastolicPressure.setText(Math.round(bloodPressureDataList.get(bloodPressureDataList.size() - selectedPoint - 1).getDiastolic_pressure()) + "");
        mTvHeartRate.setText(Math.round(bloodPressureDataList.get(bloodPressureDataList.size() - selectedPoint - 1).getHeart_rate()) + "");

    }

    /**
     * Clearing a selection leaves the card as it is; only the close icon hides it.
     */
    @Override
    public void onNothingSelected() {

    }

}
