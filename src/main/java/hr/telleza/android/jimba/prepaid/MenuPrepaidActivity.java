/*
 * Shows the prepaid menu with up to two rows, each added only when its login setting is visible,
 * and opens the matching screen when a row is tapped. Each row carries an Integer tag, 0 or 1,
 * that onItemClick switches on, so the tags set in onCreate must match the cases there.
 */
package hr.telleza.android.jimba.prepaid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.SearchFilterActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowHolder;
import hr.telleza.android.util.Settings;

public class MenuPrepaidActivity extends JiMBaActivity implements
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLock(savedInstanceState, true);

		// Set content view
		setContentView(R.layout.menu);
		setTitle(R.string.I_PrepaidMenu);

		ColumnAdapter adapter = ColumnAdapter.create(this, true,
				R.layout.standard_menu_item, new int[] { R.id.menu_item_title });

		// Rows depend only on their visibility flags, so the list can be empty. Tag 0 stands for
		// the new-payment row.
		if (LoginTask.getLoginInfo().lookup.getBoolean("m", "pp", "np", "visible"))
			adapter.addItem(Integer.valueOf(0),
					getString(R.string.I_PrepaidNewPayment));
		
		if (LoginTask.getLoginInfo().lookup.getBoolean("m", "pp", "t", "visible"))
			adapter.addItem(Integer.valueOf(1),
					getString(R.string.I_PrepaidHistory));

		// Init list
		ListView list = (ListView) findViewById(R.id.menu_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// The activity itself is passed as the touch listener, so its base class must implement
		// View.OnTouchListener.
		list.setOnTouchListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row's RowHolder holds the Integer tag given to addItem in onCreate. A tag
		// with no matching case falls through the switch and does nothing.
		RowHolder holder = (RowHolder) view.getTag();

		switch (((Integer) holder.getTag()).intValue()) {
		case 0:
			startActivity(new Intent(this, ActivityRedirector.resolve(this,
					PrepaidChooserActivity.class)));
			break;
		
		case 1:
			// History goes through the shared search filter, which receives the request method
			// name, two settings paths built with Settings.joinKey, and the screen title as
			// extras.
			Intent filterIntent = new Intent(this, SearchFilterActivity.class);
			filterIntent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_METHOD", "getPrepaidHistory");
			filterIntent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_CONFIG_PATH", Settings.joinKey("m", "pp", "t", "s", "types"));
			filterIntent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TYPES_CONFIG_PATH", Settings.joinKey("m", "pp", "t", "s", "config"));
			filterIntent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TITLE", getString(R.string.I_PrepaidHistory));
			startActivity(filterIntent);
			break;
		}

	}

}
