/*
 * Dismisses the dialog and, only when the activity's finishOnDismiss flag is set, runs its cleanUp
 * and then finishes it.
 */
package hr.telleza.android.jimba.payments;

import android.content.DialogInterface;

final class ConditionalFinishListener implements DialogInterface.OnClickListener {
	private NewPaymentActivity activity;

	ConditionalFinishListener(NewPaymentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (activity.finishOnDismiss) {
			activity.cleanUp();
			activity.finish();
		}
	}
}
