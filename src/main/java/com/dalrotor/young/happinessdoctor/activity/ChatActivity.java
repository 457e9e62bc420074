/*
 * Chat screen for one patient. onCreate reads the patient record from the intent, opens the single
 * conversation keyed by the patient's phone, and shows its stored messages through ChatAdapter,
 * scrolled to the newest. Tapping a voice message plays its local file through one MediaPlayer,
 * and long-pressing a text message copies it to the clipboard. Sending builds a text message,
 * gives it to the adapter, then hands it to JMessageClient, whose result is only logged. onDestroy
 * releases the player.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.bean.CallRecord;

import java.io.IOException;
import java.util.List;

/**
 * Single chat with one patient, whose IM user name is the patient's phone number.
 */
public class ChatActivity extends BaseActivity {
    static final String TAG = "ChatActivity";

    RecyclerView mRvChat;
    EditText mEtMessage;
    Button mBtSend;

    /**
     * Patient record taken from the intent. It supplies the title, the conversation key and the
     * avatar path.
     */
    CallRecord.DataBean.ListBean oldman;
    Conversation mConversation;
    /**
     * The list given to ChatAdapter. Both click handlers index into it by adapter position, so it
     * must stay in step with what the adapter shows.
     */
    List<Message> mMessages;
    ChatAdapter mChatAdapter;
    /**
     * At most one player exists at a time; each playback replaces the previous one.
     */
    MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The starter must put a Bundle under "data" that holds the record under "data". Otherwise
        // oldman is null and setTitle throws.
        oldman = (CallRecord.DataBean.ListBean) getIntent().getBundleExtra("data").getSerializable("data");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(oldman.getName());
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mRvChat = (RecyclerView) findViewById(R.id.rv_chat);
        mEtMessage = (EditText) findViewById(R.id.et_message);
        mBtSend = (Button) findViewById(R.id.bt_send);
        mRvChat.setLayoutManager(new LinearLayoutManager(this));

        // The conversation is keyed by the patient's phone, so a different phone gives a different
        // conversation.
        mConversation = Conversation.createSingleConversation(oldman.getPhone());
        mMessages = mConversation.getAllMessage();
        // The avatar URL is the base plus thumb_path; a null path produces a URL ending in "null".
        mChatAdapter = new ChatAdapter(this, mMessages, "https://manbing.example/" + oldman.getThumb_path());
        mChatAdapter.setOnItemClickLitener(new ChatAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Message message = mMessages.get(position);
                if (message.getContentType() == ContentType.voice) {
                    // Plays the file already on the device and fetches nothing here.
                    playVoice(((VoiceContent) message.getContent()).getLocalPath());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Message message = mMessages.get(position);
                if (message.getContentType() == ContentType.text) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Only text messages are copied; a long press on other types does nothing.
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", ((TextContent) message.getContent()).getText()));
                    AppContext.showToast("已复制");
                }
            }
        });
        mRvChat.setAdapter(mChatAdapter);
        // Skipped for an empty history, where size minus one would be -1.
        if (mMessages.size() > 0) {
            mRvChat.scrollToPosition(mMessages.size() - 1);
        }

        mBtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    private void sendMessage() {
        String text = mEtMessage.getText().toString();
        // Only an empty string is rejected; whitespace-only text is sent.
        if (TextUtils.isEmpty(text)) {
            AppContext.showToast("消息不能为空");
            return;
        }
        final Message message = mConversation.createSendTextMessage(text);
        // The field is cleared before sending, so the text lives on only in the message object.
        mEtMessage.setText("");
        mChatAdapter.addMessage(message);
        // Scrolls to the last index of mMessages, the list the adapter was built with.
        mRvChat.scrollToPosition(mMessages.size() - 1);
        // The callback only logs. A failed send leaves the message in the list without any notice
        // to the user.
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                Log.d(TAG, "gotResult send: " + i + " " + s);
            }
        });
        JMessageClient.sendMessage(message);
    }

    private void playVoice(String path) {
        // Releasing first means tapping a second voice message stops the one that is playing.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            // prepare() runs on the calling thread before start(). An IOException leaves the new
            // player assigned but not started, to be released on the next play or in onDestroy.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            Log.d(TAG, "playVoice: " + e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no voice message was ever tapped.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }
}
