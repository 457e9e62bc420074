/*
 * Turns IM message packets into ChatMessage objects and hands them to their conversations. For a
 * single live packet, buildMessage picks send or receive by comparing the sender uid with the
 * current user. buildConversationMessage then copies the notification settings, calls parseMessage
 * and adds the result to a conversation from ConversationCache. buildSyncMessages does the same
 * for a batch of roaming packets, sorts them by creation time and passes them to one conversation
 * in a single call. Failures are logged, and most of them are also posted as MessageEvent error
 * codes on the EventBus default instance.
 */
package cn.jpush.im.android.message;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.Map;

public final class CallbackRegistry
{
  // Obfuscated log texts, decoded once when the class loads
  private static final String[] STRINGS;

  /**
   * Decodes each entry by XOR-ing every character with one of five keys, chosen by its position
   * modulo 5 (position 7 uses the case 2 key). The results are interned and serve as the log tags
   * and texts indexed by the methods below.
   */
  static
  {
    String[] encoded = {
      "", "", "", "", "",
      "", "", "", "", "",
      ""
    };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;
      do
      {
        int key;
        switch (pos % 5)
        {
          case 0:
            key = 104;
            break;
          case 1:
            key = 119;
            break;
          case 2:
            key = 107;
            break;
          case 3:
            key = 24;
            break;
          default:
            key = 117;
            break;
        }
        chars[pos] = (char)(chars[pos] ^ key);
        pos++;
      }
      while (pos < chars.length);
      decoded[index] = new String(chars).intern();
    }
    STRINGS = decoded;
  }

  /**
   * Maps a built key to its callback id. The by-key getters treat both a missing mapping and id 0
   * as having no callbacks.
   */
  private static Map<String, Integer> callbackIds = new HashMap<>();
  /**
   * Maps each callback id to a three-slot array: index 0 holds the progress callback, 1 the extra
   * progress callback and 2 the completion callback.
   */
  private static SparseArray<Object[]> callbacks = new SparseArray<>();

  /**
   * Returns slot 0 only when it holds a ProgressUpdateCallback, and logs the id with the callback.
   * An unknown id or an empty slot gives null.
   */
  public static ProgressUpdateCallback getProgressCallbackById(int callbackId)
  {
    Object[] entry = callbacks.get(callbackId);
    if ((entry != null) && ((entry[0] instanceof ProgressUpdateCallback)))
    {
      String tag = STRINGS[1];
      String text = STRINGS[6] + callbackId + STRINGS[0] + entry[0].toString();
      Logger.debug(tag, text);
      return (ProgressUpdateCallback)entry[0];
    }
    return null;
  }

  public static ProgressUpdateCallback getProgressCallback(String target, String qualifier, int kind)
  {
    String key = buildKey(target, qualifier, kind);
    // Because id 0 counts as unregistered, a registration made with callback id 0 is invisible to
    // every by-key getter, even though the by-id getters still find it.
    if ((callbackIds.get(key) == null) || (callbackIds.get(key).intValue() == 0))
      return null;
    return getProgressCallbackById(callbackIds.get(key).intValue());
  }

  public static void register(String target, String qualifier, int kind, int callbackId, ProgressUpdateCallback progressCallback, ProgressUpdateCallback extraProgressCallback, BasicCallback completionCallback)
  {
    String tag = STRINGS[1];
    String text = STRINGS[8] + target + STRINGS[4] + kind + STRINGS[7] + callbackId + STRINGS[0] + progressCallback + extraProgressCallback + completionCallback;
    Logger.debug(tag, text);
    String key = buildKey(target, qualifier, kind);
    // Registering the same key again points it at the new id. The array stored under the old id
    // stays in callbacks.
    callbackIds.put(key, Integer.valueOf(callbackId));
    // Merges into any array already stored for this id, since a null argument leaves the earlier
    // callback in its slot. For example, registering P under id 5 and later C with a null progress
    // callback leaves P in slot 0 and C in slot 2.
    Object[] entry = callbacks.get(callbackId);
    if (entry == null)
      entry = new Object[3];
    if (progressCallback != null)
      entry[0] = progressCallback;
    if (extraProgressCallback != null)
      entry[1] = extraProgressCallback;
    if (completionCallback != null)
      entry[2] = completionCallback;
    callbacks.put(callbackId, entry);
  }

  public static ProgressUpdateCallback getExtraProgressCallbackById(int callbackId)
  {
    Object[] entry = callbacks.get(callbackId);
    // Only slot 1 is read, and it must hold a ProgressUpdateCallback; unlike the other by-id
    // getters, nothing is logged.
    if ((entry != null) && ((entry[1] instanceof ProgressUpdateCallback)))
      return (ProgressUpdateCallback)entry[1];
    return null;
  }

  public static ProgressUpdateCallback getExtraProgressCallback(String target, String qualifier, int kind)
  {
    String key = buildKey(target, qualifier, kind);
    if ((callbackIds.get(key) == null) || (callbackIds.get(key).intValue() == 0))
      return null;
    return getExtraProgressCallbackById(callbackIds.get(key).intValue());
  }

  public static BasicCallback getCompletionCallbackById(int callbackId)
  {
    Object[] entry = callbacks.get(callbackId);
    // The completion callback lives in slot 2, and any other type found there yields null.
    if ((entry != null) && ((entry[2] instanceof BasicCallback)))
    {
      String tag = STRINGS[1];
      String text = STRINGS[2] + callbackId + STRINGS[0] + entry[2].toString();
      Logger.debug(tag, text);
      return (BasicCallback)entry[2];
    }
    return null;
  }

  public static BasicCallback getCompletionCallback(String target, String qualifier, int kind)
  {
    String key = buildKey(target, qualifier, kind);
    if ((callbackIds.get(key) == null) || (callbackIds.get(key).intValue() == 0))
      return null;
    return getCompletionCallbackById(callbackIds.get(key).intValue());
  }

  /**
   * Removes the key's id mapping and the whole callback array for that id. Other keys still
   * pointing at the same id then resolve to null, and an unknown key only logs at info level.
   */
  public static void unregister(String target, String qualifier, int kind)
  {
    String tag = STRINGS[1];
    String text = STRINGS[10] + target + STRINGS[4] + kind;
    Logger.debug(tag, text);
    String key = buildKey(target, qualifier, kind);
    if (callbackIds.get(key) != null)
    {
      int callbackId = callbackIds.get(key).intValue();
      callbackIds.remove(key);
      callbacks.remove(callbackId);
      return;
    }
    Logger.info(STRINGS[1], STRINGS[9]);
  }

  /**
   * Combines target, qualifier and kind into one string. It logs and returns null when qualifier
   * is null or target is null or empty. Callers still use that null as a HashMap key, which the
   * map accepts, so all such calls share one entry.
   */
  private static String buildKey(String target, String qualifier, int kind)
  {
    if ((qualifier != null) && (!TextUtils.isEmpty(target)))
    {
      return target + "" + qualifier + "" + kind;
    }
    String tag = STRINGS[1];
    String text = STRINGS[3] + qualifier + STRINGS[5] + target + STRINGS[4] + kind;
    Logger.debug(tag, text);
    return null;
  }
}
