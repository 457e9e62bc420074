package com.dalrotor.young.happinessdoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.activity.LoginActivity;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Dispatcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in from its seed for each test and points the app at it. The bus is renewed too:
 * screens of earlier tests are never stopped and would stay subscribed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static BackendServer server;

    @Before
    public void startServer() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = BackendServer.start(0);
        System.setProperty("happinessdoctor.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive on okhttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Signs in through LoginActivity and returns the MainActivity it opens. */
    public static MainActivity signIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> AppContext.getInstance().getLoginUser() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Starts the activity that the given one asked for. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the patients tab and returns its list once the first page is there. */
    public static RecyclerView patients(MainActivity main) {
        main.findViewById(R.id.navigation_oldman).performClick();
        waitFor(() -> main.findViewById(R.id.rv_oldman) != null && ((RecyclerView) main.findViewById(R.id.rv_oldman)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.rv_oldman)).getAdapter().getItemCount() == 10);
        return main.findViewById(R.id.rv_oldman);
    }

    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    public static View row(RecyclerView rv, int position) {
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the step while the stand-in holds its answers back, then lets them in and waits until their callbacks ran. */
    public static void answered(Runnable step) {
        synchronized (server) {
            step.run();
        }
        answered();
    }

    /** Waits until no request is running or queued and their answers ran on the main looper. */
    public static void answered() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
