/*
 * Shows the login info's accounts in titled sections and returns or forwards the one the user
 * taps. The sections come from a lookup value named by ACCOUNT_CONFIG_PATH: ';' separates groups
 * and ',' separates each group's items. The first item is the section title, and an account is
 * listed when its id matches an item. SKIP_ACCOUNT and ONLY_OWNED filter the list, and
 * HAS_ALL_ACCOUNTS adds a leading section with one row that carries the whole filtered array. A
 * click starts CurrencyChooserActivity, starts RESULT_ACTIVITY, or sets the result and finishes.
 */
package hr.telleza.android.jimba.commons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.ui.SectionAdapter;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.adapter.MenuAdapter;
import hr.telleza.android.jimba.adapter.MenuItemHolder;
import hr.telleza.android.jimba.adapter.ViewDecorator;
import hr.telleza.android.jimba.model.Account;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Izbornik sa racunima
 */

public class AccountChooserActivity extends JiMBaActivity implements AdapterView.OnItemClickListener, ViewDecorator {

    /**
     * Collects the accounts for the all-accounts row, using the same group parsing and filters as
     * onCreate, in group order and then account order. An account whose id appears in two groups
     * is added twice; for example, the value "A,1,2;B,2" with accounts 1 and 2 gives [1, 2, 2].
     */
    private static Account[] filterAccounts(String key, Account skipAccount, boolean onlyOwnedAccounts) {
        final List<Account> reducedAccounts = new ArrayList<Account>();
        final Vector groups = StringUtil.split(LoginTask.getLoginInfo().lookup.getValue(key), ";");
        final Account[] accounts = LoginTask.getLoginInfo().accounts;
        for (int i = 0; i < groups.size(); i++) {
            final Vector racuni = StringUtil.split((String) groups.elementAt(i), ",");
            for (int j = 1; j < racuni.size(); j++) {
                racuni.setElementAt((String) racuni.elementAt(j), j);
            }
            for (int j = 0; j < accounts.length; j++) {
                if (racuni.contains(accounts[j].id)) {
                    final Account a = accounts[j];
                    // skipAccount is matched with equals, and inactive accounts are dropped only
                    // when ONLY_OWNED is set.
                    if ((a != null) && a.equals(skipAccount)) {
                        continue;
                    }
                    if ((a != null) && !a.active && onlyOwnedAccounts) {
                        continue;
                    }
                    reducedAccounts.add(a);
                }
            }
        }
        return reducedAccounts.toArray(new Account[reducedAccounts.size()]);
    }

    /**
     * This is registered as decorator on every account section's adapter and returns the row view
     * unchanged.
     */
    @Override
    public final View decorate(View v) {
        return v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLock(savedInstanceState, true);

        setContentView(R.layout.menu);

        if (getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.ACTIVITY_TITLE")) {
            setTitle(getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.ACTIVITY_TITLE"));
        }

        final boolean hasAllAccounts = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.HAS_ALL_ACCOUNTS", false);
        final String accountConfigPath = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.ACCOUNT_CONFIG_PATH");
        final Account skipAccount = (Account) getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.SKIP_ACCOUNT");
        final boolean onlyOwnedAccounts = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.ONLY_OWNED", false);

        final SectionAdapter sectionAdapter = new SectionAdapter(this);
        final String[] labels;
        final Object[] accounts;
        // The all-accounts row gets its label from a string resource and holds the filtered
        // Account array as data, so a click on it takes the non-Account branch of onItemClick.
        if (hasAllAccounts) {
            labels = new String[1];
            labels[0] = getString(R.string.I_AllAccountBalances);
            accounts = new Object[1];
            accounts[0] = filterAccounts(accountConfigPath, skipAccount, onlyOwnedAccounts);
            sectionAdapter.addSection(getString(R.string.I_AllAccounts), new MenuAdapter(this, labels, accounts));
        }

        final Account[] allaccounts = LoginTask.getLoginInfo().accounts;

        // A group becomes a section only if at least one account survives the filters; for
        // example, a group whose only account is the skipped one is dropped.
        final Vector groups = StringUtil.split(LoginTask.getLoginInfo().lookup.getValue(accountConfigPath), ";");
        for (int i = 0; i < groups.size(); i++) {
            final Vector racuni = StringUtil.split((String) groups.elementAt(i), ",");
            final String groupTitle = (String) racuni.elementAt(0);

            for (int j = 1; j < racuni.size(); j++) {
                racuni.setElementAt((String) racuni.elementAt(j), j);
            }

            final List<String> acNames = new ArrayList<String>();
            List<Object> acDatas = new ArrayList<Object>();
            for (int j = 0; j < allaccounts.length; j++) {
                if (racuni.contains(allaccounts[j].id)) {
                    final Account a = allaccounts[j];
                    if ((a != null) && a.equals(skipAccount)) {
                        continue;
                    }
                    if ((a != null) && !a.active && onlyOwnedAccounts) {
                        continue;
                    }
                    // Each row's label is the account's toString and its data is the Account
                    // itself, which onItemClick puts in the result.
                    acNames.add(a.toString());
                    acDatas.add(a);
                }
            }
            if (acNames.size() > 0) {
                final MenuAdapter menuAdapter = new MenuAdapter(this, acNames.toArray(new String[acNames.size()]), acDatas.toArray());
                menuAdapter.addDecorator(this);
                sectionAdapter.addSection(groupTitle, menuAdapter);
            }
        }

        final ListView mainMenuList = (ListView) findViewById(R.id.menu_list);
        // With no sections, the list gets no adapter and stays empty.
        if (sectionAdapter.getCount() > 0) {
            mainMenuList.setAdapter(sectionAdapter);
        }
        mainMenuList.setOnItemClickListener(this);

        mainMenuList.setOnTouchListener(this);
    }

    /**
     * An account row goes to CurrencyChooserActivity when CURRENCY_ALL or CURRENCY_FROM_ACCOUNT is
     * set, otherwise to RESULT_ACTIVITY or back to the caller. The all-accounts row always builds
     * its intent with RESULT_ACTIVITY.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if (v.getTag() instanceof MenuItemHolder) {
            final MenuItemHolder holder = (MenuItemHolder) v.getTag();
            Intent returnIntent = null;
            final Class< ? > resultActivity;
            if (holder.getData() instanceof Account) {

                final Account account = (Account) holder.getData();
                final boolean chooseCurrency = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.CURRENCY_ALL", false);
                final boolean chooseCurrencyFromAccount = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.CURRENCY_FROM_ACCOUNT", false);

                // put result account in next activity
                if (chooseCurrency || chooseCurrencyFromAccount) {
                    returnIntent = new Intent(this, CurrencyChooserActivity.class);
                } else {
                    resultActivity = (Class< ? >) getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY");
                    if (resultActivity != null) {
                        returnIntent = new Intent(this, resultActivity);
                    } else {
                        returnIntent = new Intent();
                    }
                }

                // The incoming extras and data are copied first, so the result extra put below
                // replaces any incoming value under the same key.
                returnIntent.fillIn(getIntent(), Intent.FILL_IN_DATA);

                // RESULT_ACCOUNT serves both as the extra that may hold a custom key name and as
                // the default key itself.
                String resultAccountProperty = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNT");
                if (resultAccountProperty == null) {
                    resultAccountProperty = "hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNT";
                }
                returnIntent.putExtra(resultAccountProperty, account);

            } else {
                // This branch passes RESULT_ACTIVITY straight to the Intent constructor, so it
                // depends on that extra being set.
                resultActivity = (Class< ? >) getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY");
                returnIntent = new Intent(this, resultActivity);

                returnIntent.fillIn(getIntent(), Intent.FILL_IN_DATA);

                String accountsProperty = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNTS");
                if (accountsProperty == null) {
                    accountsProperty = "hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNTS";
                }
                // The Account array is passed as Parcelable[] under RESULT_ACCOUNTS, or under the
                // key named by that extra.
                returnIntent.putExtra(accountsProperty, (Parcelable[]) holder.getData());
            }
            // Only an account row without RESULT_ACTIVITY and without currency choice builds a
            // component-less intent, so only that row returns here as the activity result.
            if (returnIntent.getComponent() == null) {
                // if there is no target activity, result is set to ok and the activity finishes
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else {
                // if result is intent it is allways new intent - start activity and do not finish.
                startActivity(returnIntent);
            }

        }

    }

}
