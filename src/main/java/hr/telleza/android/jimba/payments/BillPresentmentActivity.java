/*
 * Shows a menu for paid and unpaid bills and opens SearchFilterActivity for the chosen list. An
 * entry is added only when its visible flag in the login configuration is true. Each row carries
 * its command constant as a tag. The click handler reads that tag back and fills the intent with a
 * mode, a title, two configuration paths and the name of the task method the search screen should
 * call.
 */
package hr.telleza.android.jimba.payments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.SearchFilterActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowHolder;
import hr.telleza.android.util.Settings;

public class BillPresentmentActivity extends JiMBaActivity implements AdapterView.OnItemClickListener {
    private final static int PAID_BILLS = 0;
    private final static int UNPAID_BILLS = 1;

    private ColumnAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lock setup runs with the rotated flag fixed to true, before the layout is set.
        super.initLock(savedInstanceState, true);
        setContentView(R.layout.menu);
        setTitle(R.string.I_Bill_Presentment);
        adapter = ColumnAdapter.create(this, true, R.layout.standard_menu_item, new int[]{R.id.menu_item_title});
        // The paid entry may be absent, so list positions do not map to commands; the Integer tag
        // given to addItem does.
        if (LoginTask.getLoginInfo().lookup.getBoolean("m",
                "bill",
                "p", "visible")) {
            adapter.addItem(Integer.valueOf(PAID_BILLS), getString(R.string.I_Bill_Paid));
        }
        if (LoginTask.getLoginInfo().lookup.getBoolean("m",
                "bill",
                "u", "visible")) {
            adapter.addItem(Integer.valueOf(UNPAID_BILLS), getString(R.string.I_Bill_Unpaid));
        }
        ListView _menuList = (ListView) findViewById(R.id.menu_list);
        _menuList.setAdapter(adapter);
        _menuList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The command is read from the row's RowHolder tag instead of the click position, so it
        // stays right when one entry is hidden.
        int _command = ((Integer) ((RowHolder) view.getTag()).getTag()).intValue();
        Intent _intent = new Intent(this, SearchFilterActivity.class);
        // There is no default branch; any other command builds the intent but starts nothing.
        switch (_command) {
            case PAID_BILLS:
                // Mode 0 marks the paid list and mode 1 the unpaid list for the search screen.
                _intent.putExtra("hr.telleza.android.jimba.unionbank.al.MODE", 0);
                _intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TITLE", getString(R.string.I_Bill_Paid));
                _intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_CONFIG_PATH", Settings.joinKey(
                        "m",
                        "bill",
                        "t",
                        "s",
                        "types"));
                // Both lists share the same filter-types path; they differ only in mode, title,
                // this configuration path and the task method.
                _intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TYPES_CONFIG_PATH", Settings.joinKey(
                        "m",
                        "bill",
                        "p",
                        "config"));
                // The task arguments are passed as an Object array with two null elements.
                _intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_ARGUMENTS", new Object[]{null, null});
                _intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_METHOD", "getBillPresentmentPaid");
                startActivity(_intent);
                break;
            case UNPAID_BILLS:
                _intent.putExtra("hr.telleza.android.jimba.unionbank.al.MODE", 1);
                _intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_CONFIG_PATH", Settings.joinKey(
                        "m",
                        "bill",
                        "t",
                        "s",
                        "types"));
                _intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TYPES_CONFIG_PATH", Settings.joinKey(
                        "m",
                        "bill",
                        "u",
                        "config"));
                _intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_ARGUMENTS", new Object[]{null, null});
                _intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_METHOD", "getBillPresentmentUnpaid");
                _intent.putExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TITLE", getString(R.string.I_Bill_Unpaid));
                startActivity(_intent);
                break;
        }
    }
}
