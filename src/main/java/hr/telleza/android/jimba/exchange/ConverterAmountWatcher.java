/*
 * Keeps the convert button enabled only while the converter's amount is above zero, checking again
 * after every text change.
 */
package hr.telleza.android.jimba.exchange;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/** Enable/disable convert button once the amount changes */
final class ConverterAmountWatcher implements TextWatcher
{
	private CurrencyConverterActivity activity = null;
	private Button button = null;
	
	/** Constructor */
	ConverterAmountWatcher(CurrencyConverterActivity activity, Button button)
	{
		this.activity = activity;
		this.button = button;	
	}
	
	@Override
	public final void afterTextChanged(Editable s)
	{
		// no-op
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
		// no-op
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
		// The check reads the activity's amount widget rather than the changed text s, so any
		// amount not above zero, 0 included, disables the button.
		button.setEnabled(activity.amount.getAmount() > 0);	
	}
}
