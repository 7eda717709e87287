/*
 * Runs as two passes of the same activity. With no provider extra, it lists the providers from the
 * login info, and tapping one reopens this screen with that provider as an extra. In the second
 * pass it lists that provider's annuities, with the default annuity last. Tapping one opens the
 * account chooser, which is told to continue to PrepaidPaymentActivity. The providerSelected flag,
 * set in onCreate from the launching intent, tells onItemClick which pass is running.
 */
package hr.telleza.android.jimba.prepaid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.AccountChooserActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.model.PrepaidAnnuity;
import hr.telleza.android.jimba.model.PrepaidProvider;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowHolder;
import hr.telleza.android.util.Settings;

public class PrepaidChooserActivity extends JiMBaActivity implements
		AdapterView.OnItemClickListener {

	private boolean providerSelected = false;

	/**
	 * A non-null annuity means the choice is complete, so the account chooser receives everything
	 * the payment screen needs. A null annuity means only a provider was picked, so this activity
	 * is reopened to choose an annuity.
	 */
	private Intent createNextIntent(PrepaidProvider provider,
			PrepaidAnnuity annuity) {
		Intent intent;
		if (annuity != null) {
			intent = new Intent(this, AccountChooserActivity.class);
			intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY", PrepaidPaymentActivity.class);
			intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACCOUNT_CONFIG_PATH", Settings.joinKey("m", "pp",
					"np", "a", "types"));
			intent.putExtra("hr.telleza.android.jimba.unionbank.al.SELECTED_PROVIDER", provider);
			intent.putExtra("hr.telleza.android.jimba.unionbank.al.SELECTED_ANNUITY", annuity);
			intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACTIVITY_TITLE",
					getString(R.string.I_PrepaidNewPayment));
		} else {
			intent = new Intent(this, ActivityRedirector.resolve(this,
					PrepaidChooserActivity.class));
			intent.putExtra("hr.telleza.android.jimba.unionbank.al.SELECTED_PROVIDER", provider);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLock(savedInstanceState, true);

		// Set content view
		setContentView(R.layout.menu);

		ColumnAdapter adapter = ColumnAdapter.createDefault(this,
				new int[] { R.id.menu_item_title });

		providerSelected = getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.SELECTED_PROVIDER");
		if (providerSelected) {
			PrepaidProvider selectedProvider = getIntent().getParcelableExtra(
					"hr.telleza.android.jimba.unionbank.al.SELECTED_PROVIDER");
			// When the provider has no annuities but does have a default, no list is shown: the
			// flow jumps to the account chooser and this screen finishes, so Back skips it. With
			// no annuities and no default, the list stays empty.
			if (selectedProvider.annuities.length == 0
					&& selectedProvider.defaultAnnuity != null) {
				// Only the default annuity exists, go straight on with it
				startActivity(createNextIntent(selectedProvider,
						selectedProvider.defaultAnnuity));
				finish();
			} else {
				// Show available annuities
				setTitle(selectedProvider.name);

				for (int i = 0; i < selectedProvider.annuities.length; i++)
					adapter.addItem(selectedProvider.annuities[i],
							selectedProvider.annuities[i].name);

				// Example: two annuities plus a default give three rows, with the default at
				// position 2.
				if (selectedProvider.defaultAnnuity != null)
					adapter.addItem(selectedProvider.defaultAnnuity,
							selectedProvider.defaultAnnuity.name);
			}

		} else {
			// Show provider choice
			setTitle(R.string.I_PrepaidNewPayment);

			for (PrepaidProvider provider : LoginTask.getLoginInfo().providers)
				adapter.addItem(provider, provider.name);
		}

		// Init list
		ListView list = (ListView) findViewById(R.id.menu_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnTouchListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Views without a RowHolder tag are ignored. In the second pass, the provider is read
		// again from the launching intent rather than kept from onCreate.
		if (view.getTag() instanceof RowHolder) {
			if(providerSelected)
				startActivity(createNextIntent(getIntent().<PrepaidProvider>getParcelableExtra("hr.telleza.android.jimba.unionbank.al.SELECTED_PROVIDER"), (PrepaidAnnuity) ((RowHolder) view.getTag()).getTag()));
			else 
				startActivity(createNextIntent((PrepaidProvider) ((RowHolder) view.getTag()).getTag(), null));
		}
	}

}
