/*
 * Robolectric tests of the doctor's chat screen, run against the backend reached at
 * server.baseUrl(). Each test signs in through the main screen and reaches ChatActivity from the
 * patients list or from a patient's detail page. It then checks the message rows the chat
 * RecyclerView binds, the toasts, the clipboard and voice playback. The JMessage session is logged
 * out before every test. The private helpers wait until the adapter holds enough rows and force a
 * layout so view holders exist. They then read holder class names and TextView text by adapter
 * position.
 */
package com.dalrotor.young.happinessdoctor;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.activity.ChatActivity;
import com.dalrotor.young.happinessdoctor.activity.LoginActivity;
import com.dalrotor.young.happinessdoctor.activity.OldmanDetailActivity;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.daimajia.swipe.SwipeLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits signIn, waitFor, row, patients, next, answered and the server field from BackendTest.
 */
public class ChatTest extends BackendTest {

    /**
     * Logging out first means getMyUsername can only match the doctor account after this test's
     * own sign-in, not from a session left by an earlier test.
     */
    @Before
    public void imSignedOut() {
        JMessageClient.logout();
    }

    /**
     * Waits until the adapter has at least count items, then measures and lays out the list at
     * 1080 by 1920 px. Without that layout pass no holders are bound, and
     * findViewHolderForAdapterPosition returns null. Because the check is >=, a list with more
     * rows than asked also passes.
     */
    private static RecyclerView rows(ChatActivity chat, int count) {
        RecyclerView rv = chat.findViewById(R.id.rv_chat);
        waitFor(() -> rv.getAdapter().getItemCount() >= count);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * The holder's simple class name is how the tests tell own, patient-side, text and voice rows
     * apart. It throws NullPointerException if the row at position was not laid out.
     */
    private static String type(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).getClass().getSimpleName();
    }

    /**
     * The id must exist in that row's layout, or findViewById yields null and getText fails.
     */
    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the IM account to match before clicking, so the chat opens only once the IM
     * session is up. It then taps the chat icon on the first patient row and returns the
     * ChatActivity that click started.
     */
    private static ChatActivity chatFromPatientsTab() {
        MainActivity main = signIn("zhangwei", "123456");
        waitFor(() -> "zhangwei".equals(JMessageClient.getMyUsername()));
        row(patients(main), 0).findViewById(R.id.iv_chat).performClick();
        return next(main, ChatActivity.class);
    }

    @Test
    public void imSignsInAfterLoginAndOutOnExit() {
        MainActivity main = signIn("zhangwei", "123456");
        waitFor(() -> "zhangwei".equals(JMessageClient.getMyUsername()));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Picking the first item of the exit dialog clears both the IM session and the app's
        // stored user, and the main screen starts LoginActivity.
        assertNull(JMessageClient.getMyUsername());
        assertNull(AppContext.getInstance().getLoginUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatShowsConversationSendsCopiesAndPlays() {
        ChatActivity chat = chatFromPatientsTab();
        // The action bar title is the name of the first patient in the list.
        assertEquals("王建国", chat.getSupportActionBar().getTitle().toString());
        // The conversation opens with at least five messages, in this order: own text, patient
        // text, patient voice, own text, own voice.
        RecyclerView rv = rows(chat, 5);
        // count marks where a newly sent message lands (index count), and it is used to check that
        // an empty send adds nothing.
        int count = rv.getAdapter().getItemCount();
        assertEquals("ChatTextMeViewholder", type(rv, 0));
        assertEquals("ChatTextYouViewHolder", type(rv, 1));
        assertEquals("ChatVoiceYouViewHolder", type(rv, 2));
        assertEquals("ChatTextMeViewholder", type(rv, 3));
        assertEquals("ChatVoiceMeViewHolder", type(rv, 4));
        assertEquals("按时吃了，就是晚上睡得不太好。", text(rv, 1, R.id.tv_chat_you_message));
        assertEquals("5 秒", text(rv, 2, R.id.tv_chat_you_voice_time));

        // The message box is still empty here, so sending only shows a toast and leaves the row
        // count unchanged.
        chat.findViewById(R.id.bt_send).performClick();
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(count, rv.getAdapter().getItemCount());

        // wider than the 1080 px row: the test's paint gives each character one pixel
        String advice = "血压记得每天早晚各测一次，测完把数值记下来。".repeat(50);
        ((EditText) chat.findViewById(R.id.et_message)).setText(advice);
        chat.findViewById(R.id.bt_send).performClick();
        // The sent text is appended at the end, so it sits at index count once the list holds
        // count + 1 rows.
        rv = rows(chat, count + 1);
        assertEquals("ChatTextMeViewholder", type(rv, count));
        assertEquals(advice, text(rv, count, R.id.tv_chat_me_message));
        View sent = rv.findViewHolderForAdapterPosition(count).itemView;
        View avatar = sent.findViewById(R.id.iv_chat_me_avatar);
        // The avatar's drawing rect is moved into the row's coordinates. A positive width with a
        // right edge inside the row shows the very long text did not push the avatar out of view.
        Rect box = new Rect();
        avatar.getDrawingRect(box);
        ((ViewGroup) sent).offsetDescendantRectToMyCoords(avatar, box);
        assertTrue(box.width() > 0 && box.right <= sent.getWidth());
        // The reopened screen, built from the same intent, is checked only after the send has
        // logged its result with status 0.
        waitFor(() -> ShadowLog.getLogsForTag("ChatActivity").stream().anyMatch(l -> l.msg.startsWith("gotResult send: 0")));
        ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
        assertEquals(advice, text(rows(reopened, count + 1), count, R.id.tv_chat_me_message));

        // A long click on the patient's text row copies its message to the system clipboard.
        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("按时吃了，就是晚上睡得不太好。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here reports a 5000 ms duration, and each one's shadow is
        // collected. This lets the test check the state of the first player created after the
        // click.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Clicking the patient's voice row must create a player and start it; players.get(0)
        // throws if the click created none.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void messageFromPatientShowsWhenChatOpens() throws Exception {
        // Posts a text message from a patient account to the doctor before signing in, so the
        // message already exists when the chat opens.
        Request request = new Request.Builder().url(server.baseUrl() + "/api/im/sendMessage").post(new FormBody.Builder()
                .add("from", "13800000001").add("to", "zhangwei").add("type", "text").add("text", "今天血压140/90").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The response body must contain code 200; try-with-resources closes the response.
            assertTrue(response.body().string().contains("\"code\":200"));
        }
        MainActivity main = signIn("zhangwei", "123456");
        ((SwipeLayout) row(patients(main), 0)).getSurfaceView().performClick();
        // Tapping the row's surface opens the patient detail screen, whose message button then
        // opens the chat. This is a second path into ChatActivity besides the chat icon.
        OldmanDetailActivity detail = next(main, OldmanDetailActivity.class);
        detail.findViewById(R.id.fab_message).performClick();
        ChatActivity chat = next(detail, ChatActivity.class);
        // Five earlier messages plus the posted one make six; the new message is last and shows as
        // the patient's text.
        RecyclerView rv = rows(chat, 6);
        int last = rv.getAdapter().getItemCount() - 1;
        assertEquals("ChatTextYouViewHolder", type(rv, last));
        assertEquals("今天血压140/90", text(rv, last, R.id.tv_chat_you_message));
    }

    @Test
    public void messageStillSendingShowsAsOwnText() {
        ChatActivity chat = chatFromPatientsTab();
        // count is taken before the send, so the pending message is expected at index count.
        int count = rows(chat, 5).getAdapter().getItemCount();
        // the stand-in holds the send back: the text shows in the chat while it is still going
        answered(() -> {
            ((EditText) chat.findViewById(R.id.et_message)).setText("好的");
            chat.findViewById(R.id.bt_send).performClick();
            // The row is checked inside the answered block, so it has to be added before the send
            // completes.
            RecyclerView rv = rows(chat, count + 1);
            assertEquals("ChatTextMeViewholder", type(rv, count));
            assertEquals("好的", text(rv, count, R.id.tv_chat_me_message));
        });
    }

    @Test
    public void recycledRowHidesItsTime() {
        // Row 0 is an own text message whose time label is visible. Rebinding that same holder to
        // position 3 must hide the label, so a reused holder does not keep the time shown for its
        // earlier message.
        RecyclerView rv = rows(chatFromPatientsTab(), 5);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        View time = holder.itemView.findViewById(R.id.tv_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        rv.getAdapter().onBindViewHolder(holder, 3);
        assertEquals(View.GONE, time.getVisibility());
    }
}
