/*
 * Builds the accounts menu from login permissions and, on a tap, opens the account chooser with
 * the title, config path, task method and result activity for the chosen item. onCreate adds a row
 * only when its matching 'visible' flag in LoginTask's login info is true, tagging balances with 0
 * and transactions with 1. onItemClick reads that tag back and fills one Intent in two passes,
 * first the title and then the task extras, before starting it. Any other tag falls through both
 * switches and starts nothing.
 */
package hr.telleza.android.jimba.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.AccountChooserActivity;
import hr.telleza.android.jimba.commons.SearchFilterActivity;
import hr.telleza.android.jimba.commons.TaskDispatcherActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowHolder;
import hr.telleza.android.util.Settings;

/**
 * Accounts menu. Depending on the user's permissions it offers balances
 * and transactions, each opened through the account chooser.
 */
public class MenuAccountsActivity extends JiMBaActivity implements AdapterView.OnItemClickListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.initLock(savedInstanceState, true);
        setContentView(R.layout.menu);

        setTitle(R.string.I_Accounts);

        // Single-column adapter: each row is inflated from standard_menu_item and shows its text
        // in menu_item_title.
        ColumnAdapter menuItems = ColumnAdapter.create(
                this,
                true,
                R.layout.standard_menu_item,
                new int[] /* column IDs */
                {
                        R.id.menu_item_title
                });

        // Each item is added only if its login flag is true, so with both flags false the list is
        // empty and nothing can be clicked. The Integer passed to addItem is the value onItemClick
        // switches on.
        if (LoginTask.getLoginInfo().lookup.getBoolean("m", "a", "b", "visible"))
        {
            menuItems.addItem(Integer.valueOf(0), getString(R.string.I_Balances));
        }
        if (LoginTask.getLoginInfo().lookup.getBoolean("m", "a", "t", "visible"))
        {
            menuItems.addItem(Integer.valueOf(1), getString(R.string.I_Transactions));
        }

        ListView menuList = (ListView) findViewById(R.id.menu_list);
        menuList.setAdapter(menuItems);
        // Touch events also go to this activity; this compiles only because JiMBaActivity
        // implements View.OnTouchListener, since this class itself implements just
        // OnItemClickListener.
        menuList.setOnTouchListener(this);
        menuList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id)
    {
        // Switching on the stored tag rather than on position keeps the mapping right when an item
        // is hidden: with balances hidden, transactions sits at position 0 yet still carries 1. A
        // tag that is not an Integer would throw ClassCastException here.
        int type = ((Integer) ((RowHolder) view.getTag()).getTag()).intValue();

        Intent intent = new Intent(this, AccountChooserActivity.class);

        // 0 = balances, 1 = transactions
        switch (type)
        {
            case 0:
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACTIVITY_TITLE", getString(R.string.I_Balances));
                break;
            case 1:
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACTIVITY_TITLE", getString(R.string.I_Transactions));
                break;
            default:
                break;
        }

        // Second pass adds the task-specific extras to the same Intent that already holds the
        // title, then starts the chooser.
        switch (type)
        {
            case 0:
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACCOUNT_CONFIG_PATH", Settings.joinKey("m",
                        "a", "b", "a", "types"));
                // Only the balances path passes HAS_ALL_ACCOUNTS, read from the login flag at m,
                // a, b, all, visible.
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.HAS_ALL_ACCOUNTS", LoginTask.getLoginInfo().lookup.getBoolean(
                        "m", "a", "b", "all", "visible"));
                intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_METHOD", "getAccountBalance");
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY", TaskDispatcherActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACCOUNT_CONFIG_PATH", Settings.joinKey("m",
                        "a", "t", "a", "types"));
                intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_METHOD", "getAccountTransactions");
                // Transactions go to SearchFilterActivity rather than TaskDispatcherActivity, so
                // the chooser also gets the filter, filter types and advanced filter config paths
                // below.
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY", SearchFilterActivity.class);
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_CONFIG_PATH", Settings.joinKey("m",
                        "a", "t", "s", "types"));
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TYPES_CONFIG_PATH", Settings.joinKey("m",
                        "a", "t", "s", "config"));
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.ADVANCED_FILTER_CONFIG", Settings.joinKey("m",
                        "a", "t", "s", "af"));
                startActivity(intent);
                break;
            // Any other tag leaves the Intent unstarted, so the tap has no effect.
            default:
                break;
        }

    }

}
