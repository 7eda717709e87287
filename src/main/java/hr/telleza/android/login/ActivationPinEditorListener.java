/*
 * Makes the keyboard's Done action on the second PIN field act like pressing Next.
 */
package hr.telleza.android.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ActivationPinEditorListener implements TextView.OnEditorActionListener {
	private ActivateActivity activity;

	ActivationPinEditorListener(ActivateActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Other editor actions return false so default handling continues.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.pinNextButton.performClick();
			return true;
		}
		return false;
	}
}
