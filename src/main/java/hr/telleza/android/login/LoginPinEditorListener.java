package hr.telleza.android.login;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginPinEditorListener implements TextView.OnEditorActionListener {
	private LoginActivity activity;
	
	LoginPinEditorListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (view.getText().length() >= 4 && actionId == 6) {
			activity.loginNextButton.performClick();
			return true;
		}
		return false;
	}
}
