/*
 * Responds to a user-info fetch by announcing that the single conversation with that user has
 * changed. When gotResult reports status 0, it finds the conversation through ConversationDao
 * using the user name and the stored app key. It then posts a ConversationRefreshEvent with reason
 * CONVERSATION_INFO_UPDATED on the default EventBus. Any other status is only logged, so listeners
 * hear nothing about failed fetches. The app key is fixed when the callback is built.
 */
package cn.jpush.im.android.cache;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.message.Logger;

final class UserInfoRefreshCallback extends GetUserInfoCallback {
    /**
     * Passed to ConversationDao with each lookup, so one instance only finds conversations under
     * this key.
     */
    final String appKey;
    /**
     * Index 0 is the first argument of Logger.debug in gotResult, and index 1 prefixes the status
     * in the logged message.
     */
    private static final String[] strings;

    static {
        // Decodes the XOR-obfuscated string table
        String[] decoded = new String[2];
        String encoded = "";
        int stage = -1;
        int index = 0;
        // Two passes: the first stores slot 0 and arms stage 0, and the second stores slot 1 and
        // exits through the label.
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
                                key = 68;
                                break;
                            case 1:
                                key = 63;
                                break;
                            case 2:
                                key = 56;
                                break;
                            case 3:
                                key = 61;
                                break;
                            default:
                                key = 52;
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
                    if (stage == 0) {
                        break decode;
                    }
                    encoded = "";
                    index = 1;
                    stage = 0;
                    break;
                }
                xorPending = true;
            }
        }
        strings = decoded;
    }

    /**
     * Passes false up to GetUserInfoCallback and keeps the app key for the lookup in gotResult.
     */
    UserInfoRefreshCallback(String appKey) {
        super(false);
        this.appKey = appKey;
    }

    @Override
    public final void gotResult(int status, String desc, UserInfo userInfo) {
        // Logged for every status, so failures leave only this trace.
        Logger.debug(strings[0], (new StringBuilder()).append(strings[1]).append(status).toString());
        // userInfo is dereferenced only inside this branch, so a non-zero status with a null
        // userInfo does not fail here.
        if (0 == status) {
            // The lookup is keyed by type single, the returned user's name and the stored app key.
            ConversationImpl conversation = ConversationDao.getConversation(ConversationType.single, userInfo.getUserName(), appKey);
            ConversationRefreshEvent event = new ConversationRefreshEvent(conversation, ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED);
            // The event is posted even if the lookup returned null, because the result is not
            // checked.
            EventBus.getDefault().post(event);
        }
    }
}
