/*
 * Keeps password records in one SharedPreferences file, each field a string entry named key:field.
 * add writes every field of a map, find treats a record as present exactly when its secure entry
 * exists, and remove drops all entries under the key's prefix. The check methods look up the
 * record under the alias given at construction.
 */
package magic;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * Records by key, each a set of fields ("label", "account", "secure" for the secret, "auth",
 * "question", "answer"...) kept as "key:field" entries.
 */
public class PasswordStore {
    private final SharedPreferences prefs;
    private final String alias;

    PasswordStore(SharedPreferences prefs, String alias) {
        this.prefs = prefs;
        this.alias = alias;
    }

    public PasswordAccount find(String key) {
        // Other fields alone don't make a record; only a stored secure entry does.
        return prefs.contains(key + ":secure") ? new PasswordAccount(prefs, key) : null;
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String name : prefs.getAll().keySet()) {
            // The colon in the prefix keeps key "a" from matching the entries of key "ab".
            if (name.startsWith(key + ":")) {
                editor.remove(name);
            }
        }
        editor.commit();
    }

    /**
     * Adds a record built by PasswordInfoBuilder; null if its key is taken or it has no secret.
     */
    public PasswordAccount add(Map<String, String> info) {
        String key = info.get("key");
        // A missing key, a missing secret or a key already in use is refused, so add never
        // overwrites an existing record.
        if (key == null || info.get("secure") == null || find(key) != null) {
            return null;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> field : info.entrySet()) {
            // The "key" field is written too, as key:key, next to the others.
            editor.putString(key + ":" + field.getKey(), field.getValue());
        }
        return editor.commit() ? find(key) : null;
    }

    public boolean checkPassword(String password) {
        PasswordAccount account = find(alias);
        return account != null && account.get("secure").equals(password);
    }

    public String[] getQuestions() {
        PasswordAccount account = find(alias);
        String question = account == null ? null : account.get("question");
        return question == null ? new String[0] : new String[] { question };
    }

    public boolean checkAnswer(String question, String answer) {
        PasswordAccount account = find(alias);
        return account != null && question.equals(account.get("question")) && answer.equals(account.get("answer"));
    }
}
