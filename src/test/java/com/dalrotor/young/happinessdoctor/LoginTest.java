/*
 * Checks sign-in from end to end on Robolectric screens that talk to the backend server. A good
 * account stores the doctor id and the user, and the main screen opens on its task tab. A later
 * launch of the login screen goes straight on to the main screen. An empty field or a wrong
 * password is refused with a toast, and nothing is stored. Answers that arrive after the main
 * screen is destroyed are dropped.
 */
package com.dalrotor.young.happinessdoctor;

import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.activity.LoginActivity;
import com.dalrotor.young.happinessdoctor.base.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends BackendTest {

    @Test
    public void signInStoresDoctorAndOpensTaskTab() {
        MainActivity main = signIn("zhangwei", "123456");
        assertEquals("1", AppContext.getInstance().getProperty("user.doctor_id"));
        assertEquals("zhangwei", AppContext.getInstance().getLoginUser().getAccount());
        TextView warning = main.findViewById(R.id.tv_warning_number);
        // The warning text is filled from an asynchronous answer, so the test polls with waitFor
        // instead of asserting at once.
        waitFor(() -> warning.getText().toString().equals("有未查看的血压警报"));
        assertEquals("任务", main.getSupportActionBar().getTitle().toString());
        assertEquals(R.id.navigation_task, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());

        // A user is now stored, so a fresh login screen starts MainActivity by itself and
        // finishes.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("zhangwei");
        // Only the account is filled in. The refusal comes before any request, so the latest toast
        // can be read right away.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.bt_login).performClick();
        // A wrong password needs a server round trip, so the test waits. showedToast matches any
        // toast shown so far, not just the latest one.
        waitFor(() -> ShadowToast.showedToast("账号或密码错误"));
        assertNull(AppContext.getInstance().getLoginUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void taskCardAnswersAfterTheMainScreenIsGoneAreDropped() {
        signIn("zhangwei", "123456");
        // A whole main screen is created and torn down inside answered(...). The requests it
        // starts for the task cards can therefore only be answered after it is gone.
        answered(() -> Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy());
    }
}
