/*
 * Turns incoming chat message packets into ChatMessage objects, then refreshes cached user and
 * group info, posts message events and shows system notifications for them. Live packets reach
 * buildMessage through enqueueReceived on a background task, and history batches arrive through
 * loadMessages. Image and voice messages go to MediaMessageHandler first and come back through
 * MediaDownloadCallback once the download completes; other messages go straight to enqueueMessage.
 * While the running flag is false, enqueueMessage parks messages in taskQueue; start() sets the
 * flag and drains the queue on a new thread, and stop() clears the flag and the queue.
 * showNotification keeps lastNotifyTime across calls so that bursts of notifications arrive
 * silently.
 */
package cn.jpush.im.android.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.im.android.ConversationRegistry;
import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.cache.ConversationCache;
import cn.jpush.im.android.cache.GroupDao;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.conversation.ChatMessage;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.GroupData;
import cn.jpush.im.android.conversation.UserData;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.MessageBuilder;
import cn.jpush.im.android.message.media.MediaMessageHandler;
import cn.jpush.im.android.network.proto.MessageProto;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消息分发管理类
 */
public final class MessageNotifier {
	// XOR-encoded string tables, decoded once at class load
	private static final String[] STRINGS = decode(new String[] {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
	}, new int[] {40, 36, 42, 70, 118});
	/**
	 * Lookup tables used only for log output, from the drain thread in start() and from
	 * MediaDownloadCallback.
	 */
	private static final String[] THREAD_STRINGS = decode(new String[] {"", ""}, new int[] {45, 82, 62, 20, 15});
	private static final String[] DOWNLOAD_STRINGS = decode(new String[] {"", ""}, new int[] {19, 2, 50, 19, 33});

	/**
	 * Log tag shared by every Logger call in the outer class.
	 */
	private static final String TAG = STRINGS[3];

	/**
	 * Lazily created singleton, guarded by the synchronized getInstance().
	 */
	private static MessageNotifier instance = null;
	/**
	 * Posts and cancels notifications; it is obtained once in the constructor and used by
	 * showNotification, cancelNotification and stop.
	 */
	private NotificationManager notificationManager = null;
	/**
	 * Kept for appInfo.icon, which becomes both the small and the large notification icon.
	 */
	private ApplicationInfo appInfo = null;
	/**
	 * Time of the last notification allowed to play sound, vibration or lights; showNotification
	 * reads and updates it, so it is shared across all calls on the singleton.
	 */
	private long lastNotifyTime = 0;
	/**
	 * False until start() and again after stop(); it decides whether enqueueMessage queues a
	 * message or handles it at once.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * Holds PendingMessage entries queued while not running; only the thread spawned by start()
	 * dequeues them.
	 */
	private MessageQueue taskQueue = new MessageQueue();

	/**
	 * Reads ConversationRegistry.appContext directly, so that context must be set before the first
	 * getInstance() call.
	 */
	private MessageNotifier() {
		super();
		notificationManager = (NotificationManager) ConversationRegistry.appContext.getSystemService(STRINGS[42]);
		appInfo = ConversationRegistry.appContext.getApplicationInfo();
	}

	/**
	 * Builds a parallel array of the same length: each character of each entry is XORed with the
	 * key, and the key repeats. With a 5-entry key, character 5 of an entry uses key[0] again.
	 */
	private static String[] decode(String[] encoded, int[] key) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// j % key.length cycles through the key, so entries longer than the key reuse it
				// from the start.
				chars[j] = (char) (chars[j] ^ key[j % key.length]);
			}
			// Interning makes equal decoded strings share one instance.
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * Lazy singleton: synchronized so that concurrent first calls create only one instance and one
	 * NotificationManager lookup.
	 */
	public static synchronized MessageNotifier getInstance() {
		if (instance == null) {
			instance = new MessageNotifier();
		}
		return instance;
	}

	/**
	 * 发出MessageEvent事件，通知有消息更新
	 * @param msg
	 */
	public static void postMessageEvent(Message msg) {
		// Wraps the message in a MessageEvent with code 0 and posts it on the default EventBus.
		// processMessage calls this for synced messages.
		MessageEvent event = new MessageEvent(0, STRINGS[41], msg);
		EventBus.getDefault().post(event);
	}

	/**
	 * 如果通知类没有在运行，把input放进通知队列，否则直接处理
	 * @param input
	 * @param fromSync
	 */
	private void enqueueMessage(ChatMessage input, boolean fromSync) {
		// The same message is either stored for the drain thread or handled on the caller's thread
		// at once, never both. Queued entries always carry showNotification=true (see
		// PendingMessage).
		if (!running.get()) {
			Logger.debug(TAG, new StringBuilder(STRINGS[12]).append(taskQueue.size).toString());
			PendingMessage pemsg = new PendingMessage(input, fromSync);
			taskQueue.enqueue(pemsg);
		} else {
			Logger.debug(TAG, STRINGS[11]);
			// Direct handling always asks for a notification; showNotification still applies its
			// own checks.
			processMessage(input, true, fromSync);
		}
	}

    /**
     * Drops the message unless a cached conversation matches its target type, id and app key. It
     * then starts background fetches for missing group or user info. For synced messages it also
     * refreshes stale sender info, records the id as excluded and posts a MessageEvent. Finally it
     * shows a notification for received messages when asked to.
     */
    private void processMessage(ChatMessage input, boolean showNotification, boolean fromSync){
        if (input == null) {
            Logger.warn(TAG, STRINGS[4]);
            return;
        }

        // 如果会话不存在不处理
        ConversationImpl convs = ConversationCache.getInstance().getConversation(input.getTargetType(), input.getTargetID(), input.getTargetAppKey());
        if (convs != null) {
            switch (convs.getType()) {
                case group://获取该群组信息，如果为null, 则请求群组信息
                    // -1 is never used: a target id that is not a number logs and returns before
                    // any refresh, event or notification happens.
                    long groupId = -1;
                    try {
                        groupId = Long.parseLong(convs.getTargetId());
                    } catch (NumberFormatException e) {
                        Logger.fatal(TAG, STRINGS[0]);
                        return;
                    }
                    // No cached group triggers a full group-info fetch; a cached group with no
                    // member ids only triggers a member fetch.
                    GroupData gdi = GroupDao.getGroupInfo(groupId);
                    if (gdi == null) {
                        new GetGroupInfoTask(groupId, null, false).execute();
                    } else {
                        Set<Long> member = gdi.getMemberIds();
                        if (member == null || member.isEmpty()) {
                            new GetGroupMembersTask(groupId, null, false,true).execute();
                        }
                    }
                    break;
                case single://获取用户信息，如果缓存中没有，则进行获取操作
                    UserInfoCache.getInstance();
                    // A user missing from the cache is fetched in the background; the notification
                    // below still proceeds with whatever the message itself carries.
                    UserInfo info = UserInfoCache.getUserInfoByName(convs.getTargetId(), convs.getTargetAppKey());
                    if (info == null) {
                    	new GetUserInfoTask(convs.getTargetId(), convs.getTargetAppKey(), null, false, false).execute();
                    }
                    break;
            }

            // Only messages flagged fromSync get the sender check, the excluded-id record and the
            // event post; other paths pass false and skip all three.
            if (fromSync) {
                // 同步消息本身携带发送者信息, 如果该信息发生变化, 重新拉取发送者信息
                UserInfo senderInfo = input.getFromUser();
                if (senderInfo != null){
                    // The sender is refetched only when the message's sender mtime is strictly
                    // newer than the cached one. For example, 1200 against 1000 refetches, and
                    // equal values do not.
                    if (input.getSenderUserInfoMTime() > senderInfo.getmTime()){
                        Logger.debug(TAG, STRINGS[2]);
                        new GetUserInfoTask(senderInfo.getUserID(), null, true, false).execute();
                    }
                }

                // Unboxes getServerMessageId(), so a synced message must carry a server id here.
                convs.addExcludedMsgId(input.getServerMessageId().longValue(), input.getCreateTime());
                postMessageEvent(input);
            }

            // Sent messages never notify, even when showNotification is true.
            if (showNotification && input.getDirect() == MessageDirect.receive ) {
                showNotification(input);
            }
        } else {
            Logger.debug(TAG, STRINGS[1]);
        }
    }

	/**
	 * @param chatMsg
	 * @param shouldNotify 下载完成后是否需要发送notification
     * @param fromSync
     * @param delegate 正在使用的messageNotifier线程是否是自己，是自己就是true
	 */
	private boolean dispatchMediaMessage(ChatMessage chatMsg, boolean shouldNotify,  boolean fromSync, boolean delegate) {
		// Returns true only for image and voice, after handing the download to MediaMessageHandler
		// with a callback that later enqueues the message. Any other type returns false and the
		// caller handles it. delegate is passed through unchanged to the handler.
		MediaMessageHandler handler = new MediaMessageHandler();
        switch (chatMsg.getContentType()) {
            case image:
                handler.downloadImage(chatMsg, new MediaDownloadCallback(chatMsg, shouldNotify, fromSync), delegate);
                return true;
            case voice:
                handler.downloadVoice(chatMsg, new MediaDownloadCallback(chatMsg, shouldNotify, fromSync), delegate);
                return true;
        }
		return false;
	}

	/**
	 * Returns null without building anything when the feature switch is off. Otherwise it logs the
	 * header id and meta fields, converts the packet and routes it: image and voice wait for their
	 * download, and everything else is enqueued at once with fromSync=true.
	 */
	private ChatMessage buildMessage(final MessageProto.MessagePacket messagePacket) {
        if (!FeatureSwitch.isEnabled(STRINGS[7])) {
            Logger.info(TAG, STRINGS[6]);
            return null;
        }
		MessageProto.MessageHeader header = messagePacket.getMessageHeader();
		Logger.debug(TAG, new StringBuilder(STRINGS[9]).append(header.getIdBytes().toStringUtf8()).toString());
		Logger.debug(TAG, new StringBuilder(STRINGS[8]).append(messagePacket.getMeta().getSequence()).append(STRINGS[10]).append(messagePacket.getMeta().getSenderUid()).append(STRINGS[5]).append(messagePacket.getMeta().getTimestamp()).toString());
		// The cast assumes MessageBuilder.toMessage returns a ChatMessage for every packet.
		ChatMessage chatMsg = (ChatMessage) MessageBuilder.toMessage(messagePacket);

		// if media message need to do download, download the media data, then enqueue
		// else just enqueue
		if (!dispatchMediaMessage(chatMsg, true, true, false)) {
			//不是媒体消息，包括提示类消息，自定义消息等
			enqueueMessage(chatMsg, true);
		}
		return chatMsg;
	}

	/**
	 * Builds a batch of messages and returns it to the caller; it returns null when the feature
	 * switch is off or the builder yields null. Media downloads are started only for the last 20
	 * messages, and only the final index of a sync batch can lead to a notification.
	 */
	public final Collection<ChatMessage> loadMessages(long uid,
													  List<MessageProto.MessagePacket> messagePackets,
													  Collection<Long> msgIds,
													  Collection<Long> messageCollection) {
        if (!FeatureSwitch.isEnabled(STRINGS[14])) {
            Logger.info(TAG, STRINGS[13]);
            return null;
        }
		List<ChatMessage> messages = MessageBuilder.buildMessageList(uid, messagePackets, msgIds, messageCollection);
		if (messages == null) {
			return null;
		}
		Object array[] = messages.toArray();
		int messageCount = array.length;
		// A non-empty msgIds marks the batch as a sync; without it nothing in the loop is ever
		// enqueued, and media downloads run with shouldNotify false.
		boolean isSyncMsg = !msgIds.isEmpty();
        //处理消息
        ChatMessage messageToBeNotified = null;
        boolean isLatestShowNtfMsg = false;
		for (int i = 0; i < messageCount; i++) {
            //消息里没有主动通知标记，就不设置messageToBeNotified
			ChatMessage msg = (ChatMessage) array[i];
            // Tracks the latest message so far whose options allow a notification; later flagged
            // messages overwrite earlier ones, and it stays null if none is flagged.
            if(msg.getNotificationOptions().isShowNotification()) {
                messageToBeNotified = msg;
            }
            //只下载最后二十条媒体信息消息
            boolean isMediaMsg = false;
			// Limits media handling to the last 20 entries. For 25 messages, 25 - 20 = 5, so
			// indexes 5 through 24 are checked and 0 through 4 are treated as non-media.
			if (((messageCount <= 20) || ((messageCount > 20) && (messageCount - 20 <= i)))){
                isMediaMsg = (msg.getContent() instanceof MediaContent);
            }
            // True only on the final iteration, index messageCount - 1.
            isLatestShowNtfMsg = (messageCount-1 == i);
			// A media message at the final index of a sync batch is downloaded with shouldNotify
			// true, so its callback enqueues that media message itself rather than
			// messageToBeNotified.
			if (isMediaMsg) {
				//是媒体消息，在下载回调中重新进行判断
				dispatchMediaMessage(msg, (isSyncMsg&&isLatestShowNtfMsg), false, true);
			} else{
                // At the final index of a sync batch, the flagged message is enqueued with
                // fromSync=false. If none was flagged it is null, and processMessage logs a
                // warning and returns.
                if(isSyncMsg && isLatestShowNtfMsg) {
                    enqueueMessage(messageToBeNotified, false);
                }
            }
		}
		return messages;
	}

	/**
	 * Goes straight to showNotification, skipping the conversation lookup and info refresh in
	 * processMessage; a null message is ignored.
	 */
	public final void notifyMessage(ChatMessage chatMsg) {
		if(chatMsg != null){
			showNotification(chatMsg);
		}
	}

	/**
	 * Enqueue received message
	 * @param messagePacket
	 */
	public final void enqueueReceived(final MessageProto.MessagePacket messagePacket) {
		// Runs the packet conversion off the caller's thread; the ChatMessage that buildMessage
		// returns is discarded.
		Task.callInBackground(new Callable<Object>() {
			@Override
			public final Object call() throws Exception {
					buildMessage(messagePacket);
					return null;
			}
		});
	}

	/**
	 * Cancel notification of a conversation.
	 * @param targetId Conversation id.
	 */
	public final void cancelNotification(String targetId, String appKey) {
		if (targetId != null && appKey != null) {
			// Uses the same id as notify() in showNotification, which is the hash of target id
			// plus app key, so this removes that conversation's current notification.
			notificationManager.cancel((targetId+appKey).hashCode());
		}
	}

	public final void stop() {
		// Besides clearing this class's state, this cancels every notification the app has posted.
		// Messages enqueued after this point wait in taskQueue until the next start().
		notificationManager.cancelAll();
		running.set(false);
		// Clear task queue
		taskQueue.clear();
	}

	/**
	 * Sets running, so new messages are handled directly, and drains messages that were queued
	 * earlier on a new thread.
	 */
	public final void start() {
		running.set(true);
		if (running.get()) {
			Logger.debug(TAG, new StringBuilder(STRINGS[43]).append(taskQueue.size).toString());
			new Thread(new Runnable() {
				@Override
				public final void run() {
					// The thread exits as soon as the queue is empty; messages enqueued later are
					// handled directly because running is now true.
					while (taskQueue.hasPending()) {
						Logger.debug(THREAD_STRINGS[1], new StringBuilder(THREAD_STRINGS[0]).append(taskQueue.size).toString());
						PendingMessage nextMsg = (PendingMessage) taskQueue.dequeue();
						processMessage(nextMsg.message, nextMsg.showNotification, nextMsg.refreshUser);
					}
				}
			}).start();
		}
	}

	/**
	 * Handle message notification and broadcast
	 * @param chatMsg Message
	 */
	private void showNotification(ChatMessage chatMsg) {
		// Decides whether to notify from the global switch, the conversation's no-disturb setting,
		// the message options, whether this conversation is currently open, the top bit of the
		// notification flags and the custom-message rule. It then builds the title, text and
		// ticker and posts the notification under a per-conversation id.
		boolean ntfEnabled = (1 == ImCore.getNotificationSwitch());
        // 当前免打扰
        ConversationType convsType = chatMsg.getTargetType();
        String convsId;
        boolean offMsg = false;
        // Single chats key the open-conversation check by target id plus app key; groups use the
        // target id alone.
        if (ConversationType.single == convsType) {
            convsId = chatMsg.getTargetID() + chatMsg.getTargetAppKey();
            UserInfo info = (UserInfo) chatMsg.getTargetInfo();
            offMsg = (1 == info.getNoDisturb());
        } else {
            convsId = chatMsg.getTargetID();
            GroupInfo ginfo = (GroupInfo) chatMsg.getTargetInfo();
            offMsg = (1 == ginfo.getNoDisturb());
        }

        boolean noffNtf = true;//消息的自定义标记是否可以发送Notification
        if (chatMsg.getNotificationOptions()!=null){
            noffNtf = chatMsg.getNotificationOptions().isShowNotification();
        }

        //当接收消息的会话（用户/群组）是正在聊天的对象时，不发通知栏消息
        boolean currConvs = convsId.equals(ConversationRegistry.currentConversationKey);

        // 通知标记最高位被设置时不显示通知
        final long mask = 0x80000000;
        // The int literal 0x80000000 widens to a long with the sign bits set, so this tests bit 31
        // of the int returned by getNotificationFlags().
        boolean offModuleMsg = ((ImCore.getNotificationFlags() & mask) != 0);
        // 是否是允许发送Notification的自定义消息
        boolean shouldNtfCustom = chatMsg.getContentType() == ContentType.custom &&
                chatMsg.getNotificationOptions()!=null && chatMsg.getNotificationOptions().isCustomNotficationEnabled();

        // Custom-type messages notify only when their options enable custom notifications; every
        // other type passes that clause.
        boolean shouldShowNtf = ntfEnabled && !offMsg && noffNtf && !currConvs && !offModuleMsg &&
                (chatMsg.getContentType() != ContentType.custom || (chatMsg.getContentType() == ContentType.custom && shouldNtfCustom)) ;

		if (shouldShowNtf) {
			// holdon notify to avoid burst
			long curNtfTime = System.currentTimeMillis();
            int notifyFlag = ImCore.getNotificationFlags();
			// Throttling: within 5000 ms of the last audible notification, flags drop to 0, so the
			// notification still posts but has no sound, vibration or lights. For example, at t=0
			// it rings and sets last=0; at t=3000 it is silent and last stays 0; at t=6000 it
			// rings and last becomes 6000.
			if (Math.abs(curNtfTime - lastNotifyTime) < 5000) {
                notifyFlag = 0;
			} else {
				// Only audible notifications move the window, so a steady stream of silent ones
				// still rings again once 5000 ms have passed since the last ring.
				lastNotifyTime = curNtfTime;
			}

            Notification notification;
			String title = "";
			String content = "";
			String ticker = "";

            ConversationImpl convs = ConversationCache.getInstance().getConversation(chatMsg.getTargetType(), chatMsg.getTargetID(), chatMsg.getTargetAppKey());
            // Without a cached conversation, nothing is posted.
            if (convs == null) {
                Logger.error(TAG, STRINGS[17]);
                notification = null;
            } else {
                //未读消息数
                int unReadCnt = convs.getUnReadMsgCnt();
                //发送消息用户名称
                String senderName = chatMsg.getFromName();
                // Name rule: with an empty name or a name flag other than 1, a non-empty note name
                // wins. Otherwise an empty name falls back to the display name, or to the sender
                // id when there is no user data. A non-empty name with a flag other than 1 and no
                // note name is kept as is.
                UserData uInfo = (UserData) chatMsg.getFromUser();

                //优先从用户信息中获取用户名字
                if (TextUtils.isEmpty(senderName) || chatMsg.getFromNameFlag()!=1) {//名字为空或者标记不为1
                    if (null != uInfo && !TextUtils.isEmpty(uInfo.getNotename())) {//备注名不为空
                        senderName = uInfo.getNotename();
                    } else if (TextUtils.isEmpty(senderName)) {//名字为空设置名字
                        if (null != uInfo){
                            senderName = uInfo.getDisplayName(false);
                        }else {
                            senderName = chatMsg.getFromID();
                        }
                    }
                }

                title = senderName;

                //未读消息数(>1)在标题后显示
                String unReadAppend = "";
                // The unread suffix is added only for counts of 2 or more and is formatted with
                // the CHINA locale.
                if (unReadCnt > 1) {
                    unReadAppend = String.format(Locale.CHINA, STRINGS[25], unReadCnt);
                }

                // Group chats replace the sender name in the title with the group name, then the
                // conversation title, then a fixed fallback string.
                if (ConversationType.group == convs.getType()) {
                    GroupData gdi = (GroupData) convs.getTargetInfo();
                    if (gdi != null && !TextUtils.isEmpty(gdi.getGroupName())) {
                        title = gdi.getGroupName();
                    } else {
                        if (!TextUtils.isEmpty(convs.getTitle())) {
                            title = convs.getTitle();
                        } else {
                            title = STRINGS[23];//没有任何群信息
                        }
                    }
                }

                  // The unread suffix is applied before the custom-options branch below, which
                  // replaces the whole title without it.
                  title = title + unReadAppend;

                // Prompt messages show only the prompt text, with no sender prefix.
                if (ContentType.prompt == chatMsg.getContentType()) {
                    // prompt content no need to show username
                    content = ((PromptContent) chatMsg.getContent()).getPromptText();
                    ticker = content;

                } else {
                    // Custom options replace the title and text. The @ prefix from the options is
                    // added when the message mentions this user or everyone.
                    if(chatMsg.getNotificationOptions()!=null && chatMsg.getNotificationOptions().isCustomNotficationEnabled()){
                        title = chatMsg.getNotificationOptions().getNotificationTitle();

                        String atMessagePrefix = "";
                        boolean isAtMe = chatMsg.isAtMe();
                        boolean isAtAll = chatMsg.isAtAll();
                        if(isAtMe || isAtAll) {
                            atMessagePrefix +=chatMsg.getNotificationOptions().getNotificationAtPrefix();
                        }

                        Logger.debug(TAG, STRINGS[30] + isAtMe + STRINGS[35] + isAtAll + STRINGS[32] + chatMsg.getNotificationOptions().getNotificationAtPrefix());

                        String atContend = chatMsg.getNotificationOptions().getNotificationText();
                        content =atMessagePrefix+atContend;
                        Logger.debug(TAG, STRINGS[31]+content);

                        ticker = content;
                    }else {
                        String prefix = "";
                        // The all-members prefix is assigned after the mention prefix, so a
                        // message that is both uses the all-members one.
                        if(chatMsg.isAtMe()) {
                            prefix = STRINGS[39];
                        }
                        if(chatMsg.isAtAll()) {
                            prefix = STRINGS[24];
                        }
                        // The sender name always follows any @ prefix; each content type then
                        // appends its own text or label.
                        prefix += senderName+"";
                        switch (chatMsg.getContentType()) {
                            case text:
                                TextContent txtCont = (TextContent) chatMsg.getContent();
                                content = prefix+txtCont.getText();
                                ticker = prefix+txtCont.getText();
                                break;
                            case voice:
                                content = prefix+STRINGS[38];
                                ticker = prefix+STRINGS[33];
                                break;
                            case image:
                                content = prefix+STRINGS[18];
                                ticker = prefix+STRINGS[27];
                                break;
                            case file:
                                content = prefix+STRINGS[19];
                                ticker = prefix+STRINGS[28];
                                break;
                            case location:
                                content = prefix+STRINGS[22];
                                ticker = prefix+STRINGS[36];
                                break;
                            case video:
                                content = prefix+STRINGS[20];
                                ticker = prefix+STRINGS[37];
                                break;
                            default:
                                content = prefix+STRINGS[29];
                                ticker = prefix+STRINGS[16];
                                break;
                        }
                    }

                }
                // The tap intent is a broadcast limited to the app's own package by category, and
                // it carries target id, app key, conversation type and server message id.
                Intent notificationIntent = new Intent(STRINGS[26]);
                notificationIntent.addCategory(ConversationRegistry.appContext.getPackageName());
                notificationIntent.putExtra(STRINGS[40], chatMsg.getTargetID());
                notificationIntent.putExtra(STRINGS[21], chatMsg.getTargetAppKey());
                notificationIntent.putExtra(STRINGS[15], convs.getType().toString());
                notificationIntent.putExtra(STRINGS[34], chatMsg.getServerMessageId());
                // The request code equals the notification id, and FLAG_UPDATE_CURRENT replaces
                // the extras of an earlier intent for the same conversation instead of keeping
                // stale ones.
                PendingIntent intent = PendingIntent.getBroadcast(ConversationRegistry.appContext,
                        (chatMsg.getTargetID()+chatMsg.getTargetAppKey()).hashCode(), notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Older platforms lack Notification.Builder and use the legacy fields; between
                // Honeycomb and Jelly Bean the builder has getNotification() but no build().
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    notification = new Notification();
                    notification.setLatestEventInfo(ConversationRegistry.appContext, title, content, intent);
                    notification.icon = appInfo.icon;
                    notification.when = System.currentTimeMillis();
                    notification.tickerText = ticker;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                } else {
                    Bitmap icon = BitmapFactory.decodeResource(ConversationRegistry.appContext.getResources(),
                            appInfo.icon);
                    Notification.Builder builder = new Notification.Builder(ConversationRegistry.appContext)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setTicker(ticker)
                            .setSmallIcon(appInfo.icon)
                            .setLargeIcon(icon)
                            .setAutoCancel(true).
                                    setContentIntent(intent);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        notification = builder.getNotification();
                    } else {
                        notification = builder.build();
                    }
                }
                // Bit 1 adds default sound, bit 2 default vibration and bit 4 lights. For example,
                // flags 5 give sound and lights, and 0 from the throttle gives none.
                if ((notifyFlag & 1) != 0) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }

                if ((notifyFlag & 2) != 0) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }

                if ((notifyFlag & 4) != 0) {
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                }
            }
			
			if (notification != null) {
				// Posting again with the same id replaces the conversation's previous notification
				// instead of stacking a new one.
				notificationManager.notify((chatMsg.getTargetID()+chatMsg.getTargetAppKey()).hashCode(), notification);
			}
		}
	}

    /**
     * Queue entry for enqueueMessage; showNotification is always true here, and refreshUser
     * carries the fromSync flag into processMessage.
     */
    private final class PendingMessage {
        public ChatMessage message;
        boolean showNotification;
        boolean refreshUser;

        public PendingMessage(ChatMessage message, boolean refreshUser) {
            super();
            this.message = message;
            this.showNotification = true;
            this.refreshUser = refreshUser;
        }

    }

    // ----------------下载媒体消息------------------
    private final class MediaDownloadCallback extends DownloadCompletionCallback {
        /**
         * Message whose media is being downloaded; it is enqueued unchanged when the download
         * completes.
         */
        private ChatMessage message;
        private boolean showOnComplete = true;
        private boolean refreshUser = true;
        /**
         * shouldNotify becomes showOnComplete and fromSync becomes refreshUser; both are passed on
         * to enqueueMessage when the download completes.
         */
        public MediaDownloadCallback(ChatMessage message,  boolean shouldNotify, boolean fromSync) {
            super(false);
            this.message = message;
            this.showOnComplete = shouldNotify;
            this.refreshUser = fromSync;
        }

		/**
		 * Whether the message is enqueued depends only on its conversation still being cached and
		 * on showOnComplete; the response code and file are not consulted here.
		 */
		@Override
		public final void onComplete(int responseCode, String responseMessage, File file) {
			String targetId = message.getTargetID();
			ConversationType conversationType = message.getTargetType();
			ConversationImpl convs = ConversationCache.getInstance().getConversation(conversationType,targetId, message.getTargetAppKey());
			if (convs == null) {
				Logger.error(DOWNLOAD_STRINGS[1], DOWNLOAD_STRINGS[0]);
				return;
			} else {
				// With showOnComplete false the download still happens, but the message never
				// reaches processMessage, so no event or notification follows.
				if (showOnComplete) {
					enqueueMessage(message, refreshUser);
				}
				
			}
		}
    }

}
