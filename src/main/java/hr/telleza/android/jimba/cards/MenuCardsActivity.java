/*
 * Builds the cards menu from login permissions and, on a tap, opens the card chooser with the
 * title, config path, task method and result activity for the chosen item. onCreate adds details,
 * transactions and obligations rows tagged 0, 1 and 2, each only when its 'visible' flag in
 * LoginTask's login info is true. onItemClick reads the tag back and fills one Intent in two
 * switches before starting it. The transactions label can be replaced by a string extra in the
 * Intent that launched this activity, and that same replacement becomes the chooser title.
 */
package hr.telleza.android.jimba.cards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.CardChooserActivity;
import hr.telleza.android.jimba.commons.SearchFilterActivity;
import hr.telleza.android.jimba.commons.TaskDispatcherActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowHolder;
import hr.telleza.android.util.Settings;

/**
 * Cards menu. Depending on the user's permissions it offers card details,
 * card transactions and card obligations, each opened through the card chooser.
 */
public class MenuCardsActivity extends JiMBaActivity implements AdapterView.OnItemClickListener {

	// Optional extra overriding the label of the transactions item
	private static String trafficLabelExtra = "hr.telleza.android.jimba.unionbank.al.TRAFFIC_LABEL";

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.initLock(savedInstanceState, true);
		setContentView(R.layout.menu);
		
		setTitle(R.string.I_Cards);
		
		ColumnAdapter menuItems = ColumnAdapter.create(
				this,
				true,
				R.layout.standard_menu_item,
				new int[]					/* column IDs */
					{
						R.id.menu_item_title
					});
		
        // Each row needs its flag at m, c, item key, visible to be true; with none set the list is
        // empty and no tap can reach onItemClick.
        if (LoginTask.getLoginInfo().lookup.getBoolean("m", "c", "d", "visible")){
		   menuItems.addItem(Integer.valueOf(0), getString(R.string.I_Details));
        }

		if (LoginTask.getLoginInfo().lookup.getBoolean("m", "c", "t", "visible")) {
            // The optional label comes from the launching Intent; null means the extra is absent,
            // so the standard I_Transactions string is shown instead.
            String customLabel = getIntent().getStringExtra(trafficLabelExtra);
		    menuItems.addItem(Integer.valueOf(1), customLabel==null?getString(R.string.I_Transactions):customLabel);
        }

		if (LoginTask.getLoginInfo().lookup.getBoolean("m", "c", "o", "visible")) {
		   menuItems.addItem(Integer.valueOf(2), getString(R.string.I_Obligations));
        }
		

		ListView menuList = (ListView)findViewById(R.id.menu_list);
		menuList.setAdapter(menuItems);
		// Touch events also go to this activity; this compiles only because JiMBaActivity
		// implements View.OnTouchListener.
		menuList.setOnTouchListener(this);
		menuList.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id)
	{
		// Tags, not positions, pick the action: with details hidden, transactions sits at position
		// 0 but is still tagged 1. A tag that is not an Integer throws ClassCastException here.
		int type = ((Integer)((RowHolder)view.getTag()).getTag()).intValue();
		
		Intent intent = new Intent(this, CardChooserActivity.class);

		// 0 = details, 1 = transactions, 2 = obligations
		switch(type){
			case 0:
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.CARD_ACTIVITY_TITLE", getString(R.string.I_Details));
				break;
			case 1:
				// Repeats the fallback from onCreate so the chooser title matches the menu label:
				// a custom label in the extra gives that label, an absent extra gives
				// I_Transactions.
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.CARD_ACTIVITY_TITLE", getIntent().getStringExtra(trafficLabelExtra)!=null?getIntent().getStringExtra(trafficLabelExtra):getString(R.string.I_Transactions));
				break;
			case 2:
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.CARD_ACTIVITY_TITLE", getString(R.string.I_Obligations));
				break;
			default: break;
		}		

		// Second switch adds the config path, task method and result activity, then starts the
		// chooser; details and obligations go to TaskDispatcherActivity, while transactions go to
		// SearchFilterActivity along with filter config paths.
		switch(type) {
			case 0:
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.CARD_CONFIG_PATH", Settings.joinKey("m", "c", "d", "c", "types"));
				intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_METHOD", "getCardDetails");
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_CARD_ACTIVITY", TaskDispatcherActivity.class);
				startActivity(intent);
				break;
			case 1:
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.CARD_CONFIG_PATH", Settings.joinKey("m", "c", "t", "c", "types"));
				intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_METHOD", "getCardTransactions");
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_CARD_ACTIVITY", SearchFilterActivity.class);
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_CONFIG_PATH", Settings.joinKey("m", "c", "t", "s", "types"));
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TYPES_CONFIG_PATH", Settings.joinKey("m", "c", "t", "s", "config"));
				startActivity(intent);
				break;
			case 2:
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.CARD_CONFIG_PATH", Settings.joinKey("m", "c", "o", "c", "types"));
				intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_METHOD", "getCardObligations");
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_CARD_ACTIVITY", TaskDispatcherActivity.class);
				startActivity(intent);
				break;
			// An unknown tag builds an Intent that is never started, so the tap has no effect.
			default: break;
		}

	}

}
