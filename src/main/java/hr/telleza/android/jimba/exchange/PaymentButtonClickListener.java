/*
 * Handles the payment button: if the activity's checks pass it opens the confirmation screen for a
 * result, and otherwise it marks the field at fault.
 */
package hr.telleza.android.jimba.exchange;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class PaymentButtonClickListener implements OnClickListener
{
	private ExchangePaymentActivity activity = null;
	
	PaymentButtonClickListener(ExchangePaymentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		// validate returns null when the input is acceptable, or a pair holding the faulty View
		// and its message.
		Object[] error = activity.validate();
		
		if (error == null)
		{
			// twoStep selects code 1 or 2, passed both to createConfirmIntent and as the request
			// code so onActivityResult can tell the flows apart.
			Intent confirmIntent = activity.createConfirmIntent(
					activity.app, activity,
					activity.paymentOrder,
					activity.twoStep,
					(activity.twoStep) ? 1 : 2,
					activity.showWarning,
					null);
			
			activity.startActivityForResult(confirmIntent, (activity.twoStep) ? 1 : 2);
		}
		else
		{
			activity.showError(((View) error[0]), (String) error[1]);	
		}
	}
}
