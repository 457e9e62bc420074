/*
 * Keeps an in-memory map of user records, keyed by user id, in front of the database access done
 * by UserDao. Reads check the map first, fall back to UserDao on a miss and store what they find.
 * Writes go to the database first and then patch any cached copy. Single-field setters build a
 * ContentValues row from the shared key table and write it by id. They touch the cached object
 * only when one exists, so only the lookup methods ever add entries. The bulk clear methods update
 * the whole table, reset every cached entry, and clearCache empties the map.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.UserData;
import cn.jpush.im.android.helpers.group.ContactSync;
import cn.jpush.im.android.message.IdResolver;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All members except saveUserNotes are static, so the one instance from getInstance is needed only
 * to reach that method.
 */
public final class UserInfoCache {

	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still share one
	 * object.
	 */
	private static UserInfoCache instance;
	/**
	 * A ConcurrentHashMap, so readers and writers on different threads can use it without extra
	 * locking; it rejects null keys and values.
	 */
	private static Map<Long, UserData> userCache;
	/**
	 * Column names and other text for the ContentValues rows and DbHelper calls, indexed by
	 * position; the anonymous class in saveUserNotes declares its own table under the same name.
	 */
	private static final String[] keys;
	
	// XOR-decodes the string table.
	static {
		String[] array = new String[17];
		String[] data = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		for (int index = 0; index < data.length; index++) {
			char[] charArray = data[index].toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				char c;
				// The key character repeats every five positions, so position i is XORed with the
				// case chosen by i % 5; position 7, for example, uses the case 2 character.
				switch (i % 5) {
					case 0: {
						c = 'g';
						break;
					}
					case 1: {
						c = '\u001b';
						break;
					}
					case 2: {
						c = 'n';
						break;
					}
					case 3: {
						c = 'V';
						break;
					}
					default: {
						c = '>';
						break;
					}
				}
				charArray[i] = (char) (charArray[i] ^ c);
			}
			// Interning lets every use of a decoded entry share the pooled String instance.
			array[index] = new String(charArray).intern();
		}
		keys = array;
		userCache = new ConcurrentHashMap<>();
	}

	private UserInfoCache() {
	}

	/**
	 * Goes straight to UserDao with the caller's database handle and neither reads nor fills the
	 * cache.
	 */
	public static long queryUserId(SQLiteDatabase database, final String userName) {
		return UserDao.queryUserId(database, userName);
	}

	public static UserData getUserInfo(long userId) {
		UserData userData;
		// On a miss the record is loaded by id and cached, so the next call for the same id is
		// served from memory; if UserDao also finds nothing, null is returned and nothing is
		// cached.
		if ((userData = getCachedUserInfo(userId)) == null && (userData = UserDao.getUserById(userId)) != null) {
			cacheUserInfo(userData);
		}
		return userData;
	}

	public static UserData getUserInfoByName(final String userName, final String appKey) {
		final long userId;
		UserData userData;
		// The name and appKey pair is first turned into an id by IdResolver, and that id is used
		// as both the cache key and the database key.
		if ((userData = getCachedUserInfo(userId = IdResolver.resolveId(userName, appKey))) == null && (userData = UserDao.getUserById(userId)) != null) {
			cacheUserInfo(userData);
		}
		return userData;
	}

	public static synchronized UserInfoCache getInstance() {
		if (instance == null) {
			instance = new UserInfoCache();
		}
		return instance;
	}

	/**
	 * Returns users in the order of the first occurrence of each id, without duplicates or unknown
	 * users; a null collection gives null, not an empty list.
	 */
	public static List<UserData> getUserInfoList(final Collection<Long> userIds) {
		List<UserData> userInfoList;
		if (userIds != null) {
			// The LinkedHashMap keeps input order and merges repeated ids. For ids [5, 7, 5] with
			// only 5 cached, it ends as {5: cached, 7: null}.
			final Map<Long, UserData> usersById = new LinkedHashMap<>();
			userInfoList = new ArrayList<>();
			for (Long userId : userIds) {
				// A null element in userIds throws NullPointerException when it is unboxed.
				usersById.put(userId, getCachedUserInfo(userId.longValue()));
			}
			// The database is reached only when at least one id missed the cache, and then all
			// misses are passed together in one call.
			if (usersById.containsValue(null)) {
				UserDao.loadUsersByIds(usersById);
				// Only entries whose value is non-null after loading are cached, since cacheAll
				// skips nulls.
				cacheAll(usersById);
			}
			userInfoList.addAll(usersById.values());
			// Drops ids that neither the cache nor the database could supply, so the result may be
			// shorter than the distinct ids given.
			userInfoList.removeAll(Collections.singleton(null));
		} else {
			userInfoList = null;
		}
		return userInfoList;
	}

	/**
	 * Every value is written to the database as text via String.valueOf, while the cache is
	 * updated only for six known fields, each using the value's own type.
	 */
	public static void updateUserInfo(final long userId, final Map<String, Object> fields) {
		final ContentValues contentValues = new ContentValues();
		for (Map.Entry<String, Object> entry : fields.entrySet()) {
			contentValues.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		// The database write happens before any cast below, so a wrongly typed value (for example
		// a gender that is not an Integer) throws only after the row has changed.
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo = getCachedUserInfo(userId);
		if (cachedUserInfo != null) {
			if (fields.containsKey(UserInfo.Field.address.toString()))
				cachedUserInfo.setAddress((String) fields.get(UserInfo.Field.address.toString()));
			if (fields.containsKey(UserInfo.Field.birthday.toString()))
				cachedUserInfo.setBirthday((String) fields.get(UserInfo.Field.birthday.toString()));
			if (fields.containsKey(UserInfo.Field.gender.toString()))
				cachedUserInfo.setGender(UserInfo.Gender.get((Integer) fields.get(UserInfo.Field.gender.toString())));
			if (fields.containsKey(UserInfo.Field.region.toString()))
				cachedUserInfo.setRegion((String) fields.get(UserInfo.Field.region.toString()));
			if (fields.containsKey(UserInfo.Field.nickname.toString()))
				cachedUserInfo.setNickname((String) fields.get(UserInfo.Field.nickname.toString()));
			if (fields.containsKey(UserInfo.Field.signature.toString()))
				cachedUserInfo.setSignature((String) fields.get(UserInfo.Field.signature.toString()));
		}
	}

	/**
	 * Returns true in every case; the result of the update is not checked.
	 */
	public static boolean setUserFlag(final long userId, final int flag) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[15], Integer.valueOf(flag));
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setFlag(flag);
		}
		return true;
	}

	public static boolean updateGender(final long userId, final UserInfo.Gender gender) {
		final ContentValues contentValues = new ContentValues();
		// Gender is stored as the text form of its enum ordinal, so reordering UserInfo.Gender
		// changes what stored rows mean.
		contentValues.put(keys[1], String.valueOf(gender.ordinal()));
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setGender(gender);
		}
		return true;
	}

	public static boolean updateNickname(final long userId, final String nickname) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[13], nickname);
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setNickname(nickname);
		}
		return true;
	}

	public static boolean updateStarFlag(final long userId, final boolean starred) {
		final ContentValues contentValues = new ContentValues();
		// The star state is stored as 1 or 0, and the cached object gets the same int.
		contentValues.put(keys[8], Integer.valueOf(starred ? 1 : 0));
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setStarFlag(starred ? 1 : 0);
		}
		return true;
	}

	/**
	 * Writes the whole record, then merges it into the cached copy with the blacklist, no-disturb
	 * and friend-info flags off. Returns false only for null input.
	 */
	public static boolean saveUserInfo(final UserData userData) {
		if (userData != null) {
			UserDao.updateUser(userData);
			final UserData cachedUserInfo;
			if ((cachedUserInfo = getCachedUserInfo(userData.getUserID())) != null) {
				cachedUserInfo.mergeFrom(userData, false, false, false);
			}
			return true;
		}
		return false;
	}

	public static boolean updateStarFlags(final Collection<Long> userIds, final boolean starred) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[8], Integer.valueOf(starred ? 1 : 0));
		// One update covers every id in the collection; the loop below then patches only those
		// already cached.
		UserDao.updateByIds(userIds, contentValues);
		for (Long userId : userIds) {
			final UserData cachedUserInfo;
			if ((cachedUserInfo = getCachedUserInfo(userId.longValue())) != null) {
				cachedUserInfo.setStarFlag(starred ? 1 : 0);
			}
		}
		return true;
	}

	public static boolean saveUserInfoList(final List<UserData> users, final boolean notify, final boolean withBlacklist, final boolean withNoDisturb, final boolean withFriendInfo) {
		if (users != null) {
			// The users are saved inside one DbHelper transaction, and cached copies are merged
			// only after it has been handed off.
			DbHelper.runInTransaction(new UserDao.SaveUsersTransaction(users, notify, withBlacklist, withNoDisturb, withFriendInfo));
			for (final UserData userData : users) {
				final UserData cachedUserInfo;
				// The three with-flags are passed on unchanged, so the merge covers the same
				// optional parts the save was asked to write.
				if ((cachedUserInfo = getCachedUserInfo(userData.getUserID())) != null) {
					cachedUserInfo.mergeFrom(userData, withBlacklist, withNoDisturb, withFriendInfo);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Like the other single-value getters, this reads from UserDao without consulting or filling
	 * the cache.
	 */
	public static int getUserState(long userId) {
		return UserDao.getUserState(userId);
	}

	public static long getUserIdByName(final String userName, final String appKey) {
		return UserDao.getUserIdByName(userName, appKey);
	}

	public static List<UserInfo> getAllUserInfos() {
		return UserDao.getAllUserInfos();
	}

	public static boolean updateNoteName(final long userId, final String notename) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[3], notename);
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setNotename(notename);
		}
		return true;
	}

	/**
	 * Stored as 1 or 0; clearNoDisturbFlags resets the same column for the whole table.
	 */
	public static boolean updateNoDisturb(final long userId, final boolean noDisturb) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[0], Integer.valueOf(noDisturb ? 1 : 0));
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setNoDisturb(noDisturb ? 1 : 0);
		}
		return true;
	}

	/**
	 * Unlike saveUserInfo, this merges into the cache only when UserDao.saveUser reports success,
	 * and it returns that result.
	 */
	public static boolean storeUserInfo(final UserData userData) {
		boolean saved = false;
		if (userData != null) {
			saved = UserDao.saveUser(userData, true, false, false, false);
			if (saved) {
				final UserData cachedUserInfo;
				if ((cachedUserInfo = getCachedUserInfo(userData.getUserID())) != null) {
					cachedUserInfo.mergeFrom(userData, false, false, false);
				}
			}
		}
		return saved;
	}

	/**
	 * Resets the note-enabled flag to 0 and the two note texts to empty strings, both in the
	 * database rows and in any cached copies.
	 */
	public static boolean clearNotesByIds(final Collection<Long> userIds) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[6], Integer.valueOf(0));
		contentValues.put(keys[3], "");
		contentValues.put(keys[5], "");
		UserDao.updateByIds(userIds, contentValues);
		for (Long userId : userIds) {
			final UserData cachedUserInfo;
			if ((cachedUserInfo = getCachedUserInfo(userId.longValue())) != null) {
				cachedUserInfo.setNoteEnabled(false);
				cachedUserInfo.setNotename("");
				cachedUserInfo.setNoteText("");
			}
		}
		return true;
	}

	public static boolean updateNoDisturbFlags(final Collection<Long> userIds, final boolean noDisturb) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[0], Integer.valueOf(noDisturb ? 1 : 0));
		UserDao.updateByIds(userIds, contentValues);
		for (Long userId : userIds) {
			final UserData cachedUserInfo;
			if ((cachedUserInfo = getCachedUserInfo(userId.longValue())) != null) {
				cachedUserInfo.setNoDisturb(noDisturb ? 1 : 0);
			}
		}
		return true;
	}

	/**
	 * An instance method reached through getInstance. It enables notes for each user in the map
	 * and copies in any nickname and remark. It returns true once the transaction is handed to
	 * DbHelper, and false for a null map.
	 */
	public final boolean saveUserNotes(final Map<Long, ContactSync.ProfileInfo> profiles) {
		if (profiles != null) {
			final ContentValues contentValues = new ContentValues();
			// The base row that every per-user row starts from, setting the note-enabled column to
			// 1.
			contentValues.put(keys[6], Integer.valueOf(1));
			DbHelper.runInTransaction(new DbHelper.TransactionCallback() {

				// Shadows the outer key table, so inside this class keys[3] and keys[4] refer to
				// this table and not the outer one.
				private static final String[] keys;

				// XOR-decodes the string table.
				static {
					String[] array = new String[5];
					String[] data = {"", "", "", "", ""};
					for (int index = 0; index < data.length; index++) {
						char[] charArray = data[index].toCharArray();
						for (int i = 0; i < charArray.length; i++) {
							char c;
							switch (i % 5) {
								case 0: {
									c = '(';
									break;
								}
								case 1: {
									c = 'r';
									break;
								}
								case 2: {
									c = 't';
									break;
								}
								case 3: {
									c = '|';
									break;
								}
								default: {
									c = 'j';
									break;
								}
							}
							charArray[i] = (char) (charArray[i] ^ c);
						}
						array[index] = new String(charArray).intern();
					}
					keys = array;
				}

				@Override
				public final Task<Void> execInTransaction(final Task<Void> task) {
					for (final Map.Entry<Long, ContactSync.ProfileInfo> entry : profiles.entrySet()) {
						final long userId = entry.getKey();
						final ContactSync.ProfileInfo profileInfo = entry.getValue();
						// Each user gets a fresh copy of the base row, so a nickname or remark set
						// for one user cannot carry over into the next.
						final ContentValues values = new ContentValues(contentValues);
						// A null profile, or a null nickname or remark, leaves that column
						// untouched and only the note flag is set.
						if (profileInfo != null && profileInfo.nickname != null) {
							values.put(keys[3], profileInfo.nickname);
						}
						if (profileInfo != null && profileInfo.remark != null) {
							values.put(keys[4], profileInfo.remark);
						}
						UserDao.updateById(values, userId);
						final UserData cachedUserInfo = getCachedUserInfo(userId);
						if (cachedUserInfo != null) {
							// Mirrors the database row: the flag is always set, and the texts
							// change only when the profile supplied them.
							cachedUserInfo.setNoteEnabled(true);
							if (profileInfo != null && profileInfo.nickname != null) {
								cachedUserInfo.setNotename(profileInfo.nickname);
							}
							if (profileInfo != null && profileInfo.remark != null) {
								cachedUserInfo.setNoteText(profileInfo.remark);
							}
						}
						// Logs the user id together with the exact values written for that user.
						Logger.info(keys[0], new StringBuilder(keys[2]).append(userId).append(keys[1]).append(values).toString());
					}
					return null;
				}
			});
			return true;
		}
		return false;
	}

	public static boolean updateNoteText(final long userId, final String noteText) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[5], noteText);
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setNoteText(noteText);
		}
		return true;
	}

	public static boolean updateNoteEnabled(final long userId, final boolean enabled) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[6], Integer.valueOf(enabled ? 1 : 0));
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setNoteEnabled(enabled);
		}
		return true;
	}

	/**
	 * Always returns true; null keys and null values are skipped because ConcurrentHashMap rejects
	 * both.
	 */
	private static boolean cacheAll(final Map<Long, UserData> usersById) {
		for (final Map.Entry<Long, UserData> entry : usersById.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				userCache.put(entry.getKey(), entry.getValue());
			}
		}
		return true;
	}

	public static int getUserFlags(long userId) {
		return UserDao.getUserFlags(userId);
	}

	/**
	 * Clears the star flag in one table-wide update, then zeroes it on every cached object so
	 * memory matches the database.
	 */
	public static boolean clearStarFlags() {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[8], Integer.valueOf(0));
		DbHelper.update(keys[7], contentValues, keys[9], null);
		for (final UserData userData : userCache.values()) {
			if (userData != null) {
				userData.setStarFlag(0);
			}
		}
		return true;
	}

	/**
	 * Stores the record under its own user id, replacing any earlier object for that id; returns
	 * false for null input.
	 */
	private static boolean cacheUserInfo(final UserData userData) {
		if (userData != null) {
			userCache.put(userData.getUserID(), userData);
			return true;
		}
		return false;
	}

	public static int getUserLevel(long userId) {
		return UserDao.getUserLevel(userId);
	}

	/**
	 * Same pattern as clearStarFlags, applied to the no-disturb column.
	 */
	public static boolean clearNoDisturbFlags() {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[0], Integer.valueOf(0));
		DbHelper.update(keys[7], contentValues, keys[14], null);
		for (final UserData userData : userCache.values()) {
			if (userData != null) {
				userData.setNoDisturb(0);
			}
		}
		return true;
	}

	public static boolean updateSignature(final long userId, final String signature) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[10], signature);
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setSignature(signature);
		}
		return true;
	}

	public static String getUserExtra(long userId) {
		return UserDao.getUserExtra(userId);
	}

	/**
	 * The table-wide version of clearNotesByIds; it resets the same three columns for every row
	 * and every cached entry.
	 */
	public static boolean clearNotes() {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[6], Integer.valueOf(0));
		contentValues.put(keys[3], "");
		contentValues.put(keys[5], "");
		DbHelper.update(keys[7], contentValues, keys[4], null);
		for (final UserData userData : userCache.values()) {
			if (userData != null) {
				userData.setNoteEnabled(false);
				userData.setNotename("");
				userData.setNoteText("");
			}
		}
		return true;
	}

	public static boolean updateAvatar(final long userId, final String avatar) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[16], avatar);
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setAvatar(avatar);
		}
		return true;
	}

	public static String getUserRegion(long userId) {
		return UserDao.getUserRegion(userId);
	}

	/**
	 * Only the in-memory map is emptied; later reads reload records from the database on demand.
	 */
	public static void clearCache() {
		userCache.clear();
	}

	public static boolean updateRegion(final long userId, final String region) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[12], region);
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setRegion(region);
		}
		return true;
	}

	public static boolean updateAddress(final long userId, final String address) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[2], address);
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setAddress(address);
		}
		return true;
	}

	public static String[] getUserTags(long userId) {
		return UserDao.getUserTags(userId);
	}

	/**
	 * Writes the extra text by id; getUserExtra later reads it from the database, not from this
	 * cache.
	 */
	public static boolean updateExtraField(final long userId, final String extra) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[11], extra);
		UserDao.updateById(contentValues, userId);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(userId)) != null) {
			cachedUserInfo.setExtra(extra);
		}
		return true;
	}

	/**
	 * Returns null for ids that were never cached or were removed by clearCache.
	 */
	private static UserData getCachedUserInfo(final long userId) {
		return userCache.get(userId);
	}
}
