/*
 * Confirms the template form: reads the chosen radio option and the entered name, marks the
 * activity as saving a template, and starts the payment request with request code 3.
 */
package hr.telleza.android.jimba.payments;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import hr.telleza.android.jimba.unionbank.al.R;

final class TemplateChoiceListener implements DialogInterface.OnClickListener {
	private NewPaymentActivity activity;
	private RadioGroup radioGroup;
	private EditText editText;

	TemplateChoiceListener(NewPaymentActivity activity, RadioGroup radioGroup,
			EditText editText) {
		this.activity = activity;
		this.radioGroup = radioGroup;
		this.editText = editText;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		boolean justSave = radioGroup.getCheckedRadioButtonId() != R.id.template_form_option0;

		String template = null;
		// The existing template name is passed only when option0 is chosen and the order already
		// has a named template; otherwise template stays null.
		if (activity.paymentOrder.templateInfo != null
				&& activity.paymentOrder.templateInfo.name != null && !justSave) {
			template = activity.paymentOrder.templateInfo.name;

		}
		activity.setSavingTemplate(true);
		// The name typed in the field is trimmed before it is sent.
		Intent tmpIntent = NewPaymentActivity.createPaymentIntent(activity.app, activity, activity.paymentOrder, true, 3, template, editText.getText().toString().trim(), true, null);
		activity.startActivityForResult(tmpIntent, 3);
	}
}
