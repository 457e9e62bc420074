/*
 * Brings an older SQLite schema up to the current version inside one transaction. It runs SQL
 * statements taken from a string table built once at class load. For version 4 or lower, it also
 * rewrites each stored JSON id list through IdResolver using the app key. Version checks fall
 * through, so an older database runs every later step in order, while a newer one runs only the
 * final steps.
 */
package cn.jpush.im.android.database.upgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.message.IdResolver;
import cn.jpush.im.android.message.ListConvertHelper;
import cn.jpush.im.android.message.Logger;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class DatabaseUpgrader {

    public static void upgrade(SQLiteDatabase db, int curDbVersion) {
        db.beginTransaction();
        try {
            if (curDbVersion <= 4) {
                upgradeFrom4To5(db);

                if (curDbVersion <= 4) {
                    convertStoredIdLists(db);
                }
            }

            if (curDbVersion <= 5) {
                upgradeFrom5To7(db);
            }

            if (curDbVersion <= 6) {
                upgradeFrom6To7(db);
            }

            if (curDbVersion <= 8){
                String sql = strings[6];
                db.execSQL(sql);
            }

            // This is reached only if no step threw, so any exception makes endTransaction roll
            // back every step together.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void upgradeFrom4To5(SQLiteDatabase db) {
        String sql = strings[5];
        db.execSQL(sql);
    }

    // Re-resolves every stored id list together with the app key
    private static void convertStoredIdLists(SQLiteDatabase db) {
        // Reads two columns from every row of one table, with no selection, grouping or ordering.
        Cursor cursor = db.query(strings[10],
                new String[] { strings[7],
                        strings[12] },
                null, null, null, null, null);
        // A null or empty cursor leaves the table untouched.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        try {
            // One ContentValues is reused for every row, and each pass overwrites its single key,
            // so no value from an earlier row carries over.
            ContentValues cv = new ContentValues();
            TypeToken<List<Long>> listType = new TypeToken<List<Long>>() {
            };
            long id;
            String idList;
            while (cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndex(strings[7]));
                idList = cursor.getString(cursor.getColumnIndex(strings[12]));
                // Each row's JSON list is parsed, resolved against the app key, serialized again,
                // and written back to the row whose id matches the where argument.
                List<Long> ids = ListConvertHelper.jsonTo(idList, listType);
                List<Long> idsExistAppKey = IdResolver.resolveIds(db, ids, JCoreInterface.getAppKey());
                cv.put(strings[12],
                        ListConvertHelper.listTo(idsExistAppKey));
                db.update(strings[10],
                        cv,
                        strings[8],
                        new String[] { String.valueOf(id) });
            }
        } finally {
            cursor.close();
        }
    }
    
    private static void upgradeFrom5To7(SQLiteDatabase db) {
        String sql = strings[9];
        db.execSQL(sql);
    }
    
    private static void upgradeFrom6To7(SQLiteDatabase db) {
        // If the column already exists, the ALTER-style statement is skipped, so the step does not
        // fail on a schema that already has it.
        if (hasColumn(db, strings[10], strings[11])) {
            return;
        }

        String sql = strings[13];
        db.execSQL(sql);
    }

    /**
     * Returns true when the query yields at least one row, and any exception is logged and treated
     * as false.
     */
    private static boolean hasColumn(SQLiteDatabase db, String tableName, String column) {
        Cursor cursor = null;
        boolean hasColumn = false;
        try {
            cursor = db.rawQuery(strings[2], new String[] { tableName, "" + column + "" });
            if (cursor != null && cursor.moveToFirst()) {
                hasColumn = true;
            }
        } catch (Exception e) {
            Logger.warn(strings[0], strings[4] + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.debug(strings[0], strings[1] + column + strings[3] + hasColumn);

        return hasColumn;
    }

    /**
     * Filled once in the static initializer, and every SQL, table, column and log text above is
     * read from it by index.
     */
    private static final String[] strings;

    static {
        // Each value is decoded with a repeating five-value XOR key
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                // The key depends on position mod 5, so position 7 gives 7 % 5 = 2 and its char is
                // XORed with 38.
                switch (position % 5) {
                    case 0:
                        key = 103;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 45;
                        break;
                    default:
                        key = 91;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            // Interning lets equal results share one String instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
