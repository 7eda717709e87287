/*
 * Makes the keyboard's Done action submit the login, but only once the PIN has at least 4
 * characters.
 */
package hr.telleza.android.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LoginPinEditorListener implements TextView.OnEditorActionListener {
	private LoginActivity activity;
	
	LoginPinEditorListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// A PIN that is too short, or any other action, returns false so default handling
		// continues.
		if (view.getText().length() >= 4 && actionId == EditorInfo.IME_ACTION_DONE) {
			activity.loginNextButton.performClick();
			return true;
		}
		return false;
	}
}
