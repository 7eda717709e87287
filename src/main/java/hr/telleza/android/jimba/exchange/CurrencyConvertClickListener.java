/*
 * Turns a tap on the convert button into a server request: it gathers the converter's current
 * selections, wraps them in a "convertCurrencies" RequestTask and starts it through TaskExecutor,
 * with the resolved SmartTableActivity as the result screen.
 */
package hr.telleza.android.jimba.exchange;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskExecutor;

/** Starts the conversion for a non-zero amount */
final class CurrencyConvertClickListener implements OnClickListener
{
	private CurrencyConverterActivity activity = null;
	private RadioGroup group = null;
	
	CurrencyConvertClickListener(CurrencyConverterActivity activity, RadioGroup group)
	{
		this.activity = activity;
		this.group = group;
	}
	
	@Override
	public final void onClick(View v)
	{
		// A zero amount sends nothing, and the tap is ignored.
		if (activity.amount.getAmount() == 0) return;
		
		// Order matters: source, destination, rate type made one-based (index 0 sends 1), amount
		// text with "." separator, the mode tag (0 source, 1 destination, set by
		// CurrencyModeRadioListener), then the date as yyyyMMdd.
		Object inputs[] = {	activity.sourceCurrency.getSelectedValue(),
					activity.destCurrency.getSelectedValue(),
					new Integer(activity.rateType.getIndex()+1),
					activity.amount.getAmountText("."),
					group.getTag(),
					activity.date.formatDate("yyyyMMdd") };
		
		RequestTask task = new RequestTask(activity.app, true, "convertCurrencies", inputs);
		
		Intent intent = TaskExecutor.createIntent(
				activity, task,
				null,
				null,
				ActivityRedirector.resolve(activity, SmartTableActivity.class));
		
		activity.startActivity(intent);
	}
}
