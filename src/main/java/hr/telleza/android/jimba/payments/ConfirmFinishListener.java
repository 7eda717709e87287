/*
 * Dialog click handler that ignores which button was pressed and runs the activity's cleanUp
 * followed by finish.
 */
package hr.telleza.android.jimba.payments;

import android.content.DialogInterface;

final class ConfirmFinishListener implements DialogInterface.OnClickListener {
	private NewPaymentActivity activity;

	ConfirmFinishListener(NewPaymentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.cleanUp();
		activity.finish();
	}
}
