/*
 * Reads and writes one account's fields in SharedPreferences, each stored as a string under
 * "<key>:<field>". updateFields compares the caller's account with the stored "account" field and
 * writes nothing on a mismatch. changeAccount renames the account by writing that same field under
 * the same check.
 */
package magic;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * One record of the password store; its fields change only for the caller that names its account.
 */
public class PasswordAccount {
    private final SharedPreferences prefs;
    private final String key;

    PasswordAccount(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    /**
     * Null when the field was never written.
     */
    public String get(String field) {
        return prefs.getString(key + ":" + field, null);
    }

    public boolean changeAccount(String oldAccount, String newAccount) {
        return updateFields(oldAccount, new String[] { "account" }, new String[] { newAccount });
    }

    public boolean updateFields(String account, String[] fields, String[] values) {
        // TextUtils.equals treats two nulls as equal, so a record with no stored account accepts a
        // null account. Example: with "k:account" = "a", updateFields("a", {"pin"}, {"1"}) writes
        // "k:pin" = "1", while passing "b" returns false.
        if (!TextUtils.equals(account, get("account"))) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // fields and values pair up by index, so values needs at least as many entries as fields.
        for (int i = 0; i < fields.length; i++) {
            editor.putString(key + ":" + fields[i], values[i]);
        }
        // commit writes synchronously and returns whether the write succeeded, so false can also
        // mean a failed save.
        return editor.commit();
    }
}
