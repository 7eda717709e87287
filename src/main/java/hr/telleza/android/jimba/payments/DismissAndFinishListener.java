/*
 * Dismisses the clicked dialog and finishes the payment activity, without the cleanUp call the
 * other finishing listeners make.
 */
package hr.telleza.android.jimba.payments;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener {
	private NewPaymentActivity activity;

	DismissAndFinishListener(NewPaymentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
