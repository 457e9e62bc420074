/*
 * Checks the patients tab and the screens it reaches: paging, call, chat and advice buttons, bind
 * requests, the patient detail tabs, blood pressure ranges, ending an order and unbinding. It also
 * checks that answers are dropped once a list's view is gone. Robolectric never launches a started
 * activity, so the tests build it from the captured intent. The helpers wait on exact row counts
 * and find the pager fragment whose view is live. pull calls a SwipeRefreshLayout's private
 * listener to stand for a swipe gesture. Call permission is granted before each test so the call
 * buttons can start dialing.
 */
package com.dalrotor.young.happinessdoctor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.dalrotor.young.happinessdoctor.activity.BindListActivity;
import com.dalrotor.young.happinessdoctor.activity.BloodPressureActivity;
import com.dalrotor.young.happinessdoctor.activity.ChatActivity;
import com.dalrotor.young.happinessdoctor.activity.DoctorAdviceActivity;
import com.dalrotor.young.happinessdoctor.activity.OldmanDetailActivity;
import com.dalrotor.young.happinessdoctor.base.bean.BloodPressure;
import com.dalrotor.young.happinessdoctor.fragment.DynamicMeasureFragment;
import com.dalrotor.young.happinessdoctor.fragment.HealthListFragment;
import com.dalrotor.young.happinessdoctor.fragment.HealthReportFragment;
import com.dalrotor.young.happinessdoctor.fragment.MedicineFragment;
import com.dalrotor.young.happinessdoctor.fragment.OldmanCallrecordFragment;
import com.dalrotor.young.happinessdoctor.fragment.OldmanInforFragment;
import com.dalrotor.young.happinessdoctor.fragment.OrderFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PatientsTest extends BackendTest {

    @Before
    public void grantCall() {
        // With CALL_PHONE granted, a call button starts ACTION_CALL without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    static RecyclerView list(View view, int count) {
        RecyclerView rv = (RecyclerView) view;
        // Unlike MineTest.list, this does not lay the list out.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    static void confirm(int button) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** The view of the shown fragment of that type (the pagers keep the replaced ones detached). */
    static View tab(FragmentActivity activity, Class<? extends Fragment> type) {
        // Pager fragments are created after a layout pass, so the test waits for one with a view.
        waitFor(() -> fragment(activity, type) != null);
        return fragment(activity, type).getView();
    }

    static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments of the type that have no view are passed over, and the first one with a
            // view is returned.
            if (type.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    /** Pulls the list down: runs the refresh listener of that SwipeRefreshLayout. */
    static void pull(View swipe) {
        try {
            // mListener is private, so reflection is used to run it exactly as a pull would.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs in, opens the patients tab and the detail screen of its first patient on the given tab. */
    static OldmanDetailActivity detail(int page) {
        MainActivity main = signIn("zhangwei", "123456");
        ((ViewGroup) row(patients(main), 0)).getChildAt(0).performClick();
        // The captured intent gets the tab index as its page extra, and the detail screen is built
        // from it.
        Intent open = shadowOf(main).getNextStartedActivity().putExtra("page", page);
        return Robolectric.buildActivity(OldmanDetailActivity.class, open).setup().get();
    }

    @Test
    public void patientsTabPagesAndOpensEachScreen() {
        MainActivity main = signIn("zhangwei", "123456");
        RecyclerView rv = patients(main);
        // A large scroll reaches the end and loads the second page, which gives 12 patients.
        rv.scrollBy(0, 10000);
        list(rv, 12);

        row(rv, 10).findViewById(R.id.iv_call).performClick();
        // Row 10 is patient 11. The call button records that id and dials the number held for that
        // patient.
        assertEquals("11", MainActivity.currentOldmanId);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000011", call.getDataString());

        ((ViewGroup) row(rv, 0)).getChildAt(0).performClick();
        assertEquals("王建国", next(main, OldmanDetailActivity.class).getSupportActionBar().getTitle());
        row(rv, 1).findViewById(R.id.iv_chat).performClick();
        next(main, ChatActivity.class);
        row(rv, 2).findViewById(R.id.iv_edit).performClick();
        next(main, DoctorAdviceActivity.class);
        main.findViewById(R.id.ll_bind_list).performClick();
        next(main, BindListActivity.class);
    }

    @Test
    public void bindRequestIsAcceptedAndNoLongerPending() {
        MainActivity main = signIn("zhangwei", "123456");
        patients(main);
        main.findViewById(R.id.ll_bind_list).performClick();
        BindListActivity binds = next(main, BindListActivity.class);
        // The doctor starts with two bind requests.
        RecyclerView rv = list(binds.findViewById(R.id.rv_bind_oldman), 2);
        assertEquals("朱文斌", text(row(rv, 0), R.id.tv_oldman_name));
        assertEquals("待处理", text(row(rv, 1), R.id.tv_oldman_status));

        row(rv, 0).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("绑定 拒绝 稍后再说", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + " "
                + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + " " + dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        // The bind button accepts the request and closes the list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(binds::isFinishing);

        main.findViewById(R.id.ll_bind_list).performClick();
        // Opened again, the list holds only the request not yet handled.
        rv = list(next(main, BindListActivity.class).findViewById(R.id.rv_bind_oldman), 1);
        assertEquals("马桂芳", text(row(rv, 0), R.id.tv_oldman_name));
    }

    @Test
    public void patientDetailOpensOnTheAskedTabAndItsButtonsWork() {
        OldmanDetailActivity detail = detail(3);
        assertEquals("王建国", detail.getSupportActionBar().getTitle());
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
        TabLayout tabs = detail.findViewById(R.id.sliding_tabs);
        // The detail screen has six tabs, and the page extra picked tab 3.
        assertEquals(6, tabs.getTabCount());
        assertEquals("服务记录", tabs.getTabAt(3).getText());

        detail.findViewById(R.id.fab_call).performClick();
        assertEquals("1", MainActivity.currentOldmanId);
        assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.fab_message).performClick();
        next(detail, ChatActivity.class);
        detail.findViewById(R.id.fab_edit).performClick();
        next(detail, DoctorAdviceActivity.class);

        detail.findViewById(R.id.fab_unbind).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Unbinding after confirming finishes the detail screen and shows a toast.
        waitFor(detail::isFinishing);
        assertTrue(ShadowToast.showedToast("解绑成功"));
        RecyclerView rv = patients(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The new main screen stores a count of 11, one less after the unbind, and its first row
        // is now the next patient.
        waitFor(() -> Integer.valueOf(11).equals(Hawk.get("oldman_count")));
        assertEquals("李秀英", text(row(rv, 0), R.id.tv_name));
    }

    @Test
    public void patientTabsShowTheStandInsDataAndEndAnOrder() {
        OldmanDetailActivity detail = detail(0);
        View info = tab(detail, OldmanInforFragment.class);
        // Five fields are joined into one string so a single assertion shows them all.
        assertEquals("男 幸福市幸福路10号 76 1 小时 10支/天", text(info, R.id.tv_sex) + " " + text(info, R.id.tv_address) + " "
                + text(info, R.id.tv_birthday) + " " + text(info, R.id.tv_steel_time_long) + " " + text(info, R.id.tv_smoking_number));
        list(tab(detail, MedicineFragment.class).findViewById(R.id.rv_medicine_record), 7);
        RecyclerView calls = list(tab(detail, OldmanCallrecordFragment.class).findViewById(R.id.rv_call_record), 10);
        row(calls, 0);
        calls.scrollBy(0, 10000);
        // The call log pages from 10 to 11 rows once it is scrolled to the end.
        list(calls, 11);

        View dynamic = tab(detail, DynamicMeasureFragment.class);
        LineChart chart = dynamic.findViewById(R.id.lc_blood_pressure);
        waitFor(() -> chart.getData() != null);
        // Both charts hold 24 points, the same count as the list of readings below.
        assertEquals(24, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(24, ((LineChart) dynamic.findViewById(R.id.lc_heart_rate)).getData().getEntryCount());
        dynamic.findViewById(R.id.tv_bloodpressure).performClick();
        BloodPressureActivity bp = next(detail, BloodPressureActivity.class);
        list(tab(bp, HealthListFragment.class).findViewById(R.id.rv_health_data), 24);
        TabLayout tabs = bp.findViewById(R.id.sliding_tabs);
        assertEquals("报告 列表 图表", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        bp.onOptionsItemSelected(new RoboMenuItem(R.id.action_choose_date));
        android.support.v7.app.AlertDialog range = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.tv_start_time, R.id.tv_end_time}) {
            range.findViewById(id).performClick();
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            ((DatePicker) shadowOf(picker).getView()).updateDate(2024, 4, 12);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Applying the range rebuilds the list fragment, so the test looks it up again until it
        // holds the 16 readings in range.
        waitFor(() -> {
            Fragment list = fragment(bp, HealthListFragment.class);
            return list != null && ((RecyclerView) list.getView().findViewById(R.id.rv_health_data)).getAdapter().getItemCount() == 16;
        });

        RecyclerView orders = list(tab(detail, OrderFragment.class).findViewById(R.id.rv_order_list), 4);
        // Row 1 is the order still in service, and a tap on it offers to end it.
        assertEquals("服务中(点击结束该服务)", text(row(orders, 1), R.id.tv_order_status));
        row(orders, 1).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(detail::isFinishing);
        assertTrue(ShadowToast.showedToast("服务已完成"));
        // A fresh screen from the same intent reloads the orders, so the new status can be seen.
        detail = Robolectric.buildActivity(OldmanDetailActivity.class, detail.getIntent()).setup().get();
        orders = list(tab(detail, OrderFragment.class).findViewById(R.id.rv_order_list), 4);
        assertEquals("服务结束", text(row(orders, 1), R.id.tv_order_status));
    }

    @Test
    public void aNewViewListsThePatientsAgainAndPullReloadsThem() {
        MainActivity main = signIn("zhangwei", "123456");
        patients(main);
        // a new view of the tab lists the patients again
        android.app.FragmentManager fm = main.getFragmentManager();
        fm.beginTransaction().detach(main.oldmanFragment).commitNow();
        fm.beginTransaction().attach(main.oldmanFragment).commitNow();
        RecyclerView rv = list(main.oldmanFragment.getView().findViewById(R.id.rv_oldman), 10);
        ((ViewGroup) row(rv, 0)).getChildAt(0).performClick();
        OldmanDetailActivity detail = next(main, OldmanDetailActivity.class);
        detail.findViewById(R.id.fab_unbind).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(detail::isFinishing);
        // back on the list a pull reloads the first page, without 王建国, and stores the new count; paging goes on
        View swipe = main.oldmanFragment.getView().findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        // After the unbind, the pull reloads the first page without patient 1 and stores the count
        // of 11.
        answered();
        assertEquals("李秀英", text(row(rv, 0), R.id.tv_name));
        assertEquals(Integer.valueOf(11), Hawk.get("oldman_count"));
        // Paging still works after the pull: the second page adds the eleventh patient.
        rv.scrollBy(0, 10000);
        list(rv, 11);
        // the view is destroyed while a pull runs: the answer is dropped
        pull(swipe);
        // The view is detached while the second pull's answer is outstanding.
        fm.beginTransaction().detach(main.oldmanFragment).commitNow();
        answered();
    }

    @Test
    public void callLogPullReloadsANewViewListsAgainAndAnswersAfterLeavingAreDropped() {
        OldmanDetailActivity detail = detail(5);
        RecyclerView log = list(tab(detail, OldmanCallrecordFragment.class).findViewById(R.id.rv_call_record), 10);
        Fragment calls = fragment(detail, OldmanCallrecordFragment.class);
        // a pull reloads the first ten instead of appending the eleventh; paging goes on
        pull(calls.getView().findViewById(R.id.swipeRefreshLayout));
        answered();
        // A pull replaces the list with the first 10 rows instead of appending the eleventh.
        assertEquals(10, log.getAdapter().getItemCount());
        row(log, 0);
        log.scrollBy(0, 10000);
        list(log, 11);
        // a new view of the tab lists the calls again
        FragmentManager fm = detail.getSupportFragmentManager();
        fm.beginTransaction().detach(calls).commitNow();
        fm.beginTransaction().attach(calls).commitNow();
        // The reattached view loads the first 10 calls again.
        list(calls.getView().findViewById(R.id.rv_call_record), 10);

        // an order is ended, a new view asks for the orders again and the calls are pulled: the tabs go before the answers
        Fragment order = fragment(detail, OrderFragment.class);
        row(list(order.getView().findViewById(R.id.rv_order_list), 4), 1).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        fm.beginTransaction().detach(order).commitNow();
        fm.beginTransaction().attach(order).commitNow();
        pull(calls.getView().findViewById(R.id.swipeRefreshLayout));
        // Both fragments are removed before the order and call answers are let through.
        fm.beginTransaction().remove(order).remove(calls).commitNow();
        answered();
    }

    @Test
    public void nightAverageOfTheReportAveragesTheTenNightReadings() {
        OldmanDetailActivity detail = detail(2);
        tab(detail, DynamicMeasureFragment.class).findViewById(R.id.tv_bloodpressure).performClick();
        BloodPressureActivity bp = next(detail, BloodPressureActivity.class);
        View report = tab(bp, HealthReportFragment.class);
        Fragment f = fragment(bp, HealthReportFragment.class);
        List<BloodPressure.DataBean.ListBean> l = ((BloodPressure) f.getArguments().getSerializable("data")).getData().getList();
        float night = 0;
        // Indexes 1 to 10 are the night readings, and the last 5 are the morning ones.
        for (int i = 1; i <= 10; i++) night += l.get(i).getSystolic_pressure();
        night /= 10;
        float morning = 0;
        for (int i = l.size() - 5; i < l.size(); i++) morning += l.get(i).getSystolic_pressure();
        morning /= 5;
        // The drop rate is (morning minus night) divided by morning, times 100, rounded. For
        // example, a morning average of 140 and a night average of 126 give 10 %.
        assertEquals("夜间血压较白天血压下降率： " + Math.round((morning - night) / morning * 100) + " %", text(report, R.id.tv_acr_number));
    }
}
