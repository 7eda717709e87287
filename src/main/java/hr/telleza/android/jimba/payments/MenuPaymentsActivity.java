/*
 * Shows the payments menu as a list built from the login settings and, on a tap, opens the screen
 * for that item with the extras it needs. Each item is added under a fixed Integer key, 0 to 4,
 * only when its visible flag is true, and a tap is dispatched on that key. New payment and
 * templates both lead to NewPaymentActivity, which reads the source account or the payment order
 * under the extra names passed here.
 */
package hr.telleza.android.jimba.payments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.AccountChooserActivity;
import hr.telleza.android.jimba.commons.SearchFilterActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.prepaid.MenuPrepaidActivity;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowHolder;
import hr.telleza.android.util.Settings;

/**
 * The Payments menu: new payment, templates, bill presentment, prepaid and payment history, each
 * shown when its visibility flag in the login settings is true.
 */
public class MenuPaymentsActivity extends JiMBaActivity implements AdapterView.OnItemClickListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.initLock(savedInstanceState, true);
        setContentView(R.layout.menu);

        setTitle(R.string.I_Payments);

        // The list has one column, filled into menu_item_title of each standard_menu_item row.
        ColumnAdapter menuItems = ColumnAdapter.create(
                this,
                true,
                R.layout.standard_menu_item,
                new int[] /* column IDs */
                {
                        R.id.menu_item_title
                });

        // Every flag is read under the m root. An item whose flag is false is never added, so the
        // list can hold anywhere from none to all five entries.
        Settings settings = LoginTask.getLoginInfo().lookup;
        if (settings.getBoolean("m", "p", "np", "visible"))
        {
            menuItems.addItem(Integer.valueOf(0), getString(R.string.I_NewPayment));
        }
        if (settings.getBoolean("m", "p", "tm", "visible"))
        {
            menuItems.addItem(Integer.valueOf(1), getString(R.string.I_Templates));
        }
        if (settings.getBoolean("m", "bill", "visible"))
        {
            menuItems.addItem(Integer.valueOf(2), getString(R.string.I_Bill_Presentment));
        }
        if (settings.getBoolean("m", "pp", "visible"))
        {
            menuItems.addItem(Integer.valueOf(3), getString(R.string.I_PrepaidMenu));
        }
        if (settings.getBoolean("m", "p", "h", "visible"))
        {
            menuItems.addItem(Integer.valueOf(4), getString(R.string.I_PaymentHistory));
        }

        // The activity is both the touch listener, so touching the list counts as user activity
        // through JiMBaActivity.onTouch, and the item click listener.
        ListView menuList = (ListView) findViewById(R.id.menu_list);
        menuList.setAdapter(menuItems);
        menuList.setOnTouchListener(this);
        menuList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id)
    {
        // 0 = new payment, 1 = templates, 2 = bills, 3 = prepaid, 4 = payment history
        Intent intent;
        // Dispatch uses the key stored with the row, not its position: with templates hidden, bill
        // presentment sits at position 1 but still carries key 2.
        switch (((Integer) ((RowHolder) view.getTag()).getTag()).intValue())
        {
            case 0:
                // The source account is picked first, as for a bill's payment.
                intent = new Intent(this, AccountChooserActivity.class);
                // AccountChooserActivity is told where the allowed account types are configured,
                // what title to show, under which extra name to hand over the chosen account and
                // which screen comes next. NewPaymentActivity reads PAYMENT_SRC_ACCOUNT into the
                // order's srcAccount.
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACCOUNT_CONFIG_PATH", Settings.joinKey("m",
                        "p", "np", "a", "types"));
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACTIVITY_TITLE", getString(R.string.I_NewPayment));
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNT",
                        "hr.telleza.android.jimba.unionbank.al.PAYMENT_SRC_ACCOUNT");
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY", NewPaymentActivity.class);
                break;
            case 1:
                // The picked template reaches NewPaymentActivity under PAYMENT_ORDER, the extra it
                // loads its order from when it starts; template preview is switched on.
                intent = new Intent(this, SelectTemplateActivity.class);
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_TEMPLATE_ACTIVITY", NewPaymentActivity.class);
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_TEMPLATE_PAYMENT_ORDER_PROPERTY",
                        "hr.telleza.android.jimba.unionbank.al.PAYMENT_ORDER");
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.ENABLE_TEMPLATE_PREVIEW", true);
                break;
            case 2:
                intent = new Intent(this, BillPresentmentActivity.class);
                break;
            case 3:
                intent = new Intent(this, MenuPrepaidActivity.class);
                break;
            case 4:
                // Payment history reuses the generic search screen, which is given its title, the
                // paths of its filter types, their config and the advanced filter, and the server
                // method name with its arguments.
                intent = new Intent(this, SearchFilterActivity.class);
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TITLE", getString(R.string.I_PaymentHistory));
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_CONFIG_PATH", Settings.joinKey("m",
                        "p", "h", "s", "types"));
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TYPES_CONFIG_PATH", Settings.joinKey("m",
                        "p", "h", "s", "config"));
                intent.putExtra("hr.telleza.android.jimba.unionbank.al.ADVANCED_FILTER_CONFIG", Settings.joinKey("m",
                        "p", "h", "s", "af"));
                // The page slot, then the payment type: null asks for payments of every type.
                intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_ARGUMENTS", new Object[] { null, null });
                intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_METHOD", "getPayments");
                break;
            // A key outside 0 to 4 opens nothing.
            default:
                return;
        }
        startActivity(intent);
    }
}
