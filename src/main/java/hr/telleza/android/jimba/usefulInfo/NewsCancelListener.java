package hr.telleza.android.jimba.usefulInfo;

import android.content.DialogInterface;

/**
 * A specific OnClickListener to handle responses from the NewsActivity dialog asking "Are you sure?"
 * 
 */
final class NewsCancelListener implements DialogInterface.OnClickListener {
	/** the owning activity */
	private NewsActivity activity;

	/**
	 * Instantiates a new news cancel listener.
	 * 
	 * @param activity
	 *            the activity
	 */
	NewsCancelListener(final NewsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the dialog without any request. The count and the list stay as they were.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		dialog.cancel();
	}
}
