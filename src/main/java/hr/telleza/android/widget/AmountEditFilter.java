/*
 * Filters edits to an amount field so typed text never goes in directly; the value lives in
 * edit.amount as a whole count of minor units. A paste parses and scales the text, a deletion
 * rebuilds the amount from what remains, and a typed digit shifts in at the lowest place. Each
 * accepted change then calls edit.updateText.
 */
package hr.telleza.android.widget;

import android.text.InputFilter;
import android.text.Spanned;

final class AmountEditFilter implements InputFilter
{
    private AmountEdit edit;
    
    AmountEditFilter(AmountEdit edit)
    {
        this.edit = edit;
    }

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		CharSequence retval = null;
		// While settingText is true the filter returns null, which keeps the change as given.
		if (!edit.settingText)
		{
			String newVal = source.subSequence(start, end).toString();
			retval = "";
			try
			{
				if (edit.pasting)
				{
					double d = edit.parseAmount(newVal);
					// The scaled paste is compared in double, so a value past Long.MAX_VALUE is
					// dropped instead of wrapping.
					if (edit.decimalFactor * d > Long.MAX_VALUE)
						return retval;
					edit.amount = Math.round(d * edit.decimalFactor);
				}
				else
				{
					// deletion: rebuild the amount from the remaining text
					if (source.length() == 0 && start == 0 && end == 0 && dend > dstart)
					{
						String currText = edit.getText().toString();
						String newText = currText.subSequence(0, dstart) + (String) currText.subSequence(dend, currText.length());
						edit.setAmountFromText(newText);
						return retval;
					}
	
					// typed digit is shifted in as the lowest decimal place
					double d = Double.parseDouble(newVal);
					// For example, amount 1234 with '5' typed becomes 12345. The check runs in
					// double so an overflowing result is caught before the long multiply.
					if (edit.amount * 10.0 + (long) d > Long.MAX_VALUE)
						return retval;
					edit.amount = edit.amount * 10 + (long) d;
				}
			}
			catch (NumberFormatException ex)
			{
				return retval;
			}
	
			edit.updateText();
			retval = "";
		}
		return retval;
	}
}
