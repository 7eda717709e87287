/*
 * Serves as base for screens that list every currency in the login info and report the tapped one.
 * A subclass calls loadCurrencies, which builds the list and registers this activity for clicks;
 * onItemClick then reads the clicked row's tag and passes it to onCurrencySelected. onCreate only
 * calls initLock, so no layout is shown until loadCurrencies runs.
 */
package hr.telleza.android.jimba.commons;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowHolder;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.R;

public abstract class BaseCurrencySelectorActivity extends JiMBaActivity implements AdapterView.OnItemClickListener {

    /**
     * This receives the String tag of the clicked row; any exception it throws is caught in
     * onItemClick and passed to showError.
     */
    protected abstract void onCurrencySelected(String currency);

    /**
     * Each login currency serves as both row title and row tag. Any exception while building the
     * list goes to showError.
     */
    protected final void loadCurrencies() {
        try {
            setContentView(R.layout.menu);
            final ColumnAdapter adapter = ColumnAdapter.create(this, true, R.layout.standard_menu_item, new int[] {
                R.id.menu_item_title
            });
            for (final String currency : LoginTask.getLoginInfo().currencies) {
                adapter.addItem(currency, currency);
            }
            final ListView mainMenuList = (ListView) findViewById(R.id.menu_list);
            mainMenuList.setAdapter(adapter);
            mainMenuList.setOnItemClickListener(this);
            mainMenuList.setOnTouchListener(this);
        } catch (final Exception e) {
            showError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLock(savedInstanceState, true);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // A row without a RowHolder tag, or one whose inner tag is not a String, is ignored.
        if (v.getTag() instanceof RowHolder) {
            try {
                final RowHolder rh = (RowHolder) v.getTag();
                if (rh.getTag() instanceof String) {
                    onCurrencySelected((String) rh.getTag());
                }
            } catch (final Exception e) {
                showError(e);
            }
        }
    }
}
