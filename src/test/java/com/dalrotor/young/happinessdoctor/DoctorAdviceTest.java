/*
 * Robolectric tests of the doctor's advice screens: measurement frequency, medicine lists and the
 * medicine records on a patient's detail page. Each is driven from the patients tab after signing
 * in. After a save, it is checked again by building a fresh activity from the same intent. Values
 * are entered through dialogs. The static helpers find a fragment in an activity and read medicine
 * rows as name, times and dose. They also press a dialog's positive button and idle the main
 * looper, and set NumberPicker and DatePicker values. HealthDataTest reuses fragment, which is
 * package-visible.
 */
package com.dalrotor.young.happinessdoctor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dalrotor.young.happinessdoctor.activity.DoctorAdviceActivity;
import com.dalrotor.young.happinessdoctor.activity.MedicineListActivity;
import com.dalrotor.young.happinessdoctor.activity.OldmanDetailActivity;
import com.dalrotor.young.happinessdoctor.fragment.EditDynamicMeasureFragment;
import com.dalrotor.young.happinessdoctor.fragment.EditMedicineFragment;
import com.dalrotor.young.happinessdoctor.fragment.MedicineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoctorAdviceTest extends BackendTest {

    @Test
    public void frequencyPrefillsPicksRefusesIncompleteAndSaves() {
        MainActivity main = signIn("zhangwei", "123456");
        // The edit icon on the first patient row starts DoctorAdviceActivity. Its intent is kept
        // so the screen can be built again after saving, to read back what was stored.
        row(patients(main), 0).findViewById(R.id.iv_edit).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        View v = view(Robolectric.buildActivity(DoctorAdviceActivity.class, intent).setup().get(), EditDynamicMeasureFragment.class);
        // Uses the end date as the sign that the stored frequency has reached the fields before
        // the other three are read.
        waitFor(() -> text(v, R.id.tv_end_date).equals("2024-5-31"));
        assertEquals("60 120 2024-5-10", text(v, R.id.tv_day_time) + " " + text(v, R.id.tv_night_time) + " " + text(v, R.id.tv_start_date));

        v.findViewById(R.id.ll_day_time).performClick();
        // pickNumber takes minutes and sets picker index minutes / 30 - 1, so 90 gives index 2 and
        // 180 gives index 5.
        pickNumber(90);
        v.findViewById(R.id.ll_night_time).performClick();
        pickNumber(180);
        // Next year keeps the chosen dates after today, whatever day the test runs.
        int y = Calendar.getInstance().get(Calendar.YEAR) + 1;
        v.findViewById(R.id.ll_date_range).performClick();
        android.support.v7.app.AlertDialog range = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        range.findViewById(R.id.tv_start_time).performClick();
        // pickDate takes a 1-based month, so 6 is June.
        pickDate(y, 6, 1);
        confirm(range);
        // Only the start date was chosen in this dialog, so saving is refused with the
        // incomplete-frequency toast.
        v.findViewById(R.id.bt_save).performClick();
        assertEquals("请为患者完整设置测量频率", ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.ll_date_range).performClick();
        range = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        range.findViewById(R.id.tv_start_time).performClick();
        pickDate(y, 6, 1);
        range.findViewById(R.id.tv_end_time).performClick();
        pickDate(y, 6, 30);
        confirm(range);
        v.findViewById(R.id.bt_save).performClick();
        // Success is awaited as a shown toast rather than asserted at once after the click.
        waitFor(() -> ShadowToast.showedToast("设置成功"));

        View again = view(Robolectric.buildActivity(DoctorAdviceActivity.class, intent).setup().get(), EditDynamicMeasureFragment.class);
        // The reloaded dates come back zero-padded, as y-06-30 and y-06-01, unlike the prefilled
        // 2024-5-10 form. The picked 90 and 180 are kept.
        waitFor(() -> text(again, R.id.tv_end_date).equals(y + "-06-30"));
        assertEquals("90 180 " + y + "-06-01", text(again, R.id.tv_day_time) + " " + text(again, R.id.tv_night_time) + " " + text(again, R.id.tv_start_date));
    }

    @Test
    public void medicationLoadsEditsUploadsAndShowsInRecords() {
        MainActivity main = signIn("zhangwei", "123456");
        ((SwipeLayout) row(patients(main), 0)).getSurfaceView().performClick();
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        // detailIntent is kept so the records page can be built again at the end to see the
        // upload.
        OldmanDetailActivity detail = Robolectric.buildActivity(OldmanDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.fab_edit).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The controller is kept, not just the activity, so the test can pause and resume the
        // screen after MedicineListActivity finishes.
        ActivityController<DoctorAdviceActivity> advice = Robolectric.buildActivity(DoctorAdviceActivity.class, intent).setup();
        View v = view(advice.get(), EditMedicineFragment.class);
        RecyclerView rv = v.findViewById(R.id.rv_medicine);
        // The first patient's advice loads as four rows: row 0 holds the guide text box and rows 1
        // to 3 the medicines.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        EditText guide = row(rv, 0).findViewById(R.id.et_medicine_guide);
        assertEquals("血压控制欠佳，加用缬沙坦，避免熬夜。", guide.getText().toString());
        assertEquals("氨氯地平片 1 1片", medicine(rv, 1));

        v.findViewById(R.id.bt_add_medicine).performClick();
        MedicineListActivity list = next(advice.get(), MedicineListActivity.class);
        ListView lv = list.findViewById(R.id.lv_medicine);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 8);
        // Clicking item 4 of the eight-medicine list picks it and finishes the list screen.
        lv.performItemClick(null, 4, 4);
        assertTrue(list.isFinishing());
        // Pausing and resuming the advice screen brings the picked medicine into its list as row
        // 4.
        advice.pause().resume();
        assertEquals("美托洛尔缓释片 1 1片", medicine(rv, 4));
        // A second pause and resume must not add the same pick again: the count stays at five.
        advice.pause().resume();
        assertEquals(5, rv.getAdapter().getItemCount());

        // Clicking a medicine row opens a dialog editing its times and dose.
        row(rv, 4).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_medicine_times)).setText("2");
        ((EditText) dialog.findViewById(R.id.et_medicine_dose)).setText("2片");
        confirm(dialog);
        // Deleting row 1 removes the first medicine, so the edited medicine moves from row 4 to
        // row 3.
        row(rv, 1).findViewById(R.id.iv_delete).performClick();
        // guide still refers to row 0's field, found before the list changed.
        guide.setText("加用美托洛尔，停用氨氯地平。");
        v.findViewById(R.id.bt_save).performClick();
        waitFor(() -> ShadowToast.showedToast("上传成功"));

        View again = view(Robolectric.buildActivity(DoctorAdviceActivity.class, intent).setup().get(), EditMedicineFragment.class);
        RecyclerView rv2 = again.findViewById(R.id.rv_medicine);
        waitFor(() -> rv2.getAdapter() != null && rv2.getAdapter().getItemCount() == 4);
        // Reloaded from the same intent, the saved list has lost the deleted medicine: what was
        // row 2 is now row 1, and the edited medicine keeps times 2 and dose 2片.
        assertEquals("缬沙坦胶囊 1 1粒", medicine(rv2, 1));
        assertEquals("美托洛尔缓释片 2 2片", medicine(rv2, 3));

        View records = view(Robolectric.buildActivity(OldmanDetailActivity.class, detailIntent).setup().get(), MedicineFragment.class);
        RecyclerView rv3 = records.findViewById(R.id.rv_medicine_record);
        // The records page built again now lists eight records, with the new upload's guide in row
        // 0.
        waitFor(() -> rv3.getAdapter() != null && rv3.getAdapter().getItemCount() == 8);
        assertEquals("加用美托洛尔，停用氨氯地平。", ((TextView) row(rv3, 0).findViewById(R.id.tv_guide)).getText().toString());
        // Clicking a record opens a dialog listing its medicine names, each followed by a newline,
        // including the last.
        row(rv3, 0).performClick();
        TextView names = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("缬沙坦胶囊\n阿司匹林肠溶片\n美托洛尔缓释片\n", names.getText().toString());
    }

    @Test
    public void saveWithoutAnyMedicineAsksForOne() {
        MainActivity main = signIn("zhangwei", "123456");
        RecyclerView patients = patients(main);
        // patient 3 has no instruction yet; patient 1's three medicines are all deleted
        for (int p : new int[]{2, 0}) {
            row(patients, p).findViewById(R.id.iv_edit).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            View[] v = new View[1];
            // view is called inside answered, and its result is stored through a one-element array
            // because the lambda can only assign to an element of an effectively final local.
            answered(() -> v[0] = view(Robolectric.buildActivity(DoctorAdviceActivity.class, intent).setup().get(), EditMedicineFragment.class));
            RecyclerView rv = v[0].findViewById(R.id.rv_medicine);
            // Row 0 is the guide box, so deleting row 1 until one row is left removes every
            // medicine. A null adapter or a list of one row ends the loop before any delete.
            while (rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1) {
                row(rv, 1).findViewById(R.id.iv_delete).performClick();
            }
            v[0].findViewById(R.id.bt_save).performClick();
            // Saving with only the guide row left is refused with the add-a-medicine toast.
            assertEquals("请为患者添加药品", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void answersAfterTheViewIsGoneAreDroppedAndRecordsShowOnceWhenTheViewIsMadeAgain() {
        MainActivity main = signIn("zhangwei", "123456");
        RecyclerView patients = patients(main);
        // Both intents are captured before anything is built: first the advice screen's, then the
        // detail screen's.
        row(patients, 0).findViewById(R.id.iv_edit).performClick();
        Intent advice = shadowOf(main).getNextStartedActivity();
        ((SwipeLayout) row(patients, 0)).getSurfaceView().performClick();
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        FragmentActivity[] detail = new FragmentActivity[1];
        Fragment[] records = new Fragment[1];
        answered(() -> {
            // The advice screen is destroyed inside answered, so any answer to its load arrives
            // with no view to fill.
            Robolectric.buildActivity(DoctorAdviceActivity.class, advice).setup().pause().stop().destroy();
            detail[0] = Robolectric.buildActivity(OldmanDetailActivity.class, detailIntent).setup().get();
            records[0] = fragment(detail[0], MedicineFragment.class);
            // The records fragment is detached at once, so its first view is gone before an answer
            // arrives.
            detail[0].getSupportFragmentManager().beginTransaction().detach(records[0]).commitNow();
        });

        // the pager detaches and attaches a page the same way: its view is made again on the same fragment
        for (int i = 0; i < 2; i++) {
            // Each attach makes a new view on the same fragment. The count must be seven on both
            // passes, so the records are neither lost nor shown twice.
            detail[0].getSupportFragmentManager().beginTransaction().attach(records[0]).commitNow();
            RecyclerView rv = records[0].getView().findViewById(R.id.rv_medicine_record);
            waitFor(() -> rv.getAdapter() != null);
            assertEquals(7, rv.getAdapter().getItemCount());
            detail[0].getSupportFragmentManager().beginTransaction().detach(records[0]).commitNow();
        }
    }

    /**
     * Returns the first fragment of the given class held by the activity's support
     * FragmentManager, or fails the test with an AssertionError naming the class.
     */
    static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Calls waitFor with an always-true condition before reading the view; getView is null while
     * the fragment has no view.
     */
    static View view(FragmentActivity activity, Class<? extends Fragment> type) {
        waitFor(() -> true);
        return fragment(activity, type).getView();
    }

    /**
     * Joins a medicine row's name, times and dose with single spaces, for example a name, then 1,
     * then 1片.
     */
    static String medicine(RecyclerView rv, int i) {
        View row = row(rv, i);
        return text(row, R.id.tv_medicine_name) + " " + text(row, R.id.tv_medicine_times) + " " + text(row, R.id.tv_medicine_number);
    }

    /**
     * Presses the positive button of either a framework or a support AlertDialog, then idles the
     * main looper so work posted by the click runs before the test goes on. Any other Dialog type
     * fails the cast.
     */
    static void confirm(android.app.Dialog dialog) {
        View ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Steps are 30 minutes wide: 30 is index 0, 60 index 1 and 120 index 3.
     */
    static void pickNumber(int minutes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(dialog).getView()).setValue(minutes / 30 - 1);
        confirm(dialog);
    }

    /**
     * month is 1-based and turned into DatePicker's 0-based month. The picker used is the one in
     * the latest framework AlertDialog.
     */
    static void pickDate(int year, int month, int day) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dialog).getView()).updateDate(year, month - 1, day);
        confirm(dialog);
    }
}
