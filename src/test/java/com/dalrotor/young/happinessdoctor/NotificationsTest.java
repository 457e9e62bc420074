/*
 * Checks the notification screen and the task cards that lead to it. There are unread and read
 * tabs, paging, a read mode with row ticks and select all, and marking rows as read. Tapping a row
 * opens its patient. Answers that arrive after a page is gone are dropped, and a push broadcast
 * shows a badge. The helpers find the unread or read page through the pager's adapter, and they
 * scroll rows into view before touching them. unreadIs asks the server directly, so each test
 * checks what was really stored, not just what the list shows.
 */
package com.dalrotor.young.happinessdoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.activity.NotificationActivity;
import com.dalrotor.young.happinessdoctor.activity.OlamanActivity;
import com.dalrotor.young.happinessdoctor.activity.OldmanDetailActivity;
import com.dalrotor.young.happinessdoctor.base.adapter.FragmentPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import backend.BackendServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends BackendTest {

    /** Whether doctor 1's unread notifications in the stand-in are exactly these ids, newest first. */
    static boolean unreadIs(String... ids) {
        try {
            // This request bypasses the app: a plain OkHttp post asks for status 1, the unread
            // ones, of doctor 1.
            String body = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/api/push_info/getOldmanListByPush")
                    .post(new FormBody.Builder().add("doctor_id", "1").add("status", "1").build()).build()).execute().body().string();
            JSONArray list = new JSONObject(body).getJSONObject("data").getJSONArray("list");
            List<String> unread = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) unread.add(list.getJSONObject(i).getString("id"));
            // The comparison is of ordered lists, so a wrong order fails just like a missing or
            // extra id.
            return unread.equals(Arrays.asList(ids));
        } catch (Exception e) {
            // Checked exceptions are wrapped so the method can be used inside waitFor lambdas.
            throw new RuntimeException(e);
        }
    }

    static NotificationActivity openNotifications() {
        MainActivity main = signIn("zhangwei", "123456");
        // The warning card on the task tab is the way into the notification screen.
        main.findViewById(R.id.cv_warning).performClick();
        return next(main, NotificationActivity.class);
    }

    /** The view of the notification page on the given tab: 0 unread, 1 read. */
    static View tab(NotificationActivity n, int tab) {
        // getView is called on the returned fragment directly, so this needs getItem to give back
        // the fragment the pager is showing.
        return ((FragmentPagerAdapter) ((ViewPager) n.findViewById(R.id.viewPager)).getAdapter()).getItem(tab).getView();
    }

    /** The list of the page on the given tab once it holds this many rows. */
    static RecyclerView page(NotificationActivity n, int tab, int rows) {
        RecyclerView rv = tab(n, tab).findViewById(R.id.rv_oldman);
        // The wait is on an exact count, so it also waits for a second page to finish loading.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    static View scrolledTo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Draining the main looper runs the layout pass that binds the row. Without it, the view
        // holder can be null.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean checked(RecyclerView rv, int position) {
        CheckBox cb = scrolledTo(rv, position).findViewById(R.id.cb_read);
        // A tick only counts while the box is shown, since outside read mode the boxes are GONE.
        return cb.getVisibility() == View.VISIBLE && cb.isChecked();
    }

    @Test
    public void taskCardsShowAlertsAndOpenNotificationsAndPatientTabs() {
        MainActivity main = signIn("zhangwei", "123456");
        TextView warning = main.findViewById(R.id.tv_warning_number), dynamic = main.findViewById(R.id.tv_dynamic_number);
        waitFor(() -> warning.getText().toString().equals("有未查看的血压警报") && dynamic.getText().toString().equals("有新的动态血压"));
        main.findViewById(R.id.cv_warning).performClick();
        next(main, NotificationActivity.class);
        // Each pair is a task card and the detail tab it should open: the dynamic card opens tab 2
        // and the month report card opens tab 1.
        for (int[] card : new int[][]{{R.id.cv_dynamic, 2}, {R.id.cv_month_report, 1}}) {
            main.findViewById(card[0]).performClick();
            OlamanActivity patients = next(main, OlamanActivity.class);
            RecyclerView rv = patients.findViewById(R.id.rv_oldman);
            waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 12);
            scrolledTo(rv, 0).performClick();
            OldmanDetailActivity detail = next(patients, OldmanDetailActivity.class);
            assertEquals("王建国", detail.getSupportActionBar().getTitle().toString());
            assertEquals(card[1], ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
        }
    }

    @Test
    public void menuSwitchesReadModeFollowsRowTicksAndMarksRead() {
        NotificationActivity n = openNotifications();
        // The read tab holds 5 rows and the unread tab's first page holds 10.
        page(n, 1, 5);
        RecyclerView rv = page(n, 0, 10);
        // Read mode shows the boxes, and a row click then toggles its tick instead of opening the
        // patient.
        shadowOf(n).clickMenuItem(R.id.action_read_mode);
        scrolledTo(rv, 1).performClick();
        assertTrue(checked(rv, 1));
        shadowOf(n).clickMenuItem(R.id.action_select_all);
        assertTrue(checked(rv, 0) && checked(rv, 2));
        // unticking one row tells the activity the list is no longer all selected, so select all ticks it again
        scrolledTo(rv, 0).performClick();
        assertFalse(checked(rv, 0));
        shadowOf(n).clickMenuItem(R.id.action_select_all);
        assertTrue(checked(rv, 0));
        // Select all chosen a second time clears every tick, so only rows 0 and 2 are ticked when
        // set read runs.
        shadowOf(n).clickMenuItem(R.id.action_select_all);
        scrolledTo(rv, 0).performClick();
        scrolledTo(rv, 2).performClick();
        shadowOf(n).clickMenuItem(R.id.action_set_read);
        // Ten rows minus the two ticked leaves 8.
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        // Rows 0 and 2 were notifications 14 and 12, the two that are now missing from the unread
        // ids.
        waitFor(() -> unreadIs("13", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"));
        shadowOf(n).clickMenuItem(R.id.action_read_mode);
        // Leaving read mode hides the boxes again.
        assertEquals(View.GONE, scrolledTo(rv, 0).findViewById(R.id.cb_read).getVisibility());
    }

    @Test
    public void pagesLoadOnceRowOpensPatientAndMarksItsNotificationsRead() throws Exception {
        NotificationActivity n = openNotifications();
        RecyclerView rv = page(n, 0, 10);
        // Reaching the last of the first 10 rows loads the second page, which makes 14 rows.
        scrolledTo(rv, 9);
        page(n, 0, 14);
        // row 3 is notification 11, of patient 1 (王建国), whose unread ones are 1, 2, 5 and 11
        assertEquals("王建国", ((TextView) scrolledTo(rv, 3).findViewById(R.id.tv_oldman_name)).getText().toString());
        scrolledTo(rv, 3).performClick();
        // The patient screen starts only after a request returns, so the test waits for the start.
        waitFor(() -> shadowOf(n).peekNextStartedActivity() != null);
        OldmanDetailActivity detail = next(n, OldmanDetailActivity.class);
        assertEquals("王建国", detail.getSupportActionBar().getTitle().toString());
        // A notification row opens the patient on tab 1.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
        // Notifications 1, 2, 5 and 11, all those of patient 1, are now read.
        waitFor(() -> unreadIs("14", "13", "12", "10", "9", "8", "7", "6", "4", "3"));

        // a pull runs the layout's refresh listener
        PatientsTest.pull(tab(n, 0).findViewById(R.id.swipeRefreshLayout));
        // refresh starts again at page 1: the ten still unread, so row 3 is now notification 10 (patient 7)
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("赵玉兰", ((TextView) scrolledTo(rv, 3).findViewById(R.id.tv_oldman_name)).getText().toString());
    }

    @Test
    public void selectAllAcrossRebindsMarksExactlyTheTickedRowsRead() {
        NotificationActivity n = openNotifications();
        RecyclerView rv = page(n, 0, 10);
        scrolledTo(rv, 9);
        page(n, 0, 14);
        shadowOf(n).clickMenuItem(R.id.action_read_mode);
        shadowOf(n).clickMenuItem(R.id.action_select_all);
        // select all ticks each row as it is bound: scroll through all 14, back at the top rows 0-2 are bound again
        for (int i = 0; i < 14; i++) scrolledTo(rv, i);
        // unticking row 0 (notification 14) leaves 13 ticked
        scrolledTo(rv, 0).performClick();
        shadowOf(n).clickMenuItem(R.id.action_set_read);
        // Only notification 14 stays unread, so the list keeps one row.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && unreadIs("14"));
        // Ticking that last row and setting it read empties both the list and the server's unread
        // list.
        scrolledTo(rv, 0).performClick();
        shadowOf(n).clickMenuItem(R.id.action_set_read);
        waitFor(() -> rv.getAdapter().getItemCount() == 0 && unreadIs());
    }

    @Test
    public void ticksStayWhenRowsRebindAndSelectAllTicksRowsNotShown() {
        NotificationActivity n = openNotifications();
        RecyclerView rv = page(n, 0, 10);
        scrolledTo(rv, 9);
        page(n, 0, 14);
        shadowOf(n).clickMenuItem(R.id.action_read_mode);
        // a row ticked by hand is still ticked when scrolled away and back
        scrolledTo(rv, 0).performClick();
        // Scrolling to the bottom and back makes row 0 bound anew, and its tick must survive.
        for (int i = 0; i < 14; i++) scrolledTo(rv, i);
        assertTrue(checked(rv, 0));
        // select all at the top marks all 14 read, also the rows not bound since
        shadowOf(n).clickMenuItem(R.id.action_select_all);
        // The looper is drained so the rebind triggered by select all has run before set read
        // reads the ticks.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(n).clickMenuItem(R.id.action_set_read);
        waitFor(() -> rv.getAdapter().getItemCount() == 0 && unreadIs());
    }

    @Test
    public void newViewListsAgainAndAnswersAfterThePageIsGoneAreDropped() {
        NotificationActivity n = openNotifications();
        page(n, 0, 10);
        Fragment unread = ((FragmentPagerAdapter) ((ViewPager) n.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        FragmentManager fm = n.getSupportFragmentManager();
        // a new view of the page lists the first page again
        fm.beginTransaction().detach(unread).commitNow();
        fm.beginTransaction().attach(unread).commitNow();
        RecyclerView rv = page(n, 0, 10);
        // a row opens its patient and a pull reloads the list, but the page is gone before the answers come
        scrolledTo(rv, 3).performClick();
        PatientsTest.pull(tab(n, 0).findViewById(R.id.swipeRefreshLayout));
        // The page is removed before either answer is let through.
        fm.beginTransaction().remove(unread).commitNow();
        answered();
        // The row's answer came too late to open anything.
        assertNull(shadowOf(n).peekNextStartedActivity());
    }

    @Test
    public void rowOfAPatientTheServerNoLongerHasOpensNothing() throws Exception {
        NotificationActivity n = openNotifications();
        RecyclerView rv = page(n, 0, 10);
        // the same data without patient 1 (王建国, row 3): the server answers both of the row's calls with an error
        Path seed = Files.createTempFile("seed", ".json");
        // The regex drops the text from patient 1's record up to the end of that line, so the copy
        // lacks that patient.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)
                .replaceFirst("\\{\"oldman_id\": \"1\", \"name\".*\n", "").getBytes(UTF_8));
        // Port 0 lets the system pick a free port.
        BackendServer gone = BackendServer.start(0, seed.toString());
        // The app is pointed at the new server through the same system property that the finally
        // block puts back.
        System.setProperty("happinessdoctor.server", gone.baseUrl());
        try {
            scrolledTo(rv, 3).performClick();
            answered();
            assertNull(shadowOf(n).peekNextStartedActivity());
        } finally {
            gone.stop();
            System.setProperty("happinessdoctor.server", server.baseUrl());
            Files.delete(seed);
        }
    }

    @Test
    public void pushShowsBadgeWhichOpensNotifications() {
        MainActivity main = signIn("zhangwei", "123456");
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = main.findViewById(R.id.tv_badge);
        assertEquals(View.GONE, badge.getVisibility());
        // what the push service sends to the app
        main.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(main.getPackageName()));
        // The broadcast is delivered through the main looper, so the looper is drained before the
        // badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The push sets the new flag in the newmessage preferences.
        assertTrue(main.getSharedPreferences("newmessage", Context.MODE_PRIVATE).getBoolean("new", false));
        ((View) badge.getParent()).performClick();
        // The read falls back to true, so false here proves the flag was written false, not just
        // left absent.
        assertFalse(main.getSharedPreferences("newmessage", Context.MODE_PRIVATE).getBoolean("new", true));
        next(main, NotificationActivity.class);
    }
}
