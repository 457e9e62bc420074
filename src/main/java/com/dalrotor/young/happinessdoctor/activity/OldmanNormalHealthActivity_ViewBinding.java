/*
 * Binds the views of an inflated layout to the view fields of an OldmanNormalHealthActivity, and
 * later releases them. The constructor looks up each view by resource id under the given source
 * view, checks its type, and writes it straight into the target's field. unbind sets every one of
 * those same fields back to null and then drops its own reference to the target. The target is the
 * only state the two methods share, so the constructor must run first and unbind can succeed only
 * once per instance.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

/**
 * The type parameter lets this binder fill in a subclass of the activity too, as long as that
 * subclass declares these fields. Implementing Unbinder gives the caller one handle to keep and
 * call when the views go away, so it never has to list the fields itself.
 */
public class OldmanNormalHealthActivity_ViewBinding<T extends OldmanNormalHealthActivity> implements Unbinder {
  /**
   * This field is set in the constructor and stays non-null until unbind clears it. unbind uses
   * null here as its sign that the bindings are already gone. It is protected, so a subclass
   * binder can still reach the target.
   */
  protected T target;

  /**
   * This must be called on the main thread, because it reads the view hierarchy under source,
   * which should be the inflated layout root. Each Utils.findRequiredViewAsType call searches
   * source for the id and throws if the view is missing or of the wrong class. The quoted field
   * description is passed along for the message of that exception. All 85 lookups are required, so
   * any layout used with this binder must contain every one of these ids.
   */
  @UiThread
  public OldmanNormalHealthActivity_ViewBinding(T target, View source) {
    // The target is stored before any lookup runs. If a lookup then throws partway through, the
    // fields bound before it have already been written into the target, and the ones after it have
    // not.
    this.target = target;

    // The two line charts are bound here, followed by the radio buttons and the RecyclerView. The
    // cast target class must match the field's declared type in the activity, or the field
    // assignment will not compile.
    target.mLcBloodPressure = Utils.findRequiredViewAsType(source, R.id.lc_blood_pressure, "field 'mLcBloodPressure'", LineChart.class);
    target.mLcHeartRate = Utils.findRequiredViewAsType(source, R.id.lc_heart_rate, "field 'mLcHeartRate'", LineChart.class);
    target.mRbList = Utils.findRequiredViewAsType(source, R.id.rb_list, "field 'mRbList'", RadioButton.class);
    target.mRbChart = Utils.findRequiredViewAsType(source, R.id.rb_chart, "field 'mRbChart'", RadioButton.class);
    target.mRvNormalList = Utils.findRequiredViewAsType(source, R.id.rv_normal_list, "field 'mRvNormalList'", RecyclerView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    // These three text views hold the systolic, diastolic and heart-rate values for one reading.
    // They sit beside the date view and the close image bound just above.
    target.mTvSystolicPressure = Utils.findRequiredViewAsType(source, R.id.tv_systolic_pressure, "field 'mTvSystolicPressure'", TextView.class);
    target.mTvDiastolicPressure = Utils.findRequiredViewAsType(source, R.id.tv_diastolic_pressure, "field 'mTvDiastolicPressure'", TextView.class);
    target.mTvHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate, "field 'mTvHeartRate'", TextView.class);
    // The card and the frame layout are bound by their layout types. The pie chart and the third
    // radio button follow.
    target.mCvBloodPressure = Utils.findRequiredViewAsType(source, R.id.cv_blood_pressure, "field 'mCvBloodPressure'", CardView.class);
    target.mFlChart = Utils.findRequiredViewAsType(source, R.id.fl_chart, "field 'mFlChart'", FrameLayout.class);
    target.mRbReport = Utils.findRequiredViewAsType(source, R.id.rb_report, "field 'mRbReport'", RadioButton.class);
    target.mPcBloodPressure = Utils.findRequiredViewAsType(source, R.id.pc_blood_pressure, "field 'mPcBloodPressure'", PieChart.class);
    // Unlike the other lookups, this one uses findRequiredView with no target class, so it does no
    // type check and returns a plain View. Any view class placed at this id in the layout will
    // pass. The field must therefore be declared as View, or as a supertype the compiler accepts
    // from it.
    target.mLlReport = Utils.findRequiredView(source, R.id.ll_report, "field 'mLlReport'");
    target.mTvReport = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'mTvReport'", TextView.class);
    // This text view is separate from mTvDate above and has its own id.
    target.mTvSelectedDate = Utils.findRequiredViewAsType(source, R.id.tv_selected_date, "field 'mTvSelectedDate'", TextView.class);
    // A summary grid starts here with 17 text views: five average cells, five maximum cells, five
    // minimum cells, and two over cells. The next three blocks, for morning, afternoon and night,
    // repeat the same 17 in the same order. 17 views in each of 4 blocks gives 68, which with the
    // 17 views above makes the 85 fields this binder sets.
    target.mTvMaxPressureAvg = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_avg, "field 'mTvMaxPressureAvg'", TextView.class);
    target.mTvMinPressureAvg = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_avg, "field 'mTvMinPressureAvg'", TextView.class);
    target.mTvHeartRateAvg = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_avg, "field 'mTvHeartRateAvg'", TextView.class);
    target.mTvAvgPressure = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure, "field 'mTvAvgPressure'", TextView.class);
    target.mTvDiffPressure = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure, "field 'mTvDiffPressure'", TextView.class);
    target.mTvMaxPressureMax = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_max, "field 'mTvMaxPressureMax'", TextView.class);
    target.mTvMinPressureMax = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_max, "field 'mTvMinPressureMax'", TextView.class);
    target.mTvHeartRateMax = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_max, "field 'mTvHeartRateMax'", TextView.class);
    target.mTvAvgPressureMax = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_max, "field 'mTvAvgPressureMax'", TextView.class);
    target.mTvDiffPressureMax = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_max, "field 'mTvDiffPressureMax'", TextView.class);
    target.mTvMaxPressureMin = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_min, "field 'mTvMaxPressureMin'", TextView.class);
    target.mTvMinPressureMin = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_min, "field 'mTvMinPressureMin'", TextView.class);
    target.mTvHeartRateMin = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_min, "field 'mTvHeartRateMin'", TextView.class);
    target.mTvAvgPressureMin = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_min, "field 'mTvAvgPressureMin'", TextView.class);
    target.mTvDiffPressureMin = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_min, "field 'mTvDiffPressureMin'", TextView.class);
    target.mTvOverMaxPressure = Utils.findRequiredViewAsType(source, R.id.tv_over_max_pressure, "field 'mTvOverMaxPressure'", TextView.class);
    target.mTvOverMinPressure = Utils.findRequiredViewAsType(source, R.id.tv_over_min_pressure, "field 'mTvOverMinPressure'", TextView.class);
    // This is the morning block. It uses the same 17 cells as the block above, and each id and
    // field name ends with Morning.
    target.mTvMaxPressureAvgMorning = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_avg_morning, "field 'mTvMaxPressureAvgMorning'", TextView.class);
    target.mTvMinPressureAvgMorning = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_avg_morning, "field 'mTvMinPressureAvgMorning'", TextView.class);
    target.mTvHeartRateAvgMorning = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_avg_morning, "field 'mTvHeartRateAvgMorning'", TextView.class);
    target.mTvAvgPressureMorning = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_morning, "field 'mTvAvgPressureMorning'", TextView.class);
    target.mTvDiffPressureMorning = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_morning, "field 'mTvDiffPressureMorning'", TextView.class);
    target.mTvMaxPressureMaxMorning = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_max_morning, "field 'mTvMaxPressureMaxMorning'", TextView.class);
    target.mTvMinPressureMaxMorning = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_max_morning, "field 'mTvMinPressureMaxMorning'", TextView.class);
    target.mTvHeartRateMaxMorning = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_max_morning, "field 'mTvHeartRateMaxMorning'", TextView.class);
    target.mTvAvgPressureMaxMorning = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_max_morning, "field 'mTvAvgPressureMaxMorning'", TextView.class);
    target.mTvDiffPressureMaxMorning = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_max_morning, "field 'mTvDiffPressureMaxMorning'", TextView.class);
    target.mTvMaxPressureMinMorning = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_min_morning, "field 'mTvMaxPressureMinMorning'", TextView.class);
    target.mTvMinPressureMinMorning = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_min_morning, "field 'mTvMinPressureMinMorning'", TextView.class);
    target.mTvHeartRateMinMorning = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_min_morning, "field 'mTvHeartRateMinMorning'", TextView.class);
    target.mTvAvgPressureMinMorning = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_min_morning, "field 'mTvAvgPressureMinMorning'", TextView.class);
    target.mTvDiffPressureMinMorning = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_min_morning, "field 'mTvDiffPressureMinMorning'", TextView.class);
    target.mTvOverMaxPressureMorning = Utils.findRequiredViewAsType(source, R.id.tv_over_max_pressure_morning, "field 'mTvOverMaxPressureMorning'", TextView.class);
    target.mTvOverMinPressureMorning = Utils.findRequiredViewAsType(source, R.id.tv_over_min_pressure_morning, "field 'mTvOverMinPressureMorning'", TextView.class);
    // This is the afternoon block. Its average and over fields end in Afternoon.
    target.mTvMaxPressureAvgAfternoon = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_avg_afternoon, "field 'mTvMaxPressureAvgAfternoon'", TextView.class);
    target.mTvMinPressureAvgAfternoon = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_avg_afternoon, "field 'mTvMinPressureAvgAfternoon'", TextView.class);
    target.mTvHeartRateAvgAfternoon = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_avg_afternoon, "field 'mTvHeartRateAvgAfternoon'", TextView.class);
    target.mTvAvgPressureAfternoon = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_afternoon, "field 'mTvAvgPressureAfternoon'", TextView.class);
    target.mTvDiffPressureAfternoon = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_afternoon, "field 'mTvDiffPressureAfternoon'", TextView.class);
    // The max and min fields of the afternoon block are spelled Afternooon, with three o's. Both
    // the R.id names and the activity field names use that spelling. Correcting only one side
    // breaks the build, so rename the layout id, the field, and both lines here together.
    target.mTvMaxPressureMaxAfternooon = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_max_afternooon, "field 'mTvMaxPressureMaxAfternooon'", TextView.class);
    target.mTvMinPressureMaxAfternooon = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_max_afternooon, "field 'mTvMinPressureMaxAfternooon'", TextView.class);
    target.mTvHeartRateMaxAfternooon = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_max_afternooon, "field 'mTvHeartRateMaxAfternooon'", TextView.class);
    target.mTvAvgPressureMaxAfternooon = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_max_afternooon, "field 'mTvAvgPressureMaxAfternooon'", TextView.class);
    target.mTvDiffPressureMaxAfternooon = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_max_afternooon, "field 'mTvDiffPressureMaxAfternooon'", TextView.class);
    target.mTvMaxPressureMinAfternooon = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_min_afternooon, "field 'mTvMaxPressureMinAfternooon'", TextView.class);
    target.mTvMinPressureMinAfternooon = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_min_afternooon, "field 'mTvMinPressureMinAfternooon'", TextView.class);
    target.mTvHeartRateMinAfternooon = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_min_afternooon, "field 'mTvHeartRateMinAfternooon'", TextView.class);
    target.mTvAvgPressureMinAfternooon = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_min_afternooon, "field 'mTvAvgPressureMinAfternooon'", TextView.class);
    target.mTvDiffPressureMinAfternooon = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_min_afternooon, "field 'mTvDiffPressureMinAfternooon'", TextView.class);
    target.mTvOverMaxPressureAfternoon = Utils.findRequiredViewAsType(source, R.id.tv_over_max_pressure_afternoon, "field 'mTvOverMaxPressureAfternoon'", TextView.class);
    target.mTvOverMinPressureAfternoon = Utils.findRequiredViewAsType(source, R.id.tv_over_min_pressure_afternoon, "field 'mTvOverMinPressureAfternoon'", TextView.class);
    // This is the night block, the last of the four. It uses the same 17-cell layout, and each
    // name ends with Night.
    target.mTvMaxPressureAvgNight = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_avg_night, "field 'mTvMaxPressureAvgNight'", TextView.class);
    target.mTvMinPressureAvgNight = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_avg_night, "field 'mTvMinPressureAvgNight'", TextView.class);
    target.mTvHeartRateAvgNight = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_avg_night, "field 'mTvHeartRateAvgNight'", TextView.class);
    target.mTvAvgPressureNight = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_night, "field 'mTvAvgPressureNight'", TextView.class);
    target.mTvDiffPressureNight = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_night, "field 'mTvDiffPressureNight'", TextView.class);
    target.mTvMaxPressureMaxNight = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_max_night, "field 'mTvMaxPressureMaxNight'", TextView.class);
    target.mTvMinPressureMaxNight = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_max_night, "field 'mTvMinPressureMaxNight'", TextView.class);
    target.mTvHeartRateMaxNight = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_max_night, "field 'mTvHeartRateMaxNight'", TextView.class);
    target.mTvAvgPressureMaxNight = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_max_night, "field 'mTvAvgPressureMaxNight'", TextView.class);
    target.mTvDiffPressureMaxNight = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_max_night, "field 'mTvDiffPressureMaxNight'", TextView.class);
    target.mTvMaxPressureMinNight = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_min_night, "field 'mTvMaxPressureMinNight'", TextView.class);
    target.mTvMinPressureMinNight = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_min_night, "field 'mTvMinPressureMinNight'", TextView.class);
    target.mTvHeartRateMinNight = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_min_night, "field 'mTvHeartRateMinNight'", TextView.class);
    target.mTvAvgPressureMinNight = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_min_night, "field 'mTvAvgPressureMinNight'", TextView.class);
    target.mTvDiffPressureMinNight = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_min_night, "field 'mTvDiffPressureMinNight'", TextView.class);
    target.mTvOverMaxPressureNight = Utils.findRequiredViewAsType(source, R.id.tv_over_max_pressure_night, "field 'mTvOverMaxPressureNight'", TextView.class);
    target.mTvOverMinPressureNight = Utils.findRequiredViewAsType(source, R.id.tv_over_min_pressure_night, "field 'mTvOverMinPressureNight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local before the check. The fields below are then cleared
    // through that local, and this.target is nulled only after all of them are done.
    T target = this.target;
    // This throws when the method is called a second time, because the first call left this.target
    // null. It also throws if anything else has nulled the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field the constructor set is cleared here, so the activity stops holding its views
    // once this returns. This list must match the constructor one for one. A field added there but
    // not here keeps its view referenced after unbind. Code that reads these fields after unbind
    // gets null and must not assume they are still bound.
    target.mLcBloodPressure = null;
    target.mLcHeartRate = null;
    target.mRbList = null;
    target.mRbChart = null;
    target.mRvNormalList = null;
    target.mTvDate = null;
    target.mIvClose = null;
    target.mTvSystolicPressure = null;
    target.mTvDiastolicPressure = null;
    target.mTvHeartRate = null;
    target.mCvBloodPressure = null;
    target.mFlChart = null;
    target.mRbReport = null;
    target.mPcBloodPressure = null;
    // mLlReport is cleared like the other fields, even though it was bound without a type check.
    target.mLlReport = null;
    target.mTvReport = null;
    target.mTvSelectedDate = null;
    target.mTvMaxPressureAvg = null;
    target.mTvMinPressureAvg = null;
    target.mTvHeartRateAvg = null;
    target.mTvAvgPressure = null;
    target.mTvDiffPressure = null;
    target.mTvMaxPressureMax = null;
    target.mTvMinPressureMax = null;
    target.mTvHeartRateMax = null;
    target.mTvAvgPressureMax = null;
    target.mTvDiffPressureMax = null;
    target.mTvMaxPressureMin = null;
    target.mTvMinPressureMin = null;
    target.mTvHeartRateMin = null;
    target.mTvAvgPressureMin = null;
    target.mTvDiffPressureMin = null;
    target.mTvOverMaxPressure = null;
    target.mTvOverMinPressure = null;
    target.mTvMaxPressureAvgMorning = null;
    target.mTvMinPressureAvgMorning = null;
    target.mTvHeartRateAvgMorning = null;
    target.mTvAvgPressureMorning = null;
    target.mTvDiffPressureMorning = null;
    target.mTvMaxPressureMaxMorning = null;
    target.mTvMinPressureMaxMorning = null;
    target.mTvHeartRateMaxMorning = null;
    target.mTvAvgPressureMaxMorning = null;
    target.mTvDiffPressureMaxMorning = null;
    target.mTvMaxPressureMinMorning = null;
    target.mTvMinPressureMinMorning = null;
    target.mTvHeartRateMinMorning = null;
    target.mTvAvgPressureMinMorning = null;
    target.mTvDiffPressureMinMorning = null;
    target.mTvOverMaxPressureMorning = null;
    target.mTvOverMinPressureMorning = null;
    target.mTvMaxPressureAvgAfternoon = null;
    target.mTvMinPressureAvgAfternoon = null;
    target.mTvHeartRateAvgAfternoon = null;
    target.mTvAvgPressureAfternoon = null;
    target.mTvDiffPressureAfternoon = null;
    // The three-o Afternooon fields are cleared under the same names the constructor used.
    target.mTvMaxPressureMaxAfternooon = null;
    target.mTvMinPressureMaxAfternooon = null;
    target.mTvHeartRateMaxAfternooon = null;
    target.mTvAvgPressureMaxAfternooon = null;
    target.mTvDiffPressureMaxAfternooon = null;
    target.mTvMaxPressureMinAfternooon = null;
    target.mTvMinPressureMinAfternooon = null;
    target.mTvHeartRateMinAfternooon = null;
    target.mTvAvgPressureMinAfternooon = null;
    target.mTvDiffPressureMinAfternooon = null;
    target.mTvOverMaxPressureAfternoon = null;
    target.mTvOverMinPressureAfternoon = null;
    // The night block is cleared last. These 17 lines mirror its bind lines one for one.
    target.mTvMaxPressureAvgNight = null;
    target.mTvMinPressureAvgNight = null;
    target.mTvHeartRateAvgNight = null;
    target.mTvAvgPressureNight = null;
    target.mTvDiffPressureNight = null;
    target.mTvMaxPressureMaxNight = null;
    target.mTvMinPressureMaxNight = null;
    target.mTvHeartRateMaxNight = null;
    target.mTvAvgPressureMaxNight = null;
    target.mTvDiffPressureMaxNight = null;
    target.mTvMaxPressureMinNight = null;
    target.mTvMinPressureMinNight = null;
    target.mTvHeartRateMinNight = null;
    target.mTvAvgPressureMinNight = null;
    target.mTvDiffPressureMinNight = null;
    target.mTvOverMaxPressureNight = null;
    target.mTvOverMinPressureNight = null;

    // Nulling the target releases this binder's hold on the activity. It also makes any later
    // unbind call fail the check above instead of clearing the fields again.
    this.target = null;
  }
}
