/*
 * Shows the useful-info submenu with up to two rows, Contacts and News, each included only when
 * its own lookup flag is true. If the section's visible flag is false, the activity finishes
 * without setting up the list. Taps dispatch on the fixed Integer id stored as the row tag, 0 for
 * contacts and 1 for news.
 */
package hr.telleza.android.jimba.usefulInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowHolder;
import hr.telleza.android.util.Settings;

/**
 * Activity representing the Useful Info Menu
 * 
 */
public class MenuUsefulInfoActivity extends JiMBaActivity implements AdapterView.OnItemClickListener {
	/** current menu settings */
	private Settings menuConfig;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.initLock(savedInstanceState, true);
		setContentView(R.layout.menu);
		setTitle(R.string.I_UsefulInfo);

		// The lookup settings are taken from the static login info once per creation.
		menuConfig = LoginTask.getLoginInfo().lookup;

		try {
			final ColumnAdapter adapter = ColumnAdapter.create(this, true, R.layout.standard_menu_item,
					new int[] { R.id.menu_item_title });

			// Do any required setup
			final String key = Settings.joinKey(new String[] { "m", "i", "visible" });

			final boolean visible = menuConfig.getBoolean(key);
			if (!visible) {
				// finish() only requests the close; onCreate still returns normally, with no
				// adapter attached.
				finish();
			} else {
				// Add relevant buttons
				// Contacts
				if (menuConfig.getBoolean(Settings.joinKey(new String[] { "m", "i", "cn", "visible" }))) {
					// Ids are fixed, so with Contacts hidden the News row sits at position 0 but
					// still carries id 1.
					adapter.addItem(Integer.valueOf(0), getString(R.string.I_Contacts));
				}
				// News
				if (menuConfig.getBoolean(Settings.joinKey(new String[] { "m", "i", "n", "visible" }))) {
					adapter.addItem(Integer.valueOf(1), getString(R.string.I_News));
				}

				final ListView menuList = (ListView) findViewById(R.id.menu_list);
				menuList.setAdapter(adapter);
				menuList.setOnItemClickListener(this);
				menuList.setOnTouchListener(this);
			}

		} catch (final Exception e) {
			showError(e);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			final RowHolder holder = (RowHolder) view.getTag();

			// Tags that are not Integer, and ids other than 0 and 1, are ignored.
			if (holder.getTag() instanceof Integer) {
				switch (((Integer) holder.getTag()).intValue()) {
					case 0:
						startActivity(new Intent(this, MenuContactsActivity.class));
						break;
					case 1:
						startActivity(new Intent(this, MenuNewsActivity.class));
						break;
					default:
						break;
				}
			}
		} catch (final Exception e) {
			showError(e);
		}
	}
}
