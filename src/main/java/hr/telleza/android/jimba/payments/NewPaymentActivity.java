package hr.telleza.android.jimba.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import hr.telleza.android.AppHost;
import hr.telleza.android.jimba.model.Account;
import hr.telleza.android.jimba.model.payments.PaymentOrder;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.util.StringUtil;

/**
 * The new payment form, built from m.p.np.f. Request 1 executes the order, request 2 saves it
 * first (two-step, then execution carries the order id), request 3 saves it as a template.
 */
public class NewPaymentActivity extends AbstractPayment {

	boolean executeDirectly = true;
	boolean showConfirmation = true;
	/** Set once the order has been executed, so OK on the notice closes the form. */
	boolean finishOnDismiss = false;

	private boolean savingTemplate = false;
	private String notice = null;

	/**
	 * Builds the intent for the order (requests 1 and 2: mac_payment with the transaction code, the
	 * order id and the flattened order) or for the template save (request 3: saveTemplate with the
	 * template to overwrite or null, the new name and the flattened order).
	 */
	static Intent createPaymentIntent(AppHost host, Context context, PaymentOrder order, boolean executeDirectly,
			int requestCode, String existingTemplateName, String newTemplateName, boolean showConfirmation,
			String warningMessage) {
		if (requestCode == 3) {
			return TaskExecutor.createIntent(context, new RequestTask(host, true, "saveTemplate",
					new Object[] { existingTemplateName, newTemplateName, order.toArray() }), null, null, null);
		}
		String message;
		if (requestCode == 1 && !executeDirectly) {
			// execution of an order saved first
			message = warningMessage != null || !showConfirmation ? warningMessage
					: context.getString(R.string.I_OrderSavedExecuteOrder);
		} else if (showConfirmation) {
			message = context.getString(requestCode == 2 ? R.string.I_OrderSave : R.string.I_OrderExecute) + '?';
		} else {
			message = null;
		}
		return TaskExecutor.createIntent(context, new RequestTask(host, false, "mac_payment",
				new Object[] { "np", order.getValue("orderId"), order.toArray() }), message, null, null);
	}

	void setSavingTemplate(boolean savingTemplate) {
		this.savingTemplate = savingTemplate;
	}

	/**
	 * Drops the dialogs of this order before the form closes.
	 */
	void cleanUp() {
		savingTemplate = false;
		removeDialog(1);
		removeDialog(3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initLock(savedInstanceState, true);
		setContentView(R.layout.payment_form);
		setTitle(R.string.I_NewPayment);

		if (paymentOrder == null) {
			paymentOrder = getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.PAYMENT_ORDER");
		}
		if (paymentOrder == null) {
			paymentOrder = new PaymentOrder();
		}
		Account srcAccount = getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.PAYMENT_SRC_ACCOUNT");
		if (srcAccount != null) {
			paymentOrder.putValue("srcAccount", srcAccount.number);
		}

		executeDirectly = !settings.getBoolean("m", "p", "np", "2step");
		showConfirmation = settings.getBooleanOr(true, "m", "p", "np", "warn");

		Button goButton = (Button) findViewById(R.id.go_button);
		goButton.setText(executeDirectly ? R.string.I_OrderExecute : R.string.I_OrderSave);
		goButton.setOnClickListener(new PaymentButtonClickListener(this));

		buildForm("m", "p", "np", "f");
		loadOrder(paymentOrder, null, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		int taskStatus = data == null ? -1 : data.getIntExtra("hr.telleza.android.TASK_STATUS", -1);
		if (!ResponseCodes.isSuccessCode(taskStatus)) {
			// a refused template shows its dialog again, for another name or No
			if (requestCode == 3 && savingTemplate) {
				showDialog(3);
			}
			setSavingTemplate(false);
			return;
		}
		OpenResponse response = (OpenResponse) data.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
		if (requestCode == 3) {
			if (savingTemplate) {
				setSavingTemplate(false);
				notice = response.getMessage();
				showDialog(2);
			}
			return;
		}
		// Payload slot 0 is the success flag, slot 4 the order id, slot 6 an optional notice; on
		// failure slot 1 is the message and slot 2 the field it concerns.
		Object[] payload = response.getPayload();
		if (!Boolean.TRUE.equals(payload[0])) {
			showErrorFor((String) payload[2], (String) payload[1]);
			return;
		}
		paymentOrder.putValue("orderId", (String) payload[4]);
		String warning = payload.length >= 7 ? StringUtil.nullIfBlank((String) payload[6], false) : null;
		if (requestCode == 2) {
			startActivityForResult(createPaymentIntent(app, this, paymentOrder, false, 1, null, null,
					showConfirmation, warning), 1);
		} else if (requestCode == 1) {
			notice = warning != null ? warning : getString(R.string.I_PaymentExecuted);
			finishOnDismiss = true;
			showDialog(1);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
			case 1:
				// the notice after execution, offering to keep the order as a template
				return builder.setTitle(R.string.messageBox_title_info).setMessage(notice)
						.setPositiveButton(R.string.messageBox_button_ok, new ConditionalFinishListener(this))
						.setNeutralButton(R.string.I_SaveAsTemplate, new ShowNextDialogListener(this)).create();
			case 2:
				return builder.setTitle(R.string.messageBox_title_info).setMessage(notice)
						.setPositiveButton(R.string.messageBox_button_ok, new DismissAndFinishListener(this)).create();
			case 3:
				View form = getLayoutInflater().inflate(R.layout.template_form, null);
				RadioGroup options = (RadioGroup) form.findViewById(R.id.template_form_group);
				EditText name = (EditText) form.findViewById(R.id.template_form_name);
				// Overwriting is offered only for an order loaded from a template.
				form.findViewById(R.id.template_form_option0).setEnabled(paymentOrder.templateInfo != null);
				AlertDialog dialog = builder.setTitle(R.string.I_SaveAsTemplate).setView(form)
						.setPositiveButton(R.string.messageBox_button_ok, new TemplateChoiceListener(this, options, name))
						.setNegativeButton(R.string.messageBox_button_no, new ConfirmFinishListener(this)).create();
				dialog.create();
				Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				ok.setEnabled(false);
				name.addTextChangedListener(new ButtonEnableTextWatcher(this, ok));
				return dialog;
			default:
				return super.onCreateDialog(id);
		}
	}
}
