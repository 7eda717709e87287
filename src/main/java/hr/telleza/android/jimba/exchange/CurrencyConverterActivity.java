/*
 * Sets up a currency conversion form from the logged-in session's currency list and lookup
 * settings: source and destination currency pickers, a conversion-mode radio group, a rate type
 * picker, a disabled date field and a continue button. The continue button is enabled only while
 * the amount is above zero, and a text watcher keeps that state up to date. Any exception during
 * setup is passed to showError. On resume, the first open picker list or date picker found is
 * reopened.
 */
package hr.telleza.android.jimba.exchange;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioGroup;

import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.util.Settings;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.widget.EditPicker;

import java.util.LinkedList;

public class CurrencyConverterActivity extends JiMBaActivity {
	protected EditPicker sourceCurrency;
	protected EditPicker destCurrency;
	protected EditPicker rateType;
	protected DateEditPicker date;
	protected AmountEdit amount;
	protected boolean ready = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLock(savedInstanceState, true);

		try {
	        setTitle(R.string.I_CurrencyConverter);
	        setContentView(R.layout.currency_converter);

	        Settings lookup = LoginTask.getLoginInfo().lookup;
	        String[] allCurrencies = LoginTask.getLoginInfo().currencies;
	        // The currency list gets one extra leading entry taken from the lookup, so login
	        // currencies start at index 1; with currencies {A, B} the list is {lookup entry, A,
	        // B}.
	        String[] currencyDisplayNames = new String[1 + allCurrencies.length];
	        currencyDisplayNames[0] = lookup.getStringAt("m", "h", "curr");
	        System.arraycopy(allCurrencies, 0, currencyDisplayNames, 1, allCurrencies.length);

	        amount = (AmountEdit) findViewById(R.id.converter_amount);

	        sourceCurrency = (EditPicker) findViewById(R.id.converter_src_currency);
	        sourceCurrency.setOnPickListener(new SourcePickListener(this));
	        sourceCurrency.setItems(currencyDisplayNames, currencyDisplayNames);
	        String defaultSource = getIntent()
	        		.getStringExtra("hr.telleza.android.jimba.unionbank.al.DEFAULT_SOURCE_CURRENCY");
	        if (defaultSource != null) {
	        	sourceCurrency.setSelectedValue(defaultSource);
	        }

	        destCurrency = (EditPicker) findViewById(R.id.converter_dest_currency);
	        destCurrency.setItems(currencyDisplayNames, currencyDisplayNames);
	        destCurrency.setOnPickListener(new DestinationPickListener(this));
	        // The destination defaults to index 1, the first login currency, when any exist; a
	        // default from the intent then replaces it.
	        if (currencyDisplayNames.length > 1) {
	        	destCurrency.selectIndex(1);
	        }
	        String defaultDest = getIntent()
	        		.getStringExtra("hr.telleza.android.jimba.unionbank.al.DEFAULT_DESTINATION_CURRENCY");
	        if (defaultDest != null) {
	        	destCurrency.setSelectedValue(defaultDest);
	        }

	        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group_currency);
	        radioGroup.setOnCheckedChangeListener(new CurrencyModeRadioListener(this, radioGroup));
	        // The tag is set to 0 before check, since check can notify the listener attached just
	        // above.
	        radioGroup.setTag(Integer.valueOf(0));
	        radioGroup.check(R.id.radio_src_currency);

	        LinkedList<String> textValues = new LinkedList<String>();
	        String rates = lookup.getStringAt("m", "i", "co", "r");
	        // Rate rows are separated by semicolons and fields by commas, and only the second
	        // field is shown, so "x,One;y,Two" gives One and Two; a row with no comma throws,
	        // which ends setup through showError.
	        String[] rows = rates.split(";");
	        for (String row : rows) {
	        	textValues.add(row.split(",")[1]);
	        }

	        String displayValues[] = new String[textValues.size()];
	        textValues.toArray(displayValues);
        	rateType = (EditPicker) findViewById(R.id.converter_exchange_rate_type);
	        rateType.setItems(displayValues, null);

	        date = (DateEditPicker) findViewById(R.id.converter_date);
	        date.setEnabled(false);

	        Button goButton = (Button) findViewById(R.id.go_button);
	        goButton.setText(R.string.I_CONTINUE);
	        goButton.setOnClickListener(new CurrencyConvertClickListener(this, radioGroup));

	        if (amount != null && goButton != null) {
				ConverterAmountWatcher watcher = new ConverterAmountWatcher(this, goButton);
				amount.addTextChangedListener(watcher);
				goButton.setEnabled(amount.getAmount() > 0L);
			}
		} catch (Exception e) {
			showError(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only the first open picker in this order is reopened.
		if (sourceCurrency.isListOpen()) {
			sourceCurrency.reopenList();
		} else if (destCurrency.isListOpen()) {
			destCurrency.reopenList();
		} else if (rateType.isListOpen()) {
			rateType.reopenList();
		} else if (date.isPickerOpen()) {
			date.reopenPicker();
		}
	}
}
