/*
 * Dialog click handler that closes the current dialog and then opens the activity's managed dialog
 * with id 3 in its place.
 */
package hr.telleza.android.jimba.payments;

import android.content.DialogInterface;

final class ShowNextDialogListener implements DialogInterface.OnClickListener {
	private NewPaymentActivity activity;

	ShowNextDialogListener(NewPaymentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showDialog(3);
	}
}
