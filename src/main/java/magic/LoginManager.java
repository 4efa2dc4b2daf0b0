/*
 * Keeps one login record in PasswordStore under a fixed key, with the current account name held in
 * memory and the login mode held in shared preferences. login replaces any existing record and, on
 * success, stores the mode and the account. switchAccount and updateAccountField then act on that
 * record using the in-memory account. They therefore depend on login or setLoginAccount having set
 * it first.
 */
package magic;

import android.text.TextUtils;

import com.qihoo360.mobilesafe.ipcpref.Pref;

public class LoginManager {
	private static final String TAG = LoginManager.class.getSimpleName();

	private static volatile LoginManager instance = null;

	private String loginAccount;

	private LoginManager() {

	}

	public static LoginManager getInstance() {
		if (null == instance) {
			synchronized (LoginManager.class) {
				if (null == instance) {
					instance = new LoginManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns false for an empty aid, when add returns null, or on any exception. The old record
	 * is removed before the new one is added.
	 */
	public boolean login(String aid, int loginMode, String secure, String auth) {
		boolean ret = false;
		do {
			if (TextUtils.isEmpty(aid))
				break;
			try {
				PasswordStore store = PasswordManager.getStore();
				if (store.find(getAccountKey()) != null) {
					store.remove(getAccountKey());
				}
				ret = (store.add(new PasswordInfoBuilder().setKey(getAccountKey())
						.setLabel(getAccountKey()).setAccount(aid).build(secure, auth)) != null);
				if (ret) {
					setLoginMode(loginMode);
					loginAccount = aid;
				}
			} catch (Exception e) {
			}
		} while (false);
		return ret;
	}

	public boolean setLoginAccount(String account) {
		loginAccount = account;
		return true;
	}

	/**
	 * The record is found by the fixed key, and changeAccount gets both the old in-memory name and
	 * the new one. The in-memory name changes only if that call succeeds.
	 */
	public boolean switchAccount(String account) {
		boolean ret = false;
		do {
			if (TextUtils.isEmpty(account))
				break;

			PasswordStore store = PasswordManager.getStore();
			PasswordAccount pw = store.find(getAccountKey());

			if (pw == null || !pw.changeAccount(loginAccount, account))
				break;
			ret = true;
			loginAccount = account;
		} while (false);
		return ret;
	}

	public boolean updateAccountField(String key, String value) {
		boolean ret = false;
		do {
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
				break;

			PasswordStore store = PasswordManager.getStore();
			PasswordAccount pw = store.find(getAccountKey());
			if (pw == null)
				break;
			// The single key/value pair is wrapped in two parallel one-element arrays.
			ret = pw.updateFields(loginAccount, new String[] { key }, new String[] { value });
		} while (false);
		return ret;
	}
	
	/**
	 * True whenever a record exists under the fixed key, whether or not loginAccount is set.
	 */
	public boolean isLoggedIn(){
		
		PasswordStore store = PasswordManager.getStore();
		PasswordAccount pw = store.find(getAccountKey());
		return (pw != null);
	}

	/**
	 * Returns 0 when no mode has been saved.
	 */
	public int getLoginMode() {
		return Pref.getSharedPreferences(null).getInt("pref_login_mode",
				0);
	}

	public void setLoginMode(int mode) {
		Pref.getSharedPreferences(null).edit()
				.putInt("pref_login_mode", mode)
				.apply();
	}

	public String getAccountKey() {
		return "avatar_master_unique";
	}
}
