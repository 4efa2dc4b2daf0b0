package magic;

import com.qihoo360.mobilesafe.ipcpref.Pref;

/**
 * Hands out the password store, kept on the device in the preference file "password_store".
 */
public class PasswordManager {
    private static final PasswordManager instance = new PasswordManager();

    public static PasswordManager getInstance() {
        return instance;
    }

    public static PasswordStore getStore() {
        return instance.getPasswordStore(null);
    }

    /**
     * A store whose checkPassword, getQuestions and checkAnswer read the record under the alias.
     */
    public PasswordStore getPasswordStore(String alias) {
        return new PasswordStore(Pref.getSharedPreferences("password_store"), alias);
    }
}
