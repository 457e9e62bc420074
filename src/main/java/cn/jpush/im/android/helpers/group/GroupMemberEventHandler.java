/*
 * Processes batches of server sync items and routes each one by its numeric event type. Message
 * retracts (55) rewrite the stored message as a prompt. Group events (8 to 12) first resolve
 * member uids to user names, then update the stored member list, the conversation cache and the
 * group conversation. Account events (1, 2) post login-state events, and the remaining types
 * trigger list refreshes or relationship sync. The three member-change methods are synchronized on
 * the handler instance, so member-list read-modify-write steps for one handler never interleave.
 */
package cn.jpush.im.android.helpers.group;

import android.content.ContentValues;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.UserDeletedEvent;
import cn.jpush.im.android.api.event.UserLogoutEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.cache.ConversationCache;
import cn.jpush.im.android.cache.EventBus2;
import cn.jpush.im.android.cache.GroupDao;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.conversation.ChatMessage;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.GroupData;
import cn.jpush.im.android.conversation.MessageSendOptions;
import cn.jpush.im.android.conversation.UserData;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.helpers.CacheHelper;
import cn.jpush.im.android.helpers.FriendHelper;
import cn.jpush.im.android.helpers.SessionHelper;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.IdListCodec;
import cn.jpush.im.android.message.IdResolver;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.SqlBuilder;
import cn.jpush.im.android.protocol.messages.MessageProto.SyncItem;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberEventHandler extends BaseSync {

    static final String TAG = "";
    /**
     * Holds the log and column strings used below, indexed by position; each slot is filled once
     * by the static block through decode.
     */
    static final String[] STRINGS;

    static {
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    // String literals are stored XOR-ed with a repeating five-value key.
    private static String decode(String encoded) {
        // XOR with a key is its own inverse, so applying the same index-mod-5 key sequence
        // restores each char; for example index 7 uses the key for 7 % 5 = 2. The result is
        // interned so equal entries share one instance.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Does nothing; batches for this handler are processed only through dispatchEvents.
     */
    @Override
    final void onEventsReceived(String rid, List<SyncItem> syncItems, int localSid, boolean isEmpty) {
    }

    @Override
    final void dispatchEvents(List<SyncItem> items, boolean isEmpty, BasicCallback basicCallback) {
        for (final SyncItem item : items) {
            // The switch is checked per item; a skipped item is never marked handled, so it is not
            // recorded as done.
            if (!FeatureSwitch.isEnabled(STRINGS[16])) {
                Logger.error(TAG, STRINGS[11]);
                continue;
            }
            // Stays 0 for every type except 8 to 12, so only group events are marked handled with
            // their group id.
            long groupId = 0;
            Logger.debug(TAG, STRINGS[14] + item.getEventId());
            // Guards against replays: an event id already recorded by markEventHandled is skipped
            // without side effects.
            if (EventBus2.getInstance().isEventHandled(item.getEventId())) {
                Logger.warn(TAG, STRINGS[17] + item.getEventId());
                continue;
            }
            final int type = item.getEventType();
            if (type == 55) {
                // A retract sent by this user refers to the conversation with the first target uid.
                long fromUserId = item.getFromUid();
                // Example: if uid 100 is this user and retracts a message sent to [200, 300],
                // targetUid becomes 200; if uid 200 retracts, targetUid stays 200. An empty or
                // null target list leaves targetUid as the sender.
                long targetUid = fromUserId;
                if (fromUserId == ImCore.getMyUid()) {
                    List<Long> toUids = item.getToUidList();
                    if (toUids != null && !toUids.isEmpty()) {
                        targetUid = toUids.get(0);
                    }
                }

                UserInfoCache cache = UserInfoCache.getInstance();
                final UserData srcSender = cache.getUserInfo(fromUserId);
                final UserData targetSender = cache.getUserInfo(targetUid);
                // Only the target is required to find the conversation; the retract is completed
                // later in UserFetchCallback once the server returns it.
                if (targetSender == null) {
                    Logger.warn(TAG, STRINGS[18]);
                    new GetUserInfoTask(targetUid, new UserFetchCallback(item, srcSender), false, false).execute();
                } else {
                    handleMessageRetract(item, srcSender, targetSender);
                }
            } else {
                switch (type) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        groupId = item.getGid();
                        // Names are needed before any member handler can run, so routing continues
                        // in ResolveMemberCallback. Type 8 is resolved too, but that callback has
                        // no branch for it.
                        IdResolver.resolveUsers(item.getToUidList(), new ResolveMemberCallback(this, item));
                        break;
                    case 2:
                        UserInfo myInfoOnPasswordChange = JMessageClient.getMyInfo();
                        Logger.debug(TAG, STRINGS[7]);
                        EventBus.getDefault().post(new LoginStateChangeEvent(myInfoOnPasswordChange, LoginStateChangeEvent.Reason.user_password_change));
                        // The state event is posted before logout, so listeners receive it while
                        // the current user info is still in place.
                        JMessageClient.logout();
                        break;
                    case 1:
                        UserInfo myInfo = JMessageClient.getMyInfo();
                        // A non-zero sender marks a logout; a zero sender marks deletion of this
                        // account. The deletion path resets the session and clears caches but does
                        // not call logout.
                        if (item.getFromUid() != 0) {
                            Logger.warn(TAG, STRINGS[19]);
                            EventBus.getDefault().post(new UserLogoutEvent(myInfo));
                            EventBus.getDefault().post(new LoginStateChangeEvent(myInfo, LoginStateChangeEvent.Reason.user_logout));
                            JMessageClient.logout();
                        } else {
                            Logger.warn(TAG, STRINGS[20]);
                            EventBus.getDefault().post(new UserDeletedEvent(myInfo));
                            EventBus.getDefault().post(new LoginStateChangeEvent(myInfo, LoginStateChangeEvent.Reason.user_deleted));
                            SessionHelper.reset();
                            CacheHelper.clearAll();
                        }
                        break;
                    case 7:
                        // Passing a null callback triggers the list refresh and discards its
                        // result; types 37 to 39 follow the same pattern.
                        ContactManager.getFriendList(null);
                        break;
                    case 5:
                    case 6:
                        Logger.info(TAG, STRINGS[8] + item.getFromUid() + STRINGS[13] + item.getGid() + STRINGS[10] + item.getToUidList() + STRINGS[12] + item.getDescription() + STRINGS[9] + item.getExtras());
                        IdResolver.resolveUser(item.getFromUid(), new ResolveCallback(item));
                        break;
                    case 37:
                        JMessageClient.getNoDisturblist(null);
                        break;
                    case 38:
                        JMessageClient.getBlacklist(null);
                        break;
                    case 39:
                        JMessageClient.getBlockedGroupsList(null);
                        break;
                    case 40:
                        JMessageClient.getUserInfo(ImCore.getMyUserName(), new UserInfoCallback());
                        break;
                    default:
                        Logger.error(TAG, STRINGS[15] + item.getEventType());
                        break;
                }
            }
            // Marking happens right after dispatch, before any asynchronous resolve or fetch has
            // finished, so a failure there is not retried by a later sync.
            EventBus2.getInstance().markEventHandled(groupId, item.getEventId(), item.getTimestamp());

        }
        FeatureSwitch.doCallback(basicCallback, 0, STRINGS[21]);
    }

    /**
     * When this user is among the added uids, the server group info is fetched so the full member
     * list replaces the cached one. Otherwise the added uids are appended to the locally stored
     * list.
     */
    final synchronized void onMembersAdded(final long owner, final long gid, final long groupEventMsgId,
                                           final List<Long> list, final List<String> nameList, final long createTime) {
        long myUid = ImCore.getMyUid();
        if (0 != myUid && list.contains(myUid)) {
            Logger.info(TAG, STRINGS[0]);
            new GetGroupInfoTask(gid, new GetGroupInfoCallback(false) {
                @Override
                public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                    List<Long> finalList;
                    if (responseCode == 0) {
                        GroupData groupData = (GroupData) groupInfo;
                        finalList = new ArrayList<Long>(groupData.getMemberUids());
                    } else {
                        // If the server fetch fails, the stored list plus the added uids is used;
                        // a missing stored list becomes empty, so the database write still runs
                        // with a non-null list.
                        finalList = GroupDao.queryGroupMembers(gid);
                        if (finalList != null) {
                            finalList.addAll(list);
                        } else {
                            finalList = new ArrayList<Long>();
                        }
                    }
                    notifyMembersAdded(owner, gid, groupEventMsgId, createTime, list, nameList, finalList, true);
                }
            }, true, false).execute();
            return;
        }
        // May be null when the group has no stored members, in which case the database and cache
        // updates are skipped but the notification is still produced.
        List<Long> finalList = GroupDao.queryGroupMembers(gid);
        if (finalList != null) {
            finalList.addAll(list);
        }
        notifyMembersAdded(owner, gid, groupEventMsgId, createTime, list, nameList, finalList, false);
    }

    /**
     * isUpdate chooses between replacing the cached members with finalList and adding only the new
     * uids. The cache changes only if the database update succeeded, so cache and database stay in
     * step.
     */
    private static void notifyMembersAdded(final long owner, final long gid,
                                           final long groupEventMsgId, final long createTime, final List<Long> list, final List<String> nameList,
                                           final List<Long> finalList, boolean isUpdate) {
        ConversationImpl conversation;
        if (null != finalList) {
            ContentValues values = new ContentValues();
            values.put(STRINGS[4], IdListCodec.encode(finalList));

            if (GroupDao.updateGroupById(gid, values)) {
                if (isUpdate) {
                    ConversationCache.getInstance().setGroupMembers(gid, finalList);
                } else {
                    ConversationCache.getInstance().addGroupMembers(gid, list);
                }
            } else {
                Logger.error(TAG, STRINGS[24]);
            }
        }
        MessageSendOptions options = MessageSendOptions.create(gid, owner, EventNotificationContent.EventNotificationType.group_member_added, list, nameList, finalList);
        conversation = ConversationCache.getInstance().getGroupConversation(gid);
        // A non-zero value in this column suppresses the notification message and any conversation
        // creation for the group.
        final int over = GroupDao.queryIntColumn(gid, STRINGS[1]);

        if (null == conversation && over == 0 && options != null) {
            // 添加成员事件，没有conversation，新建一个
            conversation = ConversationCache.getInstance().getOrCreateGroupConversation(gid);
        }

        if (conversation != null && over == 0 && options != null) {
            // The received message is posted through MessageNotifier, which lets listeners see the
            // member-added notice.
            Message msg = conversation.receiveMessage(options, "", STRINGS[2], "", createTime, groupEventMsgId, "");
            MessageNotifier.getInstance().postMessageEvent(msg);
        }
    }

    final synchronized void onMembersExit(long owner, long gid, long groupEventMsgId, List<Long> list,
                                          List<String> nameList, long createTime, String nsceneJson) {
        // Removes the exiting uids from the stored list and writes it back together with an
        // optional parsed id.
        List<Long> finalList = GroupDao.queryGroupMembers(gid);
        if (null != finalList) {
            finalList.removeAll(list);
            ContentValues values = new ContentValues();
            values.put(STRINGS[4], IdListCodec.encode(finalList));
            putParsedId(values, nsceneJson);
            if (GroupDao.updateGroupById(gid, values)) {
                // The cache is changed only after a successful database write.
                ConversationCache.getInstance().removeGroupMembers(gid, list);
            } else {
                Logger.error(TAG, STRINGS[3]);
            }
        }
        ConversationImpl conversation = ConversationCache.getInstance().getGroupConversation(gid);
        final int over = GroupDao.queryIntColumn(gid, STRINGS[1]);

        // A missing conversation is created only when the group column read above is 0; otherwise
        // the method logs and returns without a message.
        if (null == conversation && over == 0) {
            conversation = ConversationCache.getInstance().getOrCreateGroupConversation(gid);
        }
        if (conversation == null || over != 0) {
            Logger.warn(TAG, STRINGS[5]);
            return;
        }
        // A null third argument means no resulting member list is attached to the exit notice.
        MessageSendOptions options = MessageSendOptions.create(gid, owner, EventNotificationContent.EventNotificationType.group_member_exit, list, nameList, null);
        if (options != null) {
            Message msg = conversation.receiveMessage(options, "", STRINGS[2], "", createTime, groupEventMsgId, "");
            MessageNotifier.getInstance().postMessageEvent(msg);
        }
    }

    private static void putParsedId(ContentValues values, String nsceneJson) {
        // The column is written only for a non-zero parsed id, so a zero result leaves the stored
        // value unchanged.
        long id = SqlBuilder.parseId(nsceneJson);
        if (0 != id) {
            values.put(STRINGS[6], id);
        }
    }

    /**
     * Starts a server refresh of the group with no callback and, without waiting for it, inserts
     * an info-updated notice. The options come from the constructor rather than create, so there
     * is no null check before use.
     */
    private static void onGroupInfoUpdated(SyncItem item) {
        long gid = item.getGid();
        new GetGroupInfoTask(gid, null, false, false).execute();
        MessageSendOptions options = new MessageSendOptions(gid, item.getFromUid(),
                EventNotificationContent.EventNotificationType.group_info_updated, null, null, false, null);
        ConversationImpl conversation = ConversationCache.getInstance().getGroupConversation(gid);
        final int over = GroupDao.queryIntColumn(gid, STRINGS[1]);

        if (null == conversation && over == 0) {
            conversation = ConversationCache.getInstance().getOrCreateGroupConversation(gid);
        }
        if (conversation != null && over == 0) {
            Message msg = conversation.receiveMessage(options, "", STRINGS[2], "", item.getCreateTime(), item.getEventId(), "");
            MessageNotifier.getInstance().postMessageEvent(msg);
        }
    }

    final synchronized void onMembersRemoved(long owner, long gid, long groupEventMsgId, List<Long> list,
                                             List<String> nameList, long createTime, String nsceneJson) {
        // Unlike onMembersExit, a failed database write here is not logged.
        List<Long> finalList = GroupDao.queryGroupMembers(gid);
        if (null != finalList) {
            finalList.removeAll(list);
            ContentValues values = new ContentValues();
            values.put(STRINGS[4], IdListCodec.encode(finalList));
            putParsedId(values, nsceneJson);
            if (GroupDao.updateGroupById(gid, values)) {
                ConversationCache.getInstance().removeGroupMembers(gid, list);
            }
        }

        boolean isExit = false;
        UserInfo myInfo = JMessageClient.getMyInfo();
        // isExit is true when this user's name is among the removed names. Names are compared, not
        // uids.
        if (null != myInfo && nameList.contains(myInfo.getUserName())) {
            isExit = true;
        }
        // Read before the reset below, so the check further down still sees the old value. isExit
        // overrides it.
        final int over = GroupDao.queryIntColumn(gid, STRINGS[1]);

        if (isExit) {
            // Being removed clears both columns to 0 for this group.
            ContentValues values = new ContentValues();
            values.put(STRINGS[1], 0);
            values.put(STRINGS[23], 0);
            GroupDao.updateGroup(gid, values);
        }

        ConversationImpl conversation = ConversationCache.getInstance().getGroupConversation(gid);
        if (null == conversation && (over == 0 || isExit)) {
            conversation = ConversationCache.getInstance().getOrCreateGroupConversation(gid);
        }
        // Example: over = 1 and isExit = false causes a return with no message; over = 1 and
        // isExit = true still inserts the removal notice.
        if (conversation == null || ((over != 0 && !isExit))) { // isExit = true 不管 over == 1 or 0 都接收
            Logger.warn(TAG, STRINGS[22]);
            return;
        }

        MessageSendOptions options = MessageSendOptions.create(gid, owner, EventNotificationContent.EventNotificationType.group_member_removed, list, nameList, null);
        if (options != null) {
            Message msg = conversation.receiveMessage(options, "", STRINGS[2], "", createTime, groupEventMsgId, "");
            MessageNotifier.getInstance().postMessageEvent(msg);
        }
    }

    /**
     * A zero target group id means a one-to-one chat, located by the target user's name and app
     * key. Otherwise the group conversation is used.
     */
    static void handleMessageRetract(final SyncItem item,
                                     final UserData sender, final UserData targetSender) {
        long srcGid = item.getTargetGid();
        long msgId = item.getMsgId();
        ConversationImpl conversation;
        if (srcGid == 0) {
            conversation = ConversationCache.getInstance().getSingleConversation(targetSender.getUserName(), targetSender.getAppKey());
        } else {
            conversation = ConversationCache.getInstance().getGroupConversation(srcGid);
        }
        if (conversation == null) {
            Logger.error(TAG, STRINGS[25]);
            return;
        }

        ChatMessage srcMessage = (ChatMessage) conversation.getMessageById(msgId);
        if (srcMessage != null) {
            String promptString;
            // Another user's retract shows their display name followed by a suffix; this user's
            // own retract uses a fixed prompt.
            if (ImCore.getMyUid() != item.getFromUid()) {
                promptString = sender.getDisplayName(true) + STRINGS[28];
            } else {
                promptString = STRINGS[27];
            }
            PromptContent content = new PromptContent(promptString);

            Logger.info(TAG, STRINGS[29] + content.getPromptText());
            // The message keeps its identity while its content becomes the prompt;
            // MessageRetractEvent then carries the updated message.
            conversation.updateMessageContent(srcMessage, content);
            EventBus.getDefault().post(new MessageRetractEvent(conversation, srcMessage));
            // The notification and the conversation's last-message entry are refreshed only when
            // the retracted message is the newest one in the conversation.
            if (msgId == conversation.getLatestMessage().getServerMessageId()) {
                MessageNotifier.getInstance().showNotification(srcMessage);
                ConversationCache.getInstance().updateLastMessage(conversation.getType(), conversation.getTargetId(),
                        conversation.getTargetAppKey(), srcMessage);
            }
        } else {
            Logger.info(TAG, STRINGS[26]);
        }
        // The id is recorded with the event timestamp even when the message is not stored locally,
        // as long as the conversation exists.
        conversation.addExcludedMsgId(msgId, item.getTimestamp());
    }

    /**
     * Completes relationship events (types 5 and 6) once the sender uid has been turned into a
     * user name and app key.
     */
    private static class ResolveCallback extends UidResolveCallback {

        private SyncItem item;

        private ResolveCallback(SyncItem item) {
            this.item = item;
        }

        @Override
        public void onFinished(String userName, String appKey) {
            // A failed resolve still forwards the event with empty name and app key, so
            // relationship handling runs either way.
            if (null == userName) {
                Logger.error(TAG, "Resolve admin info failed.");
                userName = "";
                appKey = "";
            }
            FriendHelper.getInstance().handleRelationshipSync(this.item.getEventType(), userName, appKey,
                    this.item.getToUidList(), this.item.getEventId(), this.item.getExtras());
        }
    }

    /**
     * Routes a resolved group event to the matching member handler using the names resolved from
     * the item's target uids.
     */
    private static class ResolveMemberCallback extends UidsResolveCallback {

        private GroupMemberEventHandler handler;
        private SyncItem item;
        private long groupId;

        private ResolveMemberCallback(GroupMemberEventHandler handler, SyncItem item) {
            this.handler = handler;
            this.item = item;
            // The group id is captured at construction and used for every handler call below.
            this.groupId = item.getGid();
        }

        @Override
        public void onFinished(List<String> nameList) {
            // A failed resolve drops the event; it has already been marked handled in
            // dispatchEvents.
            if (nameList == null) {
                Logger.error(TAG, "resolve group uids failed, nothing to do.");
                return;
            }
            List<Long> memberList = item.getToUidList();

            switch (this.item.getEventType()) {
                case 9:
                    handler.onMembersExit(item.getFromUid(), groupId, item.getEventId(), memberList, nameList,
                            item.getCreateTime(), item.getExtras());
                    break;
                case 10:
                    handler.onMembersAdded(item.getFromUid(), groupId, item.getEventId(), memberList, nameList, item.getCreateTime());
                    break;
                case 11:
                    handler.onMembersRemoved(item.getFromUid(), groupId, item.getEventId(), memberList, nameList,
                            item.getCreateTime(), item.getExtras());
                    break;
                case 12:
                    onGroupInfoUpdated(item);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resumes a retract after the target user was fetched from the server because it was not in
     * the user cache.
     */
    private static class UserFetchCallback extends GetUserInfoCallback {

        private UserData sender;
        private SyncItem item;

        private UserFetchCallback(SyncItem item, UserData sender) {
            this.sender = sender;
            this.item = item;
        }

        @Override
        public void gotResult(int status, String desc, UserInfo userInfo) {
            if (0 == status && userInfo != null) {
                Logger.warn(GroupMemberEventHandler.TAG, "Sender is null ,and get sender from server success.");
                UserData targetSender = (UserData) userInfo;
                // When the sender was not cached either, the fetched target stands in as the
                // sender. It then supplies the display name in the prompt text.
                handleMessageRetract(this.item, this.sender != null ? this.sender : targetSender, targetSender);
                return;
            }
            Logger.error(GroupMemberEventHandler.TAG, "Fetch user info failed, errorCode=" + status + ", desc=" + desc);
        }
    }

    /**
     * Callback for the type 40 refresh of this user's own info. It keeps no result.
     */
    private class UserInfoCallback extends GetUserInfoCallback {

        @Override
        public void gotResult(int responseCode, String responseMessage, UserInfo info) {
        }
    }

}
