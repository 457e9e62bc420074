/*
 * Folds server sync items about contacts and group relations into pending add and remove id sets
 * plus partial profile data, then writes them to local caches once the affected users and groups
 * have been loaded. handleSyncResult runs first: it applies items in sequence order, records the
 * sync type of the last item, and routes each item's ids by its strategy. startSync then reads
 * that same instance state, so the two must be called in that order on one instance. For a batch
 * flagged empty, startSync instead starts a full-list task chosen by the recorded sync type. The
 * user and group loaders share a countdown so that the cache writes and the callback happen once.
 */
package cn.jpush.im.android.helpers.group;

import android.content.ContentValues;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.cache.EventBus2;
import cn.jpush.im.android.cache.GroupDao;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.protocol.im.MessageProto.SyncItem;
import cn.jpush.im.android.tasks.GetBlackListTask;
import cn.jpush.im.android.tasks.GetBlockedGroupsTask;
import cn.jpush.im.android.tasks.GetFriendListTask;
import cn.jpush.im.android.tasks.GetGroupInfoListTask;
import cn.jpush.im.android.tasks.GetGroupInfoListTaskMng;
import cn.jpush.im.android.tasks.GetNoDisturbListTask;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.utils.JsonUtil;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.utils.UserInfoLoader;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.jpush.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactSync extends BaseSync {
    /**
     * Holds partial profile data for one user, parsed from an item's data; a null field means "no
     * change" when mergeProfile combines it with an earlier entry.
     */
    public class ProfileInfo {
        // Field names are the JSON keys read by Gson.
        @Expose
        public String a;

        @Expose
        public String b;
    }

    private static final String TAG = "";
    /**
     * Table of 19 texts filled by the static block, used as log fragments, the success message and
     * the ContentValues keys for group updates.
     */
    private static final String[] STRINGS;

    /**
     * User ids pending addition or removal; updateIdSets keeps the two sets disjoint, and
     * insertion order fixes the order of ids handed to the user loader.
     */
    private final Set<Long> removeIds = new LinkedHashSet();
    private final Set<Long> addIds = new LinkedHashSet();
    /**
     * Merged profile per user id, built up by strategies 5 and 7 and dropped per id by strategy 6;
     * read when sync type 100 saves notes.
     */
    private final Map<Long, ProfileInfo> profiles = new HashMap<>();

    /**
     * Group ids pending addition or removal, filled by strategies 33 and 34, and by 1 and 2 when
     * the sync type is 103.
     */
    private final Set<Long> groupRemoveIds = new LinkedHashSet();
    private final Set<Long> groupAddIds = new LinkedHashSet();

    /**
     * Sync type of the last item handled, or the one parsed from rid for an empty batch; startSync
     * and both loader callbacks read it to pick which writes to make.
     */
    private int syncType;

    static {
        // Fills all 19 slots in order, one decoded text per slot.
        String[] decoded = new String[19];
        String encoded = "";
        // step starts at -1 so the first text lands in the default branch and fills slot 0; each
        // later step fills the next slot, and step 17 fills slot 18 and leaves the loop.
        int step = -1;
        int slot = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            if (length <= 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            // Alternates two phases: with pending set, one char is XORed and the position
            // advances; otherwise the position is checked against the length, and at the end the
            // text is stored.
            while (true) {
                if (pending != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        // The key repeats every five chars, so index 7 uses the same key as index
                        // 2.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 87;
                                break;
                            case 1:
                                key = 85;
                                break;
                            case 2:
                                key = 56;
                                break;
                            case 3:
                                key = 92;
                                break;
                            default:
                                key = 57;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    // Interned so equal texts share one instance.
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            decoded[slot] = value;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            break;
                        case 1:
                            decoded[slot] = value;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            break;
                        case 2:
                            decoded[slot] = value;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            break;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            step = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            step = 5;
                            slot = 6;
                            break;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            step = 6;
                            slot = 7;
                            break;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 8;
                            step = 7;
                            break;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            step = 8;
                            slot = 9;
                            break;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            step = 9;
                            slot = 10;
                            break;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            step = 10;
                            slot = 11;
                            break;
                        case 10:
                            decoded[slot] = value;
                            encoded = "";
                            step = 11;
                            slot = 12;
                            break;
                        case 11:
                            decoded[slot] = value;
                            encoded = "";
                            step = 12;
                            slot = 13;
                            break;
                        case 12:
                            decoded[slot] = value;
                            encoded = "";
                            step = 13;
                            slot = 14;
                            break;
                        case 13:
                            decoded[slot] = value;
                            encoded = "";
                            step = 14;
                            slot = 15;
                            break;
                        case 14:
                            decoded[slot] = value;
                            encoded = "";
                            step = 15;
                            slot = 16;
                            break;
                        case 15:
                            decoded[slot] = value;
                            encoded = "";
                            step = 16;
                            slot = 17;
                            break;
                        case 16:
                            decoded[slot] = value;
                            slot = 18;
                            encoded = "";
                            step = 17;
                            break;
                        case 17:
                            decoded[slot] = value;
                            break decode;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 1;
                            step = 0;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
        STRINGS = decoded;
    }

    /**
     * If the id already has a profile, only non-null fields of the newer info overwrite it;
     * otherwise the given object itself is stored, so later merges for that id change it in place.
     * Example: stored {a:"x", b:null} merged with {a:null, b:"y"} gives {a:"x", b:"y"}.
     */
    private void mergeProfile(long id, ProfileInfo info) {
        ProfileInfo profileInfo = profiles.get(id);
        if (profileInfo != null) {
            if (info.a != null) {
                profileInfo.a = info.a;
            }
            if (info.b != null) {
                profileInfo.b = info.b;
            }
        } else {
            profiles.put(id, info);
        }
    }

    /**
     * Moves ids between a paired add set and remove set so the latest operation wins and no id
     * sits in both; forUsers picks the user pair or the group pair. Example: add [5, 6] then
     * remove [6] leaves addIds {5} and removeIds {6}.
     */
    private void updateIdSets(boolean forUsers, boolean isAdd, List<Long> ids) {
        if (forUsers && isAdd) {
            removeIds.removeAll(ids);
            addIds.addAll(ids);
        } else if (forUsers) {
            removeIds.addAll(ids);
            addIds.removeAll(ids);
        } else if (isAdd) {
            groupRemoveIds.removeAll(ids);
            groupAddIds.addAll(ids);
        } else {
            groupRemoveIds.addAll(ids);
            groupAddIds.removeAll(ids);
        }
    }

    /**
     * True for 100 to 103 inclusive, the four types startSync handles; 99 and 104 give false.
     */
    static boolean isSyncType(int type) {
        return type >= 100 && type <= 103;
    }

    /**
     * Only type 103 sends strategies 1 and 2 to the group sets; every other type, 102 included,
     * sends them to the user sets.
     */
    private static boolean isNotBlockedGroup(int type) {
        return 103 != type;
    }

    @Override
    final void handleSyncResult(String rid, List<SyncItem> syncItems, final int localSid,
                                boolean isEmpty) {
        // An empty batch applies no items; only syncType is refreshed, from the second part of
        // rid, so startSync knows which full list to fetch.
        if (isEmpty) {
            Logger.debug(TAG, STRINGS[7]);
            if (rid == null) {
                return;
            }

            try {
                String[] parts = rid.split("");
                syncType = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                // A non-numeric part leaves syncType at its previous value and only logs a
                // warning.
                Logger.warn(TAG, STRINGS[2]);
            }
            return;
        }

        // handle sync strategies.
        final TreeMap<Integer, SyncItem> sortTree = new TreeMap<>();
        // Keyed by sequence, so items are applied in ascending sequence whatever their arrival
        // order; an item with a repeated sequence replaces the earlier one. Example: sequences 3,
        // 1, 3 apply two items, sequence 1 then the later 3.
        for (SyncItem item : syncItems) {
            sortTree.put(item.getSequence(), item);
        }

        for (SyncItem item : sortTree.values()) {
            Logger.debug(TAG, STRINGS[9] + item.getSid() + STRINGS[13] + item.getEventId() + STRINGS[8] + item.getSyncType() +
                    STRINGS[3] + item.getStrategy() + STRINGS[4] + item.getData().toStringUtf8() + STRINGS[6] +
                    item.getIdsList());

            final List<Long> ids = item.getIdsList();
            // Overwritten for every item, so after the loop it holds the type of the
            // highest-sequence item, which alone decides the writes in startSync.
            syncType = item.getSyncType();

            switch (item.getStrategy()) {
                // Strategy 1 adds and 2 removes; the target pair comes from the item's type.
                case 1:
                    updateIdSets(isNotBlockedGroup(syncType), true, ids);
                    break;

                case 2:
                    updateIdSets(isNotBlockedGroup(syncType), false, ids);
                    break;

                // fromJson runs once per id, so each id gets its own copy of the same data and a
                // later merge into one id cannot change another's profile.
                case 5:
                    updateIdSets(true, true, ids);
                    for (Long id : ids) {
                        mergeProfile(id, JsonUtil.fromJson(item.getData().toStringUtf8(),
                                                ProfileInfo.class));
                    }
                    break;

                case 6:
                    updateIdSets(true, false, ids);
                    for (Long id : ids) {
                        profiles.remove(id);
                    }
                    break;

                // All ids are added, but only the first one receives the profile data.
                case 7:
                    updateIdSets(true, true, ids);
                    mergeProfile(ids.get(0), JsonUtil.fromJson(
                            item.getData().toStringUtf8(), ProfileInfo.class));
                    break;

                // Strategies 31 to 34 name the target directly: 31 and 32 add and remove users, 33
                // and 34 add and remove groups.
                case 31:
                    updateIdSets(true, true, ids);
                    break;

                case 32:
                    updateIdSets(true, false, ids);
                    break;

                case 33:
                    updateIdSets(false, true, ids);
                    break;

                case 34:
                    updateIdSets(false, false, ids);
                    break;

                // 35 and 36 only set the global sync state to 1 and 0; strategies not listed here
                // are ignored.
                case 35:
                    ImCore.setSyncState(1);
                    break;

                case 36:
                    ImCore.setSyncState(0);
                    break;
            }
        }

        // Logged once, after the whole batch, with the accumulated sets.
        Logger.debug(TAG,
                 STRINGS[11] + localSid +
                         STRINGS[10] + syncType + STRINGS[0] +
                         addIds + STRINGS[12] + removeIds +
                         STRINGS[5] + groupAddIds + STRINGS[1] + groupRemoveIds +
                         STRINGS[14]);
    }

    @Override
    final void startSync(List<SyncItem> syncItems, boolean isEmpty, final BasicCallback callback) {
        // An empty batch starts one full-list task for types 100 to 103, none for other types, and
        // reports success at once without waiting for that task.
        if (isEmpty) {
            Logger.debug(TAG, STRINGS[17] + syncType);
            switch (syncType) {
                case 100:
                    new GetFriendListTask(null, false).execute();
                    break;

                case 101:
                    new GetBlackListTask(null, false).execute();
                    break;

                case 102:
                    new GetNoDisturbListTask(false).execute();
                    break;

                case 103:
                    new GetBlockedGroupsTask(null, false).execute();
                    break;

                default:
                    break;
            }
            FeatureSwitch.invokeCallback(callback, 0, STRINGS[18]);
        } else {
            // prepare all related id list.
            List<Long> userIds = new ArrayList<>(addIds);
            // Add ids come first, then remove ids; since updateIdSets keeps the sets disjoint, no
            // id appears twice.
            userIds.addAll(removeIds);

            List<Long> groupIds = new ArrayList<>(groupAddIds);
            groupIds.addAll(groupRemoveIds);

            // With nothing to load, success is reported here; neither loader starts, so this is
            // the only callback.
            if (userIds.isEmpty() && groupIds.isEmpty()) {
                FeatureSwitch.invokeCallback(callback, 0, STRINGS[18]);
            }
            // the callback runs once: at the first failure, or after the last loader, which then applies the updates
            final AtomicInteger loadersLeft = new AtomicInteger(userIds.isEmpty() || groupIds.isEmpty() ? 1 : 2);

            if (!userIds.isEmpty()) {
                UserInfoLoader.loadUserInfos(userIds,
                                              new UserInfoLoader.LoadCallback() {
                                                  @Override
                                                  public final void gotResult(
                                                          int status,
                                                          String desc,
                                                          List<String> noteNames) {
                                                      // On success only the call that brings the count to
                                                      // 0 goes on; on failure only the first call that
                                                      // finds the count above 0 goes on.
                                                      if (status == 0 ? loadersLeft.decrementAndGet() != 0 : loadersLeft.getAndSet(0) == 0) {
                                                          return;
                                                      }
                                                      // Writes use the full user and group sets, not just
                                                      // the ids this loader fetched, so whichever loader
                                                      // finishes last applies every update.
                                                      if (status == 0) {
                                                          ContentValues values = new ContentValues();
                                                          // Type 100 saves notes from the merged profiles and
                                                          // clears notes of removed users; 101 sets and clears
                                                          // star flags; 102 updates no-disturb for users and
                                                          // groups; 103 updates the blocked flag on groups.
                                                          switch (syncType) {
                                                              case 100:
                                                                  UserInfoCache.getInstance().saveUserNotes(profiles);
                                                                  UserInfoCache.getInstance().clearNoteNames(removeIds);
                                                                  break;
                                                              case 101:
                                                                  UserInfoCache.getInstance().updateStarFlags(addIds, true);
                                                                  UserInfoCache.getInstance().updateStarFlags(removeIds, false);
                                                                  break;
                                                              case 102:
                                                                  UserInfoCache.getInstance()
                                                                          .updateNoDisturbs(addIds, true);
                                                                  UserInfoCache.getInstance()
                                                                          .updateNoDisturbs(removeIds, false);
                                                                  // The same ContentValues is reused: the second put
                                                                  // replaces the value under the same key, so removed
                                                                  // groups get 0.
                                                                  values.put(STRINGS[16], 1);
                                                                  GroupDao.updateGroups(groupAddIds, values);
                                                                  values.put(STRINGS[16], 0);
                                                                  GroupDao.updateGroups(groupRemoveIds, values);
                                                                  break;
                                                              case 103:
                                                                  values.put(STRINGS[15], 1);
                                                                  GroupDao.updateGroups(groupAddIds, values);
                                                                  values.put(STRINGS[15], 0);
                                                                  GroupDao.updateGroups(groupRemoveIds, values);
                                                                  break;
                                                          }
                                                      }

                                                      // status and desc are passed through; after a
                                                      // failure no cache writes are made.
                                                      FeatureSwitch.invokeCallback(callback, status, desc);
                                                  }
                                              });
            }

            if (!groupIds.isEmpty()) {

                // LinkedHashMap keeps the groupIds order, add ids before remove ids, with one
                // entry per id.
                Map<Long, GetGroupInfoListTaskMng.GroupEntity> groupEntities = new LinkedHashMap<>();
                for (Long groupId : groupIds) {
                    GetGroupInfoListTaskMng.GroupEntity entity = new GetGroupInfoListTaskMng.GroupEntity(
                            groupId, null);
                    groupEntities.put(groupId, entity);
                }

                new GetGroupInfoListTask(ImCore.getUid(), groupEntities,
                                       new GetGroupInfoListTask.GetGroupInfoInBatchCallback() {
                                           @Override
                                           public final void gotResult(int status, String desc,
                                                                 Map<Long, GetGroupInfoListTaskMng.GroupEntity> groupInfos) {
                                               // Same shared countdown gate as the user loader, so
                                               // only one of the two callbacks passes.
                                               if (status == 0 ? loadersLeft.decrementAndGet() != 0 : loadersLeft.getAndSet(0) == 0) {
                                                   return;
                                               }
                                               // Same writes as the user callback, so the result
                                               // does not depend on which loader finishes last.
                                               if (status == 0) {
                                                   ContentValues values = new ContentValues();
                                                   switch (syncType) {
                                                       case 100:
                                                           UserInfoCache.getInstance().saveUserNotes(profiles);
                                                           UserInfoCache.getInstance().clearNoteNames(removeIds);
                                                           break;
                                                       case 101:
                                                           UserInfoCache.getInstance().updateStarFlags(addIds, true);
                                                           UserInfoCache.getInstance().updateStarFlags(removeIds, false);
                                                           break;
                                                       case 102:
                                                           UserInfoCache.getInstance()
                                                                   .updateNoDisturbs(addIds, true);
                                                           UserInfoCache.getInstance()
                                                                   .updateNoDisturbs(removeIds, false);
                                                           values.put(STRINGS[16], 1);
                                                           GroupDao.updateGroups(groupAddIds, values);
                                                           values.put(STRINGS[16], 0);
                                                           GroupDao.updateGroups(groupRemoveIds, values);
                                                           break;
                                                       case 103:
                                                           values.put(STRINGS[15], 1);
                                                           GroupDao.updateGroups(groupAddIds, values);
                                                           values.put(STRINGS[15], 0);
                                                           GroupDao.updateGroups(groupRemoveIds, values);
                                                           break;
                                                   }
                                               }

                                               FeatureSwitch.invokeCallback(callback, status, desc);
                                           }
                                       }, false).execute();
            }
        }

        // Runs right after the loaders are started, before their results arrive, and also after an
        // empty batch.
        EventBus2.getInstance().updateSyncItems(0L, syncItems);
    }
}
