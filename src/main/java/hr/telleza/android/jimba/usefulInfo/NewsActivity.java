package hr.telleza.android.jimba.usefulInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import hr.telleza.android.jimba.adapter.RowHolder;
import hr.telleza.android.jimba.commons.RowData;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskExecutor;

/**
 * The Class NewsActivity.
 * 
 */
public class NewsActivity extends SmartTableActivity {
	/** the selected UUID */
	String selectedNewsId = null;
	/** the title for a dialog */
	private String dialogTitle = null;
	/** the message for a dialog */
	private String dialogMessage = null;
	/** selected item */
	private RowData selectedItem = null;
	/** id of the menu that marks ALL news read */
	private int markAllMenuId = 0;

	/**
	 * The type of the news.
	 */
	private NewsType newsType;

	/**
	 * Removes the selected item.
	 */
	private void removeSelectedItem() {
		// selectedItem is set only in onItemClick. Without a selection, the list is left as it is.
		if (adapter != null && selectedItem != null) {
			adapter.remove(selectedItem);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// SmartTableActivity's paging answers request code 0.
		super.onActivityResult(requestCode, resultCode, data);
		// Missing result data counts as status -1. Request code 2 comes from NewsMarkReadListener,
		// and 1 comes from the "mark all" menu entry.
		final int status = data == null ? -1 : data.getIntExtra("hr.telleza.android.TASK_STATUS", -1);

		if (requestCode == 2 && ResponseCodes.isSuccessCode(status)) {
			// One item was marked read: decrement the unread count and remove the item
			LoginTask.getLoginInfo().status--;
			removeSelectedItem();
		} else if (requestCode == 1 && ResponseCodes.isSuccessCode(status)) {
			// All items were marked read: the count is set to 0 and the list emptied
			LoginTask.getLoginInfo().status = 0;
			adapter.clear();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the type
		final Bundle bundle = getIntent().getExtras();
		// The key must match MenuNewsActivity's typeKey. An intent without extras throws here.
		newsType = (NewsType) bundle.get("type");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		StringBuilder dialogMsg;
		// A null message gives an empty body. Unread news then gets the confirmation text after a
		// blank line.
		if (dialogMessage != null) {
			dialogMsg = new StringBuilder(dialogMessage);
		} else {
			dialogMsg = new StringBuilder();
		}

		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(NewsActivity.this);
		alertBuilder.setCancelable(false);
		alertBuilder.setTitle(dialogTitle != null ? dialogTitle : "");

		// Handle extras
		if (newsType == NewsType.UNREAD_NEWS) {
			dialogMsg.append("\n\n").append(getString(R.string.I_Confirm_MarkNewsRead));
			// For unread news you select and get a update on the fly that you've read it (if
			// successful)
			alertBuilder.setPositiveButton(getString(R.string.messageBox_button_yes),
					new NewsMarkReadListener(NewsActivity.this));
			alertBuilder.setNegativeButton(getString(R.string.messageBox_button_no),
					new NewsCancelListener(NewsActivity.this));
		} else if (newsType == NewsType.NEWS_ARCHIVE) {
			// Archived news you just select and get a nice overview
			alertBuilder.setNeutralButton(getString(R.string.messageBox_button_ok),
					new NewsOkListener(NewsActivity.this));
		}
		alertBuilder.setMessage(dialogMsg.toString());
		return alertBuilder.create();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// SmartTableActivity finds its paging items by position, so they come first.
		final boolean shown = super.onCreateOptionsMenu(menu);
		if (newsType == NewsType.UNREAD_NEWS) {
			// The size is read before adding, so the new item's id is the next free index, for
			// example 3 after the paging items.
			markAllMenuId = menu.size();
			menu.add(Menu.NONE, markAllMenuId, Menu.NONE, getString(R.string.I_MarkAllRead)).setIcon(
					R.drawable.ic_menu_mark);
		}

		return shown;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		final RowHolder holder = (RowHolder) view.getTag();
		if (holder != null) {
			selectedItem = holder.getRow();
			if (selectedItem != null && selectedItem.extra != null) {
				Object[] extra = (Object[]) selectedItem.extra;
				if (extra != null) {
					// Only rows whose extra holds exactly three elements open a dialog: the news
					// id, the title and the message.
					if (extra.length == 3) {
						selectedNewsId = (String) extra[0];
						dialogTitle = (String) extra[1];
						dialogMessage = (String) extra[2];
						// The clicked position is used as the dialog id. The dialog is built anew, as
						// another item may now stand at that position.
						removeDialog(position);
						showDialog(position);
					}
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == markAllMenuId) {
			final Intent intent =
					TaskExecutor.createIntent(this, new RequestTask(app, false, "markAllNewsItemsRead", null), null,
							null, null);
			// Request code 1 makes onActivityResult set the unread count to 0 on success.
			startActivityForResult(intent, 1);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
