package hr.telleza.android.jimba.unionbank.al;

import android.content.DialogInterface;

/**
 * A specific OnClickListener that closes the about dialog of the MainMenu
 * 
 */
final class AboutDialogListener implements DialogInterface.OnClickListener {
	/** the owning menu */
	private MainMenu menu;

	/**
	 * Instantiates a new about dialog listener.
	 * 
	 * @param menu
	 *            the menu
	 */
	AboutDialogListener(final MainMenu menu) {
		this.menu = menu;
	}

	/**
	 * removeDialog(2) drops the dialog the activity keeps for id 2, so the next showDialog(2)
	 * builds it again through onCreateDialog.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		dialog.dismiss();
		menu.removeDialog(2);
	}
}
