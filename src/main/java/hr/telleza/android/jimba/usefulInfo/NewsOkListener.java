package hr.telleza.android.jimba.usefulInfo;

import android.content.DialogInterface;

/**
 * A specific OnClickListener to handle responses from the NewsActivity dialog asking to
 * acknowledge viewing.
 * 
 */
final class NewsOkListener implements DialogInterface.OnClickListener {
	/** the owning activity */
	private NewsActivity activity;

	/**
	 * Instantiates a new news ok listener.
	 * 
	 * @param activity
	 *            the activity
	 */
	NewsOkListener(final NewsActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The archive dialog only closes; nothing is sent and the unread count is unchanged.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		dialog.cancel();
	}
}
