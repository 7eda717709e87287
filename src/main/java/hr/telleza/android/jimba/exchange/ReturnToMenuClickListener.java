/*
 * Answers a dialog button by closing the dialog and going back to the exchange menu.
 */
package hr.telleza.android.jimba.exchange;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import hr.telleza.android.ActivityRedirector;

final class ReturnToMenuClickListener implements OnClickListener
{
	private ExchangePaymentActivity activity = null;
	
	ReturnToMenuClickListener(ExchangePaymentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		Intent menu = new Intent(activity, ActivityRedirector.resolve(activity, MenuExchangeActivity.class));
		// CLEAR_TOP reuses a menu instance already in the task and removes the activities above
		// it; finish() also closes this payment screen.
		menu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(menu);
		activity.finish();
	}
}
