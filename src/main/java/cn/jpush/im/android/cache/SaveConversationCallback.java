/*
 * Saves a conversation's ContentValues as an update or an insert, chosen by the Boolean produced
 * by the Promise this callback follows. True updates the row matched with the conversation's id,
 * and false inserts a new row. The values and the conversation are captured at construction and
 * read only when then() runs. After an insert, SaveConversationCallback$1 is chained and receives
 * this instance.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;

import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.task.Promise;
import cn.jpush.im.android.task.PromiseCallback;

final class SaveConversationCallback
    implements PromiseCallback {
    /**
     * Supplies the id for the update's match, so it must not be null when the existence check was
     * true.
     */
    final ConversationImpl conversation;
    /**
     * The same ContentValues are written on either path, so any change to them before then() runs
     * is what gets stored.
     */
    final ContentValues values;
    /**
     * Index 0 is the first argument of both DbHelper calls. Index 1 is the second string argument
     * of updateAsync and is paired with a one-element array holding the conversation id.
     */
    private static final String strings[];

    static {
        // Decodes the XOR-obfuscated string table
        String[] decoded = new String[2];
        String encoded = "";
        int stage = -1;
        int index = 0;
        // Fills slot 0 on the first pass and slot 1 on the second. The pass that finds stage
        // already 0 exits.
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
                                key = 96;
                                break;
                            case 1:
                                key = 37;
                                break;
                            case 2:
                                key = 90;
                                break;
                            case 3:
                                key = 82;
                                break;
                            default:
                                key = 1;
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
                    stage = 0;
                    index = 1;
                    break;
                }
                xorPending = true;
            }
        }
        strings = decoded;
    }

    /**
     * Note the parameter order, values first and then conversation; the fields are assigned to
     * match.
     */
    SaveConversationCallback(ContentValues values, ConversationImpl conversation) {
        this.values = values;
        this.conversation = conversation;
    }

    @Override
    public final Object then(Promise task) throws Exception {
        // A null result fails on unboxing with NullPointerException, and a non-Boolean result
        // fails on the cast, so the preceding step must yield a Boolean.
        boolean exists = ((Boolean) task.getResult()).booleanValue();
        if (exists) {
            // Returns DbHelper's Promise directly, so whatever is chained after this callback
            // continues with the update's outcome.
            return DbHelper.updateAsync(strings[0], values, strings[1], new String[] {
                conversation.getId()
            });
        }
        // The insert path adds one more step before the chain continues.
        return DbHelper.insertAsync(strings[0], values).then(new SaveConversationCallback$1(this));
    }
}
