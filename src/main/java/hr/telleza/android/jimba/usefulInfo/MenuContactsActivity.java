/*
 * Lists the contacts from the current login info, one row per ContactItem, labelled by its title
 * and tagged with the item itself. Tapping a row converts that item with toTableData and opens
 * SmartTableActivity, resolved through ActivityRedirector, with the result; errors go to
 * showError.
 */
package hr.telleza.android.jimba.usefulInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.model.ContactItem;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowHolder;

/**
 * Activity representing the Contacts menu
 * 
 */
public class MenuContactsActivity extends JiMBaActivity implements AdapterView.OnItemClickListener {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.initLock(savedInstanceState, true);
		setContentView(R.layout.menu);
		setTitle(R.string.I_Contacts);

		final ColumnAdapter adapter = ColumnAdapter.create(this, true, R.layout.standard_menu_item,
				new int[] { R.id.menu_item_title });

		// Rows follow the order of the contacts array in the login info.
		for (final ContactItem contact : LoginTask.getLoginInfo().contacts) {
			adapter.addItem(contact, contact.title);
		}

		final ListView menuList = (ListView) findViewById(R.id.menu_list);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(this);
		menuList.setOnTouchListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			final RowHolder holder = (RowHolder) view.getTag();

			// Rows whose tag is not a ContactItem, a null tag included, are ignored.
			if (holder.getTag() instanceof ContactItem) {
				Intent tableIntent =
						new Intent(this, ActivityRedirector.resolve(this, SmartTableActivity.class));
				tableIntent.putExtra("hr.telleza.android.jimba.unionbank.al.TABLE_DATA",
						((ContactItem) holder.getTag()).toTableData());

				startActivity(tableIntent);
			}
		} catch (final Exception e) {
			showError(e);
		}
	}
}
