/*
 * Builds the exchange menu from the login configuration and routes each tap to its flow. onCreate
 * closes the screen if the whole module is switched off; otherwise it adds an item tagged 0 to 4
 * for each option that the configuration marks visible. onItemClick switches on that tag. Buy,
 * sell and conversion open the account chooser with extras naming the configuration paths, titles
 * and result keys, and ExchangePaymentActivity as the final screen. The rate list and the currency
 * converter open directly. Missing account types, an unknown tag or any exception stop the
 * navigation.
 */
package hr.telleza.android.jimba.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.AccountCardChooserActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowHolder;
import hr.telleza.android.util.Settings;
import hr.telleza.android.util.StringUtil;

import java.util.Vector;

public class MenuExchangeActivity extends JiMBaActivity implements OnItemClickListener
{
	/**
	 * Holds the configuration from the login result; onItemClick reads account-type lists from it,
	 * so it must be set before any tap.
	 */
	private Settings menuConfig = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.initLock(savedInstanceState, true);
		setContentView(R.layout.menu);
		setTitle(R.string.I_Exchange);
		
		menuConfig = LoginTask.getLoginInfo().lookup;
		
		try
		{		
			// Each added item carries the first argument of addItem, and onItemClick reads it back
			// from the row's holder tag.
			ColumnAdapter adapter = ColumnAdapter.create(this, true, R.layout.standard_menu_item, new int[] {R.id.menu_item_title});
			
			menuConfig = LoginTask.getLoginInfo().lookup;
			
			// Keys are built from path segments by Settings.joinKey; the same segment scheme is
			// used for every lookup below.
			String key = Settings.joinKey("m", "ex", "visible");
			boolean exchange_module_visible = menuConfig.getBoolean(key);
			
			// finish() runs before any adapter is attached, so a hidden module never shows its
			// list.
			if (!exchange_module_visible)
			{
				finish();
			}
			else
			{
				// Each option appears only when its own visible flag is set, so the list can hold
				// anything from none to all five entries, in this fixed order.
				if (menuConfig.getBoolean(Settings.joinKey("m", "ex", "b", "visible")))
					adapter.addItem(0, getString(R.string.I_ExchangeBuy));
				
				if (menuConfig.getBoolean(Settings.joinKey("m", "ex", "s", "visible")))
					adapter.addItem(1, getString(R.string.I_ExchangeSell));
			
				if (menuConfig.getBoolean(Settings.joinKey("m", "ex", "c", "visible")))
					adapter.addItem(2, getString(R.string.I_ExchangeConvert));
				
				if (menuConfig.getBoolean(Settings.joinKey("m", "ex", "ex", "visible")))
					adapter.addItem(3, getString(R.string.I_ExchangeRate));
				
				if (menuConfig.getBoolean(Settings.joinKey("m", "ex", "co", "visible")))
					adapter.addItem(4, getString(R.string.I_CurrencyConverter));
				
				ListView listView = (ListView) findViewById(R.id.menu_list);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				// The activity also acts as the list's touch listener, passing touches to the
				// handling that JiMBaActivity provides.
				listView.setOnTouchListener(this);
			}
		}		
		catch (Exception e)
		{
			// Any failure while reading configuration or building the list is shown to the user
			// instead of crashing the activity.
			showError(e);
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** Click listener */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		// Cleared by any case that must not navigate; startActivity runs only while it stays true.
		boolean resultOk = true;
		Intent intent = null;
		
		try
		{		
			// A row whose tag is not a RowHolder throws ClassCastException, which the catch below
			// reports through showError.
			RowHolder holder = (RowHolder) v.getTag();		
			// Rows with a tag that is not an Integer are ignored and nothing happens.
			if (holder.getTag() instanceof Integer)
			{
				switch ((Integer)holder.getTag())
				{
					case 0: /* Kupnja devizne valute */
					{
						// Buy reads the "d" list as source and the "f" list as destination; sell
						// below swaps them.
						Vector<String> src_account_types = StringUtil.split(menuConfig.getStringAt
							("m", "ex", "d", "a", "types"), ";");
						Vector<String> dest_account_types = StringUtil.split(menuConfig.getStringAt
							("m", "ex", "f", "a", "types"), ";");

						// Each configured string is split on ";", so for example "A;B" yields two
						// types; an empty result for either side means no valid account pair.
						if ( (src_account_types.size() == 0) || (dest_account_types.size() == 0))
						{
							resultOk = false;
							// This break sits inside the case block, so it leaves the whole
							// switch, and intent stays null with resultOk false.
							break;
						}
						
						// ActivityRedirector.resolve picks the chooser class to launch, so a
						// replacement for AccountCardChooserActivity can be substituted.
						intent = new Intent(this, ActivityRedirector.resolve(MenuExchangeActivity.this, AccountCardChooserActivity.class));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.EXCHANGE_TYPE", 0);
						// The chooser passes its picks on to this class; the RESULT_ keys below
						// name the extras under which it stores them.
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY", ExchangePaymentActivity.class);
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.SRC_ACCOUNT_CONFIG_PATH", Settings.joinKey("m", "ex", "d", "a",
								"types"));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_ACCOUNT_CONFIG_PATH", Settings.joinKey("m", "ex", "f", "a",
								"types"));
						// For buying, the destination currency is taken from the chosen
						// destination account.
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_FROM_ACCOUNT", true);
						
						// If the key is missing, the fallback is the buy_all_currencies_default
						// resource.
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_ALL", 
										menuConfig.getBooleanOr(
										getResources().getBoolean(R.bool.buy_all_currencies_default), "m", "ex",
											"b", "curr", "all"));
						
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.SRC_ACTIVITY_TITLE", getString(R.string.I_ExchangeSrcAccountSelect));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_ACTIVITY_TITLE", getString(R.string.I_ExchangeDestAccountSelect));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_ACTIVITY_TITLE", getString(R.string.I_ExchangeBuyCurrencySelect));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT_PROPERTY", "hr.telleza.android.jimba.unionbank.al.SRC_ACCOUNT");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY_PROPERTY", "hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_ACCOUNT_PROPERTY", "hr.telleza.android.jimba.unionbank.al.DEST_ACCOUNT");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_CURRENCY_PROPERTY", "hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_ALL_CURRENCIES", "hr.telleza.android.jimba.unionbank.al.DEST_ALL_CURRENCIES");					
					}
					break;
					case 1: /* Prodaja devizne valute */
					{
						// Selling reverses the buy lists: the "f" types supply the source account
						// and the "d" types the destination.
						Vector<String> src_account_types = StringUtil.split(menuConfig.getStringAt
							("m", "ex", "f", "a", "types"), ";");
						Vector<String> dest_account_types = StringUtil.split(menuConfig.getStringAt
							("m", "ex", "d", "a", "types"), ";");
						
						if ( (src_account_types.size() == 0) || (dest_account_types.size() == 0))
						{
							resultOk = false;
							break;
						}
						
						intent = new Intent(this, ActivityRedirector.resolve(MenuExchangeActivity.this, AccountCardChooserActivity.class));
						// The exchange type 0, 1 or 2 matches the menu tag, so the chooser and
						// payment screens can tell buy, sell and conversion apart.
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.EXCHANGE_TYPE", 1);
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY", ExchangePaymentActivity.class);
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.SRC_ACCOUNT_CONFIG_PATH", Settings.joinKey("m", "ex", "f", "a",
								"types"));
						// For selling, the source currency is taken from the chosen source
						// account.
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY_FROM_ACCOUNT", true);
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_ACCOUNT_CONFIG_PATH", Settings.joinKey("m", "ex", "d", "a",
								"types"));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.SRC_ACTIVITY_TITLE", getString(R.string.I_ExchangeSrcAccountSelect));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY_ACTIVITY_TITLE", getString(R.string.I_ExchangeSellCurrencySelect));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_ACTIVITY_TITLE", getString(R.string.I_ExchangeDestAccountSelect));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT_PROPERTY", "hr.telleza.android.jimba.unionbank.al.SRC_ACCOUNT");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY_PROPERTY", "hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY", "hr.telleza.android.jimba.unionbank.al.SRC_ALL_CURRENCIES");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_ACCOUNT_PROPERTY", "hr.telleza.android.jimba.unionbank.al.DEST_ACCOUNT");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_CURRENCY_PROPERTY", "hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY");
					}
					break;
					case 2: /* Konverzija */
					{
						// Conversion uses the "f" types for both sides, so a single non-empty list
						// is enough.
						Vector<String> account_types = StringUtil.split(menuConfig.getStringAt
							("m", "ex", "f", "a", "types"), ";");
						
						if (account_types.size() == 0)
						{
							resultOk = false;
							break;
						}
						
						intent = new Intent(this, ActivityRedirector.resolve(MenuExchangeActivity.this, AccountCardChooserActivity.class));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.EXCHANGE_TYPE", 2);
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY", ExchangePaymentActivity.class);
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.SRC_ACCOUNT_CONFIG_PATH", Settings.joinKey("m", "ex", "f", "a",
								"types"));
						// Both currencies come from the chosen accounts, source and destination
						// alike.
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY_FROM_ACCOUNT", true);
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_ACCOUNT_CONFIG_PATH", Settings.joinKey("m", "ex", "f", "a",
								"types"));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_FROM_ACCOUNT", true);
						// Reads the same key as buying but falls back to true instead of the
						// resource flag.
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_ALL", 
										menuConfig.getBooleanOr(true, "m", "ex",
											"b", "curr", "all"));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.SRC_ACTIVITY_TITLE", getString(R.string.I_ExchangeSrcAccountSelect));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY_ACTIVITY_TITLE", getString(R.string.I_ExchangeSellCurrencySelect));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_ACTIVITY_TITLE", getString(R.string.I_ExchangeDestAccountSelect));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_ACTIVITY_TITLE", getString(R.string.I_ExchangeBuyCurrencySelect));
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT_PROPERTY", "hr.telleza.android.jimba.unionbank.al.SRC_ACCOUNT");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY_PROPERTY", "hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY", "hr.telleza.android.jimba.unionbank.al.SRC_ALL_CURRENCIES");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_ACCOUNT_PROPERTY", "hr.telleza.android.jimba.unionbank.al.DEST_ACCOUNT");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_CURRENCY_PROPERTY", "hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY");
						intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_ALL_CURRENCIES", "hr.telleza.android.jimba.unionbank.al.DEST_ALL_CURRENCIES");
					}
					break;
					case 3: /* Tecaj */
					{
						// The rate list is also resolved through ActivityRedirector, while the
						// converter below is opened by its own class directly.
						intent = new Intent(MenuExchangeActivity.this, ActivityRedirector.resolve(MenuExchangeActivity.this, ExchangeRateCurrencyList.class));
					}
					break;
					case 4: /* Currency Converter */
					{
						intent = new Intent(MenuExchangeActivity.this, CurrencyConverterActivity.class);
					}
					break;
					// Any tag outside 0 to 4 leaves resultOk false, so nothing is started.
					default:
					{
						resultOk = false;
					}
					break;
				}				
				
				// Reached after every case, including those that set resultOk false, so only a
				// complete intent is started.
				if (resultOk)
					startActivity(intent);
			}
		}
		catch (Exception e)
		{			
			// Errors from configuration lookups or from startActivity are reported instead of
			// reaching the list.
			showError(e);
		}           
	}
}
