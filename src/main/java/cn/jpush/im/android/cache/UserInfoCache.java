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

public final class UserInfoCache {

	private static UserInfoCache instance;
	private static Map<Long, UserData> userCache;
	private static final String[] keys;
	
	// XOR-decodes the string table.
	static {
		String[] array = new String[17];
		String[] data = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		for (int index = 0; index < data.length; index++) {
			char[] charArray = data[index].toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				char c;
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
			array[index] = new String(charArray).intern();
		}
		keys = array;
		userCache = new ConcurrentHashMap<>();
	}

	private UserInfoCache() {
	}

	public static long queryUserId(SQLiteDatabase database, final String s) {
		return UserDao.queryUserId(database, s);
	}

	public static UserData getUserInfo(long n) {
		UserData userData;
		if ((userData = getCachedUserInfo(n)) == null && (userData = UserDao.getUserById(n)) != null) {
			cacheUserInfo(userData);
		}
		return userData;
	}

	public static UserData getUserInfoByName(final String s, final String s2) {
		final long resolveId;
		UserData userData;
		if ((userData = getCachedUserInfo(resolveId = IdResolver.resolveId(s, s2))) == null && (userData = UserDao.getUserById(resolveId)) != null) {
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

	public static List<UserData> getUserInfoList(final Collection<Long> c) {
		List<UserData> userInfoList;
		if (c != null) {
			final Map<Long, UserData> hashMap = new LinkedHashMap<>();
			userInfoList = new ArrayList<>();
			for (Long n : c) {
				hashMap.put(n, getCachedUserInfo(n.longValue()));
			}
			if (hashMap.containsValue(null)) {
				UserDao.loadUsersByIds(hashMap);
				cacheAll(hashMap);
			}
			userInfoList.addAll(hashMap.values());
			userInfoList.removeAll(Collections.singleton(null));
		} else {
			userInfoList = null;
		}
		return userInfoList;
	}

	public static void updateUserInfo(final long n, final Map<String, Object> map) {
		final ContentValues contentValues = new ContentValues();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			contentValues.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo = getCachedUserInfo(n);
		if (cachedUserInfo != null) {
			if (map.containsKey(UserInfo.Field.address.toString()))
				cachedUserInfo.setAddress((String) map.get(UserInfo.Field.address.toString()));
			if (map.containsKey(UserInfo.Field.birthday.toString()))
				cachedUserInfo.setBirthday((String) map.get(UserInfo.Field.birthday.toString()));
			if (map.containsKey(UserInfo.Field.gender.toString()))
				cachedUserInfo.setGender(UserInfo.Gender.get((Integer) map.get(UserInfo.Field.gender.toString())));
			if (map.containsKey(UserInfo.Field.region.toString()))
				cachedUserInfo.setRegion((String) map.get(UserInfo.Field.region.toString()));
			if (map.containsKey(UserInfo.Field.nickname.toString()))
				cachedUserInfo.setNickname((String) map.get(UserInfo.Field.nickname.toString()));
			if (map.containsKey(UserInfo.Field.signature.toString()))
				cachedUserInfo.setSignature((String) map.get(UserInfo.Field.signature.toString()));
		}
	}

	public static boolean setUserFlag(final long n, final int i) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[15], Integer.valueOf(i));
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setFlag(i);
		}
		return true;
	}

	public static boolean updateGender(final long n, final UserInfo.Gender gender) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[1], String.valueOf(gender.ordinal()));
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setGender(gender);
		}
		return true;
	}

	public static boolean updateNickname(final long n, final String nickname) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[13], nickname);
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setNickname(nickname);
		}
		return true;
	}

	public static boolean updateStarFlag(final long n, final boolean b) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[8], Integer.valueOf(b ? 1 : 0));
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setStarFlag(b ? 1 : 0);
		}
		return true;
	}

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

	public static boolean updateStarFlags(final Collection<Long> c, final boolean b) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[8], Integer.valueOf(b ? 1 : 0));
		UserDao.updateByIds(c, contentValues);
		for (Long n3 : c) {
			final UserData cachedUserInfo;
			if ((cachedUserInfo = getCachedUserInfo(n3.longValue())) != null) {
				cachedUserInfo.setStarFlag(b ? 1 : 0);
			}
		}
		return true;
	}

	public static boolean saveUserInfoList(final List<UserData> list, final boolean b, final boolean b2, final boolean b3, final boolean b4) {
		if (list != null) {
			DbHelper.runInTransaction(new UserDao.SaveUsersTransaction(list, b, b2, b3, b4));
			for (final UserData userData : list) {
				final UserData cachedUserInfo;
				if ((cachedUserInfo = getCachedUserInfo(userData.getUserID())) != null) {
					cachedUserInfo.mergeFrom(userData, b2, b3, b4);
				}
			}
			return true;
		}
		return false;
	}

	public static int getUserState(long n) {
		return UserDao.getUserState(n);
	}

	public static long getUserIdByName(final String s, final String s2) {
		return UserDao.getUserIdByName(s, s2);
	}

	public static List<UserInfo> getAllUserInfos() {
		return UserDao.getAllUserInfos();
	}

	public static boolean updateNoteName(final long n, final String notename) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[3], notename);
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setNotename(notename);
		}
		return true;
	}

	public static boolean updateNoDisturb(final long n, final boolean b) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[0], Integer.valueOf(b ? 1 : 0));
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setNoDisturb(b ? 1 : 0);
		}
		return true;
	}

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

	public static boolean clearNotesByIds(final Collection<Long> c) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[6], Integer.valueOf(0));
		contentValues.put(keys[3], "");
		contentValues.put(keys[5], "");
		UserDao.updateByIds(c, contentValues);
		for (Long n : c) {
			final UserData cachedUserInfo;
			if ((cachedUserInfo = getCachedUserInfo(n.longValue())) != null) {
				cachedUserInfo.setNoteEnabled(false);
				cachedUserInfo.setNotename("");
				cachedUserInfo.setNoteText("");
			}
		}
		return true;
	}

	public static boolean updateNoDisturbFlags(final Collection<Long> c, final boolean b) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[0], Integer.valueOf(b ? 1 : 0));
		UserDao.updateByIds(c, contentValues);
		for (Long n : c) {
			final UserData cachedUserInfo;
			if ((cachedUserInfo = getCachedUserInfo(n.longValue())) != null) {
				cachedUserInfo.setNoDisturb(b ? 1 : 0);
			}
		}
		return true;
	}

	public final boolean saveUserNotes(final Map<Long, ContactSync.ProfileInfo> map) {
		if (map != null) {
			final ContentValues contentValues = new ContentValues();
			contentValues.put(keys[6], Integer.valueOf(1));
			DbHelper.runInTransaction(new DbHelper.TransactionCallback() {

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
					for (final Map.Entry<Long, ContactSync.ProfileInfo> entry : map.entrySet()) {
						final long longValue = entry.getKey();
						final ContactSync.ProfileInfo profileInfo = entry.getValue();
						final ContentValues values = new ContentValues(contentValues);
						if (profileInfo != null && profileInfo.nickname != null) {
							values.put(keys[3], profileInfo.nickname);
						}
						if (profileInfo != null && profileInfo.remark != null) {
							values.put(keys[4], profileInfo.remark);
						}
						UserDao.updateById(values, longValue);
						final UserData cachedUserInfo = getCachedUserInfo(longValue);
						if (cachedUserInfo != null) {
							cachedUserInfo.setNoteEnabled(true);
							if (profileInfo != null && profileInfo.nickname != null) {
								cachedUserInfo.setNotename(profileInfo.nickname);
							}
							if (profileInfo != null && profileInfo.remark != null) {
								cachedUserInfo.setNoteText(profileInfo.remark);
							}
						}
						Logger.info(keys[0], new StringBuilder(keys[2]).append(longValue).append(keys[1]).append(values).toString());
					}
					return null;
				}
			});
			return true;
		}
		return false;
	}

	public static boolean updateNoteText(final long n, final String noteText) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[5], noteText);
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setNoteText(noteText);
		}
		return true;
	}

	public static boolean updateNoteEnabled(final long n, final boolean b) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[6], Integer.valueOf(b ? 1 : 0));
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setNoteEnabled(b);
		}
		return true;
	}

	private static boolean cacheAll(final Map<Long, UserData> map) {
		for (final Map.Entry<Long, UserData> entry : map.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				userCache.put(entry.getKey(), entry.getValue());
			}
		}
		return true;
	}

	public static int getUserFlags(long n) {
		return UserDao.getUserFlags(n);
	}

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

	private static boolean cacheUserInfo(final UserData userData) {
		if (userData != null) {
			userCache.put(userData.getUserID(), userData);
			return true;
		}
		return false;
	}

	public static int getUserLevel(long n) {
		return UserDao.getUserLevel(n);
	}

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

	public static boolean updateSignature(final long n, final String signature) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[10], signature);
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setSignature(signature);
		}
		return true;
	}

	public static String getUserExtra(long n) {
		return UserDao.getUserExtra(n);
	}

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

	public static boolean updateAvatar(final long n, final String s) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[16], s);
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setAvatar(s);
		}
		return true;
	}

	public static String getUserRegion(long n) {
		return UserDao.getUserRegion(n);
	}

	public static void clearCache() {
		userCache.clear();
	}

	public static boolean updateRegion(final long n, final String region) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[12], region);
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setRegion(region);
		}
		return true;
	}

	public static boolean updateAddress(final long n, final String address) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[2], address);
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setAddress(address);
		}
		return true;
	}

	public static String[] getUserTags(long n) {
		return UserDao.getUserTags(n);
	}

	public static boolean updateExtraField(final long n, final String extra) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(keys[11], extra);
		UserDao.updateById(contentValues, n);
		final UserData cachedUserInfo;
		if ((cachedUserInfo = getCachedUserInfo(n)) != null) {
			cachedUserInfo.setExtra(extra);
		}
		return true;
	}

	private static UserData getCachedUserInfo(final long n) {
		return userCache.get(n);
	}
}
