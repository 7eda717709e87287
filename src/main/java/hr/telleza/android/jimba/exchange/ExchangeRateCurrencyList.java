/*
 * Shows the currency list for exchange rates and, once a currency is picked, either opens a date
 * chooser or requests that currency's rates for the current server date straight away, depending
 * on a boolean resource.
 */
package hr.telleza.android.jimba.exchange;

import android.content.Intent;
import android.os.Bundle;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.commons.BaseCurrencySelectorActivity;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ServerTime;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.util.DateUtil;

public class ExchangeRateCurrencyList extends BaseCurrencySelectorActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.I_ExchangeRate);
		
		// Fills the list; each pick comes back through onCurrencySelected.
		loadCurrencies();
	}
	
	@Override
	protected final void onCurrencySelected(String selected)
	{
		// When true, the currency travels as an extra to ExchangeRateDateChooserActivity, which
		// makes the same request for a chosen date.
		if (getResources().getBoolean(R.bool.pick_currency_list_date))
		{
			Intent intent = new Intent(this, ExchangeRateDateChooserActivity.class);
			intent.putExtra("hr.telleza.android.jimba.unionbank.al.currency", selected);
			startActivity(intent);
		}
		else
		{
			// The date comes from ServerTime in the server's time zone, so a device in another
			// zone still asks for the server's current day; the order is date then currency.
			Object[] inputs = {
					DateUtil.formatDate(ServerTime.getInstance().getDate(), "yyyyMMdd", ServerTime.getInstance().getTimeZone()),
					selected };
			startActivity(TaskExecutor.createIntent(
					this,
					new RequestTask(app, true, "getExchangeRates", inputs),
					null,
					null,
					ActivityRedirector.resolve(this, SmartTableActivity.class)));
		}
	}
}
