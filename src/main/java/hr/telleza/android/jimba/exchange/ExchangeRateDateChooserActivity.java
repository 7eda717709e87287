/*
 * Asks the user for a date for the exchange-rate list, then requests the rates for that date and
 * for the currency passed in by ExchangeRateCurrencyList, showing them through the resolved
 * SmartTableActivity.
 */
package hr.telleza.android.jimba.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.util.DateUtil;
import hr.telleza.android.widget.DateEditPicker;

import java.util.TimeZone;

public class ExchangeRateDateChooserActivity extends JiMBaActivity implements OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initLock receives the saved state before the layout is set, in the same order that
		// MenuExchangeActivity uses.
		super.initLock(savedInstanceState, true);
		setContentView(R.layout.exchange_date);
		setTitle(R.string.I_EnterListDate);
		
		((Button) findViewById(R.id.go_button)).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = getIntent();
		// getStringExtra returns null if the activity was started without this extra, and the null
		// is then sent as the currency.
		String curr = intent.getStringExtra("hr.telleza.android.jimba.unionbank.al.currency");
		
		// The picked date is formatted in the device's default time zone, unlike the server time
		// zone used by the direct path in ExchangeRateCurrencyList; the inputs keep that path's
		// order, date then currency.
		Object[] inputs = {
				DateUtil.formatDate(((DateEditPicker) findViewById(R.id.date_picker)).getDate(),
						"yyyyMMdd", TimeZone.getDefault()), curr };
		startActivity(TaskExecutor.createIntent(
				this,
				new RequestTask(app, true, "getExchangeRates", inputs),
				null,
				null,
				ActivityRedirector.resolve(ExchangeRateDateChooserActivity.this, SmartTableActivity.class)));
	}
}
