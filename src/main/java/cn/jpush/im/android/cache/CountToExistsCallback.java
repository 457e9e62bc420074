/*
 * Converts the Integer result of a finished Promise into a Boolean: a count above zero gives true,
 * and zero or below gives false. It logs the outcome before deciding. As a PromiseCallback it runs
 * on the task it is chained to. SaveConversationCallback in this package reads a Boolean from its
 * task, which is the shape this callback returns.
 */
package cn.jpush.im.android.cache;

import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.task.Promise;
import cn.jpush.im.android.task.PromiseCallback;

final class CountToExistsCallback
    implements PromiseCallback {
    /**
     * Two strings built once by the static initializer. then() passes index 0 as the first
     * argument of Logger.debug and appends the comparison result to index 1 to form the second.
     */
    private static final String strings[];

    static {
        // Decodes the XOR-obfuscated string table
        String[] decoded = new String[2];
        String encoded = "";
        int stage = -1;
        int index = 0;
        // The labelled outer loop fills one slot per pass. stage starts at -1, so the first pass
        // stores slot 0 and sets index to 1 and stage to 0. The next pass stores slot 1, sees
        // stage 0 and leaves the loop.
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
                        // The key for each character depends on its position modulo 5, so the same
                        // five keys repeat every five characters.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 73;
                                break;
                            case 1:
                                key = 69;
                                break;
                            case 2:
                                key = 89;
                                break;
                            case 3:
                                key = 28;
                                break;
                            default:
                                key = 83;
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

    @Override
    public final Object then(Promise task) throws Exception {
        // The result is unboxed twice, once for the log line and once for the decision. A
        // non-Integer result throws ClassCastException, and a null result throws
        // NullPointerException. For example, a result of 3 logs true and returns true, while 0
        // logs false and returns false.
        Logger.debug(strings[0], (new StringBuilder()).append(strings[1]).append((Integer) task.getResult() > 0).toString());
        if ((Integer) task.getResult() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Holds no per-instance state.
     */
    CountToExistsCallback() {
    }
}
