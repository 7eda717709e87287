/*
 * Handles the payment button: validates the form, then either starts the payment request or shows
 * the validation message on the failing field.
 */
package hr.telleza.android.jimba.payments;

import android.content.Intent;
import android.view.View;

final class PaymentButtonClickListener implements View.OnClickListener {
	private NewPaymentActivity activity;

	PaymentButtonClickListener(NewPaymentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {

		// validate returns null when all fields pass; otherwise it returns the offending
		// view and the message.
		Object[] valFields = activity.validate();

		if (valFields == null) {

			// The same flag picks both the intent's mode and the request code, 1 for direct
			// execution and 2 otherwise, and the result comes back under that code.
			Intent intent = NewPaymentActivity.createPaymentIntent(activity.app, activity, activity.paymentOrder,
					activity.executeDirectly, activity.executeDirectly ? 1 : 2, null, null,
					activity.showConfirmation, null);
			activity.startActivityForResult(intent, activity.executeDirectly ? 1 : 2);
		} else
			activity.showError((View) valFields[0], (String) valFields[1]);
	}
}
