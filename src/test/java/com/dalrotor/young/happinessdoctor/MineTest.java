/*
 * Covers what the drawer and the mine tab reach: call records, profile, the doctor's own details
 * from a chat avatar, password change, the about page with its web view, and the exit dialog with
 * its two choices. The static helpers drive the UI the way a tap would. drawer fires navigation
 * items without opening the drawer. list waits until an adapter holds an exact row count and then
 * lays the list out. exit picks an item of the exit dialog. glideModel reads what Glide was asked
 * to load into an image view.
 */
package com.dalrotor.young.happinessdoctor;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.activity.AboutActivity;
import com.dalrotor.young.happinessdoctor.activity.CallRecordActivity;
import com.dalrotor.young.happinessdoctor.activity.ChangePasswordActivity;
import com.dalrotor.young.happinessdoctor.activity.ChatActivity;
import com.dalrotor.young.happinessdoctor.activity.LoginActivity;
import com.dalrotor.young.happinessdoctor.activity.ProfileActivity;
import com.dalrotor.young.happinessdoctor.activity.UserDetailActivity;
import com.dalrotor.young.happinessdoctor.base.AppContext;

import cn.jpush.im.android.api.JMessageClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends BackendTest {

    static void drawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    static RecyclerView list(Activity a, int id, int count) {
        RecyclerView rv = a.findViewById(id);
        // The count must match exactly, so a list that is still paging, or that has more rows,
        // keeps the wait going.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // Without a layout pass, findViewHolderForAdapterPosition returns null even when the
        // adapter is full.
        layout(rv);
        return rv;
    }

    static void exit(MainActivity main, int item) {
        drawer(main, R.id.nav_exit);
        // The exit dialog is a list dialog. Item 0 signs out and item 1 closes the app, as the
        // exit test below shows.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, item, item);
        // Clicks are handled through posted work, so the main looper is drained before the caller
        // checks finishing or the next started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object glideModel(View image) {
        // Glide keeps its request in the view's tag. The request's private model field holds what
        // was loaded, here a URL string.
        return ReflectionHelpers.getField(image.getTag(), "model");
    }

    @Test
    public void drawerCallRecordListsDoctorsCalls() {
        MainActivity main = signIn("zhangwei", "123456");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("打开菜单", toolbar.getNavigationContentDescription());
        drawer(main, R.id.nav_call_record);
        CallRecordActivity calls = next(main, CallRecordActivity.class);
        // The doctor has 14 call records, and all must be present before the first row is read.
        View row = list(calls, R.id.rv_call_record, 14).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("刘德明", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("通话时长：240 秒", ((TextView) row.findViewById(R.id.tv_talk_time)).getText().toString());
        assertEquals("2024-05-09 11:10:00", ((TextView) row.findViewById(R.id.tv_add_time)).getText().toString());
        // The progress bar is hidden once the answer has filled the list.
        assertEquals(View.GONE, calls.findViewById(R.id.pb_loading).getVisibility());
    }

    @Test
    public void profileFromDrawerAndOwnDetailsFromChatAvatar() {
        MainActivity main = signIn("zhangwei", "123456");
        drawer(main, R.id.nav_profile);
        ProfileActivity profile = next(main, ProfileActivity.class);
        // The profile is filled from a network answer, so the test waits on the name before it
        // reads the other fields.
        waitFor(() -> text(profile, R.id.tv_name).equals("张伟"));
        assertEquals("幸福社区卫生服务中心", text(profile, R.id.tv_hospital));
        assertEquals("心血管内科", text(profile, R.id.tv_department));
        assertEquals("主治医师", text(profile, R.id.tv_title));
        assertEquals("从事高血压、冠心病诊治十五年，擅长老年慢病管理与动态血压分析。", text(profile, R.id.tv_introduction));

        main.findViewById(R.id.navigation_oldman).performClick();
        // The tab's fragment view, and its list with it, only exists after the tab switch has been
        // processed.
        waitFor(() -> main.findViewById(R.id.rv_oldman) != null);
        // The first page holds 10 patients. The chat icon on row 0 opens a chat with that patient.
        list(main, R.id.rv_oldman, 10).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_chat).performClick();
        ChatActivity chat = next(main, ChatActivity.class);
        // The chat has 5 messages. Row 0 is the doctor's own, so its avatar opens the doctor's
        // details, not the patient's.
        list(chat, R.id.rv_chat, 5).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_chat_me_avatar).performClick();
        UserDetailActivity me = next(chat, UserDetailActivity.class);
        assertEquals("张伟", text(me, R.id.tv_name));
        assertEquals("zhangwei", text(me, R.id.tv_account));
        assertEquals("1", text(me, R.id.tv_doctor_id));
        assertEquals("https://api.example/uploads/doctor1.png", glideModel(me.findViewById(R.id.iv_avatar)));
    }

    @Test
    public void changePasswordRefusesBadInputAndNextSignInNeedsNewOne() {
        MainActivity main = signIn("lina", "654321");
        drawer(main, R.id.nav_password);
        ChangePasswordActivity change = next(main, ChangePasswordActivity.class);
        View save = change.findViewById(R.id.bt_save);
        ((EditText) change.findViewById(R.id.et_old_password)).setText("654321");
        ((EditText) change.findViewById(R.id.et_new_password)).setText("abc123");
        save.performClick();
        // The confirmation field is still empty. The check is local, so the toast is there at
        // once.
        assertEquals("请完整填写密码", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("abc124");
        save.performClick();
        // New and confirmation passwords differ by one character, and this is also refused before
        // any request.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_old_password)).setText("wrong");
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("abc123");
        save.performClick();
        // Only a wrong old password reaches the server, so this is the one refusal that has to be
        // waited for.
        waitFor(() -> ShadowToast.showedToast("原密码错误"));
        // A refusal from the server keeps the screen open, so the user can retry.
        assertFalse(change.isFinishing());
        ((EditText) change.findViewById(R.id.et_old_password)).setText("654321");
        save.performClick();
        // Success finishes the screen. The success toast is checked after that.
        waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Item 0 signs out and opens the login screen, where the old password must now fail.
        exit(main, 0);
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("lina");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> ShadowToast.showedToast("账号或密码错误"));
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> AppContext.getInstance().getLoginUser() != null);
        // The second account is doctor 2, which shows the sign-in with the new password really
        // took effect.
        assertEquals("2", AppContext.getInstance().getProperty("user.doctor_id"));
    }

    @Test
    public void aboutShowsCompanyPageAndBackWalksOut() {
        MainActivity main = signIn("zhangwei", "123456");
        drawer(main, R.id.nav_about);
        AboutActivity about = next(main, AboutActivity.class);
        View web = about.findViewById(R.id.webView);
        // The web view stays hidden until the website menu item is chosen.
        assertEquals(View.GONE, web.getVisibility());
        about.onOptionsItemSelected(new RoboMenuItem(R.id.action_website));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://www.company.example/", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
        // The shadow web view keeps no history of its own, so two entries are pushed to give back
        // a page to return to.
        shadowOf((android.webkit.WebView) web).pushEntryToHistory("http://www.company.example/");
        shadowOf((android.webkit.WebView) web).pushEntryToHistory("http://www.company.example/news");
        // The first back goes back inside the web view, which is counted once, and the view stays
        // shown.
        about.onBackPressed();
        assertEquals(1, shadowOf((android.webkit.WebView) web).getGoBackInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());
        // The second back has no page left, so it hides the web view rather than leaving the
        // screen.
        about.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertFalse(about.isFinishing());
        // With the web view hidden, back finishes the about screen.
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void exitDialogSignsOutOrClosesTheApp() {
        MainActivity main = signIn("zhangwei", "123456");
        // Item 1 closes the app: the screen finishes, nothing new starts, and the signed-in user
        // is kept.
        exit(main, 1);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("zhangwei", AppContext.getInstance().getLoginUser().getAccount());

        // A fresh main screen built directly from the kept user logs into the messaging client
        // again, and the test waits for that.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "zhangwei".equals(JMessageClient.getMyUsername()));
        // Item 0 clears the user, the doctor id and the messaging login, then opens the login
        // screen.
        exit(again, 0);
        assertNull(AppContext.getInstance().getLoginUser());
        assertNull(AppContext.getInstance().getProperty("user.doctor_id"));
        assertNull(JMessageClient.getMyUsername());
        assertEquals("已退出当前账号", ShadowToast.getTextOfLatestToast());
        next(again, LoginActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void mineTabShowsDoctorPatientCountAndRows() {
        MainActivity main = signIn("zhangwei", "123456");
        main.findViewById(R.id.navigation_mine).performClick();
        // The mine tab's views exist only after the tab switch has run.
        waitFor(() -> main.findViewById(R.id.tv_oldman_count) != null);
        assertEquals("我的", main.getSupportActionBar().getTitle().toString());
        assertEquals("张伟", text(main, R.id.tv_name));
        assertEquals("https://api.example/uploads/doctor1.png", glideModel(main.findViewById(R.id.iv_avatar)));
        // The count reads 0 until the patients tab has loaded its list. Visiting that tab first
        // makes it show 12.
        assertEquals("绑定患者：0 人", text(main, R.id.tv_oldman_count));

        main.findViewById(R.id.navigation_oldman).performClick();
        waitFor(() -> main.findViewById(R.id.rv_oldman) != null);
        list(main, R.id.rv_oldman, 10);
        main.findViewById(R.id.navigation_mine).performClick();
        waitFor(() -> text(main, R.id.tv_oldman_count).equals("绑定患者：12 人"));

        // The two arrays are parallel: tapping rows[i] must start screens[i].
        int[] rows = {R.id.ll_call_record, R.id.ll_profile, R.id.ll_password, R.id.ll_about};
        Class<?>[] screens = {CallRecordActivity.class, ProfileActivity.class, ChangePasswordActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop turn sees only
            // its own start.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.ll_exit).performClick();
        // The exit row opens the same two-choice dialog as the drawer entry.
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }
}
