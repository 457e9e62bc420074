package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.ConversationRegistry;
import cn.jpush.im.android.async.Continuation;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.cache.AvatarCache;
import cn.jpush.im.android.cache.ConversationCache;
import cn.jpush.im.android.cache.ExcludedMsgIdStore;
import cn.jpush.im.android.cache.GroupDao;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.helpers.RetractHelper;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unchecked")
public final class ConversationImpl extends Conversation implements Serializable {

    private static final String[] decodedStrings;

    private Set<Long> excludedMsgIds = null;

    protected String ownerUsername;

    private String ownerAppKey;

    private String targetDisplayName = "";

    protected String targetAppKey = "";

    public ConversationImpl() {
        super();

        this.id = UUID.randomUUID().toString();
    }

    public final Task<Long> addExcludedMsgId(long msgId, long createTime) {
        if (excludedMsgIds == null) {
            excludedMsgIds = ExcludedMsgIdStore.loadExcludedIds(ownerAppKey);
        }
        FeatureSwitch.ensureInitialized(excludedMsgIds, ownerAppKey);
        if (excludedMsgIds.add(msgId)) {
            return ExcludedMsgIdStore.addExcluded(msgId, createTime, ownerAppKey);
        }
        return null;
    }

    public final Message receiveMessage(MessageContent msgContent, String username, String appkey, String extra, long ctime, long msgId, String guid) {
        if (!FeatureSwitch.check(decodedStrings[7], null)) {
            return null;
        }

        if (msgContent == null || TextUtils.isEmpty(appkey)) {
            Logger.error(decodedStrings[0], new StringBuilder(decodedStrings[6]).append(msgContent).append(decodedStrings[8]).append(appkey).toString());
            return null;
        }
        ChatMessage message = createMessage(MessageDirect.receive, msgContent, username, appkey, extra, ctime, msgId, guid, null);
        message.setFlag(0);
        return persistMessage(message);
    }

    public final ChatMessage receiveNewMessage(ChatMessage message, boolean countUnread) {
        if (countUnread) {
            updateUnreadCount(1);
        }
        return (ChatMessage) persistMessage(message);
    }

    public final String getOwnerUsername() {
        return ownerUsername;
    }

    public final void setOwnerUsername(String username) {
        this.ownerUsername = username;
    }

    public final Collection<Long> removeExcludedIds(Collection<Long> msgIds) {
        if (msgIds.isEmpty()) {
            Logger.debug(decodedStrings[0], decodedStrings[33]);
            return msgIds;
        }

        if (excludedMsgIds == null) {
            excludedMsgIds = ExcludedMsgIdStore.loadExcludedIds(ownerAppKey);
        }
        StringBuilder sb = new StringBuilder(decodedStrings[32]).append(targetId).append(decodedStrings[31]);
        sb.append(excludedMsgIds);
        Logger.debug(decodedStrings[0], sb.toString());
        msgIds.removeAll(excludedMsgIds);
        return msgIds;
    }

    public final List<ChatMessage> syncRoamingMessages(final long uid, final List<ChatMessage> roamingMsgs, final Collection<Long> existMsgIds, final Collection<Long> totalMsgIds, ChatMessage lastMsg, int unreadCount) {
        if (!FeatureSwitch.check(decodedStrings[54], null)) {
            return null;
        }

        updateUnreadCount(unreadCount);
        Task<Void> task = AvatarCache.insertRoamingMessages(uid, roamingMsgs, ownerUsername);
        if (lastMsg.getCreateTime() >= lastMsgDate) {
            ConversationCache.getInstance().updateLastMessage(type, targetId, targetAppKey, lastMsg);
        }
        task.continueWith(new Continuation<Void, Object>() {

            private static final String[] decodedStrings;

            @Override
            public Object then(Task<Void> task) throws Exception {
                // the logged-in user changed while the roaming messages were being stored
                if (uid != ImCore.getUid()) {
                    Logger.warning(decodedStrings[1], decodedStrings[0]);
                    return null;
                }

                if (roamingMsgs != null && !roamingMsgs.isEmpty()) {
                    if (excludedMsgIds == null) {
                        excludedMsgIds = ExcludedMsgIdStore.loadExcludedIds(ownerAppKey);
                    }
                    FeatureSwitch.ensureInitialized(excludedMsgIds, ownerAppKey);
                    ExcludedMsgIdStore.saveExcludedIds(ConversationImpl.this, roamingMsgs, ownerAppKey);
                } else {
                    Task.forResult(null);
                }
                if (!existMsgIds.isEmpty() && roamingMsgs != null) {
                    List<Message> msgs = new ArrayList<Message>();
                    for (ChatMessage msg : roamingMsgs) {
                        if (existMsgIds.contains(msg.getServerMessageId())) {
                            msgs.add(msg);
                        }
                    }
                    EventBus.getDefault().post(new OfflineMessageEvent(ConversationImpl.this, msgs));
                }
                if (!totalMsgIds.isEmpty()) {
                    EventBus.getDefault().post(new ConversationRefreshEvent(ConversationImpl.this, ConversationRefreshEvent.Reason.MSG_ROAMING_COMPLETE));
                }
                return null;
            }

            static {
                String[] strs = new String[2];
                int i = 0;
                String str = "";
                decode:
                for (int j = -1; ; ) {
                    char[] string = str.toCharArray();
                    int length = string.length;
                    int pos = 0;
                    boolean pending = length <= 1;
                    while (true) {
                        if (pending) {
                            int k = pos;
                            while (true) {
                                string[pos] = (char) (string[pos] ^ (k % 5 != 0 ? k % 5 != 3 ? k % 5 != 1 ? k % 5 != 2 ? 71 : 16 : 105 : 2 : 38));
                                k++;
                                if (length != 0) {
                                    break;
                                }
                                pos = length;
                            }
                            pos = k;
                            pending = false;
                            continue;
                        }
                        if (length <= pos) {
                            String decoded = new String(string).intern();
                            if (j != 0) {
                                strs[i] = decoded;
                                j = 0;
                                str = "";
                                i = 1;
                                break;
                            }
                            strs[i] = decoded;
                            decodedStrings = strs;
                            break decode;
                        }
                        pending = true;
                    }
                }
            }
        });
        return roamingMsgs;
    }

    public final void setUnReadMsgCnt(int unReadMsgCnt) {
        this.unReadMsgCnt = unReadMsgCnt;
    }

    public final void setLastMsgDate(long lastMsgDate) {
        this.lastMsgDate = lastMsgDate;
    }

    public final void setLatestType(ContentType latestType) {
        this.latestType = latestType;
    }

    public final void setConversationType(ConversationType conversationType) {
        this.type = conversationType;
    }

    public final void setLatestMessage(Message latestMsg) {
        this.latestMessage = latestMsg;
    }

    public final void setTargetAppKey(String targetAppKey) {
        this.targetAppKey = targetAppKey;
    }

    public final boolean updateMessageCreateTime(Message message, final long createTime) {
        if (!FeatureSwitch.check(decodedStrings[9], null)) {
            return false;
        }

        try {
        	ChatMessage msg = (ChatMessage) message;
            msg.setCreateTime(createTime);
            return AvatarCache.updateCreateTime(ownerUsername, message.getId(), createTime);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean updateMessageContent(Message chatMessage, MessageContent msgContent) {
        if (!FeatureSwitch.check(decodedStrings[23], null)) {
            return false;
        }

        try {
        	if (chatMessage == null || msgContent == null) {
                Logger.error(decodedStrings[0], new StringBuilder(decodedStrings[21]).append(chatMessage).append(decodedStrings[22]).append(msgContent).toString());
                return false;
            } else {
            	ChatMessage msg = (ChatMessage) chatMessage;
                msg.setContentType(msgContent.getContentType());
                msg.setContentTypeName(msgContent.getContentType().toString());
                msg.setContent(msgContent);
                return AvatarCache.updateContent(ownerUsername, chatMessage.getId(), msgContent);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean updateMessageStatus(Message chatMessage, MessageStatus status) {
        if (!FeatureSwitch.check(decodedStrings[15], null)) {
            return false;
        }

        try {
        	if (chatMessage == null || status == null) {
                Logger.error(decodedStrings[0], new StringBuilder(decodedStrings[16]).append(chatMessage).append(decodedStrings[17]).append(status).toString());
                return false;
            } else {
            	((ChatMessage) chatMessage).setStatus(status);
                return AvatarCache.updateStatus(ownerUsername, chatMessage.getId(), status);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean updateServerMessageId(Message chatMessage, Long msgId) {
        if (!FeatureSwitch.check(decodedStrings[49], null)) {
            return false;
        }

        try {
        	if (chatMessage == null || 0 >= msgId) {
                Logger.error(decodedStrings[0], new StringBuilder(decodedStrings[16]).append(chatMessage).append(decodedStrings[50]).append(msgId).toString());
                return false;
            } else {
            	((ChatMessage) chatMessage).setServerMessageId(msgId);
                return AvatarCache.updateServerId(ownerUsername, chatMessage.getId(), msgId);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final Message getMessageById(long id) {
        if (!FeatureSwitch.check(decodedStrings[42], null)) {
            return null;
        }

        try {
            return AvatarCache.loadMessageById(id, getTargetInfo(), type, ownerUsername);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String getOwnerAppKey() {
        return ownerAppKey;
    }

    public final void saveMessageContent(Message message, MessageContent content) {
        if (!FeatureSwitch.check(decodedStrings[23], null)) {
            return;
        }

        try {
            if (message == null || content == null) {
                Logger.error(decodedStrings[0], new StringBuilder(decodedStrings[21]).append(message).append(decodedStrings[22]).append(content).toString());
                return;
            } else {
            	((ChatMessage) message).setContent(content);
                AvatarCache.writeContent(ownerUsername, message.getId(), content);
                return;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return;
        }
    }

    public final void saveMessageStatus(Message message, MessageStatus status) {
        if (!FeatureSwitch.check(decodedStrings[15], null)) {
            return;
        }

        try {
            if (message == null || status == null) {
                Logger.error(decodedStrings[0], new StringBuilder(decodedStrings[16]).append(message).append(decodedStrings[17]).append(status).toString());
                return;
            } else {
            	((ChatMessage) message).setStatus(status);
                AvatarCache.writeStatus(ownerUsername, message.getId(), status);
                return;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return;
        }
    }

    public final void setConversationId(String id) {
        this.id = id;
    }

    public final void addExcludedId(long id) {
        excludedMsgIds.add(id);
    }

    public final void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public final Message createLocationMessage(double latitude, double longitude, int scale, String address) {
        LocationContent location = new LocationContent(latitude, longitude, scale, address);
        return createSendMessage(location);
    }

    @Override
    public final Message createSendCustomMessage(Map<? extends String, ? extends String> params) {
        return createSendCustomMessage(params, null);
    }

    @Override
    public final Message createSendCustomMessage(Map<? extends String, ? extends String> params, String identifier) {
        CustomContent msgContent = new CustomContent();
        msgContent.setAllValues(params);
        return createSendMessage(msgContent, identifier);
    }

    @Override
    public final Message createSendFileMessage(File file, String title) throws FileNotFoundException, JMFileSizeExceedException {
        return createSendFileMessage(file, title, null);
    }

    @Override
    public final Message createSendFileMessage(File file, String title, String identifier) throws FileNotFoundException, JMFileSizeExceedException {
        FileContent content = new FileContent(file, title);
        return  createSendMessage(content, identifier);
    }

    @Override
    public final Message createSendImageMessage(File file) throws FileNotFoundException {
        return createSendImageMessage(file, null);
    }

    @Override
    public final Message createSendImageMessage(File file, String identifier) throws FileNotFoundException {
        ImageContent content = new ImageContent(file);
        return  createSendMessage(content, identifier);
    }

    @Override
    public final Message createSendMessage(MessageContent msgContent) {
        return createSendMessage(msgContent, (String)null);
    }

    @Override
    public final Message createSendMessage(MessageContent msgContent, String identifier) {
        return createSendMessage(msgContent, null, identifier);
    }

    @Override
    public final Message createSendMessage(MessageContent msgContent, List<UserInfo> atList, String identifier) {
        return buildOutgoingMessage(msgContent, atList, false, identifier);
    }

    @Override
    public final Message createSendMessageAtAllMember(MessageContent msgContent, String identifier) {
        return buildOutgoingMessage(msgContent, null, true, identifier);
    }

    @Override
    public final Message createSendTextMessage(String text) {
        return createSendTextMessage(text, null);
    }

    @Override
    public final Message createSendTextMessage(String text, String identifier) {
        TextContent content = new TextContent(text);
        return createSendMessage(content, identifier);
    }

    @Override
    public final Message createSendVoiceMessage(File voiceFile, int time) throws FileNotFoundException {
        return createSendVoiceMessage(voiceFile, time, null);
    }

    @Override
    public final Message createSendVoiceMessage(File voiceFile, int time, String identifier) throws FileNotFoundException {
        VoiceContent content = new VoiceContent(voiceFile, time);
        return createSendMessage(content, identifier);
    }

    public final void setLatestText(String latestText) {
        this.latestText = latestText;
    }

    @Override
    public final boolean deleteAllMessage() {
        if (!FeatureSwitch.check(decodedStrings[55], null)) {
            return false;
        }

        try {
            boolean result = AvatarCache.deleteAllMessages(ownerUsername);
            if (result) {
                resetUnreadCount();
                ConversationCache.getInstance().updateLastMessage(type, targetId, targetAppKey, (ChatMessage)null);
            }
            return result;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean deleteMessage(int index) {
        if (!FeatureSwitch.check(decodedStrings[20], null)) {
            return false;
        }

        try {
            boolean result = AvatarCache.deleteMessageAt(index, ownerUsername);
            if (result) {
            	ChatMessage lastMsg = AvatarCache.loadLatestMessage(getTargetInfo(), type, ownerUsername);
                ConversationCache.getInstance().updateLastMessage(type, targetId, targetAppKey, lastMsg);
            }
            return result;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void setTargetDisplayName(String name) {
        this.targetDisplayName = name;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setAvatarPath(String avatarPath) {
        if (avatarPath == null) {
            avatar = null;
        } else {
        	File file = new File(avatarPath);
            if (file.exists()) {
                avatar = file;
            } else {
                avatar = null;
            }
        }
    }

    @Override
    public final List<Message> getAllMessage() {
        if (!FeatureSwitch.check(decodedStrings[45], null)) {
            return null;
        }

        try {
            return (List) AvatarCache.loadAllMessages(new ArrayList(), getTargetInfo(), type, ownerUsername);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final long getLastMsgDate() {
        return lastMsgDate;
    }

    @Override
    public final Message getLatestMessage() {
        if (!FeatureSwitch.check(decodedStrings[43], null)) {
            return null;
        }
        if (latestMessage != null) {
            return latestMessage;
        }
        try {
        	ChatMessage msg = AvatarCache.loadLatestMessage(getTargetInfo(), type, ownerUsername);
            if (msg != null) {
                msg.setTargetName(resolveTargetName());
            }
            return msg;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final String getLatestText() {
        return latestText;
    }

    @Override
    public final ContentType getLatestType() {
        return latestType;
    }

    @Override
    public final Message getMessage(int index) {
        if (!FeatureSwitch.check(decodedStrings[42], null)) {
            return null;
        }

        try {
            return AvatarCache.loadMessageAt(index, getTargetInfo(), type, ownerUsername);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final List<Message> getMessagesFromNewest(int offset, int limit) {
        if (!FeatureSwitch.check(decodedStrings[25], null)) {
            return null;
        }

        try {
            return (List) AvatarCache.loadMessagesRange(new ArrayList(), decodedStrings[24], offset, limit, getTargetInfo(), type, ownerUsername);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final List<Message> getMessagesFromOldest(int offset, int limit) {
        if (!FeatureSwitch.check(decodedStrings[10], null)) {
            return null;
        }

        try {
            return (List) AvatarCache.loadMessagesRange(new ArrayList(), decodedStrings[11], offset, limit, getTargetInfo(), type, ownerUsername);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final String getTargetAppKey() {
        if (targetAppKey == null) {
            Logger.warning(decodedStrings[0], decodedStrings[1]);
            if (ConversationType.single == type) {
                return JCoreInterface.getAppKey();
            } else {
                return "";
            }
        } else {
            return targetAppKey;
        }
    }

    @Override
    public final String getTargetId() {
        return targetId;
    }

    @Override
    public final Object getTargetInfo() {
        if (!FeatureSwitch.check(decodedStrings[28], null)) {
            return null;
        }
        if (targetInfo != null) {
            return targetInfo;
        }
        
        if (type == ConversationType.single) {
            targetInfo = UserInfoCache.getInstance().getUserInfoByName(targetId, targetAppKey);
            if (targetInfo == null) {
                // use a placeholder until the user info has been fetched
                Logger.debug(decodedStrings[0], decodedStrings[27]);
                UserData info = new UserData();
                info.setUserName(targetId);
                info.setAppKey(targetAppKey);
                targetInfo = info;
                new GetUserInfoTask(targetId, targetAppKey, new GetUserInfoCallback(false) {

                    private static final String[] decodedStrings;

                    @Override
                    public void gotResult(int status, String desc, UserInfo userInfo) {
                        if (status == 0) {
                            ((UserData) targetInfo).fillFrom((UserData) userInfo, false,
                                    false, false);
                        } else {
                            Logger.warning(decodedStrings[0], decodedStrings[1]);
                        }
                    }

                    static {
                        String[] strs = new String[2];
                        int i = 0;
                        String str = "";
                        decode:
                        for (int j = -1; ; ) {
                            char[] string = str.toCharArray();
                            int length = string.length;
                            int pos = 0;
                            boolean pending = length <= 1;
                            while (true) {
                                if (pending) {
                                    int k = pos;
                                    while (true) {
                                        string[pos] = (char) (string[pos] ^ (k % 5 != 0 ? k % 5 != 3 ? k % 5 != 1 ? k % 5 != 2 ? 47 : 84 : 42 : 92 : 110));
                                        k++;
                                        if (length != 0) {
                                            break;
                                        }
                                        pos = length;
                                    }
                                    pos = k;
                                    pending = false;
                                    continue;
                                }
                                if (length <= pos) {
                                    String decoded = new String(string).intern();
                                    if (j != 0) {
                                        strs[i] = decoded;
                                        j = 0;
                                        str = "";
                                        i = 1;
                                        break;
                                    }
                                    strs[i] = decoded;
                                    decodedStrings = strs;
                                    break decode;
                                }
                                pending = true;
                            }
                        }

                    }


                }, true, false).execute();
            }
            return targetInfo;
        } else {
            if (type == ConversationType.group) {
                targetInfo = (GroupDao.getGroupInfo(Long.parseLong(targetId)));
                if (targetInfo == null) {
                    // use a placeholder until the group info has been fetched
                    GroupData info = new GroupData();
                    info.setGroupId(Long.parseLong(targetId));
                    targetInfo = info;
                    new GetGroupInfoTask(Long.parseLong(targetId), new GetGroupInfoCallback(false) {

                        private static final String[] decodedStrings;

                        @Override
                        public void gotResult(int status, String desc, GroupInfo groupInfo) {
                            if (status == 0) {
                                ((GroupData) targetInfo).fillFrom((GroupData) groupInfo);
                            } else {
                                Logger.warning(decodedStrings[0], decodedStrings[1]);
                            }

                        }

                        static {
                            String[] strs = new String[2];
                            int i = 0;
                            String str = "";
                            decode:
                            for (int j = -1; ; ) {
                                char[] string = str.toCharArray();
                                int length = string.length;
                                int pos = 0;
                                boolean pending = length <= 1;
                                while (true) {
                                    if (pending) {
                                        int k = pos;
                                        while (true) {
                                            string[pos] = (char) (string[pos] ^ (k % 5 != 0 ? k % 5 != 3 ? k % 5 != 1 ? k % 5 != 2 ? 38 : 124 : 17 : 55 : 91));
                                            k++;
                                            if (length != 0) {
                                                break;
                                            }
                                            pos = length;
                                        }
                                        pos = k;
                                        pending = false;
                                        continue;
                                    }
                                    if (length <= pos) {
                                        String decoded = new String(string).intern();
                                        if (j != 0) {
                                            strs[i] = decoded;
                                            j = 0;
                                            str = "";
                                            i = 1;
                                            break;
                                        }
                                        strs[i] = decoded;
                                        decodedStrings = strs;
                                        break decode;
                                    }
                                    pending = true;
                                }
                            }

                        }


                    }, false).execute();
                }
                return targetInfo;
            }
            Logger.warning(decodedStrings[0], decodedStrings[26]);
            return null;
        }
    }

    @Override
    public final String getTitle() {
        return title;
    }

    public final void setOwnerAppKey(String ownerAppKey) {
        this.ownerAppKey = ownerAppKey;
    }

    @Override
    public final synchronized boolean resetUnreadCount() {
        if (!FeatureSwitch.check(decodedStrings[29], null)) {
            return false;
        }

        int unread = unReadMsgCnt;
        ConversationCache.getInstance().resetUnreadCount(type, targetId, targetAppKey);
        ConversationRegistry.addUnreadCount(-unread);
        unReadMsgCnt = 0;
        MessageNotifier.getInstance().cancelNotification(targetId, targetAppKey);
        return true;
    }

    @Override
    public final void retractMessage(Message message, BasicCallback callback) {
        if (FeatureSwitch.check(decodedStrings[47], callback)) {
            if (message == null) {
                Logger.error(decodedStrings[0], decodedStrings[48]);
                FeatureSwitch.reportError(callback, 871301, decodedStrings[46]);
            } else {
                RetractHelper.retract(ConversationRegistry.context, message.getServerMessageId(), ImCore.getCurrentUid(), this, message, callback);
            }
        }
    }

    @Override
    public final synchronized boolean setUnReadMessageCnt(int targetUnReadMsgCnt) {
        if (!FeatureSwitch.check(decodedStrings[14], null)) {
            return false;
        }

        if (targetUnReadMsgCnt < 0) {
            Logger.warning(decodedStrings[0], decodedStrings[12]);
            return false;
        } else {
            int unread = getUnReadMsgCnt();
            ContentValues values = new ContentValues();
            values.put(decodedStrings[13], targetUnReadMsgCnt);
            boolean result = ConversationCache.getInstance().updateConversation(type, targetId, targetAppKey, values, true);
            if (result) {
                ConversationRegistry.addUnreadCount(-unread);
                ConversationRegistry.addUnreadCount(targetUnReadMsgCnt);
                unReadMsgCnt = targetUnReadMsgCnt;
            }
            return result;
        }
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder(decodedStrings[40]).append(type);
        sb.append(decodedStrings[38]).append(targetId).append('\'');
        sb.append(decodedStrings[35]).append(latestText).append('\'');
        sb.append(decodedStrings[34]).append(latestType);
        sb.append(decodedStrings[39]).append(lastMsgDate);
        sb.append(decodedStrings[41]).append(unReadMsgCnt);
        sb.append(decodedStrings[36]).append(ownerUsername).append('\'');
        sb.append(decodedStrings[37]).append(targetAppKey).append('\'').append('}');
        return sb.toString();
    }

    @Override
    public final boolean updateMessageExtra(Message message, String key, Boolean value) {
        if (!FeatureSwitch.check(decodedStrings[4], null)) {
            return false;
        }

        try {
            if (message != null && message.getContent() != null && key != null && value != null) {
                ChatMessage msg = ((ChatMessage) message);
                msg.getContent().setBooleanExtra(key, value);
                return AvatarCache.updateContent(ownerUsername, message.getId(), msg.getContent());
            } else {
            	StringBuilder sb = new StringBuilder(decodedStrings[3]).append(message).append(decodedStrings[2]);
                sb.append(key).append(decodedStrings[5]).append(value);
                Logger.error(decodedStrings[0], sb.toString());
                return false;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean updateMessageExtra(Message message, String key, Number value) {
        if (!FeatureSwitch.check(decodedStrings[4], null)) {
            return false;
        }

        try {
            if (message != null && message.getContent() != null && key != null && value != null) {
                ChatMessage msg = ((ChatMessage) message);
                msg.getContent().setNumberExtra(key, value);
                return AvatarCache.updateContent(ownerUsername, message.getId(), msg.getContent());
            } else {
            	StringBuilder sb = new StringBuilder(decodedStrings[3]).append(message).append(decodedStrings[2]);
                sb.append(key).append(decodedStrings[5]).append(value);
                Logger.error(decodedStrings[0], sb.toString());
                return false;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean updateMessageExtra(Message message, String key, String value) {
        if (!FeatureSwitch.check(decodedStrings[4], null)) {
            return false;
        }

        try {
            if (message != null && message.getContent() != null && key != null && value != null) {
                ChatMessage msg = ((ChatMessage) message);
                msg.getContent().setStringExtra(key, value);
                return AvatarCache.updateContent(ownerUsername, message.getId(), msg.getContent());
            } else {
            	StringBuilder sb = new StringBuilder(decodedStrings[3]).append(message).append(decodedStrings[2]);
                sb.append(key).append(decodedStrings[5]).append(value);
                Logger.error(decodedStrings[0], sb.toString());
                return false;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean updateMessageExtras(Message message, Map<String, String> extras) {
        if (!FeatureSwitch.check(decodedStrings[51], null)) {
            return false;
        }

        try {
            if (message != null && message.getContent() != null && extras != null) {
                ChatMessage msg = ((ChatMessage) message);
                msg.getContent().setExtras(extras);
                return AvatarCache.updateContent(ownerUsername, message.getId(), msg.getContent());
            } else {
            	StringBuilder sb = new StringBuilder(decodedStrings[52]).append(message).append(decodedStrings[53]);
                sb.append(extras);
                Logger.error(decodedStrings[0], sb.toString());
                return false;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    private ChatMessage createMessage(MessageDirect direct, MessageContent msgContent, String from, String fromAppKey, String targetAppKey, long createTime, long serverMessageId, String guid, List<Long> targetIds) {
        if (TextUtils.isEmpty(targetDisplayName)) {
            targetDisplayName = resolveTargetName();
        }
        ChatMessage msg = new ChatMessage(direct, msgContent, fromAppKey, targetAppKey, from, targetId, this.targetAppKey, targetDisplayName, type, targetIds);
        msg.initDefaults();
        msg.setServerMessageId(serverMessageId);
        msg.guid = guid;
        msg.setCreateTime(0 == createTime ? FeatureSwitch.currentTime() : createTime);
        msg.setTargetInfo(getTargetInfo());
        return msg;
    }

    private Message buildOutgoingMessage(MessageContent msgContent, List<UserInfo> atList, boolean atAll, String identifier) {
        if (!FeatureSwitch.check(decodedStrings[19], null)) {
            return null;
        }

        if (msgContent == null) {
            Logger.error(decodedStrings[0], decodedStrings[18]);
            return null;
        } else {
        	List<Long> atUids = null;
            if (atList != null && !atList.isEmpty() && type == ConversationType.group) {
                atUids = new ArrayList<Long>();
                for (UserInfo info : atList) {
                    atUids.add(Long.valueOf(info.getUserID()));
                }
            }
            if (atAll) {
                atUids = new ArrayList<Long>();
                atUids.add(Long.valueOf(1));
            }
            int flag = 0;
            if (!TextUtils.isEmpty(identifier)) {
                flag = 1;
            }
            long ctime = FeatureSwitch.currentTime();

            if (!FeatureSwitch.check(decodedStrings[19], null)) {
                return null;
            }

            if (msgContent != null) {
            	String senderName = null;
                if (!TextUtils.isEmpty(identifier)) {
                    senderName = identifier;
                } else {
                	UserData userInfo = (UserData) JMessageClient.getMyInfo();
                    if (userInfo != null) {
                        senderName = userInfo.getName(false);
                    }
                }
                String username = ImCore.getUsername();
                String appKey = JCoreInterface.getAppKey();
                if (TextUtils.isEmpty(targetDisplayName)) {
                    targetDisplayName = resolveTargetName();
                }
                ChatMessage message = createMessage(MessageDirect.send, msgContent, senderName, username, appKey, ctime, 0, "", atUids);
                message.setFlag(flag);
                return persistMessage(message);
            }
            Logger.error(decodedStrings[0], decodedStrings[18]);
            return null;
        }
    }

    private Message persistMessage(ChatMessage message) {
        AvatarCache.insertMessage(message, ownerUsername);
        if (message.getCreateTime() >= lastMsgDate) {
            ConversationCache.getInstance().updateLastMessage(type, targetId, targetAppKey, message);
        }
        return message;
    }

    private boolean updateUnreadCount(int targetUnreadCount) {
        if (!FeatureSwitch.check(decodedStrings[30], null)) {
            return false;
        }

        if (targetUnreadCount == 0) {
            return false;
        } else {
            synchronized (this) {
                int curUnread = ConversationCache.getInstance().getUnreadCount(type, targetId, targetAppKey);
                unReadMsgCnt = curUnread + targetUnreadCount;
                ContentValues values = new ContentValues();
                values.put(decodedStrings[13], unReadMsgCnt);
                ConversationRegistry.addUnreadCount(targetUnreadCount);
                return ConversationCache.getInstance().updateConversation(type, targetId, targetAppKey, values, false);
            }
        }
    }

    private String resolveTargetName() {
        if (ConversationType.single == type) {
        	UserData info = UserInfoCache.getInstance().getUserInfoByName(targetId, targetAppKey);
            if (info != null) {
                return info.getName(false);
            }
            return targetId;
        } else {
            if (ConversationType.group == type) {
            	String groupName = "";
                try {
                	GroupInfo groupInfo = GroupDao.getGroupInfo(Long.parseLong(targetId));
                    if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                        groupName = groupInfo.getGroupName();
                    }
                } catch (NumberFormatException e) {
                    Logger.error(decodedStrings[0], decodedStrings[44]);
                }
                return groupName;
            }
            return "";
        }
    }



    static {
        String[] strs = new String[56];
        int i = 0;
        String str = "";
        decode:
        for (int j = -1; ; ) {
            char[] string = str.toCharArray();
            int length = string.length;
            int pos = 0;
            boolean pending = length <= 1;
            while (true) {
                if (pending) {
                    int k = pos;
                    while (true) {
                        string[pos] = (char) (string[pos] ^ (k % 5 != 0 ? k % 5 != 3 ? k % 5 != 1 ? k % 5 != 2 ? 36 : 53 : 6 : 104 : 104));
                        k++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = k;
                    pending = false;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(string).intern();
                    switch (j) {
                        case 0:
                            strs[i] = decoded;
                            j = 1;
                            str = "";
                            i = 2;
                            break;
                        case 1:
                            strs[i] = decoded;
                            j = 2;
                            str = "";
                            i = 3;
                            break;
                        case 2:
                            strs[i] = decoded;
                            j = 3;
                            str = "";
                            i = 4;
                            break;
                        case 3:
                            strs[i] = decoded;
                            j = 4;
                            str = "";
                            i = 5;
                            break;
                        case 4:
                            strs[i] = decoded;
                            j = 5;
                            str = "";
                            i = 6;
                            break;
                        case 5:
                            strs[i] = decoded;
                            j = 6;
                            str = "";
                            i = 7;
                            break;
                        case 6:
                            strs[i] = decoded;
                            j = 7;
                            str = "";
                            i = 8;
                            break;
                        case 7:
                            strs[i] = decoded;
                            j = 8;
                            str = "";
                            i = 9;
                            break;
                        case 8:
                            strs[i] = decoded;
                            j = 9;
                            str = "";
                            i = 10;
                            break;
                        case 9:
                            strs[i] = decoded;
                            j = 10;
                            str = "";
                            i = 11;
                            break;
                        case 10:
                            strs[i] = decoded;
                            j = 11;
                            str = "";
                            i = 12;
                            break;
                        case 11:
                            strs[i] = decoded;
                            j = 12;
                            str = "";
                            i = 13;
                            break;
                        case 12:
                            strs[i] = decoded;
                            j = 13;
                            str = "";
                            i = 14;
                            break;
                        case 13:
                            strs[i] = decoded;
                            j = 14;
                            str = "";
                            i = 15;
                            break;
                        case 14:
                            strs[i] = decoded;
                            j = 15;
                            str = "";
                            i = 16;
                            break;
                        case 15:
                            strs[i] = decoded;
                            j = 16;
                            str = "";
                            i = 17;
                            break;
                        case 16:
                            strs[i] = decoded;
                            j = 17;
                            str = "";
                            i = 18;
                            break;
                        case 17:
                            strs[i] = decoded;
                            j = 18;
                            str = "";
                            i = 19;
                            break;
                        case 18:
                            strs[i] = decoded;
                            j = 19;
                            str = "";
                            i = 20;
                            break;
                        case 19:
                            strs[i] = decoded;
                            j = 20;
                            str = "";
                            i = 21;
                            break;
                        case 20:
                            strs[i] = decoded;
                            j = 21;
                            str = "";
                            i = 22;
                            break;
                        case 21:
                            strs[i] = decoded;
                            j = 22;
                            str = "";
                            i = 23;
                            break;
                        case 22:
                            strs[i] = decoded;
                            j = 23;
                            str = "";
                            i = 24;
                            break;
                        case 23:
                            strs[i] = decoded;
                            j = 24;
                            str = "";
                            i = 25;
                            break;
                        case 24:
                            strs[i] = decoded;
                            j = 25;
                            str = "";
                            i = 26;
                            break;
                        case 25:
                            strs[i] = decoded;
                            j = 26;
                            str = "";
                            i = 27;
                            break;
                        case 26:
                            strs[i] = decoded;
                            j = 27;
                            str = "";
                            i = 28;
                            break;
                        case 27:
                            strs[i] = decoded;
                            j = 28;
                            str = "";
                            i = 29;
                            break;
                        case 28:
                            strs[i] = decoded;
                            j = 29;
                            str = "";
                            i = 30;
                            break;
                        case 29:
                            strs[i] = decoded;
                            j = 30;
                            str = "";
                            i = 31;
                            break;
                        case 30:
                            strs[i] = decoded;
                            j = 31;
                            str = "";
                            i = 32;
                            break;
                        case 31:
                            strs[i] = decoded;
                            j = 32;
                            str = "";
                            i = 33;
                            break;
                        case 32:
                            strs[i] = decoded;
                            j = 33;
                            str = "";
                            i = 34;
                            break;
                        case 33:
                            strs[i] = decoded;
                            j = 34;
                            str = "";
                            i = 35;
                            break;
                        case 34:
                            strs[i] = decoded;
                            j = 35;
                            str = "";
                            i = 36;
                            break;
                        case 35:
                            strs[i] = decoded;
                            j = 36;
                            str = "";
                            i = 37;
                            break;
                        case 36:
                            strs[i] = decoded;
                            j = 37;
                            str = "";
                            i = 38;
                            break;
                        case 37:
                            strs[i] = decoded;
                            j = 38;
                            str = "";
                            i = 39;
                            break;
                        case 38:
                            strs[i] = decoded;
                            j = 39;
                            str = "";
                            i = 40;
                            break;
                        case 39:
                            strs[i] = decoded;
                            j = 40;
                            str = "";
                            i = 41;
                            break;
                        case 40:
                            strs[i] = decoded;
                            j = 41;
                            str = "";
                            i = 42;
                            break;
                        case 41:
                            strs[i] = decoded;
                            j = 42;
                            str = "";
                            i = 43;
                            break;
                        case 42:
                            strs[i] = decoded;
                            j = 43;
                            str = "";
                            i = 44;
                            break;
                        case 43:
                            strs[i] = decoded;
                            j = 44;
                            str = "";
                            i = 45;
                            break;
                        case 44:
                            strs[i] = decoded;
                            j = 45;
                            str = "";
                            i = 46;
                            break;
                        case 45:
                            strs[i] = decoded;
                            j = 46;
                            str = "";
                            i = 47;
                            break;
                        case 46:
                            strs[i] = decoded;
                            j = 47;
                            str = "";
                            i = 48;
                            break;
                        case 47:
                            strs[i] = decoded;
                            j = 48;
                            str = "";
                            i = 49;
                            break;
                        case 48:
                            strs[i] = decoded;
                            j = 49;
                            str = "";
                            i = 50;
                            break;
                        case 49:
                            strs[i] = decoded;
                            j = 50;
                            str = "";
                            i = 51;
                            break;
                        case 50:
                            strs[i] = decoded;
                            j = 51;
                            str = "";
                            i = 52;
                            break;
                        case 51:
                            strs[i] = decoded;
                            j = 52;
                            str = "";
                            i = 53;
                            break;
                        case 52:
                            strs[i] = decoded;
                            j = 53;
                            str = "";
                            i = 54;
                            break;
                        case 53:
                            strs[i] = decoded;
                            j = 54;
                            str = "";
                            i = 55;
                            break;
                        case 54:
                            strs[i] = decoded;
                            decodedStrings = strs;
                            break decode;
                        default:
                            strs[i] = decoded;
                            j = 0;
                            str = "";
                            i = 1;
                            break;
                    }
                    break;
                }
                pending = true;
            }
        }

    }
}
