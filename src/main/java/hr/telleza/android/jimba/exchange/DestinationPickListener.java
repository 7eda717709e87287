package hr.telleza.android.jimba.exchange;

import hr.telleza.android.widget.EditPicker.OnValuePickedListener;

/** Applies the picked value to the amount field when the destination currency is chosen */
final class DestinationPickListener implements OnValuePickedListener
{
	private CurrencyConverterActivity activity = null;
	
	DestinationPickListener(CurrencyConverterActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onValuePicked(String title, Object value)
	{
		// ready false means destination mode (set by CurrencyModeRadioListener), so only then does
		// the picked destination value become the amount's currency.
		if (!activity.ready)
		{
			activity.amount.setCurrency((String) value);
		}	
	}
}
