/*
 * Uses PrivateDataVault to wipe every stored value in a named vault.
 */
package unnamed;

import android.content.Context;

import com.sybase.persistence.PrivateDataVault;

/**
 * The login data kept on the device between sessions: the values stored in the user's data vault.
 */
public class SessionStore {

	/** Removes the stored login data (every value in the named vault); a missing vault is left alone. */
	public void clearSession(Context context, String vaultName) {
		// init runs first because the vault calls below use the initialized vault store.
		PrivateDataVault.init(context);
		if (PrivateDataVault.vaultExists(vaultName)) {
			PrivateDataVault.clearValues(vaultName);
		}
	}
}
