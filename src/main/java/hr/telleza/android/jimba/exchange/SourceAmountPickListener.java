/*
 * Whenever a currency is picked for the payment's source, the amount field shows it as its
 * currency.
 */
package hr.telleza.android.jimba.exchange;

import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.EditPicker.OnValuePickedListener;

final class SourceAmountPickListener implements OnValuePickedListener
{
	private ExchangePaymentActivity activity = null;
	private AmountEdit amountEdit = null;
	
	/**
	 * Only the AmountEdit is used when a value is picked.
	 */
	SourceAmountPickListener(ExchangePaymentActivity activity, AmountEdit amountEdit)
	{
		this.activity = activity;
		this.amountEdit = amountEdit;
	}
	
	@Override
	public final void onValuePicked(String title, Object value)
	{
		// The picked entry's title, not its value, becomes the amount's currency.
		amountEdit.setCurrency(title);
	}
}
