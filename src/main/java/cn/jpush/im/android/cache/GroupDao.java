/*
 * Reads and writes group rows in the local database and keeps ConversationCache in step with each
 * write. Synchronous methods run a query through DbHelper and pass the cursor to a private reader
 * that closes it. Asynchronous methods attach Continuations to DbHelper tasks and finish with the
 * same cache updates. Per-group writes end in notifyGroupChanged, while the two table-wide resets
 * call ConversationCache reset methods instead. Most queries and updates first consult
 * FeatureSwitch and return null, false or 0 when it is off. Query text, the table name, column
 * keys, switch keys and log text all come from stringTable, which is filled once during class
 * initialization.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jpush.im.android.a.Continuation;
import cn.jpush.im.android.a.Task;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.conversation.GroupData;
import cn.jpush.im.android.conversation.UserData;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.IdListCodec;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.SqlBuilder;

import com.google.gson.jpush.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static methods; the single piece of shared state is stringTable, written once by the
 * static block at the end.
 */
public final class GroupDao {

    /**
     * Returns every stored group id in cursor order. It returns null, not an empty list, when the
     * switch is off or the query yields no rows, so callers must check for null.
     */
    public static List<Long> queryAllGroupIDs() {
        if (!FeatureSwitch.isEnabled(stringTable[1])) {
            return null;
        }

        Cursor cursor = DbHelper.rawQuery(stringTable[0], (String[]) null);
        return readGroupIDs(cursor);
    }
    /**
     * Loads the row for groupID into a GroupData, including the member set decoded by readMembers.
     * It returns null when the switch is off or no row matches.
     */
    public static GroupData queryGroup(long groupID) {
        if (!FeatureSwitch.isEnabled(stringTable[10])){
            return null;
        }

        Cursor cursor = DbHelper.rawQuery(stringTable[9], new String[]{String.valueOf(groupID)});
        return readGroup(cursor);
    }

    // Inserts the group when it is not stored yet, otherwise updates it without touching no-disturb and blocked state.
    public static boolean insertOrUpdate(GroupData group) {
        if (group == null) {
            Logger.warn(stringTable[4], stringTable[8]);
            return false;
        }

        // groupExists reports false when its own switch is off, so in that case this path goes
        // straight to an insert.
        if (!groupExists(group.getGroupID())) {
            return insertGroup(group) > 0L;
        }

        if (group == null) {
            Logger.warn(stringTable[4], stringTable[7]);
            return false;
        }
        // updateGroup passes these same values on to notifyGroupChanged, so the cache receives
        // exactly the fields written here.
        return updateGroup(group.getGroupID(), toContentValues(group, false, false));
    }

    /**
     * Writes every column, including the no-disturb and blocked columns, and returns
     * DbHelper.insert's row id. The cache is notified only for a positive id, so a result of 0 or
     * -1 leaves the cache untouched. No feature switch is checked here.
     */
    public static long insertGroup(GroupData group) {
        ContentValues contentValues = toContentValues(group, true, true);
        long rowId = DbHelper.insert(stringTable[2], contentValues);
        if (rowId > 0L) {
            notifyGroupChanged(group.getGroupID(), contentValues);
        }
        return rowId;
    }

    /**
     * Updates the row whose group id matches groupID with exactly the given values. It returns
     * false when the switch is off, the values are null, or DbHelper reports failure, and it
     * notifies the cache only after a successful write.
     */
    public static boolean updateGroup(long groupID, ContentValues contentValues){
        if (!FeatureSwitch.isEnabled(stringTable[6])){
            return false;
        }

        if (contentValues == null){
            Logger.warn(stringTable[4], stringTable[3]);
            return false;
        }

        // The where clause in stringTable[5] takes one bound argument, the group id as text.
        boolean isSuccess = DbHelper.update(stringTable[2], contentValues, stringTable[5], new String[]{String.valueOf(groupID)});
        if (!isSuccess) {
            return false;
        }

        notifyGroupChanged(groupID, contentValues);

        return true;
    }

    /**
     * Applies the same checks as updateGroup, but its early exits return already-completed tasks
     * so callers can chain on the result either way. The write runs through DbHelper.updateAsync,
     * and the continuation below logs the outcome and notifies the cache on success.
     */
    public static Task<Boolean> updateGroupAsync(final long groupID, final ContentValues contentValues) {
        if (!FeatureSwitch.isEnabled(stringTable[6])) {
            return Task.forResult(false);
        }

        if (contentValues == null) {
            Logger.warn(stringTable[4], stringTable[3]);
            return Task.forResult(false);
        }

        Task<Boolean> task = DbHelper.updateAsync(stringTable[2], contentValues, stringTable[5], new String[]{String.valueOf(groupID)});
        return task.c(new Continuation<Boolean, Boolean>(){

            // Three log strings used only by this continuation, at indices 0 to 2, filled by the
            // static block that follows.
            private static final String[] stringTable;

            // Each loop pass transforms the current string one character at a time, interns the
            // result and stores it at index. len records which entry was just written, so the
            // switch can advance index; the pass that stores entry 2 leaves the loop.
            static
            {
                String[] strings = new String[3];
                int index = 0;
                String string = "";
                int len = -1;
                decode:
                while (true)
                {
                    char[] chars = string.toCharArray();
                    int chars_len = chars.length;

                    // each string is XOR-decoded with a five-character key
                    int i = 0;
                    // The key character is picked by position modulo 5, so positions 0, 5 and 10
                    // share one key, positions 1, 6 and 11 share the next, and remainder 4 falls
                    // to the default branch.
                    do {
                        char keyCharacter;
                        switch (i % 5) {
                            default:
                                keyCharacter = 0x0f;
                                break;
                            case 0:
                                keyCharacter = 0x1a;
                                break;

                            case 1:
                                keyCharacter = 0x47;
                                break;

                            case 2:
                                keyCharacter = 0x0d;
                                break;

                            case 3:
                                keyCharacter = 0x0e;
                                break;
                        }

                        chars[i] = ((char) (keyCharacter ^ chars[i]));
                        i ++;
                    } while (i < chars_len);

                    String decoded = new String(chars).intern();
                    // len starts at -1, so the first pass takes the default branch and fills index
                    // 0. The second pass (len 0) fills index 1, and the third (len 1) fills index
                    // 2 and breaks out.
                    switch (len) {
                        default:
                            strings[index] = decoded;
                            string = "";
                            len = 0;
                            index = 1;
                            break;

                        case 0:
                            strings[index] = decoded;
                            string = "";
                            len = 1;
                            index = 2;
                            break;

                        case 1:
                            strings[index] = decoded;
                            break decode;
                    }
                }
                stringTable = strings;
            }

            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                // Holds the boolean result of the update task.
                boolean isSuccess = task.getResult();
                // Entry 2 is the log tag, and the message puts entry 0, then the result, then
                // entry 1, then the values, so the outcome and the written fields appear on one
                // line.
                Logger.info(stringTable[2], stringTable[0] + isSuccess + stringTable[1] + contentValues);
                if (isSuccess) {
                    // groupID and contentValues are the captured finals, so the cache receives the
                    // same values that were written.
                    notifyGroupChanged(groupID, contentValues);
                }

                return isSuccess;
            }
        });
    }

    /**
     * Sets the no-disturb column to 0 on the rows matched by the where clause in stringTable[29],
     * with no bind arguments. On success it resets group state in ConversationCache as a whole
     * instead of notifying per group, because no list of ids is at hand.
     */
    public static Task<Boolean> resetNoDisturbAsync() {
        if (!FeatureSwitch.isEnabled(stringTable[28])) {
            return Task.forResult(false);
        }

        ContentValues contentValues = new ContentValues();
        // stringTable[27] is the same no-disturb key that toContentValues writes and readGroup
        // reads.
        contentValues.put(stringTable[27], 0);

        Task<Boolean> task = DbHelper.updateAsync(stringTable[2], contentValues, stringTable[29], null);
        return task.c(new Continuation<Boolean, Boolean>(){

            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                boolean isSuccess = task.getResult();
                if (isSuccess) {
                    // Runs only after the database write reported success, so the cache never
                    // shows a reset that failed to persist.
                    ConversationCache.getInstance().resetGroupState();
                }
                return isSuccess;
            }
        });
    }

    /**
     * Applies one set of values to all listed groups in a single UPDATE. A null or empty
     * collection is logged and returns false before the switch is even checked.
     */
    public static boolean updateGroups(Collection<Long> groupIDs, ContentValues contentValues){
        if (groupIDs == null || groupIDs.isEmpty()){
            Logger.debug(stringTable[4], stringTable[40]);
            return false;
        }

        if (!FeatureSwitch.isEnabled(stringTable[6])) {
            return false;
        }

        // The in clause is built on the group-id column for groupIDs.size() values. whereArgs
        // below holds one string per id in iteration order, and its length must match that count.
        String placeHolder = SqlBuilder.buildInClause(stringTable[11], groupIDs.size());
        String[] whereArgs = new String[groupIDs.size()];
        int i = 0;
        Iterator<Long> iterator = groupIDs.iterator();
        while (iterator.hasNext()) {
            whereArgs[i++] = iterator.next().toString();
        }

        boolean isSuccess = DbHelper.update(stringTable[2], contentValues, placeHolder, whereArgs);
        if (!isSuccess) {
            return false;
        }

        // Notifies each group separately with the same values, and only after the single update
        // succeeded. Each notification can run its own queryGroup, so a long list costs one extra
        // query per id.
        Iterator<Long> changedIterator = groupIDs.iterator();
        while (changedIterator.hasNext()) {
            notifyGroupChanged(changedIterator.next(), contentValues);
        }

        return true;
    }

    /**
     * Asynchronous counterpart of insertOrUpdate that lets the caller choose whether an update
     * also writes the no-disturb and blocked columns. An insert writes both regardless of the
     * flags.
     */
    public static Task<Boolean> insertOrUpdateAsync(final GroupData group, final boolean saveNoDisturb, final boolean saveFlag){
        if (group == null) {
            Logger.warn(stringTable[4], stringTable[8]);
            return Task.forResult(false);
        }

        long groupID = group.getGroupID();
        // When the existence switch is off, the check resolves to false and the chain takes the
        // insert branch.
        Task<Boolean> existTask = !FeatureSwitch.isEnabled(stringTable[14]) ? Task.forResult(false)
                : DbHelper.rawQueryAsync(stringTable[15], new String[]{String.valueOf(groupID)}).c(new Continuation<Cursor, Boolean>() {
                    @Override
                    public Boolean then(Task<Cursor> task) throws Exception {
                        // readExists closes the cursor on every path.
                        return readExists(task.getResult());
                    }
                });

        return existTask.d(new Continuation<Boolean, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(Task<Boolean> task) throws Exception {
                // Chooses between update and insert from the result of the existence check.
                boolean isGroupExist = task.getResult();
                if (isGroupExist) {
                    return updateGroupInfoAsync(group, saveNoDisturb, saveFlag);
                }
                return insertGroupAsync(group);
            }
        });
    }

    /**
     * saveNoDisturb and saveFlag go straight to toContentValues; a true flag adds its column to
     * the update.
     */
    private static Task<Boolean> updateGroupInfoAsync(GroupData group, boolean saveNoDisturb, boolean saveFlag) {
        if (group == null) {
            Logger.warn(stringTable[4], stringTable[7]);
            return Task.forResult(false);
        }
        return updateGroupAsync(group.getGroupID(), toContentValues(group, saveNoDisturb, saveFlag));
    }

    /**
     * contentValues is final so that the continuation notifies the cache with exactly the values
     * that were inserted. Success means a row id greater than 0.
     */
    private static Task<Boolean> insertGroupAsync(final GroupData group) {
        final ContentValues contentValues = toContentValues(group, true, true);
        return DbHelper.insertAsync(stringTable[2], contentValues).c(new Continuation<Long, Boolean>() {
            @Override
            public Boolean then(Task<Long> task) throws Exception {
                boolean isSuccess = task.getResult() > 0L;
                if (isSuccess) {
                    notifyGroupChanged(group.getGroupID(), contentValues);
                }
                return isSuccess;
            }
        });
    }

    /**
     * Sets the blocked column to 0 on the rows matched by the where clause in stringTable[17],
     * with no bind arguments. On success it clears group flags across ConversationCache.
     */
    public static Task<Boolean> resetGroupBlockedAsync(){
        if (!FeatureSwitch.isEnabled(stringTable[16])) {
            return Task.forResult(false);
        }

        ContentValues contentValues = new ContentValues();
        // stringTable[18] is the blocked key that toContentValues writes and readGroup reads.
        contentValues.put(stringTable[18], 0);

        Task<Boolean> task = DbHelper.updateAsync(stringTable[2], contentValues, stringTable[17], null);
        return task.c(new Continuation<Boolean, Boolean>(){

            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                boolean isSuccess = task.getResult();
                if (isSuccess) {
                    ConversationCache.getInstance().resetGroupFlags();
                }
                return isSuccess;
            }
        });
    }

    /**
     * Returns the group's member ids as a list in the order of the decoded set. It returns null
     * when the switch is off or no row matches, and an empty list when the row exists but its
     * member column decodes to nothing.
     */
    public static List<Long> queryGroupMembers(long groupID){
        if (!FeatureSwitch.isEnabled(stringTable[13])) {
            return null;
        }

        Cursor cursor = DbHelper.rawQuery(stringTable[12], new String[]{String.valueOf(groupID)});
        return readMemberList(cursor);
    }

    /**
     * Uses the same count query, stringTable[15], as the asynchronous check in
     * insertOrUpdateAsync, and returns false when the switch is off.
     */
    public static boolean groupExists(long groupID){
        if (!FeatureSwitch.isEnabled(stringTable[39])) {
            return false;
        }

        Cursor cursor = DbHelper.rawQuery(stringTable[15],  new String[]{String.valueOf(groupID)});
        return readExists(cursor);
    }

    /**
     * Shares switch key stringTable[24] with queryIntColumn. It returns 0 when the switch is off,
     * when no row matches, or when the row holds 0.
     */
    public static long queryOwnerId(long groupID) {
        if (!FeatureSwitch.isEnabled(stringTable[24])) {
            return 0;
        }

        Cursor cursor = DbHelper.rawQuery(stringTable[38],  new String[]{String.valueOf(groupID)});
        return readOwnerId(cursor);
    }

    // Builds a title from the display names of up to five members, falling back to the given name or the group id.
    public static String buildGroupTitle(long groupID, String groupName) {
        StringBuilder stringBuilder = new StringBuilder();
        List<Long> memberIds = queryGroupMembers(groupID);

        // Keeps only the first five ids; subList is a view of the list that queryGroupMembers
        // returned.
        if (memberIds != null && memberIds.size() > 5){
            memberIds = memberIds.subList(0,5);
        }

        UserInfoCache userInfoCache = UserInfoCache.getInstance();
        List<UserData> userDatas = userInfoCache.getUserInfoList(memberIds);

        // Member names are used only when every looked-up member resolved. A single null entry
        // drops to the group name, then to the numeric id; for example, group 42 with no name and
        // an unresolved member gets the title 42.
        if (!(userDatas == null || userDatas.isEmpty() || userDatas.contains(null))){
            for (Iterator<UserData> iterator = userDatas.iterator();iterator.hasNext();){
                UserData userData = iterator.next();
                stringBuilder.append(userData.getDisplayName(true));
                if (iterator.hasNext()){
                    stringBuilder.append("");
                }
            }
        } else if (!TextUtils.isEmpty(groupName)) {
            Logger.info(stringTable[4], stringTable[30]);
            stringBuilder.append(groupName);
        } else {
            Logger.info(stringTable[4], stringTable[31]);
            stringBuilder.append(groupID);
        }

        return stringBuilder.toString();
    }

    /**
     * Places columnName between two fixed query fragments, so it becomes part of the SQL text
     * instead of a bound argument. The same name is used to read the value back. It returns 0 when
     * the switch is off or no row matches.
     */
    public static int queryIntColumn(long groupID, String columnName){
        if (!FeatureSwitch.isEnabled(stringTable[24])) {
            return 0;
        }

        Cursor cursor = DbHelper.rawQuery(stringTable[25] + columnName +stringTable[26], new String[]{String.valueOf(groupID)});

        return readInt(cursor, columnName);
    }

    /**
     * Maps only the first row. The cursor is closed on every path, including a null check that
     * passes with a row count of 0.
     */
    private static GroupData readGroup(Cursor cursor){
        GroupData groupData = null;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        try {
            if (cursor.moveToNext()) {
                groupData = new GroupData();
                groupData.setId(cursor.getInt(cursor.getColumnIndex(stringTable[35])));
                groupData.setGroupID(cursor.getLong(cursor.getColumnIndex(stringTable[11])));
                groupData.setGroupOwner(cursor.getString(cursor.getColumnIndex(stringTable[37])));
                groupData.setGroupName(cursor.getString(cursor.getColumnIndex(stringTable[22])));
                groupData.setGroupDescription(cursor.getString(cursor.getColumnIndex(stringTable[32])));
                groupData.setGroupLevel(cursor.getInt(cursor.getColumnIndex(stringTable[33])));
                groupData.setGroupFlag(cursor.getInt(cursor.getColumnIndex(stringTable[34])));
                groupData.setOwnerId(cursor.getLong(cursor.getColumnIndex(stringTable[23])));
                groupData.setNoDisturb(cursor.getInt(cursor.getColumnIndex(stringTable[27])));
                groupData.setMaxMemberCount(cursor.getInt(cursor.getColumnIndex(stringTable[36])));
                groupData.setGroupBlocked(cursor.getInt(cursor.getColumnIndex(stringTable[18])));
                // readMembers reads from the current row, so it must run here, before the finally
                // block closes the cursor.
                groupData.setGroupMembers(readMembers(cursor));
            }
        } finally {
            cursor.close();
        }
        return groupData;
    }

    /**
     * Collects the id column of every row. It returns null for a null or empty cursor and closes
     * the cursor in both branches.
     */
    private static List<Long> readGroupIDs(Cursor cursor){
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        try {
            List<Long> groupIDs = new ArrayList<Long>();
            while (cursor.moveToNext()){
                // stringTable[11] is the same group-id column that toContentValues writes and
                // updateGroups uses in its in clause.
                groupIDs.add(cursor.getLong(cursor.getColumnIndex(stringTable[11])));
            }
            return groupIDs;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the member column of the cursor's current row and decodes it with IdListCodec.fromJson
     * as a Set of Long. It does not move or close the cursor; that stays with the caller.
     */
    private static Set<Long> readMembers(Cursor cursor){
        if (cursor == null){
            return null;
        }

        String members = cursor.getString(cursor.getColumnIndex(stringTable[19]));

        Set<Long> memberIds = IdListCodec.fromJson(members, new TypeToken<Set<Long>>() {});

        // A null decode becomes an empty LinkedHashSet, so callers that reach a row always receive
        // a set.
        if (memberIds == null){
            return new LinkedHashSet<Long>();
        }
        return memberIds;
    }

    /**
     * Reads members from the first row only and copies them into a list. The cursor is closed in
     * the finally block.
     */
    private static List<Long> readMemberList(Cursor cursor){
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        try {
            List<Long> memberIds = new ArrayList<Long>();
            if (cursor.moveToNext()){
                Set<Long> members = readMembers(cursor);
                if (members != null){
                    memberIds.addAll(members);
                }
            }
            return memberIds;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the owner-id column of the first row, defaulting to 0 when there is none.
     */
    private static long readOwnerId(Cursor cursor){
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }

        try {
            long ownerId = 0;
            if (cursor.moveToNext()){
                ownerId = cursor.getLong(cursor.getColumnIndex(stringTable[23]));
            }
            return ownerId;
        } finally {
            cursor.close();
        }
    }

    // The group exists when the counted column of the last row is positive.
    static boolean readExists(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            // Logs the count as 0 so the no-row case shows up in the same log format as a real
            // count.
            Logger.debug(stringTable[4],  stringTable[42] + 0);
            return false;
        }
        int count = 0;
        try {
            // The loop runs to the end, so with several rows only the last one counts; rows
            // holding 3 and then 0 give a count of 0 and false.
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex(stringTable[41]));
            }
        } finally {
            cursor.close();
        }
        Logger.debug(stringTable[4], stringTable[42] + count);
        return count > 0;
    }

    /**
     * Derives title updates from the keys present in the values. A non-empty name becomes the
     * conversation title. Otherwise, if the member column was written, the title may be rebuilt
     * from the members. In every case the values are then handed to updateGroupInfo.
     */
    static void notifyGroupChanged(long groupID, ContentValues contentValues) {
        if (contentValues.containsKey(stringTable[22]) && !TextUtils.isEmpty(contentValues.getAsString(stringTable[22]))) {
            Logger.info(stringTable[4], stringTable[20]);
            ConversationCache.getInstance().updateLastText(ConversationType.group, String.valueOf(groupID), "", contentValues.getAsString(stringTable[22]));
        } else if (contentValues.containsKey(stringTable[19])) {
            // queryGroup rereads the stored row, so this must run after the write; it reflects the
            // database rather than contentValues.
            GroupInfo groupInfo = queryGroup(groupID);
            Conversation conversation = ConversationCache.getInstance().getGroupConversation(groupID);
            // A group with no stored name and a cached conversation qualifies when its title is
            // empty or equals the target id, or when it has five members or fewer. For example,
            // six members with a custom title do not qualify.
            if (groupInfo != null &&
                    TextUtils.isEmpty(groupInfo.getGroupName()) &&
                    conversation != null &&
                    (TextUtils.isEmpty(conversation.getTitle()) ||
                            conversation.getTitle().equalsIgnoreCase(conversation.getTargetId()) ||
                            groupInfo.getGroupMembers().size() <= 5)) {
                Logger.info(stringTable[4], stringTable[21]);
                // Passes the current title as the fallback name, so buildGroupTitle keeps it when
                // member names cannot all be resolved.
                ConversationCache.getInstance().updateLastText(ConversationType.group, String.valueOf(groupID), "", buildGroupTitle(groupID, conversation.getTitle()));
            }
        }
        // Runs after any title update, whichever branch was taken above.
        ConversationCache.getInstance().updateGroupInfo(groupID, contentValues);
    }

    /**
     * Maps a GroupData to column values. The id that readGroup reads from stringTable[35] is not
     * written back. The two flags decide whether the no-disturb and blocked columns are included,
     * and a column left out of an UPDATE keeps its stored value.
     */
    static ContentValues toContentValues(GroupData group , boolean saveNoDisturb, boolean saveFlag) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(stringTable[11], group.getGroupID());
        contentValues.put(stringTable[37], group.getGroupOwner());
        contentValues.put(stringTable[22], group.getGroupName());
        contentValues.put(stringTable[32], group.getGroupDescription());
        contentValues.put(stringTable[33], group.getGroupLevel());
        contentValues.put(stringTable[34], group.getGroupFlag());
        contentValues.put(stringTable[23], group.getOwnerId());
        contentValues.put(stringTable[36], group.getMaxMemberCount());
        // Encoded with IdListCodec.encode into the same column that readMembers decodes.
        contentValues.put(stringTable[19], IdListCodec.encode(group.getGroupMembers()));
        if (saveNoDisturb) {
            contentValues.put(stringTable[27], group.getNoDisturb());
        }
        if (saveFlag) {
            // Stored as a Boolean value and read back with getInt in readGroup.
            contentValues.put(stringTable[18], group.isGroupBlocked());
        }
        return contentValues;
    }

    /**
     * Reads columnName from the first row, returning 0 when the cursor is null or empty. The
     * cursor is closed on both paths.
     */
    private static int readInt(Cursor cursor, String columnName){
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }

        try {
            int value = 0;
            if (cursor.moveToNext()) {
                value = cursor.getInt(cursor.getColumnIndex(columnName));
            }
            return value;
        } finally {
            cursor.close();
        }
    }


    /**
     * Shared by every method in this class and visible to the package. Each index has the meaning
     * its call sites give it: for example, index 2 is the table passed to insert and update, and
     * index 4 is the first argument of every Logger call.
     */
    static final String[] stringTable;

    /**
     * Fills 43 entries, indices 0 to 42, one per loop pass. It uses the same mechanism as the
     * block inside updateGroupAsync but with its own key characters.
     */
    static
    {
        String[] strings = new String[43];
        int index = 0;
        String string = "";
        int len = -1;
        decode:
        while (true)
        {
            char[] chars = string.toCharArray();
            int chars_len = chars.length;

            // each string is XOR-decoded with a five-character key
            int i = 0;
            // The key character is chosen by position modulo 5; remainder 4 takes the default
            // branch.
            do {
                char keyCharacter;
                switch (i % 5) {
                    default:
                        keyCharacter = 0x72;
                        break;
                    case 0:
                        keyCharacter = 0x56;
                        break;

                    case 1:
                        keyCharacter = 0x42;
                        break;

                    case 2:
                        keyCharacter = 0x70;
                        break;

                    case 3:
                        keyCharacter = 0x14;
                        break;
                }

                chars[i] = ((char) (keyCharacter ^ chars[i]));
                i ++;
            } while (i < chars_len);

            String decoded = new String(chars).intern();
            // len starts at -1, so the default branch fills index 0. After that, case k fills
            // index k plus 1 and sets len to k plus 1 for the next pass.
            switch (len) {
                default:
                    strings[index] = decoded;
                    string = "";
                    len = 0;
                    index = 1;
                    break;

                case 0:
                    strings[index] = decoded;
                    string = "";
                    len = 1;
                    index = 2;
                    break;

                case 1:
                    strings[index] = decoded;
                    string = "";
                    len = 2;
                    index = 3;
                    break;

                case 2:
                    strings[index] = decoded;
                    string = "";
                    len = 3;
                    index = 4;
                    break;

                case 3:
                    strings[index] = decoded;
                    string = "";
                    len = 4;
                    index = 5;
                    break;

                case 4:
                    strings[index] = decoded;
                    string = "";
                    len = 5;
                    index = 6;
                    break;

                case 5:
                    strings[index] = decoded;
                    string = "";
                    len = 6;
                    index = 7;
                    break;

                case 6:
                    strings[index] = decoded;
                    string = "";
                    len = 7;
                    index = 8;
                    break;

                case 7:
                    strings[index] = decoded;
                    string = "";
                    len = 8;
                    index = 9;
                    break;

                case 8:
                    strings[index] = decoded;
                    string = "";
                    len = 9;
                    index = 10;
                    break;

                case 9:
                    strings[index] = decoded;
                    string = "";
                    len = 10;
                    index = 11;
                    break;

                case 10:
                    strings[index] = decoded;
                    string = "";
                    len = 11;
                    index = 12;
                    break;

                case 11:
                    strings[index] = decoded;
                    string = "";
                    len = 12;
                    index = 13;
                    break;

                // From here some cases assign index before len; the order has no effect, since
                // both are plain assignments used only on the next pass.
                case 12:
                    strings[index] = decoded;
                    string = "";
                    index = 14;
                    len = 13;
                    break;

                case 13:
                    strings[index] = decoded;
                    string = "";
                    index = 15;
                    len = 14;
                    break;

                case 14:
                    strings[index] = decoded;
                    string = "";
                    len = 15;
                    index = 16;
                    break;

                case 15:
                    strings[index] = decoded;
                    string = "";
                    len = 16;
                    index = 17;
                    break;

                case 16:
                    strings[index] = decoded;
                    string = "";
                    len = 17;
                    index = 18;
                    break;

                case 17:
                    strings[index] = decoded;
                    string = "";
                    len = 18;
                    index = 19;
                    break;

                case 18:
                    strings[index] = decoded;
                    string = "";
                    len = 19;
                    index = 20;
                    break;

                case 19:
                    strings[index] = decoded;
                    string = "";
                    len = 20;
                    index = 21;
                    break;

                case 20:
                    strings[index] = decoded;
                    string = "";
                    index = 22;
                    len = 21;
                    break;

                case 21:
                    strings[index] = decoded;
                    string = "";
                    index = 23;
                    len = 22;
                    break;

                case 22:
                    strings[index] = decoded;
                    string = "";
                    index = 24;
                    len = 23;
                    break;

                case 23:
                    strings[index] = decoded;
                    string = "";
                    index = 25;
                    len = 24;
                    break;

                case 24:
                    strings[index] = decoded;
                    string = "";
                    index = 26;
                    len = 25;
                    break;

                case 25:
                    strings[index] = decoded;
                    string = "";
                    index = 27;
                    len = 26;
                    break;

                case 26:
                    strings[index] = decoded;
                    string = "";
                    index = 28;
                    len = 27;
                    break;

                case 27:
                    strings[index] = decoded;
                    string = "";
                    index = 29;
                    len = 28;
                    break;

                case 28:
                    strings[index] = decoded;
                    string = "";
                    index = 30;
                    len = 29;
                    break;

                case 29:
                    strings[index] = decoded;
                    string = "";
                    len = 30;
                    index = 31;
                    break;

                case 30:
                    strings[index] = decoded;
                    string = "";
                    len = 31;
                    index = 32;
                    break;

                case 31:
                    strings[index] = decoded;
                    string = "";
                    len = 32;
                    index = 33;
                    break;

                case 32:
                    strings[index] = decoded;
                    string = "";
                    len = 33;
                    index = 34;
                    break;

                case 33:
                    strings[index] = decoded;
                    string = "";
                    len = 34;
                    index = 35;
                    break;

                case 34:
                    strings[index] = decoded;
                    string = "";
                    len = 35;
                    index = 36;
                    break;

                case 35:
                    strings[index] = decoded;
                    string = "";
                    len = 36;
                    index = 37;
                    break;

                case 36:
                    strings[index] = decoded;
                    string = "";
                    len = 37;
                    index = 38;
                    break;

                case 37:
                    strings[index] = decoded;
                    string = "";
                    len = 38;
                    index = 39;
                    break;

                case 38:
                    strings[index] = decoded;
                    string = "";
                    len = 39;
                    index = 40;
                    break;

                case 39:
                    strings[index] = decoded;
                    string = "";
                    len = 40;
                    index = 41;
                    break;

                case 40:
                    strings[index] = decoded;
                    string = "";
                    index = 42;
                    len = 41;
                    break;

                // The last pass fills index 42 and leaves the loop.
                case 41:
                    strings[index] = decoded;
                    break decode;
            }


        }
        // The array is published only after all 43 entries are set, and class initialization makes
        // it visible to every thread that later uses this class.
        stringTable = strings;

    }
}
