package com.sybase.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * A stand-in for the SAP Mobile Platform data vault (com.sybase.persistence.PrivateDataVault),
 * which can't be had. Each vault is one private SharedPreferences file of the app, named after the
 * vault; it keeps a salted SHA-256 of its password, and its values can be read or written only
 * after unlock with that password and salt.
 */
public class PrivateDataVault {
	private static final String PREFS_PREFIX = "PrivateDataVault.";
	private static final String PASSWORD_KEY = "__vault_password_hash";
	private static final String VALUE_PREFIX = "value.";

	private static Context appContext;

	private final String name;
	private boolean unlocked;

	private PrivateDataVault(String name) {
		this.name = name;
	}

	/** Must be called before any other member; the vaults live in this context's private storage. */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/** Creates the vault (replacing one of the same name) and returns it unlocked. */
	public static PrivateDataVault createVault(String name, String password, String salt) {
		prefs(name).edit().clear().putString(PASSWORD_KEY, hash(password, salt)).commit();
		PrivateDataVault vault = new PrivateDataVault(name);
		vault.unlocked = true;
		return vault;
	}

	public static boolean vaultExists(String name) {
		return prefs(name).contains(PASSWORD_KEY);
	}

	/** The named vault, locked. */
	public static PrivateDataVault getVault(String name) {
		if (!vaultExists(name)) {
			throw new IllegalStateException("No data vault named " + name);
		}
		return new PrivateDataVault(name);
	}

	/** Removes the vault and everything in it. */
	public static void deleteVault(String name) {
		prefs(name).edit().clear().commit();
	}

	/** Unlocks the vault; a wrong password or salt throws SecurityException and leaves it locked. */
	public void unlock(String password, String salt) {
		String stored = prefs(name).getString(PASSWORD_KEY, null);
		if (stored == null || !stored.equals(hash(password, salt))) {
			throw new SecurityException("Wrong password for data vault " + name);
		}
		unlocked = true;
	}

	/** The value stored under key, or null if there is none. */
	public String getString(String key) {
		checkUnlocked();
		return prefs(name).getString(VALUE_PREFIX + key, null);
	}

	/** Stores value under key; a null value removes the key. */
	public void setString(String key, String value) {
		checkUnlocked();
		if (value == null) {
			prefs(name).edit().remove(VALUE_PREFIX + key).commit();
		} else {
			prefs(name).edit().putString(VALUE_PREFIX + key, value).commit();
		}
	}

	/** Removes every stored value of the named vault; the vault and its password stay. */
	public static void clearValues(String name) {
		SharedPreferences prefs = prefs(name);
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (entry.getKey().startsWith(VALUE_PREFIX)) {
				editor.remove(entry.getKey());
			}
		}
		editor.commit();
	}

	private void checkUnlocked() {
		if (!unlocked) {
			throw new IllegalStateException("Data vault " + name + " is locked");
		}
	}

	private static SharedPreferences prefs(String name) {
		if (appContext == null) {
			throw new IllegalStateException("PrivateDataVault.init(Context) has not been called");
		}
		return appContext.getSharedPreferences(PREFS_PREFIX + name, Context.MODE_PRIVATE);
	}

	private static String hash(String password, String salt) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(String.valueOf(salt).getBytes(StandardCharsets.UTF_8));
			byte[] bytes = digest.digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
