/*
 * Stores chat conversations as rows of one local table through DbHelper and rebuilds
 * ConversationImpl objects from those rows. getOrCreateConversation is the main entry: it checks
 * ConversationCache under a class-wide lock and, on a miss, builds a conversation, derives owner
 * names from hashKey, creates its tables, chooses a title with applyDisplayName and then inserts
 * or updates the row, either at once or through a Promise chain. Later edits go through update or
 * updateExisting, which key rows by type and target id, plus target app key for every type except
 * group. Reads pass cursors to small reader methods that close them on both empty and filled
 * results, and several paths return null or false when a FeatureSwitch check fails.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.cache.sql.MessageTableSql;
import cn.jpush.im.android.conversation.ChatMessage;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.MessageSendOptions;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.SqlBuilder;
import cn.jpush.im.android.task.Promise;
import cn.jpush.im.android.task.PromiseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ConversationDao {
    /**
     * Text constants picked by fixed position across the class; for example, position 9 is the
     * table name given to every DbHelper call and position 5 is the tag of every log call.
     */
    private static final String[] strings;
    /**
     * Class-wide monitor held by getOrCreateConversation so that two threads missing the cache for
     * the same key cannot both build, create tables for and save a new conversation.
     */
    private static final Object lock = new Object();

    static {
        // Decodes the XOR-obfuscated string table
        String[] decoded = new String[62];
        String encoded = "";
        int stage = -1;
        int index = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean xorPending = length <= 1;
            while (true) {
                if (xorPending) {
                    int keyIndex = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 57;
                                break;
                            case 1:
                                key = 120;
                                break;
                            case 2:
                                key = 4;
                                break;
                            case 3:
                                key = 11;
                                break;
                            default:
                                key = 54;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    xorPending = false;
                    continue;
                }
                if (length <= pos) {
                    decoded[index] = new String(chars).intern();
                    if (stage == 60) {
                        break decode;
                    }
                    index = stage + 2;
                    encoded = "";
                    stage++;
                    break;
                }
                xorPending = true;
            }
        }
        strings = decoded;
    }
    
    /**
     * Convenience form that passes no display name, the current time as the last message date and
     * isNewMsg true, so a newly built conversation is saved through the asynchronous existence
     * check.
     */
    protected static ConversationImpl getOrCreate(ConversationType conversationType,
            String targetId, String appkey) {
        return getOrCreateConversation(conversationType, targetId, appkey, null,
                FeatureSwitch.currentTimeMillis(), true);
    }

    /**
     * Returns the cached conversation when one exists; otherwise builds, titles and persists a new
     * one and returns it. It returns null when the feature check fails, when the type is null or
     * the target id is empty, or when a group id is not numeric.
     */
    protected static ConversationImpl getOrCreateConversation(
            ConversationType conversationType, String targetId, String appkey,
            String displayName, long timeStamp, boolean isNewMsg) {
        if (!FeatureSwitch.checkEnabled(strings[51], null)) {
            return null;
        }
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            Logger.error(strings[5], strings[47] + conversationType
                    + strings[50] + targetId);
            return null;
        }
        // Group target ids are parsed as longs again further down and in applyDisplayName, so a
        // non-numeric id is rejected here rather than throwing there.
        if (conversationType == ConversationType.group) {
            try {
                Long.parseLong(targetId);
            } catch (NumberFormatException e) {
                Logger.logThrowable(strings[5], strings[54], e);
                return null;
            }
        }
        // Only single chats get the app's own key as a fallback, so the cache lookup, the stored
        // row and hashKey all see the same app key; group conversations keep whatever was passed.
        if (ConversationType.single == conversationType && TextUtils.isEmpty(appkey)) {
            appkey = JCoreInterface.getAppKey();
        }
        synchronized (lock) {
            // A cache hit returns at once, with no table creation and no database write.
            ConversationImpl conversation = ConversationCache.getInstance()
                    .getConversation(conversationType, targetId, appkey);
            if (conversation == null) {
                conversation = new ConversationImpl();
                conversation.setConversationType(conversationType);
                conversation.setTargetId(targetId);
                conversation.setLastMsgDate(timeStamp);
                conversation.setTargetAppKey(appkey);
                // set the owner
                String username = hashKey(conversation.getTargetId(), conversation
                        .getTargetAppKey());
                String apk = hashKey(conversation.getTargetId(), conversation
                        .getTargetAppKey());
                conversation.setOwnerUsername(strings[52] + username);
                conversation.setOwnerAppKey(strings[37] + apk);
                Logger.debug(strings[5], strings[56]
                        + conversation.getOwnerAppKey());

                // The statement built around the owner username runs first, then the message table
                // statement built from the owner app key; both run on every cache miss, including
                // for conversations that already have stored rows.
                String tableSql = strings[45] + conversation.getOwnerUsername()
                        + strings[49];
                DbHelper.execSQL(tableSql);
                String messageTableSql = MessageTableSql
                        .build(conversation.getOwnerAppKey());
                DbHelper.execSQL(messageTableSql);

                applyDisplayName(conversation, displayName);

                // A group with a pending entry in GroupTaskCache gets a message built from its
                // stored send options. The stored create time is multiplied by 1000, so 1500
                // becomes 1500000.
                if (ConversationType.group == conversation.getType()) {
                    long groupId = Long.parseLong(conversation.getTargetId());
                    if (GroupTaskCache.contains(groupId)) {
                        MessageSendOptions messageSendOptions = GroupTaskCache
                                .getSendOptions(groupId);
                        long groupCreateTime = GroupTaskCache.getCreateTime(groupId) * 1000L;
                        Message msg = conversation.receiveMessage(
                                messageSendOptions, "",
                                strings[57], "",
                                groupCreateTime, 0, "");
                        // The pending group entry is dropped only when a message was actually
                        // produced, so a failed attempt is tried again on the next cache miss for
                        // this group.
                        if (msg != null) {
                            GroupTaskCache.remove(groupId);
                        }
                    }
                }

                // Both branches take the same snapshot of the row with toContentValues before
                // deciding between insert and update, so the saved values reflect the title and
                // avatar chosen above.
                if (isNewMsg) {
                    ContentValues values = toContentValues(conversation);
                    ConversationType type = conversation.getType();
                    String tId = conversation.getTargetId();
                    String tAppkey = conversation.getTargetAppKey();

                    Promise existsTask;
                    // When this feature check fails, the row is treated as absent, so the save
                    // callback receives false.
                    if (!FeatureSwitch.isEnabled(strings[46])) {
                        existsTask = Promise.resolve(false);
                    }
                    else if (type != null && tId != null) {
                        // Same count query that countByQuery builds: the base statement, plus the
                        // joining fragment and the selection only when the selection is non-empty.
                        String query = buildSelection(type);
                        String[] keyArgs = buildKeyArgs(type, tId, tAppkey);
                        String sql = strings[6];
                        if (!TextUtils.isEmpty(query)) {
                            sql = sql + strings[7] + query;
                        }
                        // The count runs off the calling thread; its result goes through two
                        // callbacks whose outcome is handed to SaveConversationCallback, and the
                        // method returns before any of this finishes.
                        existsTask = DbHelper.rawQueryAsync(sql, keyArgs)
                                .then(new ConversationDao$3())
                                .then(new CountToExistsCallback());
                    }
                    else {
                        Logger.warn(strings[5], strings[44] + type
                                + strings[50] + tId + strings[58] + tAppkey);
                        existsTask = Promise.resolve(false);
                    }
                    // insert or update the conversation row once the existence check is done
                    existsTask.thenAsync(new SaveConversationCallback(values, conversation));
                }
                else {
                    // Synchronous path: the existence check and the write finish before the
                    // conversation is returned, all while the lock is held.
                    ContentValues values = toContentValues(conversation);
                    ConversationType type = conversation
                            .getType();
                    String tId = conversation.getTargetId();
                    String tAppkey = conversation.getTargetAppKey();

                    // exists stays false when the feature check fails or a key part is null, which
                    // turns the write into an insert.
                    boolean exists = false;
                    if (FeatureSwitch.isEnabled(strings[48])) {
                        if (type == null || tId == null) {
                            Logger.warn(strings[5],
                                    strings[53] + type + strings[50]
                                            + tId + strings[58] + tAppkey);
                        } else {
                            if (countByQuery(buildSelection(type), buildKeyArgs(type, tId, tAppkey)) > 0) {
                                exists = true;
                            }
                        }
                    }
                    if (exists) {
                        // Unlike the count, the update is matched by conversation id through the
                        // selection at position 55, not by type, target id and app key.
                        DbHelper.update(strings[9], values, strings[55], new String[] { conversation.getId() });
                    }
                    else {
                        DbHelper.insert(strings[9], values);
                    }
                }
                
            }
            // A new conversation is returned even if its asynchronous save is still pending or
            // later fails.
            return conversation;
        }
    }

    /**
     * Returns the column at position 2 of every row; toContentValues fills that column from
     * getOwnerUsername, and toConversation reads it back as the owner username, not as the target
     * id at position 0.
     */
    public static List<String> listTargetIds() {
        Cursor cursor = DbHelper.query(strings[9],
                new String[] { strings[2] }, null, null, null, null);
        return readTargetIds(cursor);
    }

    /**
     * Appends every row, ordered by the column at position 30, to the caller's list and returns
     * that same list; an empty table leaves it unchanged.
     */
    protected static <T extends Conversation> List<T> queryAll(List<T> conversations) {
        Cursor cursor = DbHelper.query(strings[9], null, null, null, strings[30], null);
        return fillList(cursor, conversations);
    }

    /**
     * Reads straight from the database, not from ConversationCache; returns null for a null type
     * or id, when findOne's feature check fails or when no row matches.
     */
    protected static ConversationImpl getConversation(ConversationType type, String tId, String tAppkey) {
        if (type == null || tId == null) {
            Logger.warn(strings[5],
                    strings[59] + type + strings[50] + tId + strings[58] + tAppkey);
            return null;
        }
        return findOne(buildSelection(type), buildKeyArgs(type, tId, tAppkey));
    }

    /**
     * Matches only type and target id, never app key, so for single chats it can hit any row with
     * that id; findOne then returns the first row in the order set by position 30. A target id of
     * 0 returns null.
     */
    protected static ConversationImpl findById(ConversationType conversationType, long targetId) {
        if (conversationType == null || 0 == targetId) {
            return null;
        }

        // The column order here must match the argument order below: type first, then target id.
        String query = SqlBuilder.whereEquals(new String[] {
                strings[1],
                strings[0]
        });
        return findOne(query, new String[] { conversationType.toString(),
                String.valueOf(targetId) });
    }

    /**
     * Returns 0 when nothing matches; if several rows match, readUnreadCount keeps the value from
     * the last one.
     */
    protected static int unreadCount(final ConversationType type,
            final String tId, final String tAppKey) {
        Cursor cursor = DbHelper.query(strings[9],
                new String[] { strings[10] }, buildSelection(type),
                buildKeyArgs(type, tId, tAppKey), null, null);
        return readUnreadCount(cursor);
    }

    /**
     * Copies the latest message's content type, preview text and create time into the row. Only
     * text and prompt messages give preview text; other content types store an empty string.
     */
    protected static Promise<Boolean> updateFromMessage(final ConversationType type, final String targetId, final String targetAppKey,
            final Message message) {
        ContentValues values = new ContentValues();
        if (message != null) {
            values.put(strings[22], message.getContentType().toString());
            String text = "";
            if (ContentType.text == message.getContentType()) {

                TextContent content = (TextContent) message.getContent();
                text = content.getText();
            }
            else if (ContentType.prompt == message.getContentType()) {
                PromptContent content = (PromptContent) message.getContent();
                text = content.getPromptText();
            }
            values.put(strings[24], text);
            values.put(strings[23], message.getCreateTime());
        }
        else {
            // With no message, the row is reset to text type with empty preview text, and the time
            // column is left out of the values, so the stored time is kept.
            values.put(strings[22], ContentType.text.toString());
            values.put(strings[24], "");
        }
        return update(type, targetId, targetAppKey, values);
    }

    
    
    /**
     * Asynchronous keyed update; resolves false when the feature check fails or when the target id
     * or values are null. Otherwise the result is DbHelper.updateAsync's.
     */
    protected static Promise<Boolean> update(ConversationType type, final String targetId,
            final String tAppkey, ContentValues values) {
        if (!FeatureSwitch.isEnabled(strings[26])) {
            return Promise.resolve(false);
        }
        if (targetId == null || null == values) {
            Logger.warn(strings[5],
                    strings[28] + type + strings[27] + targetId);
            return Promise.resolve(false);
        }
        String tableName = strings[9];
        String query = buildSelection(type);
        String[] keyargs = buildKeyArgs(type, targetId, tAppkey);
        return DbHelper.updateAsync(tableName, values, query, keyargs);
    }

    /**
     * Blocking twin of update with the same checks and key, returning DbHelper.update's result
     * directly.
     */
    protected static boolean updateExisting(ConversationType type, final String targetId,
            final String tAppkey, ContentValues values) {
        if (!FeatureSwitch.isEnabled(strings[26])) {
            return false;
        }
        if (targetId == null || null == values) {
            Logger.warn(strings[5],
                    strings[28] + type + strings[27] + targetId);
            return false;
        }
        Logger.debug(strings[5],
                    strings[31] + values);
        String tableName = strings[9];
        String query = buildSelection(type);
        String[] keyargs = buildKeyArgs(type, targetId, tAppkey);
        return DbHelper.update(tableName, values, query, keyargs);
    }

    /**
     * Sets the unread count column to 0 through the asynchronous update.
     */
    protected static Promise<Boolean> clearUnread(ConversationType type, final String tId,
            final String tAppKey) {
        ContentValues values = new ContentValues();
        values.put(strings[10], 0);
        return update(type, tId, tAppKey, values);
    }

    /**
     * Stores the title column, the one that toContentValues fills from getTitle.
     */
    protected static Promise<Boolean> updateTitle(ConversationType type,
            final String tId, final String tAppkey, String title) {
        ContentValues values = new ContentValues();
        values.put(strings[8], title);
        return update(type, tId, tAppkey, values);

    }

    /**
     * Stores the avatar column; a null path is put as is.
     */
    protected static Promise<Boolean> updateAvatarPath(ConversationType type, final String tId,
            final String tAppKey, String avatarPath) {
        ContentValues updates = new ContentValues();
        updates.put(strings[21], avatarPath);
        return update(type, tId, tAppKey, updates);
    }

    /**
     * Deletes the keyed row, then removes the avatar file through AvatarCache only when the delete
     * reported true and a path was given; the delete result is passed through unchanged.
     */
    static Promise<Boolean> deleteConversation(ConversationType type,
            final String tId, final String tAppkey, final String avatarPath) {
        if (type == null || tId == null) {
            Logger.warn(strings[5],
                    strings[42] + type + strings[27]
                            + tId + strings[43] + tAppkey);
            return Promise.resolve(false);
        }

        String tableName = strings[9];
        String query = buildSelection(type);
        String[] keyArgs = buildKeyArgs(type, tId, tAppkey);

        return DbHelper.deleteAsync(tableName, query, keyArgs).then(new PromiseCallback() {
            @Override
            public final Object then(Promise task) throws Exception {
                if ((Boolean) task.getResult() && avatarPath != null) {
                    AvatarCache.deleteAvatar(avatarPath);
                }
                return task.getResult();
            }
        });
    }

    /**
     * Runs the count statement, adding the joining fragment and the selection only when the
     * selection is non-empty, and reads the count from column 61 with readFirstInt. It blocks the
     * caller.
     */
    public static int countByQuery(String query, String[] args) {
        String sql = strings[6];
        if (!TextUtils.isEmpty(query)) {
            sql += strings[7] + query;
        }
        Cursor cursor = DbHelper.rawQuery(sql, args);
        return readFirstInt(cursor);
    }

    /**
     * Group rows are keyed by type and target id; every other type also matches the target app key
     * column at position 20.
     */
    private static String buildSelection(ConversationType type) {
        String query;
        if (ConversationType.group == type) {
            query = SqlBuilder.whereEquals(new String[] {
                    strings[1],
                    strings[0]
            });
        }
        else {
            query = SqlBuilder.whereEquals(new String[] {
                    strings[1],
                    strings[0],
                    strings[20]
            });
        }
        return query;
    }

    /**
     * Must give arguments in the same order and number as buildSelection for the same type: two
     * for group, three for all others. A null app key still takes the third slot.
     */
    private static String[] buildKeyArgs(ConversationType type, String targetId, String targetAppKey) {
        String[] keyArgs;
        if (ConversationType.group == type) {
            keyArgs = new String[] { type.toString(), targetId };
        }
        else {
            keyArgs = new String[] { type.toString(), targetId, targetAppKey };
        }
        return keyArgs;
    }

    /**
     * Joins target id and app key and returns the absolute value of the string's hashCode as
     * decimal text. Example: "a" and "b" give "ab", 97*31+98 = 3105. Pairs that join to the same
     * string, such as ("ab","c") and ("a","bc"), get the same key, and a null app key joins as
     * "null". Math.abs leaves Integer.MIN_VALUE negative, so that one hash keeps its minus sign.
     */
    public static String hashKey(String targetId, String targetAppKey) {
        Logger.debug(strings[5], strings[34] + targetId + strings[33]
                + targetAppKey);
        Logger.debug(strings[5], strings[32]
                + String.valueOf(Math.abs((targetId + targetAppKey).hashCode())));
        return String.valueOf(Math.abs((targetId + targetAppKey).hashCode()));
    }

    /**
     * Collects the column at position 2 from every row in cursor order; a null or empty cursor
     * gives an empty list.
     */
    private static List<String> readTargetIds(Cursor cursor) {
        List<String> ids = new ArrayList<String>();
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return ids;
        }
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(cursor.getColumnIndex(strings[2])));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * Overwrites the count on each row, so with several matching rows the last one wins; null or
     * empty cursors give 0.
     */
    private static int readUnreadCount(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }
        int unreadCount = 0;
        try {
            while (cursor.moveToNext()) {
                unreadCount = cursor.getInt(cursor
                        .getColumnIndex(strings[10]));
            }
        } finally {
            cursor.close();
        }
        return unreadCount;
    }

    /**
     * Package-level reader for count queries: reads the column at position 61 and keeps the value
     * of the last row, giving 0 for a null or empty cursor.
     */
    static int readFirstInt(Cursor cursor) {
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor
                            .getColumnIndex(strings[61]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        Logger.debug(strings[5], strings[60] + count);
        return count;
    }

    /**
     * Rebuilds only the first row of the cursor and ignores the rest; null or empty cursors give
     * null.
     */
    private static ConversationImpl readFirst(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        ConversationImpl conversation = null;
        try {
            if (cursor.moveToFirst()) {
                conversation = toConversation(cursor);
            }
        } finally {
            cursor.close();
        }
        return conversation;
    }

    /**
     * Every lookup returns null without touching the database when the feature check at position
     * 29 fails; rows are sorted by the column at position 30 before the first is taken.
     */
    private static ConversationImpl findOne(String selection, String[] args) {
        if (!FeatureSwitch.isEnabled(strings[29])) {
            return null;
        }
        String tableName = strings[9];
        String orderBy = strings[30];
        Cursor cursor = DbHelper.query(tableName, null, selection,
                args, orderBy, null);
        return readFirst(cursor);
    }

    /**
     * Unchecked cast: each row becomes a ConversationImpl and is added as T, so callers must pass
     * a list whose element type accepts ConversationImpl.
     */
    private static <T extends Conversation> List<T> fillList(Cursor cursor,
            List<T> conversations) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return conversations;
        }
        try {
            while (cursor.moveToNext()) {
                ConversationImpl conversation = toConversation(cursor);
                if (conversation != null) {
                    conversations.add((T) conversation);
                }
            }
        } finally {
            cursor.close();
        }
        return conversations;
    }

    /**
     * Returns -1 for empty or non-numeric text, and callers treat -1 as "no id"; the text "-1"
     * also parses to -1 and gets the same treatment.
     */
    private static long parseId(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Long.parseLong(value);
            }
            else {
                Logger.error(strings[5],
                        strings[3] + value);
                return -1;
            }
        } catch (NumberFormatException e) {
            Logger.error(strings[5],
                    strings[4]);
            return -1;
        }
    }

    /**
     * Chooses the title by priority. For single chats with known user info: display name, then
     * note name, then nickname, then target id. For single chats with no user info: display name,
     * then target id. For groups: display name, then group name, then GroupDao.buildGroupTitle
     * when the group is known, then target id. Any other type leaves the title untouched.
     */
    private static void applyDisplayName(ConversationImpl conversation, String displayName) {

        final ConversationType type = conversation.getType();
        final String targetId = conversation.getTargetId();
        String tAppkey = conversation.getTargetAppKey();

        if (ConversationType.single == type) {
            UserInfo user = UserInfoCache.getInstance().getUserInfoByName(targetId, tAppkey);
            if (user != null) {
                if (!TextUtils.isEmpty(displayName)) {
                    String title = displayName;
                    Logger.debug(
                            strings[5],
                            strings[16]
                                    + title);
                    conversation.setTitle(title);
                }
                else if (!TextUtils.isEmpty(user.getNotename())) {
                    String title = user.getNotename();
                    Logger.debug(
                            strings[5],
                            strings[11]
                                    + title);
                    conversation.setTitle(title);
                }
                else if (!TextUtils.isEmpty(user.getNickname())) {
                    String title = user.getNickname();
                    Logger.debug(
                            strings[5],
                            strings[14]
                                    + title);
                    conversation.setTitle(title);
                }
                else {
                    Logger.debug(strings[5],
                                    strings[17]);
                    conversation.setTitle(targetId);
                }
                // The avatar path is set only when the user's file exists on disk; otherwise the
                // conversation keeps its earlier avatar.
                File avatarPath = user.getAvatarFile();
                if (avatarPath != null && avatarPath.exists()) {
                    Logger.debug(
                            strings[5],
                            strings[18]
                                    + avatarPath.getAbsolutePath());
                    conversation.setAvatarPath(avatarPath.getAbsolutePath());
                }
            }
            else {
                if (!TextUtils.isEmpty(displayName)) {
                    String title = displayName;
                    Logger.debug(
                            strings[5],
                            strings[16]
                                    + title);
                    conversation.setTitle(title);
                }
                else {
                    Logger.debug(strings[5],
                            strings[12]);
                    conversation.setTitle(targetId);
                }
            }
        }
        else if (ConversationType.group == type) {
            // Unguarded parse: every caller must give a group conversation a numeric target id, or
            // this throws NumberFormatException.
            long groupId = Long.parseLong(conversation.getTargetId());
            GroupInfo group = GroupDao.getGroupInfo(groupId);

            if (!TextUtils.isEmpty(displayName)) {
                String title = displayName;
                Logger.debug(
                        strings[5],
                        strings[16]
                                + title);
                conversation.setTitle(title);
            }
            else {
                if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                    String title = group.getGroupName();
                    Logger.debug(
                            strings[5],
                            strings[13]
                                    + title);
                    conversation.setTitle(title);
                }
                else {
                    if (group != null) {
                        Logger.debug(strings[5],
                                strings[19]);
                        // displayName is empty on this branch, so buildGroupTitle always receives
                        // an empty or null value here.
                        conversation.setTitle(GroupDao.buildGroupTitle(groupId, displayName));
                    }
                    else {
                        Logger.debug(strings[5],
                                strings[15]);
                        conversation.setTitle(targetId);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds a conversation from the cursor's current row. The enum valueOf calls throw
     * IllegalArgumentException for text that names no constant. The stored title and avatar
     * columns are not read; the title is recomputed by applyDisplayName.
     */
    private static ConversationImpl toConversation(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        ConversationImpl conversation = new ConversationImpl();
        conversation.setConversationId(cursor.getString(cursor.getColumnIndex(strings[25])));

        String tId = cursor.getString(cursor.getColumnIndex(strings[0]));
        ConversationType type = ConversationType.valueOf(cursor.getString(cursor
                .getColumnIndex(strings[1])));
        conversation.setTargetId(tId);
        conversation.setConversationType(type);
        conversation.setLatestType(ContentType.valueOf(cursor
                .getString(cursor.getColumnIndex(strings[22]))));
        conversation.setLatestText(cursor.getString(cursor
                .getColumnIndex(strings[24])));
        conversation.setLastMsgDate(cursor.getLong(cursor
                .getColumnIndex(strings[23])));
        conversation.setUnReadMsgCnt(cursor.getInt(cursor
                .getColumnIndex(strings[10])));
        conversation.setOwnerUsername(cursor.getString(cursor
                .getColumnIndex(strings[2])));
        String appKey = cursor.getString(cursor.getColumnIndex(strings[20]));
        // A single chat row with no stored app key takes the app's own key in memory and, when the
        // feature at position 41 is on, has that key written back asynchronously to every single
        // row with the same target id, whatever its app key.
        if (TextUtils.isEmpty(appKey) && type == ConversationType.single) {
            appKey = JCoreInterface.getAppKey();
            conversation.setTargetAppKey(JCoreInterface.getAppKey());
            if (FeatureSwitch.isEnabled(strings[41]))
            {
                if (tId != null) {
                    ContentValues conversationVals = new ContentValues();
                    conversationVals.put(strings[20], JCoreInterface.getAppKey());
                    DbHelper.updateAsync(strings[9],
                            conversationVals,
                            SqlBuilder.whereEquals(new String[] {
                                    strings[1],
                                    strings[0]
                            }),
                                    new String[] {
                                    ConversationType.single.toString(),
                                    tId
                            });
                }
                else {
                    Logger.warn(strings[5],
                            strings[40]);
                    Promise.resolve(false);
                }
            } else {
                Promise.resolve(false);
            }
        }
        else {
            conversation.setTargetAppKey(appKey);
        }
        // Recomputed with no display name, so a title that was set only from a display name gives
        // way to cached user or group info, or to the target id.
        applyDisplayName(conversation, null);

        // query user/group info for the conversation
        if (type == ConversationType.group) {
            // Non-numeric group ids parse to -1 and skip the remote fetch; otherwise group info
            // missing from GroupDao is requested through JMessageClient.
            long groupId = parseId(tId);
            if (-1 != groupId && !GroupDao.isGroupExists(groupId)) {
                Logger.debug(strings[5],
                        strings[38]);
                JMessageClient.getGroupInfo(groupId, new ConversationDao$4());
            }
        }
        else {
            // Single chats whose user is missing from UserDao trigger a user info request with the
            // resolved app key, which may be the fallback key set above.
            if (!UserDao.hasUser(tId, appKey)) {
                Logger.debug(strings[5],
                        strings[35]);
                JMessageClient.getUserInfo(tId, appKey, new UserInfoRefreshCallback(appKey));
            }
        }
        // The owner app key is rebuilt from hashKey in the same way as at creation, so it names
        // the same message table; the owner username, by contrast, comes from the stored column.
        String owner = hashKey(conversation.getTargetId(), conversation
                .getTargetAppKey());
        conversation.setOwnerAppKey(strings[37] + owner);
        Logger.debug(strings[5], strings[36]
                + conversation.getOwnerAppKey());
        Logger.debug(strings[5], strings[39]
                + conversation);

        return conversation;
    }

    /**
     * Converts a conversation into column values for insert or update, including its id, type,
     * target id, unread count, owner username, title and target app key.
     */
    private static ContentValues toContentValues(ConversationImpl conversation) {
        ContentValues conversationVals = new ContentValues();
        conversationVals.put(strings[25], conversation.getId());
        conversationVals.put(strings[1], conversation.getType()
                .toString());
        conversationVals.put(strings[0],
                conversation.getTargetId());
        conversationVals.put(strings[10], conversation.getUnReadMsgCnt());
        conversationVals.put(strings[2], conversation.getOwnerUsername());
        conversationVals.put(strings[8], conversation.getTitle());
        conversationVals.put(strings[20], conversation.getTargetAppKey());
        // The avatar column is written only when the file exists; when it is left out, an update
        // keeps whatever avatar path the row already had.
        File avatarPath = conversation.getAvatarFile();
        if (avatarPath != null) {
            if (avatarPath.exists()) {
                conversationVals.put(strings[21],
                        avatarPath.getAbsolutePath());
            }
        }
        // Only text messages give preview text here; prompt and other types store an empty string,
        // unlike updateFromMessage, which also keeps prompt text.
        ChatMessage latestMsg = (ChatMessage) conversation.getLatestMessage();
        if (latestMsg != null) {
            conversationVals.put(strings[22], latestMsg.getContentType()
                    .toString());
            if (latestMsg.getContentType().compareTo(ContentType.text) == 0) {

                TextContent content = (TextContent) latestMsg.getContent();
                conversationVals.put(strings[24], content.getText());
            }
            else {
                conversationVals.put(strings[24], "");
            }
            conversationVals
                    .put(strings[23], latestMsg.getCreateTime());

        }
        else {
            // With no latest message, the row gets text type, empty preview and the conversation's
            // last message date, which on creation is the timeStamp passed to
            // getOrCreateConversation.
            conversationVals.put(strings[22], ContentType.text
                    .toString());
            conversationVals.put(strings[24], "");
            conversationVals.put(strings[23], conversation
                    .getLastMsgDate());
        }

        return conversationVals;
    }
}
