/*
 * Keeps the login Next button enabled only while the PIN field holds 4 or more characters.
 */
package hr.telleza.android.login;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginPinWatcher implements TextWatcher {
	private LoginActivity activity;

	LoginPinWatcher(LoginActivity activity) {
		this.activity = activity;
	}
	
	public final void afterTextChanged(Editable s) {
		// Checked after every edit, so deleting below 4 characters disables the button again.
		activity.loginNextButton.setEnabled(s.length() >= 4);
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
