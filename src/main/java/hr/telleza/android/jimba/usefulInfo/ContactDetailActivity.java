/*
 * Turns one ContactItem from the CONTACT_ITEM extra into TableData and opens SmartTableActivity,
 * resolved through ActivityRedirector, to show it. Each row array gives label, value and kind at
 * indices 0, 1 and 2, and the kind picks a RowData type code. Any exception along this path goes
 * to showError.
 */
package hr.telleza.android.jimba.usefulInfo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.RowData;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.jimba.commons.TableData;
import hr.telleza.android.jimba.model.ContactItem;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.util.ArgumentMerger;

import java.util.Vector;

/**
 * Represents a Activity that, for a given contact item, displays its content using the SmartTableActivity
 * 
 */
public class ContactDetailActivity extends JiMBaActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.initLock(savedInstanceState, true);
		try {
			setContentView(R.layout.menu);
			final ColumnAdapter adapter = ColumnAdapter.create(this, true, R.layout.standard_menu_item,
					new int[] { R.id.menu_item_title });
			final ContactItem contactItem =
					(ContactItem) getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.CONTACT_ITEM");
			setTitle(contactItem.title);

			final TableData data = new TableData();

			final Vector<RowData> rows = new Vector<RowData>();

			RowData rowData;
			// Rows keep the order of contactItem.rows; an empty array yields a table with no rows.
			for (int i = 0; i < contactItem.rows.length; i++) {
				final Object[] details = contactItem.rows[i];

				// Row type depends on the kind of the detail
				int type = 5;
				// Kind none gives type 1, amount gives 4, select gives 10, and any other kind
				// keeps the fallback 5.
				if (ContactItem.KIND_NONE.equals(details[2])) {
					type = 1;
				} else if (ContactItem.KIND_AMOUNT.equals(details[2])) {
					type = 4;
				} else if (ContactItem.KIND_SELECT.equals(details[2])) {
					type = 10;
				}

				// Select rows also carry their value as extra data
				if (10 == type) {
					// The second slot of the extra array is left null.
					rowData = new RowData((String) details[0], (String) details[1], new Object[] {
							details[1], null }, type);
				} else {
					rowData = new RowData((String) details[0], (String) details[1], type);
				}
				rows.addElement(rowData);
			}

			data.rows = (RowData[]) ArgumentMerger.toArray(rows, new RowData[rows.size()]);

			Intent tableIntent =
					new Intent(this, ActivityRedirector.resolve(this, SmartTableActivity.class));
			tableIntent.putExtra("hr.telleza.android.jimba.unionbank.al.TABLE_DATA", data);

			startActivity(tableIntent);

			// This adapter gets no items, so the list behind the table screen stays empty.
			final ListView menuList = (ListView) findViewById(R.id.menu_list);
			menuList.setAdapter(adapter);
			menuList.setOnTouchListener(this);
		} catch (final Exception e) {
			showError(e);
		}
	}
}
