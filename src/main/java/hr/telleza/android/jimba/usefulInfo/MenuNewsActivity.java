/*
 * Offers two news listings, unread and archive, and opens NewsActivity for the chosen one. The
 * list is built in onResume rather than onCreate, so the unread count held in the login info
 * status, which NewsActivity lowers as items are marked read, is shown fresh. A tap runs a
 * getNewsItems request whose second argument is true for unread and false for archive.
 */
package hr.telleza.android.jimba.usefulInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowDecorator;
import hr.telleza.android.ui.RowHolder;

/**
 * Activity representing the News menu
 * 
 */
public class MenuNewsActivity extends JiMBaActivity implements AdapterView.OnItemClickListener, RowDecorator {
	/** the adapter */
	private ColumnAdapter adapter;
	/** the key used for a NewsType */
	private String typeKey = "type";

	/**
	 * Row index is compared with the NewsType value, which holds because the unread row is added
	 * first and so sits at position 0.
	 */
	@Override
	public final View decorate(final int rowIndex, final View row) {
		// If we have zero (0) unread news then ... we have zero unread news.
		if (rowIndex == NewsType.UNREAD_NEWS.getValue() && LoginTask.getLoginInfo().status <= 0) {
			((TextView) row.findViewById(R.id.menu_item_title))
					.setTextColor(getResources().getColor(R.color.menu_text_disabled));
		}
		return row;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.initLock(savedInstanceState, true);
		setContentView(R.layout.menu);
		setTitle(R.string.I_News);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			final RowHolder holder = (RowHolder) view.getTag();

			if (holder.getTag() instanceof NewsType) {
				/* Task based */
				Object[] taskData = null;
				// The first argument slot stays null for both listings.
				if (holder.getTag() == NewsType.UNREAD_NEWS) {
					taskData = new Object[2];
					taskData[1] = Boolean.valueOf(true);
				} else if (holder.getTag() == NewsType.NEWS_ARCHIVE) {
					taskData = new Object[2];
					taskData[1] = Boolean.valueOf(false);
				}

				final Intent intent =
						TaskExecutor.createIntent(this, new RequestTask(app, true, "getNewsItems", taskData), null,
								null, NewsActivity.class);
				// typeKey is "type", the key NewsActivity.onCreate reads back.
				intent.putExtra(typeKey, (NewsType) holder.getTag());
				startActivity(intent);
			}
		} catch (final Exception e) {
			showError(e);
		}
	}

	@Override
	public void onResume() {
		// The menu is rebuilt on every resume so the unread count stays current
		try {
			adapter =
					ColumnAdapter.create(this, true, R.layout.standard_menu_item,
							new int[] { R.id.menu_item_title });
			adapter.addDecorator(this);
			// The label appends the count, so status 3 gives a title ending in " (3)"; status -1
			// shows " (-1)", but that row is disabled below.
			adapter.addItem(NewsType.UNREAD_NEWS, getString(R.string.I_UnreadNews) + " ("
					+ LoginTask.getLoginInfo().status + ")");

			// For zero (0) or less (having -1 as well) we must disable
			if (LoginTask.getLoginInfo().status <= 0) {
				// UNREAD_NEWS has value 0, the position of the row just added.
				adapter.disablePosition(NewsType.UNREAD_NEWS.getValue());
			}

			adapter.addItem(NewsType.NEWS_ARCHIVE, getString(R.string.I_ArchiveNews));

			final ListView menuList = (ListView) findViewById(R.id.menu_list);
			menuList.setAdapter(adapter);
			menuList.setOnItemClickListener(this);
			menuList.setOnTouchListener(this);
		} catch (final Exception e) {
			showError(e);
		}
		super.onResume();
	}
}
