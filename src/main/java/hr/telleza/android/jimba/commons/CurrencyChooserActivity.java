/*
 * Shows a list of currencies and, when one is tapped, starts the activity class named in the
 * incoming intent with that currency added as an extra. The list comes either from the logged-in
 * session's currency list or from the extras of an Account parcelled into the intent, with an
 * optional array of entries forced to the top. onCreate builds parallel label and result lists and
 * hands them to a MenuAdapter, and onItemClick forwards the tapped row's holder data. Both methods
 * read the launching intent, so its extras matter for the whole life of the activity.
 */
package hr.telleza.android.jimba.commons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.adapter.MenuAdapter;
import hr.telleza.android.jimba.adapter.MenuItemHolder;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.model.Account;
import hr.telleza.android.jimba.unionbank.al.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for choosing the currency.
 * Currency list depends on extras supplied when the activity is initially created.
 * A clicked item starts the specified activity with the chosen currency as extra.
 */
@SuppressWarnings("unchecked")
public class CurrencyChooserActivity extends JiMBaActivity implements AdapterView.OnItemClickListener {

	/**
	 * Builds the currency list from the launching intent's extras and registers this activity as
	 * the list's click and touch listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.initLock(savedInstanceState, true);
		setContentView(R.layout.menu);
		
		if (getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.CURRENCY_ACTIVITY_TITLE")) {
		
			setTitle(getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.CURRENCY_ACTIVITY_TITLE"));
		}
		
		// When true, the list comes from the login session; otherwise an Account extra must be
		// present, because its extras are read without a null check.
		boolean allCurrencies = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.CURRENCY_ALL", false);
		
		String[] prepend = (String[]) getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.al.CURRENCY_PREPEND");
		
		ListAdapter listAdapter = null;
		
		if (allCurrencies) {
		
			String[] currencies = LoginTask.getLoginInfo().currencies;
			
			if (prepend == null) {
			
				listAdapter = new MenuAdapter(this, currencies, currencies);
			}
			else {
			
				// Prepended entries go first, and session currencies are appended only if not
				// already listed, so a duplicate keeps its first position; e.g. prepend {ALL, EUR}
				// with currencies {EUR, USD} gives ALL, EUR, USD.
				List<String> menuItems = new ArrayList<String>();
				List<String> menuResultData = new ArrayList<String>();
				
				for (int i = 0; i < prepend.length; i++) {
					
					menuItems.add(prepend[i]);
					menuResultData.add(prepend[i]);
				}
				
				for (int i = 0; i < currencies.length; i++) {
					
					if (! menuItems.contains(currencies[i])) {
						
						menuItems.add(currencies[i]);
						menuResultData.add(currencies[i]);
					}
				}
				
				listAdapter = new MenuAdapter(this,
											  menuItems.toArray(new String[menuItems.size()]),
											  menuResultData.toArray());
			}
		}
		else {
			
			// This extra holds the key under which the Account was stored, so callers can pick
			// their own key; without it the default key is used.
			String accountExtra = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNT");
			
			if (accountExtra == null) {
				
				accountExtra = "hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNT";
			}
			
			Account account = (Account) getIntent().getParcelableExtra(accountExtra);
			
			Object[] currencies = account.extras;
			
			List<String> menuItems = new ArrayList<String>();
			List<String> menuResultData = new ArrayList<String>();
			
			// force prepend above loaded currencies
			
			if (prepend != null) {
			
				for (int i = 0; i < prepend.length; i++) {
					
					menuItems.add(prepend[i]);
					menuResultData.add(prepend[i]);
				}
			}
			
			// Account extras are cast to String, so each entry is expected to be a String; the
			// same de-duplication against prepended entries applies.
			for (int i = 0; i < currencies.length; i++) {
			
				if (! menuItems.contains(currencies[i])) {
				
					menuItems.add((String) currencies[i]);
					menuResultData.add((String) currencies[i]);
				}
			}
			
			listAdapter = new MenuAdapter(this,
										  menuItems.toArray(new String[menuItems.size()]),
										  menuResultData.toArray());
		}
		
		ListView infoListView = (ListView) findViewById(R.id.menu_list);
		
		infoListView.setAdapter(listAdapter);
		infoListView.setOnItemClickListener(this);
		infoListView.setOnTouchListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		MenuItemHolder holder = (MenuItemHolder) view.getTag();
		
		// The target activity class and, below, the key for the result are both read from the
		// intent that started this chooser.
		Class<?> target = (Class<?>) getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY");
		Intent intent = new Intent(this, target);
		// FILL_IN_DATA lets the new intent take the data of the intent that started this activity,
		// since it has none of its own.
		intent.fillIn(getIntent(), Intent.FILL_IN_DATA);
		
		// Like the account key, this extra names the key the chosen currency is stored under,
		// falling back to the default key.
		String currencyExtra = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_CURRENCY");
		
		if (currencyExtra == null) {
			
			currencyExtra = "hr.telleza.android.jimba.unionbank.al.RESULT_CURRENCY";
		}
		
		intent.putExtra(currencyExtra, (String) holder.getData());
		
		startActivity(intent);
	}
}
