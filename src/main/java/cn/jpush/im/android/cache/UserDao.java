/*
 * Reads and writes user profile rows in one SQLite table through SqlHelper, in both blocking and
 * Task-based forms. Table and column names are all taken from the decoded strings table. Most
 * entry points first check a FeatureSwitch key and return a neutral result (false, 0, null or an
 * empty task) when it is off. Writes turn a UserData into ContentValues, store it by user ID or by
 * user name plus app key, and then on success push the changed fields into ConversationCache and
 * IdResolver. Reads close every cursor they open, and return 0, "" or null when no row matches.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.UserData;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.IdResolver;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.SqlBuilder;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UserDao {
    /**
     * Decoded table and column keys shared by every method below; indexes are fixed, so reordering
     * the encoded array changes which column each method uses.
     */
    private static final String[] strings;

    static {
        // String constants are kept XOR-encoded and decoded once when the class loads.
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", ""
        };
        // The mask repeats every five characters: position 7 uses 7 % 5 = 2, which is mask 46, and
        // position 10 wraps back to mask 50. Interning lets equal decoded keys share one instance.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Returns the integer in column target from the first row whose selection matches args. The
     * selection is column followed by strings[27]. A null cursor or an empty result gives 0.
     */
    private static int queryIntWhere(String column, String[] args, String target) {
        Cursor cursor = SqlHelper.query(strings[2], new String[] { target }, new StringBuilder(column).append(strings[27]).toString(), args, null,
                null);
        int value = 0;
        // If reading fails, the cursor is closed before the error is rethrown; otherwise it is
        // closed once, further down.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            try {
                if (cursor.moveToNext()) {
                    value = cursor.getInt(cursor.getColumnIndex(target));
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }

        if (cursor == null)
        {
            return 0;
        }

        cursor.close();
        return value;
    }

    /**
     * Unlike the other lookups, this one queries the given database handle directly rather than
     * going through SqlHelper, and matches on the user-name column only. It returns 0 when the
     * switch is off or nothing matches.
     */
    static long queryUserId(SQLiteDatabase db, String pUserName) {
        if (!FeatureSwitch.isEnabled(strings[19]))
            return 0L;

        Cursor cursor = db.query(strings[2],
                new String[] { strings[1] },
                SqlBuilder.buildWhere(new String[] { strings[15] }), new String[] { pUserName }, null, null, null);

        long userId = 0L;
        if ((cursor != null) && (cursor.getCount() > 0)) {
            try {
                if (cursor.moveToNext())
                    userId = cursor.getLong(cursor.getColumnIndex(strings[1]));
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }

        if (cursor == null)
        {
            return 0L;
        }

        cursor.close();
        return userId;
    }

    /**
     * Always writes the core profile columns. The blacklist, no-disturb and friend columns are
     * added only when their flag is set, so an update built without a flag leaves that stored
     * column unchanged. The friend flag is stored as 1 or 0, which matches readUser's isFriend ==
     * 1 test.
     */
    private static ContentValues toContentValues(UserData user, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo)
    {
        ContentValues values = new ContentValues();
        values.put(strings[1], Long.valueOf(user.getUserID()));
        values.put(strings[15], user.getUserName());
        values.put(strings[24], user.getNickname());
        values.put(strings[28], user.getSignature());
        values.put(strings[32], user.getGenderText());
        values.put(strings[30], user.getBirthday());
        values.put(strings[36], user.getRegion());
        values.put(strings[37], user.getAvatar());
        values.put(strings[14], user.getAppKey());
        values.put(strings[31], Integer.valueOf(user.getStar()));
        values.put(strings[34], user.getAddress());
        values.put(strings[33], Integer.valueOf(user.getmTime()));
        if (withBlacklist)
            values.put(strings[38], Integer.valueOf(user.getBlacklist()));
        if (withNoDisturb)
            values.put(strings[20], Integer.valueOf(user.getNoDisturb()));
        if (withFriendInfo)
        {
            values.put(strings[35], Integer.valueOf(user.isFriend() ? 1 : 0));
            values.put(strings[23], user.getNotename());
            values.put(strings[29], user.getNoteText());
        }
        return values;
    }

    /**
     * Updates the row with this user ID in the background. Only after a successful update are the
     * user name and app key looked up from IdResolver, so that the single conversation and its
     * displayed name can pick up the new values.
     */
    static Task<Boolean> updateById(final ContentValues values, final long pUserId) {
        if (!FeatureSwitch.isEnabled(strings[0]))
            return Task.forResult(Boolean.valueOf(false));

        return SqlHelper.updateAsync(strings[2],
                values,
                SqlBuilder.buildWhere(new String[] { strings[1] }),
                new String[] { String.valueOf(pUserId) }).continueWith(new Continuation() {
                                    public Object then(Task task) throws Exception {
                                        boolean updated = ((Boolean)task.getResult()).booleanValue();
                                        if (updated) {
                                            // The name and app key come from IdResolver, not from
                                            // the database, so they depend on bindIds having been
                                            // called earlier for this ID.
                                            String userName = IdResolver.getUserName(pUserId);
                                            String appKey = IdResolver.getAppKey(pUserId);
                                            ConversationCache.getInstance().updateSingleInfo(userName, appKey, values);
                                            notifyNoteChange(pUserId, userName, appKey, values);
                                        }
                                        return Boolean.valueOf(updated);
                                    }
                                });
    }

    /**
     * Reads one string column from the first row. It returns "" when the cursor is null or has no
     * rows, and it owns and closes the cursor it is given.
     */
    private static String readStringColumn(Cursor cursor, String columnName) {
        String value = "";
        if ((cursor != null) && (cursor.getCount() > 0))
            try {
                if (cursor.moveToNext())
                    value = cursor.getString(cursor.getColumnIndex(columnName));
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }

        if (cursor == null)
            return "";

        cursor.close();
        return value;
    }

    /**
     * Same pattern as readStringColumn, but it always reads the user-ID column as a long and
     * returns 0 when there is no row.
     */
    private static long readLongColumn(Cursor cursor) {
        long userId = 0L;
        if ((cursor != null) && (cursor.getCount() > 0))
            try {
                if (cursor.moveToNext())
                    userId = cursor.getLong(cursor.getColumnIndex(strings[1]));
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }

        if (cursor == null)
            return 0L;

        cursor.close();
        return userId;
    }

    /**
     * Takes the integer from column strings[9] of each row and keeps the last one, so a single
     * count row decides the answer. It closes the cursor on every path, and null or empty results
     * count as false.
     */
    private static boolean hasPositiveCount(Cursor cursor) {
        int count = 0;
        if ((cursor != null) && (cursor.getCount() > 0))
            try {
                while (cursor.moveToNext())
                    count = cursor.getInt(cursor.getColumnIndex(strings[9]));
            } finally {
                cursor.close();
            }
        else {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return count > 0;
    }

    /**
     * Bulk update by user ID. The placeholders are built for ids.size() arguments, and the args
     * array is filled in iteration order to line up with them. A null or empty collection returns
     * false without querying. Unlike updateById, it sends no cache or conversation notification.
     */
    static Task<Boolean> updateByIds(Collection<Long> ids, final ContentValues values) {
        if ((!FeatureSwitch.isEnabled(strings[0])) || (ids == null) || (ids.isEmpty())) {
            return Task.forResult(Boolean.valueOf(false));
        }
        String selection = SqlBuilder.buildPlaceholders(strings[1], ids.size());
        String[] args = new String[ids.size()];

        int i = 0;
        Iterator<Long> iterator = ids.iterator();
        while (iterator.hasNext()) {
            Long id = iterator.next();
            args[i] = id.toString();
            i++;
        }
        return SqlHelper.updateAsync(strings[2], values, selection, args).continueWith(new Continuation<Boolean, Boolean>() {
            public Boolean then(Task<Boolean> task) throws Exception {
                return task.getResult();
            }
        });
    }

    /**
     * Returns null when the switch is off or no row has this ID. If several rows matched, the last
     * one read wins.
     */
    protected static UserData getUserById(long pUserId) {
        String selection = SqlBuilder.buildWhere(new String[] { strings[1] });
        String[] args = new String[1];
        args[0] = String.valueOf(pUserId);

        if (!FeatureSwitch.isEnabled(strings[13]))
            return null;

        return readLastUser(SqlHelper.query(strings[2], null, selection, args, null, null));
    }

    /**
     * Helper behind the note-name and note-text lookups: it builds the same selection form as
     * queryIntWhere and hands the cursor to readStringColumn, which closes it.
     */
    private static String queryStringWhere(String column, String[] args, String target) {
        Cursor cursor = SqlHelper.query(strings[2], new String[] { target },
                column + strings[27], args, null, null);
        return readStringColumn(cursor, target);
    }

    /**
     * Saves a user in the background. It first counts rows with the same user name and app key,
     * then either updates every optional column with notification on, or inserts a new row. The
     * result is true when a row was changed or a positive row ID came back.
     */
    public static Task<Boolean> updateUser(final UserData user) {
        if (user == null) {
            Logger.w(strings[8], strings[39]);
            return Task.forResult(Boolean.valueOf(false));
        }

        // Gender is set from the text field before anything is stored, so the saved and cached
        // objects agree.
        applyGenderFromText(user);

        final String userName = user.getUserName();
        final String appKey = user.getAppKey();

        // When the existence switch is off, the check reports false, so the chain always falls
        // through to an insert.
        Task<Boolean> existsTask = !FeatureSwitch.isEnabled(strings[13]) ? Task.forResult(Boolean.valueOf(false))
                : SqlHelper.rawQueryAsync(new StringBuilder(strings[12]).append(SqlBuilder.buildWhere(new String[] {strings[15], strings[14]})).toString(), new String[]{userName, appKey}).continueWith(new Continuation<Cursor, Boolean>() {
            public Boolean then(Task<Cursor> cursorTask) throws Exception {
                return hasPositiveCount(cursorTask.getResult());
            }
        });
        return existsTask.continueWithTask(new Continuation<Boolean, Task<Boolean>>() {
            public Task<Boolean> then(Task<Boolean> task) throws Exception {
                if (task.getResult().booleanValue()) {
                    return updateUserFields(user, true, true, true, true);
                }
                // An insert counts as a success only for a positive row ID; a failed insert in
                // SqlHelper is expected to report a non-positive one.
                return insertUser(user).continueWith(new Continuation<Long, Boolean>() {
                    public Boolean then(Task<Long> insertTask) throws Exception {
                        return insertTask.getResult().longValue() > 0L;
                    }
                });
            }
        });
    }

    /**
     * Returns a two-element array holding the user name and then the app key from the first row.
     * Both stay null when no row exists, and the array itself is never null.
     */
    private static String[] readUserKeys(Cursor cursor) {
        String[] keys = new String[2];
        if ((cursor != null) && (cursor.getCount() > 0))
            try {
                if (cursor.moveToNext()) {
                    keys[0] = cursor.getString(cursor.getColumnIndex(strings[15]));
                    keys[1] = cursor.getString(cursor.getColumnIndex(strings[14]));
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }

        if (cursor == null)
            return keys;

        cursor.close();
        return keys;
    }

    /**
     * Returns null when the switch is off, but an empty list when the table has no matching rows,
     * so callers must handle both.
     */
    static List<UserInfo> getAllUsers() {
        if (!FeatureSwitch.isEnabled(strings[10]))
            return null;

        return readUserList(SqlHelper.query(strings[2], null, strings[11], null, null, null));
    }

    /**
     * Maps the row the cursor is currently on, without moving it, so callers must already have
     * called moveToNext. The gender enum is derived again from the stored text, and friend is true
     * only when the stored value is exactly 1.
     */
    private static UserData readUser(Cursor cursor) {
        if (cursor == null){
            return null;
        }

        UserData user = new UserData();

        int userIdIndex = cursor.getColumnIndex(strings[1]);
        user.setUserID(cursor.getLong(userIdIndex));

        int userNameIndex = cursor.getColumnIndex(strings[15]);
        user.setUserName(cursor.getString(userNameIndex));

        int nicknameIndex = cursor.getColumnIndex(strings[24]);
        user.setNickname(cursor.getString(nicknameIndex));

        int notenameIndex = cursor.getColumnIndex(strings[23]);
        user.setNotename(cursor.getString(notenameIndex));

        int noteIndex = cursor.getColumnIndex(strings[29]);
        user.setNoteText(cursor.getString(noteIndex));

        int signatureIndex = cursor.getColumnIndex(strings[28]);
        user.setSignature(cursor.getString(signatureIndex));

        int birthdayIndex = cursor.getColumnIndex(strings[30]);
        user.setBirthday(cursor.getString(birthdayIndex));

        int regionIndex = cursor.getColumnIndex(strings[36]);
        user.setRegion(cursor.getString(regionIndex));

        int addressIndex = cursor.getColumnIndex(strings[34]);
        user.setAddress(cursor.getString(addressIndex));

        int starIndex = cursor.getColumnIndex(strings[31]);
        user.setStar(cursor.getInt(starIndex));

        int blacklistIndex = cursor.getColumnIndex(strings[38]);
        user.setBlacklist(cursor.getInt(blacklistIndex));

        int noDisturbIndex = cursor.getColumnIndex(strings[20]);
        user.setNoDisturb(cursor.getInt(noDisturbIndex));

        int genderIndex = cursor.getColumnIndex(strings[32]);
        String gender = cursor.getString(genderIndex);

        int friendIndex = cursor.getColumnIndex(strings[35]);
        int isFriend = cursor.getInt(friendIndex);
        user.setFriend(isFriend == 1);

        user.setGenderText(gender);
        applyGenderFromText(user);

        int avatarIndex = cursor.getColumnIndex(strings[37]);
        user.setAvatar(cursor.getString(avatarIndex));

        int timeIndex = cursor.getColumnIndex(strings[33]);
        user.setmTime(cursor.getInt(timeIndex));

        int appKeyIndex = cursor.getColumnIndex(strings[14]);
        String appKey = cursor.getString(appKeyIndex);
        // Rows with no stored app key take the running app's key from JCoreInterface; the object
        // returned always carries a non-empty key.
        if (TextUtils.isEmpty(appKey)) {
            // 数据库中没有 appKey 时，使用当前应用的 appKey，并按用户名写回数据库
            user.setAppKey(JCoreInterface.getAppKey());
            String username = user.getUserName();
            // The write-back by user name is started but not awaited, so the stored row may still
            // lack the key when this method returns.
            if (FeatureSwitch.isEnabled(strings[41])){
                if (username != null) {
                    ContentValues values = new ContentValues();
                    values.put(strings[14], JCoreInterface.getAppKey());
                    SqlHelper.updateAsync(strings[2], values, SqlBuilder.buildWhere(new String[]{strings[15]}), new String[]{username});
                    return user;
                }
                Logger.i(strings[8], strings[42]);
            }
            Task.forResult(Boolean.valueOf(false));
        } else {
            user.setAppKey(appKey);
        }
        return user;
    }

    /**
     * Gender is set only when the text matches one of the branches; otherwise the previous gender
     * on the object is kept. The text must be non-null, because equals is called on it.
     */
    private static void applyGenderFromText(UserData user) {
        String genderText = user.getGenderText();
        if (genderText.equals("")) {
            user.setGender(UserInfo.Gender.unknown);
        }else if (genderText.equals("")) {
            user.setGender(UserInfo.Gender.male);
        }else if (genderText.equals("")) {
            user.setGender(UserInfo.Gender.female);
        }
    }

    static String getNotename(long pUserId) {
        return queryStringWhere(strings[1], new String[]{String.valueOf(pUserId)}, strings[23]);
    }

    /**
     * Walks every row and returns the mapping of the last one, or null when there are none. The
     * cursor is closed in all cases.
     */
    private static UserData readLastUser(Cursor cursor) {
        UserData user = null;
        if ((cursor != null) && (cursor.getCount() > 0))
            try {
                while (cursor.moveToNext())
                    user = readUser(cursor);
            } finally {
                cursor.close();
            }
        else {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return user;
    }

    static String getNoteText(long pUserId) {
        return queryStringWhere(strings[1], new String[]{String.valueOf(pUserId)}, strings[29]);
    }

    /**
     * Blocking save. When a row with the same name and app key exists, it updates only the columns
     * chosen by the flags and notifies only if notify is true. Otherwise it inserts every column
     * and notifies whenever the insert yields a positive row ID, whatever notify says. It returns
     * false for a null user.
     */
    static boolean saveOrUpdateUser(UserData user, boolean notify, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo) {
        boolean saved = false;
        if (user == null){
            Logger.w(strings[8], strings[16]);
            return saved;
        }

        applyGenderFromText(user);
        // Existence is keyed on user name plus app key, not on user ID, so two rows for the same
        // name under different app keys are kept apart.
        if (hasUser(user.getUserName(), user.getAppKey())) {
            if (FeatureSwitch.isEnabled(strings[0])) {
                if (user == null) {
                    saved = false;
                    return saved;
                }

                ContentValues values = toContentValues(user, withBlacklist, withNoDisturb, withFriendInfo);
                saved = SqlHelper.update(strings[2],
                        values,
                        SqlBuilder.buildWhere(new String[] { strings[15], strings[14] }),
                        new String[] { user.getUserName(), user.getAppKey()});
                if ((saved) && (notify)) {
                    notifyUserChanged(user, values);
                }
            }
        } else {
            // New rows always get every optional column, so that the blacklist, no-disturb and
            // friend fields start with defined values.
            ContentValues values = toContentValues(user, true, true, true);
            long rowId = SqlHelper.insert(strings[2], values);
            if (rowId > 0L)
            {
                notifyUserChanged(user, values);
            }
            saved = rowId > 0L;
        }

        return saved;
    }

    /**
     * Sends a stored change out to the other in-memory stores: conversation titles via
     * notifyNoteChange, the avatar path when a local file is set, the single conversation's info,
     * and finally the name and app key to ID binding in IdResolver.
     */
    private static void notifyUserChanged(UserData user, ContentValues contentValues)
    {
        String userName = user.getUserName();
        String appKey = user.getAppKey();
        long userId = user.getUserID();
        notifyNoteChange(userId, userName, appKey, contentValues);
        // A null avatar file skips the draft update entirely, so any path set earlier is left in
        // place.
        if (user.getAvatarFile() != null) {
            Logger.d(strings[8], new StringBuilder(strings[18]).append(user.getAvatarFile()).toString());
            ConversationCache.getInstance().updateDraft(ConversationType.single, userName, appKey, user.getAvatarFile().getAbsolutePath());
        }

        ConversationCache.getInstance().updateSingleInfo(userName, appKey, contentValues);
        IdResolver.bindIds(userName, appKey, userId);
    }

    static int getBlacklist(long userId) {
        return queryIntWhere(strings[1], new String[]{String.valueOf(userId)}, strings[38]);
    }

    static int getFriendFlag(long userId) {
        return queryIntWhere(strings[1], new String[]{String.valueOf(userId)}, strings[35]);
    }

    /**
     * Inserts every column in the background and notifies only on a positive row ID. It returns
     * the insert task itself, so callers still receive the row ID.
     */
    protected static Task<Long> insertUser(final UserData user) {
        final ContentValues values = toContentValues(user, true, true, true);
        Task<Long> insertTask = SqlHelper.insertAsync(strings[2], values);
        return insertTask.continueWithTask(new Continuation<Long, Task<Long>>() {
            public Task<Long> then(Task<Long> task) throws Exception {
                long rowId = task.getResult().longValue();
                if (rowId > 0L)
                {
                    notifyUserChanged(user, values);
                }
                return task;
            }
        });
    }

    /**
     * Blocking existence check by user name plus app key, using the same count query as
     * updateUser. It returns false when the switch is off, which sends saveOrUpdateUser down its
     * insert path.
     */
    static boolean hasUser(String pUserName, String pAppKey) {
        if (!FeatureSwitch.isEnabled(strings[13])) {
            return false;
        }

        Cursor cursor = SqlHelper.rawQuery(new StringBuilder(strings[12]).append(SqlBuilder.buildWhere(new String[] {strings[15], strings[14] })).toString(), new String[]{pUserName, pAppKey});
        return hasPositiveCount(cursor);
    }

    /**
     * Looks up a user ID by name and app key, returning 0 when the switch is off or no row
     * matches; readLongColumn closes the cursor.
     */
    static long getUserIdByName(String userName, String appKey) {
        if (!FeatureSwitch.isEnabled(strings[40])) {
            return 0L;
        }

        Cursor cursor = SqlHelper.query(strings[2],
                new String[] { strings[1] },
                SqlBuilder.buildWhere(new String[] { strings[15], strings[14] }), new String[] { userName, appKey }, null, null);
        return readLongColumn(cursor);
    }

    /**
     * Picks the name to show for a single conversation and pushes it to ConversationCache. An
     * explicit note name always wins. Otherwise a new nickname is used only when no note name is
     * stored for this ID yet. For example, when values carry an empty note name and no nickname,
     * and the stored nickname is "abc", the conversation text becomes "abc".
     */
    private static void notifyNoteChange(long userId, final String userName, final String appKey, ContentValues contentValues) {
        boolean needNotify = false;
        String newNickname = contentValues.getAsString(strings[24]);
        String noteName = contentValues.getAsString(strings[23]);
        if (TextUtils.isEmpty(noteName)) {
            // A nickname change must not hide a note name the user has already set, so the stored
            // note name is checked first.
            if (!TextUtils.isEmpty(newNickname)) {
                noteName = newNickname;
                String note = queryStringWhere(strings[1], new String[]{String.valueOf(userId)}, strings[23]);
                if (TextUtils.isEmpty(note)) {
                    Logger.d(strings[8], strings[21]);
                    needNotify = true;
                }
            } else {
                // Only an explicitly present but empty note name, meaning the note was cleared,
                // falls back to the stored nickname. A missing key with no nickname sends nothing.
                if (noteName != null) {
                    String nickName = queryStringWhere(strings[1], new String[]{String.valueOf(userId)}, strings[24]);
                    if (!TextUtils.isEmpty(nickName)) {
                        Logger.d(strings[8], strings[22]);
                        noteName = nickName;
                        needNotify = true;
                    }
                }
            }
        } else {
            Logger.d(strings[8], strings[26]);
            needNotify = true;
        }

        if (needNotify) {
            // 通知修改会话名称
            String title = new StringBuilder(strings[25]).append(noteName).toString();
            Logger.d(strings[8], title);
            // The log line gets the prefixed title, but the cache receives the bare name.
            ConversationCache.getInstance().updateLastText(ConversationType.single, userName, appKey, noteName);
        }
    }

    static int getNoDisturb(long userId) {
        return queryIntWhere(strings[1], new String[]{String.valueOf(userId)}, strings[20]);
    }

    /**
     * Maps every row to a new list entry and always closes the cursor. A null or empty cursor
     * gives an empty list, never null.
     */
    private static List<UserInfo> readUserList(Cursor cursor) {
        List<UserInfo> users = new ArrayList<>();
        if ((cursor != null) && (cursor.getCount() > 0))
            try {
                while (cursor.moveToNext())
                    users.add(readUser(cursor));
            } finally {
                cursor.close();
            }
        else{
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return users;
    }

    /**
     * Fills the given map in place with stored users whose IDs are its keys. The SQL is built by
     * appending the IDs to fixed fragments, not bound as arguments. An empty map logs and returns
     * without querying, and the switch being off leaves the map untouched.
     */
    static void loadUsersByIds(Map<Long, UserData> users) {
        if (!FeatureSwitch.isEnabled(strings[6]) ) {
            return;
        }

        Collection<Long> idSet = users.keySet();
        String ids = null;
        // IDs are appended in key-set order, and the separator test uses hasNext so nothing
        // follows the last ID.
        if ((idSet != null) && (idSet.size() > 0)) {
            StringBuilder idsBuilder = new StringBuilder();
            idsBuilder.append(strings[5]);
            Iterator<Long> it = idSet.iterator();
            while(it.hasNext()) {
                Long id = it.next();
                idsBuilder.append(id);
                idsBuilder.append(it.hasNext() ? "" : "");
            }
            ids = idsBuilder.toString();
        }
        String sql = null;
        if (TextUtils.isEmpty(ids)) {
            Logger.d(strings[8], strings[7]);
        } else {
            sql = new StringBuilder(strings[3]).append(ids).toString();
        }

        if (sql == null) {
            Logger.e(strings[8], strings[4]);
            return;
        }

        Cursor cursor = SqlHelper.rawQuery(sql, (String[]) null);
        fillUserMap(cursor, users);
    }

    /**
     * Each row replaces the map entry under its own user ID. Requested IDs with no stored row keep
     * whatever value they already had.
     */
    private static void fillUserMap(Cursor cursor, Map<Long, UserData> users) {
        if ((cursor != null) && (cursor.getCount() > 0))
            try {
                while (cursor.moveToNext()) {
                    UserData userData = readUser(cursor);
                    users.put(Long.valueOf(userData.getUserID()), userData);
                }
            } finally {
                cursor.close();
            }
        else {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        users.values();
    }

    /**
     * Returns null only when the switch is off. A missing row gives an array of two nulls, so
     * callers must check the elements as well.
     */
    static String[] getUserKeys(long pUserId) {
        if (!FeatureSwitch.isEnabled(strings[17])) {
            return null;
        }

        Cursor cursor = SqlHelper.query(strings[2],
                new String[] { strings[15], strings[14] },
                SqlBuilder.buildWhere(new String[] { strings[1] }), new String[] { String.valueOf(pUserId) }, null, null);
        return readUserKeys(cursor);
    }

    /**
     * Async counterpart of saveOrUpdateUser's update branch. It matches on user name plus app key,
     * writes only the flagged optional columns, and notifies only when the update succeeded and
     * notify is set. It returns false for a null user or a disabled switch.
     */
    protected static Task<Boolean> updateUserFields(final UserData user, final boolean notify, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo) {
        if ((!FeatureSwitch.isEnabled(strings[0])) || (user == null))
            return Task.forResult(Boolean.valueOf(false));
        final ContentValues values = toContentValues(user, withBlacklist, withNoDisturb, withFriendInfo);
        Task<Boolean> task = SqlHelper.updateAsync(strings[2],
                values,
                SqlBuilder.buildWhere(new String[] { strings[15], strings[14] }),
                new String[] { user.getUserName(), user.getAppKey()});
        return task.continueWith(new Continuation<Boolean, Boolean>() {
            public Boolean then(Task<Boolean> updateTask) throws Exception {
                boolean updated = updateTask.getResult().booleanValue();
                if ((updated) && (notify)) {
                    notifyUserChanged(user, values);
                }
                return updated;
            }
        });

    }

    /**
     * Transaction callback that saves a whole list by calling the blocking saveOrUpdateUser for
     * each user, passing the same notify and column flags to every call.
     */
    static final class SaveUsersTransaction
        implements SqlHelper.TransactionCallback
    {
        private static final String[] strings;

        static
        {
            // String constants are kept XOR-encoded and decoded once when the class loads.
            String[] encoded = new String[] { "", "", "" };
            // Same decoding scheme as UserDao with its own mask cycle: position 4 uses mask 103,
            // and position 5 wraps back to 49.
            String[] decoded = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++)
            {
                char[] chars = encoded[index].toCharArray();
                int position = 0;
                do
                {
                    int mask;
                    switch (position % 5)
                    {
                        case 0:
                            mask = 49;
                            break;
                        case 1:
                            mask = 27;
                            break;
                        case 2:
                            mask = 28;
                            break;
                        case 3:
                            mask = 31;
                            break;
                        default:
                            mask = 103;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ mask);
                    position++;
                } while (position < chars.length);
                decoded[index] = new String(chars).intern();
            }
            strings = decoded;
        }

        /**
         * Kept as given in the constructor; the list must be non-null by the time
         * execInTransaction runs.
         */
        final List<UserData> users;
        final boolean notify;
        final boolean includeBlacklist;
        final boolean includeNoDisturb;
        final boolean includeFriend;

        SaveUsersTransaction(List users, boolean notify, boolean includeBlacklist, boolean includeNoDisturb, boolean includeFriend)
        {
            this.users = users;
            this.notify = notify;
            this.includeBlacklist = includeBlacklist;
            this.includeNoDisturb = includeNoDisturb;
            this.includeFriend = includeFriend;
        }

        /**
         * Runs on SqlHelper's transaction task. It returns the incoming task unchanged once all
         * users have been handled, and logs before and after the loop.
         */
        @Override
        public final Task<Void> execInTransaction(Task<Void> task)
        {
            Logger.d(strings[2], strings[1]);
            Iterator<UserData> iterator = users.iterator();

            while (true)
            {
                if (!iterator.hasNext())
                {
                    Logger.d(strings[2], strings[0]);
                    return task;
                }
                UserData user = iterator.next();
                // Each save's boolean result is dropped, so a single failed row does not stop the
                // loop or change the task's result.
                UserDao.saveOrUpdateUser(user, notify, includeBlacklist, includeNoDisturb, includeFriend);
            }
        }
    }
}
