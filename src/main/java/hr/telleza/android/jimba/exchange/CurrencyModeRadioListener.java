package hr.telleza.android.jimba.exchange;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import hr.telleza.android.jimba.unionbank.al.R;

/** Respond to source/destination currency choice in the converter */
final class CurrencyModeRadioListener implements OnCheckedChangeListener
{
	private CurrencyConverterActivity activity = null;
	private RadioGroup group = null;
	
	/** Constructor */
	CurrencyModeRadioListener(CurrencyConverterActivity activity, RadioGroup group)
	{
		this.activity = activity;
		this.group = group;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup radioGroup, int chosenId)
	{
		// Source mode sets ready true and tag 0; destination mode sets false and 1.
		// CurrencyConvertClickListener sends the tag as a conversion input.
		switch (chosenId)
		{
			case R.id.radio_src_currency:
			{
				activity.ready = true;
				group.setTag(0);
			}
			break;
			case R.id.radio_dest_currency:
			{
				activity.ready = false;
				group.setTag(1);
			}
			break;
		}
		
		// Any other id leaves ready unchanged but still refreshes the amount's currency from the
		// side now selected.
		if (activity.ready)
			activity.amount.setCurrency((String) activity.sourceCurrency.getSelectedValue());
		else
			activity.amount.setCurrency((String) activity.destCurrency.getSelectedValue());
	}
}
