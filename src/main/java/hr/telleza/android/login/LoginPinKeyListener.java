/*
 * Makes the Enter key submit the login when the PIN has at least 4 characters.
 */
package hr.telleza.android.login;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class LoginPinKeyListener implements View.OnKeyListener {
	private LoginActivity activity;
	
	LoginPinKeyListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only key release of Enter triggers a click, so each press clicks once.
		if (((EditText)view).getText().length() >= 4 && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			activity.loginNextButton.performClick();
			return true;
		}
		return false;
	}
}
