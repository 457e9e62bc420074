/*
 * Binds the widgets of a HealthReportFragment's layout to its fields and later detaches them. The
 * constructor takes the fragment and the root view of its inflated layout, finds each widget by
 * resource id under that root, and stores it in a field of the fragment. unbind sets those same 87
 * fields back to null and then drops its own reference to the fragment. The fragment object is the
 * only state, and both methods write to it. Calls must come in order: build with an inflated view
 * first, then unbind once, because a second unbind throws.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

/**
 * The type parameter T lets a subclass of HealthReportFragment use this binder, since every
 * assignment reaches the fields through T. As an Unbinder, the instance can be kept by whoever
 * creates it so that unbind can be called once the views are no longer needed.
 */
public class HealthReportFragment_ViewBinding<T extends HealthReportFragment> implements Unbinder {
    /**
     * Set in the constructor and set back to null only at the end of unbind, so a null value means
     * the bindings have already been cleared. Being protected, it can also be read by subclasses
     * of this binder.
     */
    protected T target;

    /**
     * Marked for the UI thread because it reads the view hierarchy and writes view fields that the
     * fragment's UI code uses. The target is stored before any lookup. If a lookup throws, the
     * fields assigned before it keep their widgets, the rest keep their old values, and the
     * exception leaves the constructor.
     */
    @UiThread
    public HealthReportFragment_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType searches the subtree of source for the id. If nothing is found,
        // it throws IllegalStateException with the quoted field description in the message. If the
        // view found is not a TextView, the cast fails as well. The quoted text only shapes error
        // messages, so renaming a field without changing it still binds but gives misleading text.
        target.mTvMaxPressureAvg = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_avg, "field 'mTvMaxPressureAvg'", TextView.class);
        target.mTvMinPressureAvg = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_avg, "field 'mTvMinPressureAvg'", TextView.class);
        target.mTvHeartRateAvg = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_avg, "field 'mTvHeartRateAvg'", TextView.class);
        target.mTvAvgPressure = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure, "field 'mTvAvgPressure'", TextView.class);
        target.mTvDiffPressure = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure, "field 'mTvDiffPressure'", TextView.class);
        target.mTvMaxPressureSd = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_sd, "field 'mTvMaxPressureSd'", TextView.class);
        target.mTvMinPressureSd = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_sd, "field 'mTvMinPressureSd'", TextView.class);
        target.mTvHeartRateSd = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_sd, "field 'mTvHeartRateSd'", TextView.class);
        target.mTvAvgPressureSd = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_sd, "field 'mTvAvgPressureSd'", TextView.class);
        target.mTvDiffPressureSd = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_sd, "field 'mTvDiffPressureSd'", TextView.class);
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
        // This is the only lookup that expects a LinearLayout; all 86 other fields are TextViews.
        // The view with id ll_report must therefore be a LinearLayout or one of its subclasses, or
        // the typed lookup fails.
        target.mLlReport = Utils.findRequiredViewAsType(source, R.id.ll_report, "field 'mLlReport'", LinearLayout.class);
        // These two ids, and their Day and Night forms further down, come in a max/min pair and
        // are each bound to their own TextView.
        target.mTvOverMaxPressure = Utils.findRequiredViewAsType(source, R.id.tv_over_max_pressure, "field 'mTvOverMaxPressure'", TextView.class);
        target.mTvOverMinPressure = Utils.findRequiredViewAsType(source, R.id.tv_over_min_pressure, "field 'mTvOverMinPressure'", TextView.class);
        // Resource ids are matched exactly, and these two use mixed case (tv_isMorning,
        // tv_acrType) while the rest are all lowercase. Changing the case in the layout without
        // changing it here makes the lookup fail.
        target.mTvIsMorning = Utils.findRequiredViewAsType(source, R.id.tv_isMorning, "field 'mTvIsMorning'", TextView.class);
        target.mTvAcrType = Utils.findRequiredViewAsType(source, R.id.tv_acrType, "field 'mTvAcrType'", TextView.class);
        target.mTvMorningAvg = Utils.findRequiredViewAsType(source, R.id.tv_morning_avg, "field 'mTvMorningAvg'", TextView.class);
        target.mTvNightMin = Utils.findRequiredViewAsType(source, R.id.tv_night_min, "field 'mTvNightMin'", TextView.class);
        target.mTvAcrNumber = Utils.findRequiredViewAsType(source, R.id.tv_acr_number, "field 'mTvAcrNumber'", TextView.class);
        // This closes the first block of bindings. Five Avg fields, five Sd, five Max, five Min,
        // two Over, five By and five others come to 32 TextViews, plus the one LinearLayout. The
        // Day and Night blocks below follow the same five-row Avg/Sd/Max/Min/By pattern, followed
        // by the two Over fields.
        target.mTvMaxPressureBy = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_by, "field 'mTvMaxPressureBy'", TextView.class);
        target.mTvMinPressureBy = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_by, "field 'mTvMinPressureBy'", TextView.class);
        target.mTvHeartRateBy = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_by, "field 'mTvHeartRateBy'", TextView.class);
        target.mTvAvgPressureBy = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_by, "field 'mTvAvgPressureBy'", TextView.class);
        target.mTvDiffPressureBy = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_by, "field 'mTvDiffPressureBy'", TextView.class);
        // The Day block has 27 fields: five each for Avg, Sd, Max, Min and By, then the two Over
        // ids. Each id is the matching first-block id with _day added; for example
        // tv_max_pressure_avg becomes tv_max_pressure_avg_day.
        target.mTvMaxPressureAvgDay = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_avg_day, "field 'mTvMaxPressureAvgDay'", TextView.class);
        target.mTvMinPressureAvgDay = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_avg_day, "field 'mTvMinPressureAvgDay'", TextView.class);
        target.mTvHeartRateAvgDay = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_avg_day, "field 'mTvHeartRateAvgDay'", TextView.class);
        target.mTvAvgPressureDay = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_day, "field 'mTvAvgPressureDay'", TextView.class);
        target.mTvDiffPressureDay = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_day, "field 'mTvDiffPressureDay'", TextView.class);
        target.mTvMaxPressureSdDay = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_sd_day, "field 'mTvMaxPressureSdDay'", TextView.class);
        target.mTvMinPressureSdDay = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_sd_day, "field 'mTvMinPressureSdDay'", TextView.class);
        target.mTvHeartRateSdDay = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_sd_day, "field 'mTvHeartRateSdDay'", TextView.class);
        target.mTvAvgPressureSdDay = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_sd_day, "field 'mTvAvgPressureSdDay'", TextView.class);
        target.mTvDiffPressureSdDay = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_sd_day, "field 'mTvDiffPressureSdDay'", TextView.class);
        target.mTvMaxPressureMaxDay = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_max_day, "field 'mTvMaxPressureMaxDay'", TextView.class);
        target.mTvMinPressureMaxDay = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_max_day, "field 'mTvMinPressureMaxDay'", TextView.class);
        target.mTvHeartRateMaxDay = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_max_day, "field 'mTvHeartRateMaxDay'", TextView.class);
        target.mTvAvgPressureMaxDay = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_max_day, "field 'mTvAvgPressureMaxDay'", TextView.class);
        target.mTvDiffPressureMaxDay = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_max_day, "field 'mTvDiffPressureMaxDay'", TextView.class);
        target.mTvMaxPressureMinDay = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_min_day, "field 'mTvMaxPressureMinDay'", TextView.class);
        target.mTvMinPressureMinDay = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_min_day, "field 'mTvMinPressureMinDay'", TextView.class);
        target.mTvHeartRateMinDay = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_min_day, "field 'mTvHeartRateMinDay'", TextView.class);
        target.mTvAvgPressureMinDay = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_min_day, "field 'mTvAvgPressureMinDay'", TextView.class);
        target.mTvDiffPressureMinDay = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_min_day, "field 'mTvDiffPressureMinDay'", TextView.class);
        target.mTvMaxPressureByDay = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_by_day, "field 'mTvMaxPressureByDay'", TextView.class);
        target.mTvMinPressureByDay = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_by_day, "field 'mTvMinPressureByDay'", TextView.class);
        target.mTvHeartRateByDay = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_by_day, "field 'mTvHeartRateByDay'", TextView.class);
        target.mTvAvgPressureByDay = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_by_day, "field 'mTvAvgPressureByDay'", TextView.class);
        target.mTvDiffPressureByDay = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_by_day, "field 'mTvDiffPressureByDay'", TextView.class);
        // These are the last two Day fields, and they are bound after the By row as in the first
        // block. That order matters only for which fields are already set if a lookup throws.
        target.mTvOverMaxPressureDay = Utils.findRequiredViewAsType(source, R.id.tv_over_max_pressure_day, "field 'mTvOverMaxPressureDay'", TextView.class);
        target.mTvOverMinPressureDay = Utils.findRequiredViewAsType(source, R.id.tv_over_min_pressure_day, "field 'mTvOverMinPressureDay'", TextView.class);
        // The Night block repeats the Day block with _night ids: 27 fields in the same order.
        // Adding or removing a field in any block means changing both this constructor and the
        // matching line in unbind, or the field is left bound or is never bound.
        target.mTvMaxPressureAvgNight = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_avg_night, "field 'mTvMaxPressureAvgNight'", TextView.class);
        target.mTvMinPressureAvgNight = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_avg_night, "field 'mTvMinPressureAvgNight'", TextView.class);
        target.mTvHeartRateAvgNight = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_avg_night, "field 'mTvHeartRateAvgNight'", TextView.class);
        target.mTvAvgPressureNight = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_night, "field 'mTvAvgPressureNight'", TextView.class);
        target.mTvDiffPressureNight = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_night, "field 'mTvDiffPressureNight'", TextView.class);
        target.mTvMaxPressureSdNight = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_sd_night, "field 'mTvMaxPressureSdNight'", TextView.class);
        target.mTvMinPressureSdNight = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_sd_night, "field 'mTvMinPressureSdNight'", TextView.class);
        target.mTvHeartRateSdNight = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_sd_night, "field 'mTvHeartRateSdNight'", TextView.class);
        target.mTvAvgPressureSdNight = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_sd_night, "field 'mTvAvgPressureSdNight'", TextView.class);
        target.mTvDiffPressureSdNight = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_sd_night, "field 'mTvDiffPressureSdNight'", TextView.class);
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
        // The By row for night, with five ids in the same metric order as the Avg, Sd, Max and Min
        // rows above it.
        target.mTvMaxPressureByNight = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_by_night, "field 'mTvMaxPressureByNight'", TextView.class);
        target.mTvMinPressureByNight = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_by_night, "field 'mTvMinPressureByNight'", TextView.class);
        target.mTvHeartRateByNight = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_by_night, "field 'mTvHeartRateByNight'", TextView.class);
        target.mTvAvgPressureByNight = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_by_night, "field 'mTvAvgPressureByNight'", TextView.class);
        target.mTvDiffPressureByNight = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_by_night, "field 'mTvDiffPressureByNight'", TextView.class);
        // These are the last two lookups. When they succeed, all 87 fields of the target are set
        // and the constructor returns.
        target.mTvOverMaxPressureNight = Utils.findRequiredViewAsType(source, R.id.tv_over_max_pressure_night, "field 'mTvOverMaxPressureNight'", TextView.class);
        target.mTvOverMinPressureNight = Utils.findRequiredViewAsType(source, R.id.tv_over_min_pressure_night, "field 'mTvOverMinPressureNight'", TextView.class);
    }

    /**
     * CallSuper requires a subclass that overrides this method to call super.unbind(). Without
     * that call, the fields below keep their widgets and the target stays referenced.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The field is copied once into a local, which shares its name and hides it, so every step
        // below works on the same object even though the field is set to null at the end.
        T target = this.target;
        // After a first unbind, this.target is null, so a second call stops here with
        // IllegalStateException and changes nothing. A valid unbind therefore happens only once
        // per binder instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Each field is set back to null so the fragment no longer holds the widgets. After this,
        // fragment code that reads these fields without a null check throws NullPointerException
        // until a new binder is built with a fresh view.
        target.mTvMaxPressureAvg = null;
        target.mTvMinPressureAvg = null;
        target.mTvHeartRateAvg = null;
        target.mTvAvgPressure = null;
        target.mTvDiffPressure = null;
        target.mTvMaxPressureSd = null;
        target.mTvMinPressureSd = null;
        target.mTvHeartRateSd = null;
        target.mTvAvgPressureSd = null;
        target.mTvDiffPressureSd = null;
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
        // The LinearLayout field is cleared at the same place in the order as it was bound, so the
        // two lists can be checked line by line against each other.
        target.mLlReport = null;
        target.mTvOverMaxPressure = null;
        target.mTvOverMinPressure = null;
        target.mTvIsMorning = null;
        target.mTvAcrType = null;
        target.mTvMorningAvg = null;
        target.mTvNightMin = null;
        target.mTvAcrNumber = null;
        target.mTvMaxPressureBy = null;
        target.mTvMinPressureBy = null;
        target.mTvHeartRateBy = null;
        target.mTvAvgPressureBy = null;
        target.mTvDiffPressureBy = null;
        // The Day fields are cleared in the order they were bound in the constructor, so a field
        // that is missing from either list stands out when the two are compared.
        target.mTvMaxPressureAvgDay = null;
        target.mTvMinPressureAvgDay = null;
        target.mTvHeartRateAvgDay = null;
        target.mTvAvgPressureDay = null;
        target.mTvDiffPressureDay = null;
        target.mTvMaxPressureSdDay = null;
        target.mTvMinPressureSdDay = null;
        target.mTvHeartRateSdDay = null;
        target.mTvAvgPressureSdDay = null;
        target.mTvDiffPressureSdDay = null;
        target.mTvMaxPressureMaxDay = null;
        target.mTvMinPressureMaxDay = null;
        target.mTvHeartRateMaxDay = null;
        target.mTvAvgPressureMaxDay = null;
        target.mTvDiffPressureMaxDay = null;
        target.mTvMaxPressureMinDay = null;
        target.mTvMinPressureMinDay = null;
        target.mTvHeartRateMinDay = null;
        target.mTvAvgPressureMinDay = null;
        target.mTvDiffPressureMinDay = null;
        target.mTvMaxPressureByDay = null;
        target.mTvMinPressureByDay = null;
        target.mTvHeartRateByDay = null;
        target.mTvAvgPressureByDay = null;
        target.mTvDiffPressureByDay = null;
        target.mTvOverMaxPressureDay = null;
        target.mTvOverMinPressureDay = null;
        // The Night fields are cleared next in the same order; the 87 assignments here match the
        // 87 in the constructor one to one.
        target.mTvMaxPressureAvgNight = null;
        target.mTvMinPressureAvgNight = null;
        target.mTvHeartRateAvgNight = null;
        target.mTvAvgPressureNight = null;
        target.mTvDiffPressureNight = null;
        target.mTvMaxPressureSdNight = null;
        target.mTvMinPressureSdNight = null;
        target.mTvHeartRateSdNight = null;
        target.mTvAvgPressureSdNight = null;
        target.mTvDiffPressureSdNight = null;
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
        target.mTvMaxPressureByNight = null;
        target.mTvMinPressureByNight = null;
        target.mTvHeartRateByNight = null;
        target.mTvAvgPressureByNight = null;
        target.mTvDiffPressureByNight = null;
        // This is the last field to clear. Every field bound in the constructor is null once this
        // line and the next have run.
        target.mTvOverMaxPressureNight = null;
        target.mTvOverMinPressureNight = null;

        // Clearing the reference comes last, after every field is reset, so the guard above
        // rejects any later call. It also means the binder no longer keeps the fragment reachable.
        this.target = null;
    }
}
