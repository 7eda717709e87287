/*
 * Watches every key field: it moves focus on to the next field once one is full and keeps the Next
 * button enabled only while the combined key is exactly 16 characters.
 */
package hr.telleza.android.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ActivationKeyWatcher implements TextWatcher {
	private ActivateActivity activity;
	
	ActivationKeyWatcher(ActivateActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(final Editable s) {
		View focused = activity.keyHolder.findFocus();
		// Eight characters in the edited field moves focus along its next-focus-right link. The
		// last field has no next view, so focus stays put.
		if (s.length() == 8 && focused != null) {
			View next = activity.findViewById(focused.getNextFocusRightId());
			if (next != null) {
				next.requestFocus();
			}
		}
		activity.keyNextButton.setEnabled(activity.getActivationKey().length() == 16);
	}

	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Also called directly from setupContent with null arguments, which is fine because the
		// arguments are ignored.
		activity.keyNextButton.setEnabled(activity.getActivationKey().length() == 16);
	}
}
