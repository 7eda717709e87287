/*
 * Watches both PIN fields and enables Next only when each holds at least 4 characters.
 */
package hr.telleza.android.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class ActivationPinWatcher implements TextWatcher {
	private ActivateActivity activity;
	private EditText pin1;
	private EditText pin2;

	ActivationPinWatcher(ActivateActivity activity, EditText pin1, EditText pin2) {
		this.activity = activity;
		this.pin1 = pin1;
		this.pin2 = pin2;
	}

	public final void afterTextChanged(final Editable s) {
	}

	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Reads both fields on every change, so an edit in either one updates the button.
		activity.pinNextButton.setEnabled(pin1.getText().length() >= 4 && pin2.getText().length() >= 4);
	}
}
