/*
 * Handles the template command menu: each position (select, delete or preview) starts a task for
 * selectedTemplate whose request code 1, 2 or 3 decides how SelectTemplateActivity handles the
 * result.
 */
package hr.telleza.android.jimba.payments;

import android.content.DialogInterface;
import android.content.Intent;

import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskExecutor;

final class TemplateMenuListener implements DialogInterface.OnClickListener {
	private SelectTemplateActivity activity;

	TemplateMenuListener(SelectTemplateActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		// Positions follow the order items were added in onCreateDialog; position 2 exists only
		// when template preview is enabled.
		switch (which) {

		case 0: // SELECT TEMPLATE
			activity.requestTemplateDetails(activity.selectedTemplate, 1);
			break;

		case 1: // DELETE TEMPLATE [task 2]
			RequestTask rTask = new RequestTask(
					activity.getApp(), true, "deleteTemplate",
					new Object[] { activity.selectedTemplate.name });

			Intent dialogIntent = TaskExecutor.createIntent(activity, rTask,
					activity.getString(R.string.I_ConfirmDeleteTemplate),
					null, null);

			dialogIntent.putExtra(
					"hr.telleza.android.jimba.unionbank.al.SELECTED_TMP_TEMPLATE",
					activity.selectedTemplate);
			// The index comes back with the result so the cached list can drop the deleted row.
			dialogIntent.putExtra("hr.telleza.android.jimba.unionbank.al.SELECTED_TMP_TEMPLATE_INDEX", activity.selectedIndex);

			activity.startActivityForResult(dialogIntent, 2);
			break;
		case 2: // SHOW TEMPLATE CONTENT
			activity.requestTemplateDetails(activity.selectedTemplate, 3);
			break;
		}
	}
}
