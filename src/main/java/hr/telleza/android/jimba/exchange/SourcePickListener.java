package hr.telleza.android.jimba.exchange;

import hr.telleza.android.widget.EditPicker.OnValuePickedListener;

/** Applies the picked value to the amount field when the source currency is chosen */
final class SourcePickListener implements OnValuePickedListener
{
	private CurrencyConverterActivity activity = null;
	
	SourcePickListener(CurrencyConverterActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onValuePicked(String title, Object value)
	{
		// Only in source mode (ready true) does the picked source value become the amount's
		// currency.
		if (activity.ready)
		{
			activity.amount.setCurrency((String) value);
		}	
	}
}
