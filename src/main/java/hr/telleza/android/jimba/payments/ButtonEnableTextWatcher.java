/*
 * Enables a button only while the watched text is non-empty, checking again on each text change.
 */
package hr.telleza.android.jimba.payments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class ButtonEnableTextWatcher implements TextWatcher {
	private NewPaymentActivity activity;
	private Button button;

	ButtonEnableTextWatcher(NewPaymentActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	public final void afterTextChanged(Editable text) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// s holds the full text after the change, so an emptied field disables the button.
		button.setEnabled(s.length() > 0);
	}
}
