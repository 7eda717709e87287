/*
 * Lets the user pick a currency in one of two stages, chosen by the boolean IS_DEST extra. Without
 * IS_DEST, onCreate lists source currencies, and a click starts the account/card chooser with
 * IS_DEST set, the chosen source currency, and the source account as SKIP_ACCOUNT. With IS_DEST,
 * createDestAdapter builds the destination list, and a click goes to returnSelection, which either
 * returns the choice as the activity result or forwards it to RESULT_ACTIVITY. Each list comes
 * from the login info's currencies or from the extras of an account passed in the intent, with
 * optional prepended entries first; titles and result keys are all set by the starting intent.
 */
package hr.telleza.android.jimba.commons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.adapter.MenuAdapter;
import hr.telleza.android.jimba.adapter.MenuItemHolder;
import hr.telleza.android.jimba.model.Account;
import hr.telleza.android.jimba.unionbank.al.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity keeps no fields of its own, so every step re-reads from the starting intent the
 * extras it needs.
 */
public class AccountCardCurrencyChooserActivity extends JiMBaActivity implements AdapterView.OnItemClickListener {

    /**
     * Builds the destination list and, as a side effect, sets the title from
     * DEST_CURRENCY_ACTIVITY_TITLE. Labels and values are the same strings, so a clicked row's
     * data is the currency code itself, which returnSelection casts to String.
     */
    private BaseAdapter createDestAdapter() {
        if (getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_ACTIVITY_TITLE")) {
            setTitle(getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_ACTIVITY_TITLE"));
        }

        final boolean destCurrencyAll = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_ALL", false);
        final String[] destCurrencyPrepend = (String[]) getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_PREPEND");

        BaseAdapter adapter;
        // DEST_CURRENCY_ALL lists every currency in the login info; otherwise only the currencies
        // held in the destination account's extras are listed.
        if (destCurrencyAll) {
            final String[] currencies = LoginTask.getLoginInfo().currencies;
            // With no prepend list, the login array is used as it is, and duplicates in it are not
            // removed.
            if (destCurrencyPrepend == null) {
                adapter = new MenuAdapter(this, currencies, currencies);
            } else {
                // Prepended entries come first in their given order, and a login currency already
                // among the labels is skipped; for example, prepend {EUR} with currencies {USD,
                // EUR} gives EUR, USD.
                final List<Object> labels = new ArrayList<Object>();
                final List<Object> values = new ArrayList<Object>();
                for (int i = 0; i < destCurrencyPrepend.length; i++) {
                    labels.add(destCurrencyPrepend[i]);
                    values.add(destCurrencyPrepend[i]);
                }
                for (int i = 0; i < currencies.length; i++) {
                    if (!labels.contains(currencies[i])) {
                        labels.add(currencies[i]);
                        values.add(currencies[i]);
                    }
                }
                adapter = new MenuAdapter(this, labels.toArray(new String[labels.size()]), values.toArray());
            }
        } else {
            // RESULT_DEST_ACCOUNT_PROPERTY can rename the key of the account extra; if it is
            // absent, the key falls back to RESULT_DEST_ACCOUNT.
            String resultAccountProperty = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_ACCOUNT_PROPERTY");
            if (resultAccountProperty == null) {
                resultAccountProperty = "hr.telleza.android.jimba.unionbank.al.RESULT_DEST_ACCOUNT";
            }
            // The account extra must be present and each of its extras must be a String; otherwise
            // the dereference or the casts below throw.
            final Account account = (Account) getIntent().getParcelableExtra(resultAccountProperty);
            final Object[] accountCurrencies = account.extras;
            final List<Object> labels = new ArrayList<Object>();
            final List<Object> values = new ArrayList<Object>();
            if (destCurrencyPrepend != null) {
                for (int i = 0; i < destCurrencyPrepend.length; i++) {
                    labels.add(destCurrencyPrepend[i]);
                    values.add(destCurrencyPrepend[i]);
                }
            }
            // Duplicates are removed here even without a prepend list, because each entry is
            // checked against the labels added so far; for example, extras {USD, USD} give one
            // row.
            for (int i = 0; i < accountCurrencies.length; i++) {
                if (!labels.contains(accountCurrencies[i])) {
                    labels.add((String) accountCurrencies[i]);
                    values.add((String) accountCurrencies[i]);
                }
            }
            adapter = new MenuAdapter(this, labels.toArray(new String[labels.size()]), values.toArray());
        }
        return adapter;
    }

    /**
     * Ends the destination stage by putting the chosen currency and IS_DEST true into an intent
     * built from the incoming one, and optionally the full list of destination currencies as well.
     */
    private void returnSelection(MenuItemHolder holder) {
        final Class< ? > resultActivity = (Class< ? >) getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY");
        Intent returnIntent = null;
        if (resultActivity != null) {
            returnIntent = new Intent(this, resultActivity);
        } else {
            returnIntent = new Intent();
        }
        // This copies the incoming intent's extras and data into the new intent, so every setting
        // passed to this screen reaches the next one; the puts below come after it, so they
        // replace any incoming value with the same name.
        returnIntent.fillIn(getIntent(), Intent.FILL_IN_DATA);

        // RESULT_DEST_CURRENCY_PROPERTY can rename the currency key, which otherwise defaults to
        // RESULT_DEST_CURRENCY.
        String resultDestCurrencyProperty = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_CURRENCY_PROPERTY");
        if (resultDestCurrencyProperty == null) {
            resultDestCurrencyProperty = "hr.telleza.android.jimba.unionbank.al.RESULT_DEST_CURRENCY";
        }
        returnIntent.putExtra(resultDestCurrencyProperty, (String) holder.getData());

        returnIntent.putExtra("hr.telleza.android.jimba.unionbank.al.IS_DEST", true);

        // If DEST_ALL_CURRENCIES is present, its string value names the extra that receives the
        // currency array. That array comes from the login info or from the destination account,
        // depending on DEST_CURRENCY_ALL, just as in createDestAdapter.
        if (getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.DEST_ALL_CURRENCIES")) {
            final String[] destAccountCurrencies;

            if (getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_ALL", false)) {
                destAccountCurrencies = LoginTask.getLoginInfo().currencies;
            } else {
                String resultDestAccountProperty = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_ACCOUNT_PROPERTY");
                if (resultDestAccountProperty == null) {
                    resultDestAccountProperty = "hr.telleza.android.jimba.unionbank.al.RESULT_DEST_ACCOUNT";
                }
                final Account destAccount = (Account) getIntent().getParcelableExtra(resultDestAccountProperty);
                // Unlike createDestAdapter, this tolerates a missing account: a null array is
                // stored under the key.
                if (destAccount != null) {
                    // The Object extras are copied one by one into a String array so they can be
                    // stored as a String[] extra.
                    destAccountCurrencies = new String[destAccount.extras.length];
                    for (int i = 0; i < destAccountCurrencies.length; i++) {
                        destAccountCurrencies[i] = (String) destAccount.extras[i];
                    }
                } else {
                    destAccountCurrencies = null;
                }
            }
            returnIntent.putExtra(getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.DEST_ALL_CURRENCIES"), destAccountCurrencies);

        }
        // A plain new Intent() has no component, so this branch runs exactly when RESULT_ACTIVITY
        // was not supplied.
        if (returnIntent.getComponent() == null) {
            // if there is no target activity, result is set to ok and the activity finishes
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            // if result is intent it is allways new intent - start activity and do not finish:
            startActivity(returnIntent);
        }
    }

    /**
     * Sets up the source stage, or hands off to createDestAdapter when IS_DEST is set. Both stages
     * fill the same menu layout and list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLock(savedInstanceState, true);
        setContentView(R.layout.menu);
        BaseAdapter adapter = null;
        if (getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.IS_DEST", false)) {
            adapter = createDestAdapter();
        } else {
            if (getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY_ACTIVITY_TITLE")) {
                setTitle(getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY_ACTIVITY_TITLE"));
            }

            // This mirrors createDestAdapter with the SRC_ keys: SRC_CURRENCY_ALL selects the
            // login currencies, otherwise the source account's extras are used, and
            // SRC_CURRENCY_PREPEND entries go first without being repeated.
            final boolean srcCurrencyAll = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY_ALL", false);
            final String[] srcCurrencyPrepend = (String[]) getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY_PREPEND");

            if (srcCurrencyAll) {
                final String[] currencies = LoginTask.getLoginInfo().currencies;
                if (srcCurrencyPrepend == null) {
                    adapter = new MenuAdapter(this, currencies, currencies);
                } else {
                    final List<Object> labels = new ArrayList<Object>();
                    final List<Object> values = new ArrayList<Object>();
                    for (int i = 0; i < srcCurrencyPrepend.length; i++) {
                        labels.add(srcCurrencyPrepend[i]);
                        values.add(srcCurrencyPrepend[i]);
                    }
                    for (int i = 0; i < currencies.length; i++) {
                        if (!labels.contains(currencies[i])) {
                            labels.add(currencies[i]);
                            values.add(currencies[i]);
                        }
                    }
                    adapter = new MenuAdapter(this, labels.toArray(new String[labels.size()]), values.toArray());
                }
            } else {
                // RESULT_SRC_ACCOUNT_PROPERTY can rename the source account key, which otherwise
                // defaults to RESULT_SRC_ACCOUNT; the account must be present, or the next line
                // throws.
                String resultAccountProperty = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT_PROPERTY");
                if (resultAccountProperty == null) {
                    resultAccountProperty = "hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT";
                }
                final Account account = (Account) getIntent().getParcelableExtra(resultAccountProperty);
                final Object[] accountCurrencies = account.extras;
                final List<Object> labels = new ArrayList<Object>();
                final List<Object> values = new ArrayList<Object>();
                if (srcCurrencyPrepend != null) {
                    for (int i = 0; i < srcCurrencyPrepend.length; i++) {
                        labels.add(srcCurrencyPrepend[i]);
                        values.add(srcCurrencyPrepend[i]);
                    }
                }
                for (int i = 0; i < accountCurrencies.length; i++) {
                    if (!labels.contains(accountCurrencies[i])) {
                        labels.add((String) accountCurrencies[i]);
                        values.add((String) accountCurrencies[i]);
                    }
                }
                adapter = new MenuAdapter(this, labels.toArray(new String[labels.size()]), values.toArray());
            }
        }

        final ListView mainMenuList = (ListView) findViewById(R.id.menu_list);
        mainMenuList.setAdapter(adapter);
        mainMenuList.setOnItemClickListener(this);

        // The activity itself is passed as touch listener, which compiles only because its base
        // class makes it one.
        mainMenuList.setOnTouchListener(this);
    }

    /**
     * Rows whose tag is not a MenuItemHolder are ignored. In the source stage, a click moves
     * forward to the account/card chooser; in the destination stage, it hands over to
     * returnSelection.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if (v.getTag() instanceof MenuItemHolder) {
            final MenuItemHolder holder = (MenuItemHolder) v.getTag();

            if (!getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.IS_DEST", false)) {

                // if result is intent it is allways new intent - start activity and do not finish (dest account activity):
                Intent intentDestChooser = new Intent(this, ActivityRedirector.resolve(this, AccountCardChooserActivity.class));
                // The merged incoming extras include IS_DEST false, which the put below overwrites
                // with true, so the next screen, and this one if it is started again with these
                // extras, runs in destination mode.
                intentDestChooser.fillIn(getIntent(), Intent.FILL_IN_DATA);

                // RESULT_SRC_CURRENCY_PROPERTY can rename the key for the chosen source currency,
                // which otherwise defaults to RESULT_SRC_CURRENCY.
                String resultSrcCurrencyProperty = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY_PROPERTY");
                if (resultSrcCurrencyProperty == null) {
                    resultSrcCurrencyProperty = "hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY";
                }
                intentDestChooser.putExtra(resultSrcCurrencyProperty, (String) holder.getData());
                intentDestChooser.putExtra("hr.telleza.android.jimba.unionbank.al.IS_DEST", true);
                
                // If the incoming intent has RESULT_SRC_CURRENCY, its string value names the extra
                // that receives the source currency array. That array is built the same way as the
                // destination array in returnSelection, so a missing account stores null.
                if (getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY")) {
                    final String[] srcAccountCurrencies;

                    if (getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY_ALL", false)) {
                        srcAccountCurrencies = LoginTask.getLoginInfo().currencies;
                    } else {
                        String resultSrcAccountProperty = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT_PROPERTY");
                        if (resultSrcAccountProperty == null) {
                            resultSrcAccountProperty = "hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT";
                        }
                        final Account srcAccount = (Account) getIntent().getParcelableExtra(resultSrcAccountProperty);
                        if (srcAccount != null) {
                            srcAccountCurrencies = new String[srcAccount.extras.length];
                            for (int i = 0; i < srcAccountCurrencies.length; i++) {
                                srcAccountCurrencies[i] = (String) srcAccount.extras[i];
                            }
                        } else {
                            srcAccountCurrencies = null;
                        }
                    }
                    intentDestChooser.putExtra(getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY"), srcAccountCurrencies);
                }

                // skip source account in last steps
                String resultSrcAccountProperty = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT_PROPERTY");
                if (resultSrcAccountProperty == null) {
                    resultSrcAccountProperty = "hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT";
                }
                // AccountChooserActivity reads SKIP_ACCOUNT and leaves out the account equal to
                // it, so the source account cannot also be picked as the destination.
                intentDestChooser.putExtra("hr.telleza.android.jimba.unionbank.al.SKIP_ACCOUNT", (Parcelable) getIntent().getParcelableExtra(resultSrcAccountProperty));
                
                startActivity(intentDestChooser);

            } else {
                returnSelection(holder);
            }
        }
    }

}
