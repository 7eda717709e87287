/*
 * Closes the version dialog when its button is clicked: the dialog is dismissed, then removed from
 * the activity under id 0 so the next showDialog(0) builds it anew.
 */
package hr.telleza.android.jimba.settings;

import android.content.DialogInterface;

/**
 * Dismisses and removes the about dialog.
 */
final class CancelClickListener implements DialogInterface.OnClickListener
{
	private MenuSettingsActivity activity;

	CancelClickListener (MenuSettingsActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		dialog.dismiss();
		activity.removeDialog(0);
	}
}
