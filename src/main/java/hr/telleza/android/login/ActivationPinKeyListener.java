/*
 * Makes the Enter key on the second PIN field act like pressing Next.
 */
package hr.telleza.android.login;

import android.view.KeyEvent;
import android.view.View;

final class ActivationPinKeyListener implements View.OnKeyListener {
	private ActivateActivity activity;

	ActivationPinKeyListener(ActivateActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only key release triggers the click, so one press clicks once. The press itself is left
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			activity.pinNextButton.performClick();
			return true;
		}
		return false;
	}
}
