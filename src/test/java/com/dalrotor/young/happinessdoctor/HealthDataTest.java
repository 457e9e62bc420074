/*
 * Robolectric tests of a patient's health data screens: the detail page's health tab, the list
 * screen for each kind of reading, the usual-blood-pressure screen and the month report. The tests
 * cover their charts, tables and date-range requeries. Each test signs in, opens a patient row and
 * switches the pager to index 1; buttons there start activities, whose intents are captured and
 * then built with Robolectric. Date ranges are set through a support AlertDialog whose start and
 * end fields each open a framework AlertDialog holding a DatePicker. The last test checks that an
 * answer for a detached fragment's view is dropped and the reattached view still gets its chart.
 */
package com.dalrotor.young.happinessdoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dalrotor.young.happinessdoctor.activity.HealthDataListActivity;
import com.dalrotor.young.happinessdoctor.activity.MonthReportActivity;
import com.dalrotor.young.happinessdoctor.activity.OldmanDetailActivity;
import com.dalrotor.young.happinessdoctor.activity.OldmanNormalHealthActivity;
import com.dalrotor.young.happinessdoctor.base.bean.BloodOxygen;
import com.dalrotor.young.happinessdoctor.base.bean.BloodPressure;
import com.dalrotor.young.happinessdoctor.base.bean.BloodSugar;
import com.dalrotor.young.happinessdoctor.base.bean.ECG;
import com.dalrotor.young.happinessdoctor.fragment.DynamicMeasureFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits signIn, waitFor, text, layout, row, patients, next and answered from BackendTest; the
 * private row overload here adds a dot check.
 */
public class HealthDataTest extends BackendTest {

    /** Signs in, opens the patients tab, the patient of the given row and its health data tab. */
    private static OldmanDetailActivity patient(int row) {
        // The row index picks the patient: 0 is the patient with id "1" in the intents checked
        // below.
        MainActivity main = signIn("zhangwei", "123456");
        ((SwipeLayout) row(patients(main), row)).getSurfaceView().performClick();
        OldmanDetailActivity detail = next(main, OldmanDetailActivity.class);
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling the main looper runs the page switch's posted work, so the health tab's views
        // exist before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** Clicks the view and returns the intent of the activity it started. */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The click may start its activity only after an answer arrives, hence the wait.
        // getNextStartedActivity then removes the intent, so each call sees the next start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Text of row i's value and the drawable of its dot. */
    private static String row(RecyclerView rv, int i, int dot) {
        // The list is laid out first so findViewHolderForAdapterPosition can find row i.
        layout(rv);
        View item = rv.findViewHolderForAdapterPosition(i).itemView;
        // The dot is checked by the resource id its drawable was created from. Below, red goes
        // with the higher sugar, the lower oxygen and the faster heart rate.
        assertEquals(dot, shadowOf(((ImageView) item.findViewById(R.id.iv_point)).getDrawable()).getCreatedFromResId());
        return ((TextView) item.findViewById(R.id.tv_value)).getText().toString();
    }

    private static HealthDataListActivity list(OldmanDetailActivity detail, int id) {
        // Clicks the detail screen's button with the given id and builds the
        // HealthDataListActivity it started.
        return Robolectric.buildActivity(HealthDataListActivity.class, click(detail, id)).setup().get();
    }

    /** The date-range dialog (support AlertDialog): picks a day for one field with the DatePicker stand-in. */
    private static void pick(Dialog range, int field, int y, int m, int d) {
        // The picker is the latest framework AlertDialog, separate from the range dialog, and its
        // positive button is pressed without idling the looper.
        range.findViewById(field).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(y, m - 1, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void healthTabOpensEachScreenWithItsExtras() {
        OldmanDetailActivity detail = patient(0);
        // The normal blood pressure screen gets only the patient id, which is "1" for the first
        // row.
        Intent normal = click(detail, R.id.tv_normal_bloodpressure);
        assertEquals(OldmanNormalHealthActivity.class.getName(), normal.getComponent().getClassName());
        assertEquals("1", normal.getStringExtra("oldman_id"));
        Intent bp = click(detail, R.id.tv_bloodpressure);
        assertEquals(HealthDataListActivity.class.getName(), bp.getComponent().getClassName());
        assertEquals("bloodpressure", bp.getStringExtra("type"));
        assertEquals("1", bp.getStringExtra("oldman_id"));

        // The sugar, oxygen and ECG screens receive their readings in a Bundle under "data". So
        // the counts 4, 3 and 3 come from the detail page's own load.
        Intent sugar = click(detail, R.id.tv_bloodsugar);
        assertEquals(HealthDataListActivity.class.getName(), sugar.getComponent().getClassName());
        assertEquals("bloodsugar", sugar.getStringExtra("type"));
        assertEquals(4, ((BloodSugar) sugar.getBundleExtra("data").getSerializable("data")).getData().getList().size());
        Intent oxygen = click(detail, R.id.tv_bloodoxygen);
        assertEquals("bloodoxygen", oxygen.getStringExtra("type"));
        assertEquals(3, ((BloodOxygen) oxygen.getBundleExtra("data").getSerializable("data")).getData().getList().size());
        Intent ecg = click(detail, R.id.tv_ecg);
        assertEquals("ecg", ecg.getStringExtra("type"));
        assertEquals(3, ((ECG) ecg.getBundleExtra("data").getSerializable("data")).getData().getList().size());
    }

    @Test
    public void normalBloodPressureShowsViewsPieTablesAndRequeriesARange() {
        OldmanDetailActivity detail = patient(0);
        OldmanNormalHealthActivity normal = Robolectric.buildActivity(OldmanNormalHealthActivity.class, click(detail, R.id.tv_normal_bloodpressure)).setup().get();
        RecyclerView rv = normal.findViewById(R.id.rv_normal_list);
        // The default range holds 36 readings, which feed the list, the tables and the pie.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 36);

        // Each of the three radio buttons shows its own area and hides the others.
        normal.findViewById(R.id.rb_list).performClick();
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, normal.findViewById(R.id.fl_chart).getVisibility());
        normal.findViewById(R.id.rb_report).performClick();
        assertEquals(View.VISIBLE, normal.findViewById(R.id.ll_report).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        normal.findViewById(R.id.rb_chart).performClick();
        assertEquals(View.VISIBLE, normal.findViewById(R.id.fl_chart).getVisibility());

        // 21 normal plus 15 grade-1 readings make up the 36 rows. The pie has one entry per
        // category present, so two here.
        assertTrue(text(normal, R.id.tv_report).contains("正常血压     21次\n1级高血压   15次"));
        assertEquals(2, ((PieChart) normal.findViewById(R.id.pc_blood_pressure)).getData().getDataSet().getEntryCount());
        // The readings are split into morning, afternoon and night, each with its own table. The
        // afternoon maximum of 152 differs from the morning's 150 and the night's 149.
        assertEquals("152", text(normal, R.id.tv_max_pressure_max_afternooon));
        assertEquals("127", text(normal, R.id.tv_max_pressure_min_afternooon));
        assertEquals("138", text(normal, R.id.tv_max_pressure_avg_afternoon));
        assertEquals("44% 的收缩压读数 > 140 mmHg", text(normal, R.id.tv_over_max_pressure_afternoon));
        assertEquals("150", text(normal, R.id.tv_max_pressure_max_morning));
        assertEquals("149", text(normal, R.id.tv_max_pressure_max_night));

        // The date menu item opens the range dialog. Setting both ends to 2024-05-12 narrows the
        // query to that one day, 12 rows.
        shadowOf(normal).clickMenuItem(R.id.action_choose_date);
        Dialog range = ShadowDialog.getLatestDialog();
        pick(range, R.id.tv_start_time, 2024, 5, 12);
        pick(range, R.id.tv_end_time, 2024, 5, 12);
        ((android.support.v7.app.AlertDialog) range).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // The chosen range is shown zero-padded, as start ~ end.
        assertEquals("2024-05-12 ~ 2024-05-12", text(normal, R.id.tv_selected_date));
        // tv_max_pressure_max belongs to the table over the whole range, which is 148 for that
        // day.
        assertEquals("148", text(normal, R.id.tv_max_pressure_max));

        // 2024-05-13 has readings of the night and the morning only: the afternoon table empties
        shadowOf(normal).clickMenuItem(R.id.action_choose_date);
        Dialog day = ShadowDialog.getLatestDialog();
        pick(day, R.id.tv_start_time, 2024, 5, 13);
        pick(day, R.id.tv_end_time, 2024, 5, 13);
        ((android.support.v7.app.AlertDialog) day).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        // The empty afternoon leaves its fields as empty strings rather than the previous range's
        // values.
        assertEquals("127", text(normal, R.id.tv_max_pressure_max_morning));
        assertEquals("", text(normal, R.id.tv_max_pressure_max_afternooon));
        assertEquals("", text(normal, R.id.tv_over_max_pressure_afternoon));
    }

    @Test
    public void dataListsShowDotsAndBloodPressureTableOpensMonthReport() {
        OldmanDetailActivity detail = patient(0);
        // Sugar, oxygen and ECG rows are read without waiting, since their data came with the
        // intent.
        RecyclerView sugar = list(detail, R.id.tv_bloodsugar).findViewById(R.id.rv_health_data);
        assertEquals("12.1 mmol （餐后）", row(sugar, 0, R.drawable.ic_lens_red_24dp));
        assertEquals("7.8 mmol （餐后）", row(sugar, 2, R.drawable.ic_lens_green_24dp));
        RecyclerView oxygen = list(detail, R.id.tv_bloodoxygen).findViewById(R.id.rv_health_data);
        assertEquals("88.0 %", row(oxygen, 0, R.drawable.ic_lens_red_24dp));
        assertEquals("95.0 %", row(oxygen, 1, R.drawable.ic_lens_green_24dp));
        RecyclerView ecg = list(detail, R.id.tv_ecg).findViewById(R.id.rv_health_data);
        assertEquals("105.0 次/分钟", row(ecg, 1, R.drawable.ic_lens_red_24dp));
        assertEquals("72.0 次/分钟", row(ecg, 2, R.drawable.ic_lens_green_24dp));

        HealthDataListActivity bp = list(detail, R.id.tv_bloodpressure);
        RecyclerView rows = bp.findViewById(R.id.rv_health_data);
        // Blood pressure rows arrive after the screen starts, so the test waits for the adapter
        // before counting 60 readings.
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(60, rows.getAdapter().getItemCount());
        assertEquals("127 / 85 mmHg", row(rows, 0, R.drawable.ic_lens_green_24dp));
        assertEquals("150 / 96 mmHg", row(rows, 1, R.drawable.ic_lens_red_24dp));
        assertEquals("154", text(bp, R.id.tv_max_pressure_max));
        assertEquals("116", text(bp, R.id.tv_max_pressure_min));
        assertEquals("135", text(bp, R.id.tv_max_pressure_avg));
        assertEquals("38% 的收缩压读数 > 140 mmHg", text(bp, R.id.tv_over_max_pressure));
        // Only the "+/- " prefix of the standard deviation is checked, not its digits.
        assertTrue(text(bp, R.id.tv_max_pressure_sd).startsWith("+/- "));

        // The month report item passes the patient id and all 60 readings as a Serializable extra.
        shadowOf(bp).clickMenuItem(R.id.action_month_report);
        Intent report = shadowOf(bp).getNextStartedActivity();
        assertEquals(MonthReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1", report.getStringExtra("oldman_id"));
        assertEquals(60, ((BloodPressure) report.getSerializableExtra("data")).getData().getList().size());
    }

    @Test
    public void monthReportCountsTheReadingsAndRequeriesARangeForThePatient() {
        OldmanDetailActivity detail = patient(0);
        HealthDataListActivity bp = list(detail, R.id.tv_bloodpressure);
        waitFor(() -> ((RecyclerView) bp.findViewById(R.id.rv_health_data)).getAdapter() != null);
        shadowOf(bp).clickMenuItem(R.id.action_month_report);
        MonthReportActivity report = next(bp, MonthReportActivity.class);
        // The summary counts 60 readings: 28 in the normal range plus 32 in the yellow warning
        // range. The two counts print as 28.0 and 32.0.
        assertTrue(text(report, R.id.tv_text_report).startsWith("您本月的测量结果如下：共测量血压与心率 60 次,其中血压在正常范围内 28.0 次,其中血压在黄色预警范围内 32.0 次"));
        assertTrue(text(report, R.id.tv_text_report).contains("其中心率正常 60.0."));
        PieChart pie = report.findViewById(R.id.pc_blood_pressure);
        // The pie has four entries, the heart-rate bars three and the line chart three data sets.
        // The set at index 1 has one point per reading (60), and its first is 134.
        assertEquals(4, pie.getData().getDataSet().getEntryCount());
        assertEquals(3, ((BarChart) report.findViewById(R.id.bc_heart_rate)).getData().getDataSetByIndex(0).getEntryCount());
        LineChart line = report.findViewById(R.id.lc_blood_pressure);
        assertEquals(3, line.getData().getDataSetCount());
        assertEquals(60, line.getData().getDataSetByIndex(1).getEntryCount());
        assertEquals(134f, line.getData().getDataSetByIndex(1).getEntryForIndex(0).getY(), 0f);

        // The old PieData is kept, so the wait ends only when the chart holds a different data
        // object, compared by reference.
        PieData before = pie.getData();
        shadowOf(report).clickMenuItem(R.id.action_choose_date);
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.tv_end_time).performClick();
        // the picker offers this year onward and opens on today: the range ends today, holding all of patient 1's readings
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((android.support.v7.app.AlertDialog) range).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> pie.getData() != before);
        // After the requery the summary still counts all 60 readings.
        assertTrue(text(report, R.id.tv_text_report).contains("共测量血压与心率 60 次"));
    }

    @Test
    public void bloodPressureListOfAPatientWithoutReadingsToastsInsteadOfCrashing() {
        // patient(3) opens the fourth row, whose blood pressure query answers with no readings.
        HealthDataListActivity bp = list(patient(3), R.id.tv_bloodpressure);
        waitFor(() -> ShadowToast.showedToast("选择的时间段没有数据"));
        // Besides the no-data toast, the table stays empty rather than failing on an empty list.
        assertEquals("", text(bp, R.id.tv_max_pressure_max));
    }

    @Test
    public void dynamicChartAnswerAfterItsViewIsGoneIsDropped() {
        MainActivity main = signIn("zhangwei", "123456");
        ((SwipeLayout) row(patients(main), 0)).getSurfaceView().performClick();
        // The intent is kept so the detail activity can be built inside answered.
        Intent intent = shadowOf(main).getNextStartedActivity();
        OldmanDetailActivity[] detail = new OldmanDetailActivity[1];
        Fragment[] dynamic = new Fragment[1];
        // The fragment is detached while answers are held, so the chart answer for its first view
        // arrives after that view is gone.
        answered(() -> {
            detail[0] = Robolectric.buildActivity(OldmanDetailActivity.class, intent).setup().get();
            dynamic[0] = DoctorAdviceTest.fragment(detail[0], DynamicMeasureFragment.class);
            detail[0].getSupportFragmentManager().beginTransaction().detach(dynamic[0]).commitNow();
        });
        // Reattaching makes a new view, and the wait ends only once that view's chart has data.
        detail[0].getSupportFragmentManager().beginTransaction().attach(dynamic[0]).commitNow();
        LineChart chart = dynamic[0].getView().findViewById(R.id.lc_blood_pressure);
        waitFor(() -> chart.getData() != null);
        // A first data set of 24 entries shows the new view's chart was filled.
        assertEquals(24, chart.getData().getDataSetByIndex(0).getEntryCount());
    }
}
