/*
 * Drives the signed-in app against the local backend that BackendTest starts for each test,
 * covering logging of a dialled patient's call and the store-version check after sign-in. Call
 * tests move the shadow telephony state from OFFHOOK to IDLE and read the resulting toasts and
 * lists. Version tests either confirm the update dialog or start a second server from an edited
 * seed and expect no dialog.
 */
package com.dalrotor.young.happinessdoctor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dalrotor.young.happinessdoctor.activity.CallRecordActivity;
import com.dalrotor.young.happinessdoctor.activity.OldmanDetailActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BackendServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallLogAndUpdateTest extends BackendTest {

    @Test
    public void callOfAMinuteIsLoggedForTheDialledPatientAShorterOneIsNot() {
        MainActivity main = signIn("zhangwei", "123456");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        RecyclerView patients = patients(main);
        // Tapping the first patient's call icon both dials that patient and records its id as the
        // current patient for the later upload.
        row(patients, 0).findViewById(R.id.iv_call).performClick();
        assertEquals("tel:13800000001", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("1", MainActivity.currentOldmanId);

        ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("通话时长过短，不予上传", ShadowToast.getTextOfLatestToast());
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Sets the listener's duration to 75 seconds so the next IDLE counts as a loggable call.
        main.MyPhoneListener.time = 75;
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitFor(() -> ShadowToast.showedToast("通话记录上传成功"));

        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_call_record));
        RecyclerView log = next(main, CallRecordActivity.class).findViewById(R.id.rv_call_record);
        waitFor(() -> log.getAdapter() != null);
        // The new call appears first in the doctor's call log, with the patient name and the 75
        // seconds.
        assertEquals(15, log.getAdapter().getItemCount());
        assertEquals("王建国 通话时长：75 秒", text(row(log, 0), R.id.tv_name) + " " + text(row(log, 0), R.id.tv_talk_time));

        ((SwipeLayout) row(patients, 0)).getSurfaceView().performClick();
        // Tapping the row's surface view opens that patient's detail screen, whose call list shows
        // the new 75-second call above the older 435-second one.
        RecyclerView calls = next(main, OldmanDetailActivity.class).findViewById(R.id.rv_call_record);
        waitFor(() -> calls.getAdapter() != null);
        assertEquals("通话时长：75 秒", text(row(calls, 0), R.id.tv_talk_time));
        assertEquals("通话时长：435 秒", text(row(calls, 1), R.id.tv_talk_time));
    }

    @Test
    public void recreatedMainScreenLogsACallOnce() {
        MainActivity main = signIn("zhangwei", "123456");
        // Idling runs the recreation's lifecycle callbacks, so the old screen is destroyed before
        // the call is simulated.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // the destroyed screen's phone listener is gone: a short call is refused once, not twice
        ShadowToast.reset();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void newerStoreVersionOffersTheMarketLink() {
        MainActivity main = signIn("zhangwei", "123456");
        // The version answer arrives over the network after sign-in, so the test waits for the
        // dialog instead of expecting it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        DoctorAdviceTest.confirm(dialog);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.dalrotor.young.happinessdoctor", market.getDataString());
    }

    @Test
    public void sameStoreVersionShowsNoDialog() throws Exception {
        // The expected log line shows store version 1.0 as remoteVersion 10, equal to the
        // installed version 10.
        noDialogWhenStoreHas("1.0", "version:10,remoteVersion:10");
    }

    @Test
    public void olderStoreVersionThanInstalledShowsNoDialog() throws Exception {
        // Store version 0.9 is logged as remoteVersion 09 against installed 10, so again no dialog
        // follows.
        noDialogWhenStoreHas("0.9", "version:10,remoteVersion:09");
    }

    /**
     * Writes a temporary copy of stubs/server/seed.json with store_version replaced, starts a
     * second server from it on a free port and points the app there. The replace matches only the
     * exact text "store_version": "1.1".
     */
    private static void noDialogWhenStoreHas(String storeVersion, String log) throws Exception {
        Path seed = Files.createTempFile("seed", ".json");
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)
                .replace("\"store_version\": \"1.1\"", "\"store_version\": \"" + storeVersion + "\"").getBytes(UTF_8));
        BackendServer same = BackendServer.start(0, seed.toString());
        System.setProperty("happinessdoctor.server", same.baseUrl());
        try {
            signIn("zhangwei", "123456");
            // Waits for running calls to finish, then idles the main looper so their callbacks,
            // including the version log, have run before the assertions.
            waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals(log)));
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            same.stop();
            System.setProperty("happinessdoctor.server", server.baseUrl());
            Files.delete(seed);
        }
    }
}
