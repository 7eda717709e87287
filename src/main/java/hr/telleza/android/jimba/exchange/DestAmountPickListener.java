package hr.telleza.android.jimba.exchange;

import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.EditPicker.OnValuePickedListener;

final class DestAmountPickListener implements OnValuePickedListener
{
	private ExchangePaymentActivity activity = null;
	private AmountEdit amountEdit = null;
	
	DestAmountPickListener(ExchangePaymentActivity activity, AmountEdit amountEdit)
	{
		this.activity = activity;
		this.amountEdit = amountEdit;
	}

	@Override
	public final void onValuePicked(String title, Object value)
	{
		// As with the source picker, the title rather than the value becomes the amount's
		// currency.
		amountEdit.setCurrency(title);
	}
}
