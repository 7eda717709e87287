/*
 * Shows the top-level banking menu and routes taps to the section screens. onCreate sets up
 * locking, then onLanguageChanged fills three parallel arrays (titles, icons and fixed section ids
 * 0 to 5) from the login settings and hands them to an IconMenuAdapter. onItemClick turns the id
 * stored in the tapped row back into an activity to start. Any result with request code 1 and a
 * success status finishes this menu and opens a new one carrying the current login info, whether
 * it comes from the re-login batch or from the settings screen.
 */
package hr.telleza.android.jimba.unionbank.al;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.PinChangeActivity;
import hr.telleza.android.jimba.ChangeLangActivity;
import hr.telleza.android.jimba.DialogFactory;
import hr.telleza.android.jimba.accounts.MenuAccountsActivity;
import hr.telleza.android.jimba.cards.MenuCardsActivity;
import hr.telleza.android.jimba.exchange.MenuExchangeActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.payments.MenuPaymentsActivity;
import hr.telleza.android.jimba.settings.MenuSettingsActivity;
import hr.telleza.android.jimba.usefulInfo.MenuUsefulInfoActivity;
import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.tasks.Task;
import hr.telleza.android.tasks.TaskBatch;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.ui.IconMenuAdapter;
import hr.telleza.android.ui.RowHolder;
import hr.telleza.android.util.Settings;

import java.util.Vector;

/**
 * The main menu
 * 
 */
public class MainMenu extends ChangeLangActivity implements AdapterView.OnItemClickListener {
	/** menu titles */
	private String[] menuTitles = null;
	/** menu icons */
	private Drawable[] menuIcons = null;
	/** menu ids */
	private Object[] menuIds = null;

	/**
	 * Builds the whole screen from the current login settings. Only onCreate calls it: after a
	 * language change, applyLanguageChange logs in again and onActivityResult opens a new MainMenu.
	 */
	@Override
	protected final void onLanguageChanged() {
		// The LOGIN_INFO extra is read only when no static login info is set, so a value already
		// present wins over the extra.
		if (LoginTask.getLoginInfo() == null) {
			LoginTask.setLoginInfo((LoginTask.LoginInfo) getIntent().getParcelableExtra(
					"hr.telleza.android.jimba.unionbank.al.LOGIN_INFO"));
		}

		setContentView(R.layout.menu);
		setTitle(R.string.I_MAIN_MENU);

		final IconMenuAdapter adapter = IconMenuAdapter.create(this);
		final Vector<String> menuTitles = new Vector<String>();
		final Vector<Drawable> menuIcons = new Vector<Drawable>();
		final Vector<Object> menuIds = new Vector<Object>();

		final Settings lookup = LoginTask.getLoginInfo().lookup;

		// Each section appears only when its lookup flag "m", section key, "visible" is true, and
		// the order of these checks is the row order. Ids stay fixed per section, so with Payments
		// hidden the Cards row sits at position 1 but still carries id 2.
		if (lookup.getBoolean("m", "a", "visible")) {
			// Accounts
			menuTitles.add(getString(R.string.I_Accounts));
			menuIcons.add(getResources().getDrawable(R.drawable.ic_accounts));
			menuIds.add(Integer.valueOf(0));
		}
		if (lookup.getBoolean("m", "p", "visible")) {
			// Payments
			menuTitles.add(getString(R.string.I_Payments));
			menuIcons.add(getResources().getDrawable(R.drawable.ic_payments));
			menuIds.add(Integer.valueOf(1));
		}
		if (lookup.getBoolean("m", "c", "visible")) {
			// Cards
			menuTitles.add(getString(R.string.I_Cards));
			menuIcons.add(getResources().getDrawable(R.drawable.ic_cards));
			menuIds.add(Integer.valueOf(2));
		}
		if (lookup.getBoolean("m", "ex", "visible")) {
			// Exchange
			menuTitles.add(getString(R.string.I_Exchange));
			menuIcons.add(getResources().getDrawable(R.drawable.ic_exchange));
			menuIds.add(Integer.valueOf(3));
		}
		if (lookup.getBoolean("m", "i", "visible")) {
			// Information
			menuTitles.add(getString(R.string.I_UsefulInfo));
			menuIcons.add(getResources().getDrawable(R.drawable.ic_usefulinfo));
			menuIds.add(Integer.valueOf(4));
		}
		// Settings are always visible in this menu
		menuTitles.add(getString(R.string.I_Settings));
		menuIcons.add(getResources().getDrawable(R.drawable.ic_settings));
		menuIds.add(Integer.valueOf(5));

		// The arrays stay parallel: index i of titles, icons and ids describes the same row, so a
		// new section must add to all three vectors.
		this.menuTitles = menuTitles.toArray(new String[menuTitles.size()]);
		this.menuIcons = menuIcons.toArray(new Drawable[menuIcons.size()]);
		this.menuIds = menuIds.toArray(new Object[menuIds.size()]);
		adapter.setTexts(this.menuTitles);
		adapter.setIcons(this.menuIcons);
		adapter.setItems(this.menuIds);

		adapter.notifyDataSetChanged();

		final ListView menuList = (ListView) findViewById(R.id.menu_list);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(this);
	}

	@Override
	public final void applyLanguageChange() {
		// Runs getChallenge and then LoginTask as one batch; request code 1 routes the outcome to
		// onActivityResult.
		final Intent intent = TaskExecutor.createIntent(this, new TaskBatch(new Task[] {
				new RequestTask(app, false, "getChallenge", null), new LoginTask(app) }), null, null, null);

		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A missing result intent or a missing TASK_STATUS extra gives -1, which is then tested
		// like any other status.
		final int status = data == null ? -1 : data.getIntExtra("hr.telleza.android.TASK_STATUS", -1);

		if (requestCode == 1 && ResponseCodes.isSuccessCode(status)) {
			Log.i("LOGIN", "LOGIN OK");
			// This menu is finished before the replacement starts, so only the new instance, built
			// from the refreshed login info, remains.
			this.finish();

			final Intent activityIntent = new Intent(this, MainMenu.class);
			activityIntent.putExtra("hr.telleza.android.jimba.unionbank.al.LOGIN_INFO", LoginTask.getLoginInfo());
	        startActivity(activityIntent);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.initLock(savedInstanceState, true);
		onLanguageChanged();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// AboutDialogListener dismisses this dialog and calls removeDialog(2), so each later
		// showDialog(2) builds it afresh.
		if (id == 2) {
			return DialogFactory.createVersionDialog(this, new AboutDialogListener(this));
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Dispatches on the Integer tag of the row's RowHolder, not on position, because hidden
		// sections shift positions; values outside 0 to 5 fall to default and do nothing.
		switch ((Integer) ((RowHolder)view.getTag()).getTag()) {
			case 0:
				startActivity(new Intent(this, MenuAccountsActivity.class));
				break;
			case 1:
				startActivity(new Intent(this, MenuPaymentsActivity.class));
				break;
			case 2:
				startActivity(new Intent(this, MenuCardsActivity.class));
				break;
			case 3:
				startActivity(new Intent(this, MenuExchangeActivity.class));
				break;
			case 4:
				startActivity(new Intent(this, MenuUsefulInfoActivity.class));
				break;
			case 5:
				// Settings is started for a result with request code 1, so a success status
				// returned from it also rebuilds the menu in onActivityResult.
				startActivityForResult(new Intent(this, MenuSettingsActivity.class), 1);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_lang:
				// Id -1 is not handled by onCreateDialog here, so it goes to the superclass.
				showDialog(-1);
				return true;

			case R.id.menu_logout:
				lockApp();
				return true;

			case R.id.menu_pin_change:
				startActivity(new Intent(this, PinChangeActivity.class));
				return true;

			case R.id.menu_about:
				showDialog(2);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
