/*
 * Shows the settings menu as a list whose rows carry integer tags 0 to 3, and dispatches clicks on
 * the tag rather than the row position. Tags 0 and 2 open the language dialog (id 1) and the
 * version dialog (id 0). onCreateDialog builds these with listeners that later remove them under
 * the same ids. Tag 1 starts PIN change, and tag 3 opens an eight-row table built from the
 * remoting byte counters.
 */
package hr.telleza.android.jimba.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.PinChangeActivity;
import hr.telleza.android.jimba.DialogFactory;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.RowData;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.jimba.commons.TableData;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowHolder;

public class MenuSettingsActivity extends JiMBaActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Set by LanguageClickListener when the picked language differs from the one stored before the
	 * pick.
	 */
	boolean languageChanged = false;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.initLock(savedInstanceState, true);
		
		setContentView(R.layout.menu);
		setTitle(R.string.I_Settings);
		ColumnAdapter adapter = ColumnAdapter.create(this, true,
				R.layout.standard_menu_item, new int[] {R.id.menu_item_title});

		adapter.addItem(0, getString(R.string.I_ChangeLanguage));
		adapter.addItem(1, getString(R.string.I_CHANGE_PIN));
		adapter.addItem(2, getString(R.string.I_AboutJiMBa));
		// When this resource flag is false, no row carries tag 3 and the traffic table can't be
		// opened.
		if (getResources().getBoolean(R.bool.show_data_traffic_counter)) {
			adapter.addItem(3, getString(R.string.I_DataTrafficCounter));
		}
		
		ListView contentView = (ListView)findViewById(R.id.menu_list);
		contentView.setAdapter(adapter);
		contentView.setOnItemClickListener(this);
		contentView.setOnTouchListener(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
		Dialog dlg;
		
		// Ids here must match the showDialog calls in onItemClick and the removeDialog calls in
		// both listeners; any other id falls back to the superclass.
		switch(id) {
		case 0 :
			dlg = DialogFactory.createVersionDialog(this, new CancelClickListener(this));
			break;
		case 1 :
			dlg = DialogFactory.createLanguageDialog(this,
					new LanguageClickListener(this, getResources().getStringArray(R.array.language_items_locals)));
			break;
		default :
			dlg = super.onCreateDialog(id);
		}
		
        return dlg;
    }

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView listView, View view, int position, long id) {
		// Reads back the tag that addItem stored in the row's holder, so reordering rows doesn't
		// change what a click does; unknown tags do nothing.
		switch((Integer)((RowHolder)view.getTag()).getTag()) {
		case 0:
			showDialog(1);
			break;
		case 1:
			startActivity(new Intent(this, PinChangeActivity.class));
			break;
		case 2:
			showDialog(0);
			break;
		case 3: // Data traffic counter.
			{
				Intent intent = new Intent(this, ActivityRedirector.resolve(this, SmartTableActivity.class));
				TableData tData = new TableData();
				tData.title = getString(R.string.I_DataTrafficCounter);
				// Rows 0 and 4 are single-cell headings for the session totals and the last
				// request; each heading is followed by total, received and sent.
				tData.rows = new RowData[8];
				tData.rows[0] = new RowData(getString(R.string.I_Session));
				// The total adds the sent and received counts before formatting, e.g. 1000 + 2345
				// bytes gives formatAmount(3345) = "3.34" and so "3.34 kB".
				tData.rows[1] = new RowData(getString(R.string.I_Total),// Total
						formatAmount(app.getRemoting().getTotalSentBytes() + app.getRemoting().getTotalReceivedBytes()) + " kB"); 
				tData.rows[2] = new RowData(getString(R.string.I_Received), formatAmount(app.getRemoting().getTotalReceivedBytes()) + " kB"); // Received
				tData.rows[3] = new RowData(getString(R.string.I_Sent), formatAmount(app.getRemoting().getTotalSentBytes()) + " kB"); // Sent
				
				tData.rows[4] = new RowData(getString(R.string.I_LastRequest));
				tData.rows[5] = new RowData(getString(R.string.I_Total),// Total
						formatAmount(app.getRemoting().getLastSentBytes() + app.getRemoting().getLastReceivedBytes()) + " kB"); 
				tData.rows[6] = new RowData(getString(R.string.I_Received), formatAmount(app.getRemoting().getLastReceivedBytes()) + " kB"); // Received
				tData.rows[7] = new RowData(getString(R.string.I_Sent), formatAmount(app.getRemoting().getLastSentBytes()) + " kB"); // Sent
				
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.TABLE_DATA", tData);
				startActivity(intent);
			}
			break;
		default:
		}
	}

	/**
	 * Formats a byte count as kilobytes with two decimals; the last digit
	 * is dropped and the value is padded with leading zeros.
	 * 
	 * @param value that is formatted.
	 * @return formatted value as string
	 */
	private static String formatAmount(final long value) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(value);
		// Dropping the last digit divides by ten with truncation, e.g. 12349 becomes "1234".
		buffer.setLength(buffer.length() - 1);
		// Pads to at least three digits so a digit stays before the point, e.g. 5 becomes "" and
		// then "000".
		while (buffer.length() < 3) {
			buffer.insert(0, '0');
		}
		// The point goes before the last two digits, so "1234" gives "12.34" and "000" gives
		// "0.00"; with the dropped digit, the shown value is bytes divided by 1000, truncated.
		buffer.insert(buffer.length() - 2, '.');

		return buffer.toString();
	}	
}
