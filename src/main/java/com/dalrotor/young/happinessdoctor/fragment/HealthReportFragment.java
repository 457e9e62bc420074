/*
 * Builds a blood-pressure report from the readings passed in through the fragment arguments and
 * writes every figure straight into ButterKnife-bound text views. For the whole list and,
 * separately, for a daytime bucket (08:00 to before 22:00) and a night bucket, it shows max, min,
 * truncated mean, standard deviation and coefficient of variation of systolic, diastolic, heart
 * rate and two derived series, plus the share of readings above 140 or 90. With more than 12
 * readings it also derives a smoothed night trough from readings 1 to 10 and a morning average
 * from the last five, then flags a morning surge and sorts the day–night rhythm into three types.
 * All work happens once in onCreateView, so the fragment must be built by the bloodPressure
 * factory to carry its "data" argument, and onDestroyView releases the bindings.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.bean.BloodPressure;
import com.dalrotor.young.happinessdoctor.base.util.MathUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HealthReportFragment extends Fragment {

    /**
     * Whole reading list taken from the argument; the morning and night lists are subList views
     * into it, not copies, so their contents depend on this list's order.
     */
    List<BloodPressure.DataBean.ListBean> bloodPressureDataList;
    List<BloodPressure.DataBean.ListBean> morningBloodPressureDataList;
    List<BloodPressure.DataBean.ListBean> nightBloodPressureDataList;

    /**
     * Bound by ButterKnife.bind in onCreateView and released in onDestroyView. Rows follow the
     * series built below: MaxPressure holds systolic, MinPressure holds diastolic, AvgPressure the
     * derived diastolic-plus-a-third value, DiffPressure the systolic–diastolic gap. Fields
     * without a suffix show the whole list, and the Day and Night suffixes show the buckets from
     * initDayAndNight.
     */
    @BindView(R.id.ll_report)
    LinearLayout mLlReport;
    /**
     * The rhythm type and decline-rate views, like mTvIsMorning, mTvMorningAvg and mTvNightMin,
     * are written only by the more-than-12-readings block in onCreateView.
     */
    @BindView(R.id.tv_acrType)
    TextView mTvAcrType;
    @BindView(R.id.tv_acr_number)
    TextView mTvAcrNumber;
    @BindView(R.id.tv_max_pressure_max)
    TextView mTvMaxPressureMax;
    @BindView(R.id.tv_avg_pressure_max)
    TextView mTvAvgPressureMax;
    @BindView(R.id.tv_diff_pressure_max)
    TextView mTvDiffPressureMax;
    @BindView(R.id.tv_heart_rate_max)
    TextView mTvHeartRateMax;
    @BindView(R.id.tv_min_pressure_max)
    TextView mTvMinPressureMax;
    @BindView(R.id.tv_min_pressure_min)
    TextView mTvMinPressureMin;
    @BindView(R.id.tv_max_pressure_min)
    TextView mTvMaxPressureMin;
    @BindView(R.id.tv_diff_pressure_min)
    TextView mTvDiffPressureMin;
    @BindView(R.id.tv_avg_pressure_min)
    TextView mTvAvgPressureMin;
    @BindView(R.id.tv_heart_rate_min)
    TextView mTvHeartRateMin;
    @BindView(R.id.tv_max_pressure_avg)
    TextView mTvMaxPressureAvg;
    @BindView(R.id.tv_min_pressure_avg)
    TextView mTvMinPressureAvg;
    @BindView(R.id.tv_heart_rate_avg)
    TextView mTvHeartRateAvg;
    @BindView(R.id.tv_avg_pressure)
    TextView mTvAvgPressure;
    @BindView(R.id.tv_diff_pressure)
    TextView mTvDiffPressure;
    @BindView(R.id.tv_max_pressure_sd)
    TextView mTvMaxPressureSd;
    @BindView(R.id.tv_min_pressure_sd)
    TextView mTvMinPressureSd;
    @BindView(R.id.tv_heart_rate_sd)
    TextView mTvHeartRateSd;
    @BindView(R.id.tv_avg_pressure_sd)
    TextView mTvAvgPressureSd;
    @BindView(R.id.tv_diff_pressure_sd)
    TextView mTvDiffPressureSd;
    @BindView(R.id.tv_max_pressure_by)
    TextView mTvMaxPressureBy;
    @BindView(R.id.tv_min_pressure_by)
    TextView mTvMinPressureBy;
    @BindView(R.id.tv_heart_rate_by)
    TextView mTvHeartRateBy;
    @BindView(R.id.tv_avg_pressure_by)
    TextView mTvAvgPressureBy;
    @BindView(R.id.tv_diff_pressure_by)
    TextView mTvDiffPressureBy;
    @BindView(R.id.tv_isMorning)
    TextView mTvIsMorning;
    @BindView(R.id.tv_morning_avg)
    TextView mTvMorningAvg;
    @BindView(R.id.tv_night_min)
    TextView mTvNightMin;
    /**
     * The over-threshold views receive a whole sentence with a rounded percentage, not a bare
     * number.
     */
    @BindView(R.id.tv_over_max_pressure)
    TextView mTvOverMaxPressure;
    @BindView(R.id.tv_over_max_pressure_day)
    TextView mTvOverMaxPressureDay;
    @BindView(R.id.tv_over_max_pressure_night)
    TextView mTvOverMaxPressureNight;
    @BindView(R.id.tv_over_min_pressure)
    TextView mTvOverMinPressure;
    @BindView(R.id.tv_over_min_pressure_day)
    TextView mTvOverMinPressureDay;
    @BindView(R.id.tv_over_min_pressure_night)
    TextView mTvOverMinPressureNight;
    @BindView(R.id.tv_max_pressure_max_day)
    TextView mTvMaxPressureMaxDay;
    @BindView(R.id.tv_max_pressure_min_day)
    TextView mTvMaxPressureMinDay;
    @BindView(R.id.tv_diff_pressure_max_day)
    TextView mTvDiffPressureMaxDay;
    @BindView(R.id.tv_diff_pressure_min_day)
    TextView mTvDiffPressureMinDay;
    @BindView(R.id.tv_avg_pressure_max_day)
    TextView mTvAvgPressureMaxDay;
    @BindView(R.id.tv_avg_pressure_min_day)
    TextView mTvAvgPressureMinDay;
    @BindView(R.id.tv_heart_rate_max_day)
    TextView mTvHeartRateMaxDay;
    @BindView(R.id.tv_min_pressure_max_day)
    TextView mTvMinPressureMaxDay;
    @BindView(R.id.tv_min_pressure_min_day)
    TextView mTvMinPressureMinDay;
    @BindView(R.id.tv_max_pressure_avg_day)
    TextView mTvMaxPressureAvgDay;
    @BindView(R.id.tv_min_pressure_avg_day)
    TextView mTvMinPressureAvgDay;
    @BindView(R.id.tv_avg_pressure_day)
    TextView mTvAvgPressureDay;
    @BindView(R.id.tv_diff_pressure_day)
    TextView mTvDiffPressureDay;
    @BindView(R.id.tv_heart_rate_avg_day)
    TextView mTvHeartRateAvgDay;
    @BindView(R.id.tv_heart_rate_min_day)
    TextView mTvHeartRateMinDay;
    @BindView(R.id.tv_max_pressure_sd_day)
    TextView mTvMaxPressureSdDay;
    @BindView(R.id.tv_min_pressure_sd_day)
    TextView mTvMinPressureSdDay;
    @BindView(R.id.tv_avg_pressure_sd_day)
    TextView mTvAvgPressureSdDay;
    @BindView(R.id.tv_diff_pressure_sd_day)
    TextView mTvDiffPressureSdDay;
    @BindView(R.id.tv_heart_rate_sd_day)
    TextView mTvHeartRateSdDay;
    @BindView(R.id.tv_max_pressure_by_day)
    TextView mTvMaxPressureByDay;
    @BindView(R.id.tv_min_pressure_by_day)
    TextView mTvMinPressureByDay;
    @BindView(R.id.tv_heart_rate_by_day)
    TextView mTvHeartRateByDay;
    @BindView(R.id.tv_avg_pressure_by_day)
    TextView mTvAvgPressureByDay;
    @BindView(R.id.tv_diff_pressure_by_day)
    TextView mTvDiffPressureByDay;
    @BindView(R.id.tv_max_pressure_max_night)
    TextView mTvMaxPressureMaxNight;
    @BindView(R.id.tv_max_pressure_min_night)
    TextView mTvMaxPressureMinNight;
    @BindView(R.id.tv_diff_pressure_max_night)
    TextView mTvDiffPressureMaxNight;
    @BindView(R.id.tv_diff_pressure_min_night)
    TextView mTvDiffPressureMinNight;
    @BindView(R.id.tv_avg_pressure_max_night)
    TextView mTvAvgPressureMaxNight;
    @BindView(R.id.tv_avg_pressure_min_night)
    TextView mTvAvgPressureMinNight;
    @BindView(R.id.tv_heart_rate_max_night)
    TextView mTvHeartRateMaxNight;
    @BindView(R.id.tv_min_pressure_max_night)
    TextView mTvMinPressureMaxNight;
    @BindView(R.id.tv_min_pressure_min_night)
    TextView mTvMinPressureMinNight;
    @BindView(R.id.tv_max_pressure_avg_night)
    TextView mTvMaxPressureAvgNight;
    @BindView(R.id.tv_min_pressure_avg_night)
    TextView mTvMinPressureAvgNight;
    @BindView(R.id.tv_avg_pressure_night)
    TextView mTvAvgPressureNight;
    @BindView(R.id.tv_diff_pressure_night)
    TextView mTvDiffPressureNight;
    @BindView(R.id.tv_heart_rate_avg_night)
    TextView mTvHeartRateAvgNight;
    @BindView(R.id.tv_heart_rate_min_night)
    TextView mTvHeartRateMinNight;
    @BindView(R.id.tv_max_pressure_sd_night)
    TextView mTvMaxPressureSdNight;
    @BindView(R.id.tv_min_pressure_sd_night)
    TextView mTvMinPressureSdNight;
    @BindView(R.id.tv_avg_pressure_sd_night)
    TextView mTvAvgPressureSdNight;
    @BindView(R.id.tv_diff_pressure_sd_night)
    TextView mTvDiffPressureSdNight;
    @BindView(R.id.tv_heart_rate_sd_night)
    TextView mTvHeartRateSdNight;
    @BindView(R.id.tv_max_pressure_by_night)
    TextView mTvMaxPressureByNight;
    @BindView(R.id.tv_min_pressure_by_night)
    TextView mTvMinPressureByNight;
    @BindView(R.id.tv_heart_rate_by_night)
    TextView mTvHeartRateByNight;
    @BindView(R.id.tv_avg_pressure_by_night)
    TextView mTvAvgPressureByNight;
    @BindView(R.id.tv_diff_pressure_by_night)
    TextView mTvDiffPressureByNight;

    /**
     * Handle returned by ButterKnife.bind; onDestroyView needs it to release the bound views.
     */
    Unbinder unbinder;

    /**
     * Whole-list series, appended in index order by onCreateView, so position i in all five lists
     * refers to the same reading.
     */
    List<Float> maxPressure = new ArrayList<>();
    List<Float> minPressure = new ArrayList<>();
    List<Float> heartRate = new ArrayList<>();
    List<Float> avgPressure = new ArrayList<>();
    List<Float> diffPressure = new ArrayList<>();

    /**
     * Two decimals, used only for coefficients of variation: 0.0823 is shown as "0.08".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    static final String TAG = "HealthReportFragment";

    /**
     * Stores the report under the "data" key that onCreateView reads back and casts; a fragment
     * created without this factory has no arguments, and onCreateView fails on getArguments().
     */
    public static HealthReportFragment bloodPressure(BloodPressure bloodPressure) {
        Bundle args = new Bundle();
        HealthReportFragment fragment = new HealthReportFragment();
        args.putSerializable("data", bloodPressure);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_health_report, container, false);
        // Binding must precede initDayAndNight and every setText below, since they all write
        // through the bound fields.
        unbinder = ButterKnife.bind(this, view);

        BloodPressure bloodPressure = (BloodPressure) getArguments().getSerializable("data");

        bloodPressureDataList = bloodPressure.getData().getList();

        // Fills only the Day and Night views; the whole-list series are built separately further
        // down.
        initDayAndNight(bloodPressureDataList);

        // Both windows need room: the night window reads indices 1 to 10 and the morning window
        // reads the last five. With 13 readings, night covers indices 1 to 10 and morning covers 8
        // to 12, so the two windows share three readings.
        if (bloodPressureDataList.size() > 12) {
            // subList(1, 11) is ten readings, indices 1 through 10; index 0 is left out.
            nightBloodPressureDataList = bloodPressureDataList.subList(1, 11);
            morningBloodPressureDataList = bloodPressureDataList.subList(bloodPressureDataList.size() - 5, bloodPressureDataList.size());

            //计算夜间谷值
            float nightMin = nightBloodPressureDataList.get(0).getSystolic_pressure();
            // Index of the lowest systolic value in the night window; strict less-than keeps the
            // earliest of equal minima.
            int flag = 0;
            // The total starts from element 0, so the loop from 1 still sums all ten readings.
            float nightTotal = nightMin;
            for (int i = 1; i < nightBloodPressureDataList.size(); i++) {
                Log.d(TAG, "onCreateView: nightBloodPressureDataList " + nightBloodPressureDataList.get(i).getAdd_time());
                Log.d(TAG, "onCreateView: nightBloodPressureDataList " + nightBloodPressureDataList.get(i).getSystolic_pressure());
                if (nightBloodPressureDataList.get(i).getSystolic_pressure() < nightMin) {
                    Log.d(TAG, "onCreateView: min flag " + i);
                    nightMin = nightBloodPressureDataList.get(i).getSystolic_pressure();
                    Log.d(TAG, "onCreateView: " + i);
                    flag = i;
                }
                nightTotal += nightBloodPressureDataList.get(i).getSystolic_pressure();
            }

            // Plain night average over all ten readings, used later for the decline rate, not for
            // the trough.
            float nightPressure = nightTotal / nightBloodPressureDataList.size();

            Log.d(TAG, "onCreateView: *****************************");
            Log.d(TAG, "onCreateView: " + flag);

            // The trough is the lowest reading averaged with two neighbours, with the
            // three-reading window kept inside the list: centred when the minimum is inside,
            // indices 0 to 2 when it is first, and the last three (7 to 9) when it is last.
            // Example: 118, 110, 114 at indices 3, 4, 5 with the minimum at 4 gives (118 + 110 +
            // 114) / 3 = 114.
            if (flag > 0 && flag < nightBloodPressureDataList.size() - 1) {
                nightMin = (nightBloodPressureDataList.get(flag - 1).getSystolic_pressure() + nightBloodPressureDataList.get(flag).getSystolic_pressure() + nightBloodPressureDataList.get(flag + 1).getSystolic_pressure()) / 3;
            } else if (flag == 0) {
                nightMin = (nightBloodPressureDataList.get(flag).getSystolic_pressure() + nightBloodPressureDataList.get(flag + 1).getSystolic_pressure() + nightBloodPressureDataList.get(flag + 2).getSystolic_pressure()) / 3;
            } else {
                nightMin = (nightBloodPressureDataList.get(flag).getSystolic_pressure() + nightBloodPressureDataList.get(flag - 1).getSystolic_pressure() + nightBloodPressureDataList.get(flag - 2).getSystolic_pressure()) / 3;
            }

            Log.d(TAG, "onCreateView: *****************************");
            Log.d(TAG, "onCreateView: " + nightMin);
            Log.d(TAG, "onCreateView: " + flag);
            Log.d(TAG, "onCreateView: " + nightBloodPressureDataList.get(flag).getSystolic_pressure());
            Log.d(TAG, "onCreateView: *****************************");

            // Math.round on a float gives an int, so the trough shows as a whole number such as
            // "114 mmHg".
            mTvNightMin.setText(Math.round(nightMin) + " mmHg");

            // The morning average is kept as a float, like the night one: readings summing to 652
            // give 130.4, shown rounded as 130.
            float morningTotal = 0;
            for (int i = 0; i < morningBloodPressureDataList.size(); i++) {
                morningTotal += morningBloodPressureDataList.get(i).getSystolic_pressure();
            }
            float morningPressure = morningTotal / morningBloodPressureDataList.size();
            mTvMorningAvg.setText(Math.round(morningPressure) + " mmHg");

            // Surge when the morning average is at least 35 above the smoothed trough: morning 150
            // and trough 112 differ by 38, shown in red; a difference of 34.9 is shown in green.
            if ((morningPressure - nightMin) >= 35) {
                mTvIsMorning.setText("出现晨峰现象");
                mTvIsMorning.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            } else {
                mTvIsMorning.setText("没有出现晨峰现象");
                mTvIsMorning.setTextColor(getResources().getColor(android.R.color.holo_green_light));
            }

            // Decline rate relative to the morning average: morning 140 and night average 119 give
            // 21 / 140 = 0.15, shown as "15 %". The value goes negative when the night average is
            // above the morning one.
            float acrNumber = (morningPressure - nightPressure) / morningPressure;
            Log.d(TAG, "onCreateView: " + acrNumber);
            mTvAcrNumber.setText("夜间血压较白天血压下降率： " + Math.round((acrNumber * 100)) + " %");

            // Above 20 percent is one red type and below 10 is another; 10 to 20 inclusive is the
            // green type, so exactly 20 lands there. A negative rate falls into the below-10 case.
            if (acrNumber * 100 > 20) {
                mTvAcrType.setText("昼夜节律呈现：超杓型");
                mTvAcrType.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            } else if (acrNumber * 100 < 10) {
                mTvAcrType.setText("昼夜节律呈现：非杓型");
                mTvAcrType.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            } else {
                mTvAcrType.setText("昼夜节律呈现：杓型");
                mTvAcrType.setTextColor(getResources().getColor(android.R.color.holo_green_light));
            }
        } else {
            // Only the two status texts change here; trough, morning average and decline-rate
            // views keep whatever the layout gave them.
            mTvIsMorning.setText("所选数据段不足以观测是否出现晨峰现象");
            mTvAcrType.setText("所选数据段不足以观测昼夜节律");
        }

        // Derived series per reading: 120/80 gives a diastolic-plus-a-third value of 80 + 40 / 3 ≈
        // 93.33 and a gap of 40. Math.abs keeps the gap non-negative even if diastolic exceeds
        // systolic.
        for (int i = 0; i < bloodPressureDataList.size(); i++) {
            maxPressure.add(bloodPressureDataList.get(i).getSystolic_pressure());
            minPressure.add(bloodPressureDataList.get(i).getDiastolic_pressure());
            heartRate.add(bloodPressureDataList.get(i).getHeart_rate());
            avgPressure.add(bloodPressureDataList.get(i).getDiastolic_pressure() + Math.abs(bloodPressureDataList.get(i).getSystolic_pressure() - bloodPressureDataList.get(i).getDiastolic_pressure()) / 3);
            diffPressure.add(Math.abs(bloodPressureDataList.get(i).getSystolic_pressure() - bloodPressureDataList.get(i).getDiastolic_pressure()));
        }

        // Extremes are rounded to the nearest integer. Collections.max and min throw on an empty
        // collection, so this part needs at least one reading.
        mTvMaxPressureMax.setText(Math.round(Collections.max(maxPressure)) + "");
        mTvMinPressureMax.setText(Math.round(Collections.max(minPressure)) + "");
        mTvHeartRateMax.setText(Math.round(Collections.max(heartRate)) + "");
        mTvAvgPressureMax.setText(Math.round(Collections.max(avgPressure)) + "");
        mTvDiffPressureMax.setText(Math.round(Collections.max(diffPressure)) + "");

        mTvMaxPressureMin.setText(Math.round(Collections.min(maxPressure)) + "");
        mTvMinPressureMin.setText(Math.round(Collections.min(minPressure)) + "");
        mTvHeartRateMin.setText(Math.round(Collections.min(heartRate)) + "");
        mTvAvgPressureMin.setText(Math.round(Collections.min(avgPressure)) + "");
        mTvDiffPressureMin.setText(Math.round(Collections.min(diffPressure)) + "");

        //计算收缩压平均 均值
        float maxTotal = 0;
        // Counts are floats so the percentage divisions below are float divisions rather than
        // integer ones.
        float maxCount = 0;
        for (int i = 0; i < maxPressure.size(); i++) {
            maxTotal += maxPressure.get(i);
            if (maxPressure.get(i) > 140) {
                maxCount++;
            }
        }

        float maxAverage = maxTotal/maxPressure.size();
        // Means are truncated by the int cast while the extremes above are rounded: 129.8 shows as
        // "129".
        mTvMaxPressureAvg.setText((int) maxAverage + "");
        // Share strictly above 140: 3 of 12 readings gives 0.25 × 100 = "25%", and a reading of
        // exactly 140 is not counted.
        mTvOverMaxPressure.setText(Math.round(maxCount/maxPressure.size() * 100) + "% 的收缩压读数 > 140 mmHg");

        float minTotal = 0;
        float minCount = 0;
        for (int i = 0; i < minPressure.size(); i++) {
            minTotal += minPressure.get(i);
            // Strictly above 90, so 90 itself is not counted.
            if (minPressure.get(i) > 90) {
                minCount++;
            }
        }

        float minAverage = minTotal/minPressure.size();
        // minAverage stays a float here; only the displayed text is truncated, and the coefficient
        // of variation below divides by the untruncated value.
        mTvMinPressureAvg.setText((int) minAverage + "");
        mTvOverMinPressure.setText(Math.round(minCount/minPressure.size() * 100) + "% 的舒张压读数 > 90 mmHg");

        float heartRateTotal = 0;
        for (int i = 0; i < heartRate.size(); i++) {
            heartRateTotal += heartRate.get(i);
        }

        // Heart rate, the derived mean and the gap only get a truncated mean; they have no
        // over-threshold line.
        mTvHeartRateAvg.setText((int)(heartRateTotal/heartRate.size()) + "");

        float avgTotal = 0;
        for (int i = 0; i < avgPressure.size(); i++) {
            avgTotal += avgPressure.get(i);
        }

        mTvAvgPressure.setText((int)(avgTotal/avgPressure.size()) + "");

        float diffTotal = 0;
        for (int i = 0; i < diffPressure.size(); i++) {
            diffTotal += diffPressure.get(i);
        }

        mTvDiffPressure.setText((int)(diffTotal/diffPressure.size()) + "");

        //计算标准差
        mTvMaxPressureSd.setText("+/- " + Math.round(MathUtil.StandardDiviation(maxPressure)));
        // This line and the one above show whatever MathUtil.StandardDiviation returns for each
        // whole-list series, rounded to an integer and prefixed with "+/- ".
        mTvMinPressureSd.setText("+/- " + Math.round(MathUtil.StandardDiviation(minPressure)));
        mTvHeartRateSd.setText("+/- " + Math.round(MathUtil.StandardDiviation(heartRate)));
        mTvAvgPressureSd.setText("+/- " + Math.round(MathUtil.StandardDiviation(avgPressure)));
        mTvDiffPressureSd.setText("+/- " + Math.round(MathUtil.StandardDiviation(diffPressure)));

        //计算变异系数
        mTvMaxPressureBy.setText(decimalFormat.format(MathUtil.StandardDiviation(maxPressure)/ maxAverage));
        // Coefficient of variation is SD divided by the float mean, not the truncated one: SD 10.5
        // over mean 131.25 gives 0.08. Only systolic and diastolic get one; the other three rows
        // show "-".
        mTvMinPressureBy.setText(decimalFormat.format(MathUtil.StandardDiviation(minPressure)/minAverage));
        mTvHeartRateBy.setText("-");
        mTvAvgPressureBy.setText("-");
        mTvDiffPressureBy.setText("-");

        // The view is returned with every report field already filled; nothing later updates it.
        return view;
    }

    /**
     * 计算白天和晚上的极值 均值
     */
    private void initDayAndNight(List<BloodPressure.DataBean.ListBean> data) {
        // Day and night series are built like the whole-list series, so index i across the five
        // lists of one bucket is the same reading.
        List<Float> dayMaxPressure = new ArrayList<>();
        List<Float> dayMinPressure = new ArrayList<>();
        List<Float> dayHeartRate = new ArrayList<>();
        List<Float> dayAvgPressure = new ArrayList<>();
        List<Float> dayDiffPressure = new ArrayList<>();

        List<Float> nightMaxPressure = new ArrayList<>();
        List<Float> nightMinPressure = new ArrayList<>();
        List<Float> nightHeartRate = new ArrayList<>();
        List<Float> nightAvgPressure = new ArrayList<>();
        List<Float> nightDiffPressure = new ArrayList<>();

        // Boundaries are parsed with the same pattern as reading times, so both fall on the same
        // default date and before() compares time of day only.
        Date dayStart = null;
        Date dayEnd = null;
        try {
            dayStart = new SimpleDateFormat("HH:mm:ss").parse("08:00:00");
            dayEnd = new SimpleDateFormat("HH:mm:ss").parse("22:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < data.size(); i++) {
            Log.d(TAG, "initReport: "+data.get(i).getAdd_time());
            try {
                // Characters 11 to 18 are taken as the clock time, which fits an add_time shaped
                // like "yyyy-MM-dd HH:mm:ss". A shorter or differently shaped value throws inside
                // the try, and that reading joins neither bucket while still counting in the
                // whole-list figures.
                Date dealTime = new SimpleDateFormat("HH:mm:ss").parse(data.get(i).getAdd_time().substring(11, 19));
                //08:00 之前和 22:00 及之后的读数归为夜间
                if (dealTime.before(dayStart)) {
                    nightMaxPressure.add(data.get(i).getSystolic_pressure());
                    nightMinPressure.add(data.get(i).getDiastolic_pressure());
                    nightHeartRate.add(data.get(i).getHeart_rate());
                    nightAvgPressure.add(data.get(i).getDiastolic_pressure() + Math.abs(data.get(i).getSystolic_pressure() - data.get(i).getDiastolic_pressure()) / 3);
                    nightDiffPressure.add(Math.abs(data.get(i).getSystolic_pressure() - data.get(i).getDiastolic_pressure()));
                } else if (dealTime.before(dayEnd)) {
                    dayMaxPressure.add(data.get(i).getSystolic_pressure());
                    dayMinPressure.add(data.get(i).getDiastolic_pressure());
                    dayHeartRate.add(data.get(i).getHeart_rate());
                    dayAvgPressure.add(data.get(i).getDiastolic_pressure() + Math.abs(data.get(i).getSystolic_pressure() - data.get(i).getDiastolic_pressure()) / 3);
                    dayDiffPressure.add(Math.abs(data.get(i).getSystolic_pressure() - data.get(i).getDiastolic_pressure()));
                } else {
                    nightMaxPressure.add(data.get(i).getSystolic_pressure());
                    nightMinPressure.add(data.get(i).getDiastolic_pressure());
                    nightHeartRate.add(data.get(i).getHeart_rate());
                    nightAvgPressure.add(data.get(i).getDiastolic_pressure() + Math.abs(data.get(i).getSystolic_pressure() - data.get(i).getDiastolic_pressure()) / 3);
                    nightDiffPressure.add(Math.abs(data.get(i).getSystolic_pressure() - data.get(i).getDiastolic_pressure()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // One size check covers all five day lists because they always grow together. It also
        // keeps Collections.max from an empty list; with no daytime readings the Day views keep
        // their layout text.
        if (dayMaxPressure.size() > 0) {
            mTvMaxPressureMaxDay.setText(Math.round(Collections.max(dayMaxPressure)) + "");
            mTvMinPressureMaxDay.setText(Math.round(Collections.max(dayMinPressure)) + "");
            mTvHeartRateMaxDay.setText(Math.round(Collections.max(dayHeartRate)) + "");
            mTvAvgPressureMaxDay.setText(Math.round(Collections.max(dayAvgPressure)) + "");
            mTvDiffPressureMaxDay.setText(Math.round(Collections.max(dayDiffPressure)) + "");

            mTvMaxPressureMinDay.setText(Math.round(Collections.min(dayMaxPressure)) + "");
            mTvMinPressureMinDay.setText(Math.round(Collections.min(dayMinPressure)) + "");
            mTvHeartRateMinDay.setText(Math.round(Collections.min(dayHeartRate)) + "");
            mTvAvgPressureMinDay.setText(Math.round(Collections.min(dayAvgPressure)) + "");
            mTvDiffPressureMinDay.setText(Math.round(Collections.min(dayDiffPressure)) + "");

            //计算收缩压平均 均值
            float maxTotal = 0;
            float maxCount = 0;
            for (int i = 0; i < dayMaxPressure.size(); i++) {
                maxTotal += dayMaxPressure.get(i);
                if (dayMaxPressure.get(i) > 140) {
                    maxCount++;
                }
            }

            // Same rules as the whole-list figures, applied to the day bucket: truncated mean
            // shown, float mean kept for the coefficient below, strict 140 and 90 thresholds.
            float maxAverage = maxTotal/dayMaxPressure.size();
            mTvMaxPressureAvgDay.setText((int) maxAverage + "");
            mTvOverMaxPressureDay.setText(Math.round(maxCount/dayMaxPressure.size() * 100) + "% 的收缩压读数 > 140 mmHg");

            float minTotal = 0;
            float minCount = 0;
            for (int i = 0; i < dayMinPressure.size(); i++) {
                minTotal += dayMinPressure.get(i);
                if (dayMinPressure.get(i) > 90) {
                    minCount++;
                }
            }

            float minAverage = minTotal/dayMinPressure.size();
            mTvMinPressureAvgDay.setText((int) minAverage + "");
            mTvOverMinPressureDay.setText(Math.round(minCount/dayMinPressure.size() * 100) + "% 的舒张压读数 > 90 mmHg");

            float heartTotal = 0;
            for (int i = 0; i < dayHeartRate.size(); i++) {
                heartTotal += dayHeartRate.get(i);
            }

            // Truncated, like the whole-list means.
            mTvHeartRateAvgDay.setText(((int) (heartTotal / dayHeartRate.size())) + "");

            float avgTotal = 0;
            for (int i = 0; i < dayAvgPressure.size(); i++) {
                avgTotal += dayAvgPressure.get(i);
            }

            mTvAvgPressureDay.setText(((int) (avgTotal / dayAvgPressure.size())) + "");

            float diffTotal = 0;
            for (int i = 0; i < dayDiffPressure.size(); i++) {
                diffTotal += dayDiffPressure.get(i);
            }

            mTvDiffPressureDay.setText(((int) (diffTotal / dayDiffPressure.size())) + "");

            //计算标准差
            mTvMaxPressureSdDay.setText("+/- " + Math.round(MathUtil.StandardDiviation(dayMaxPressure)));
            mTvMinPressureSdDay.setText("+/- " + Math.round(MathUtil.StandardDiviation(dayMinPressure)));
            mTvHeartRateSdDay.setText("+/- " + Math.round(MathUtil.StandardDiviation(dayHeartRate)));
            mTvAvgPressureSdDay.setText("+/- " + Math.round(MathUtil.StandardDiviation(dayAvgPressure)));
            mTvDiffPressureSdDay.setText("+/- " + Math.round(MathUtil.StandardDiviation(dayDiffPressure)));

            // Day coefficients of variation divide by the float day means computed above, so they
            // must stay after those loops.
            mTvMaxPressureByDay.setText(decimalFormat.format(MathUtil.StandardDiviation(dayMaxPressure)/ maxAverage));
            mTvMinPressureByDay.setText(decimalFormat.format(MathUtil.StandardDiviation(dayMinPressure)/minAverage));
            mTvHeartRateByDay.setText("-");
            mTvAvgPressureByDay.setText("-");
            mTvDiffPressureByDay.setText("-");
        }

        // Mirror of the day block over the night bucket, which holds readings before 08:00 and
        // from 22:00 on; with no night readings the Night views keep their layout text.
        if (nightMaxPressure.size() > 0) {
            mTvMaxPressureMaxNight.setText(Math.round(Collections.max(nightMaxPressure)) + "");
            mTvMinPressureMaxNight.setText(Math.round(Collections.max(nightMinPressure)) + "");
            mTvHeartRateMaxNight.setText(Math.round(Collections.max(nightHeartRate)) + "");
            mTvAvgPressureMaxNight.setText(Math.round(Collections.max(nightAvgPressure)) + "");
            mTvDiffPressureMaxNight.setText(Math.round(Collections.max(nightDiffPressure)) + "");

            mTvMaxPressureMinNight.setText(Math.round(Collections.min(nightMaxPressure)) + "");
            mTvMinPressureMinNight.setText(Math.round(Collections.min(nightMinPressure)) + "");
            mTvHeartRateMinNight.setText(Math.round(Collections.min(nightHeartRate)) + "");
            mTvAvgPressureMinNight.setText(Math.round(Collections.min(nightAvgPressure)) + "");
            mTvDiffPressureMinNight.setText(Math.round(Collections.min(nightDiffPressure)) + "");

            //计算收缩压平均 均值
            float maxTotal = 0;
            float maxCount = 0;
            for (int i = 0; i < nightMaxPressure.size(); i++) {
                maxTotal += nightMaxPressure.get(i);
                if (nightMaxPressure.get(i) > 140) {
                    maxCount++;
                }
            }

            // Night figures use the night counts only: 2 of 8 night readings above 140 shows
            // "25%".
            float maxAverage = maxTotal/nightMaxPressure.size();
            mTvMaxPressureAvgNight.setText((int) maxAverage + "");
            mTvOverMaxPressureNight.setText(Math.round(maxCount/nightMaxPressure.size() * 100) + "% 的收缩压读数 > 140 mmHg");

            float minTotal = 0;
            float minCount = 0;
            for (int i = 0; i < nightMinPressure.size(); i++) {
                minTotal += nightMinPressure.get(i);
                if (nightMinPressure.get(i) > 90) {
                    minCount++;
                }
            }

            float minAverage = minTotal/nightMinPressure.size();
            mTvMinPressureAvgNight.setText((int) minAverage + "");
            mTvOverMinPressureNight.setText(Math.round(minCount/nightMinPressure.size() * 100) + "% 的舒张压读数 > 90 mmHg");

            float heartTotal = 0;
            for (int i = 0; i < nightHeartRate.size(); i++) {
                heartTotal += nightHeartRate.get(i);
            }

            mTvHeartRateAvgNight.setText(((int) (heartTotal / nightHeartRate.size())) + "");

            float avgTotal = 0;
            for (int i = 0; i < nightAvgPressure.size(); i++) {
                avgTotal += nightAvgPressure.get(i);
            }

            mTvAvgPressureNight.setText(((int) (avgTotal / nightAvgPressure.size())) + "");

            float diffTotal = 0;
            for (int i = 0; i < nightDiffPressure.size(); i++) {
                diffTotal += nightDiffPressure.get(i);
            }

            mTvDiffPressureNight.setText(((int) (diffTotal / nightDiffPressure.size())) + "");

            //计算标准差
            mTvMaxPressureSdNight.setText("+/- " + Math.round(MathUtil.StandardDiviation(nightMaxPressure)));
            mTvMinPressureSdNight.setText("+/- " + Math.round(MathUtil.StandardDiviation(nightMinPressure)));
            mTvHeartRateSdNight.setText("+/- " + Math.round(MathUtil.StandardDiviation(nightHeartRate)));
            mTvAvgPressureSdNight.setText("+/- " + Math.round(MathUtil.StandardDiviation(nightAvgPressure)));
            mTvDiffPressureSdNight.setText("+/- " + Math.round(MathUtil.StandardDiviation(nightDiffPressure)));

            // As for the day bucket, only systolic and diastolic get a coefficient; the other
            // night rows show "-".
            mTvMaxPressureByNight.setText(decimalFormat.format(MathUtil.StandardDiviation(nightMaxPressure)/ maxAverage));
            mTvMinPressureByNight.setText(decimalFormat.format(MathUtil.StandardDiviation(nightMinPressure) / minAverage));
            mTvHeartRateByNight.setText("-");
            mTvAvgPressureByNight.setText("-");
            mTvDiffPressureByNight.setText("-");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; a recreated view is bound again there and the
        // whole report is recomputed.
        unbinder.unbind();
    }
}
