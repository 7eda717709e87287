package hr.telleza.android.jimba.usefulInfo;

import android.content.DialogInterface;
import android.content.Intent;

import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskExecutor;

/**
 * A specific OnClickListener to handle select from the NewsActivity "Mark as read" action listener.
 * 
 */
final class NewsMarkReadListener implements DialogInterface.OnClickListener {
	/** the owning activity */
	private NewsActivity activity;

	/**
	 * Instantiates a new news mark read listener.
	 * 
	 * @param activity
	 *            the activity
	 */
	NewsMarkReadListener(final NewsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sends the selected news id as the only argument. Starting through the activity with request
	 * code 2 returns the result to its onActivityResult, which on success lowers the count and
	 * removes the row.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		// Prepare to send the update to the server
		// Note: We have to prepare fields (in this case only one; newsId)
		Object[] myArgs = { activity.selectedNewsId };
		final Intent requestIntent =
				TaskExecutor.createIntent(activity.getApplicationContext(), new RequestTask(activity.app, false,
						"markNewsItemRead", myArgs), null, null, null);
		activity.startActivityForResult(requestIntent, 2);
	}
}
