/*
 * Collects and submits a prepaid purchase for the provider, annuity and account passed in the
 * launching intent. onCreate shows the amount field only for a default annuity and the phone field
 * only for an enabled provider, and reads the two-step and warning settings. onClick checks those
 * same fields, builds the request and starts it through TaskExecutor. onActivityResult then either
 * runs the execute request after a successful prepare step, or shows the outcome and finishes.
 */
package hr.telleza.android.jimba.prepaid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.ResponseReader;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.jimba.commons.TableData;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.model.Account;
import hr.telleza.android.jimba.model.PrepaidAnnuity;
import hr.telleza.android.jimba.model.PrepaidProvider;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.serial.ArgumentReader;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.util.ArgumentMerger;
import hr.telleza.android.util.Settings;
import hr.telleza.android.util.StringUtil;
import hr.telleza.android.widget.AmountEdit;

import java.util.Vector;

public class PrepaidPaymentActivity extends JiMBaActivity implements
		View.OnClickListener {

	private PrepaidProvider provider;
	private PrepaidAnnuity annuity;
	private Account account;
	/**
	 * Both flags are set from settings in onCreate. twoStep picks the prepare request (request
	 * code 0) over direct execution (code 1), and showWarning adds a confirmation text to the
	 * request.
	 */
	private boolean twoStep = false;
	private boolean showWarning = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A missing result intent counts as status -1. Any result that is not a success code
		// leaves this screen open with nothing done.
		if (ResponseCodes.isSuccessCode(data == null ? -1 : data.getIntExtra(
				"hr.telleza.android.TASK_STATUS", -1))) {
			OpenResponse response = (OpenResponse) data
					.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
			Object[] arr = response.getPayload();

			// After the prepare step, the payload's first element is the argument array for the
			// execute request. Its second element is the text passed in the same position that
			// onClick uses for the confirmation warning.
			if (requestCode == 0) {
				startActivityForResult(
						TaskExecutor.createIntent(this, new RequestTask(
								app, true, "mac_executeBuyPrepaid",
								(Object[]) arr[0]), (String) arr[1], null, null),
						1);
			} else if (requestCode == 1) {
				// Show result
				if (ArgumentMerger.length(arr) > 0) {
					// A non-empty payload is read as one table and shown on the result screen. An
					// empty one returns to the chooser, with CLEAR_TOP removing any screens above
					// it. Both branches then finish this form.
					TableData table = (TableData) new ResponseReader(1)
							.read(new ArgumentReader(arr));
					Intent smartIntent = new Intent(this,
							ActivityRedirector.resolve(this,
									SmartTableActivity.class));
					smartIntent.putExtra("hr.telleza.android.jimba.unionbank.al.TABLE_DATA", table);

					startActivity(smartIntent);
				} else {
					// Return to the chooser
					Intent homeIntent = new Intent(this, ActivityRedirector
							.resolve(this, PrepaidChooserActivity.class));
					homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeIntent);
				}

				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		String error = null;

		AmountEdit amountEdit;
		TextView phone;

		// Checks stop at the first error: the phone is checked only if the amount passed, and the
		// focused field matches the toast message. A zero amount is rejected with 0,01 stated as
		// the minimum.
		if (annuity.isDefault) {
			amountEdit = (AmountEdit) findViewById(R.id.prepaid_amount);
			if (amountEdit.getAmount() == 0) {
				amountEdit.requestFocus();
				error = getString(R.string.I_FieldMinimum,
						getString(R.string.I_Amount), "0,01",
						amountEdit.getCurrency());
			}
		}

		if (error == null && provider.enabled) {
			phone = (TextView) findViewById(R.id.prepaid_phone);
			if (StringUtil.nullIfBlank(phone.getText().toString(), true) == null) {
				phone.requestFocus();
				error = getString(R.string.I_FieldMandatory,
						getString(R.string.I_PrepaidPhoneNumber));
			}
		}

		if (error == null) {
			// Call transaction
			String warning = null;
			// The confirmation shows the amount as typed for a default annuity, or the annuity
			// name otherwise, plus the account number. Without the warning setting it stays null.
			if (showWarning)
				warning = getString(R.string.I_PrepaidConfirmation,
						provider.name,
						annuity.isDefault ? ((EditText) findViewById(R.id.prepaid_amount)).getText().toString() : annuity.name,
						account.number);

			// Main transaction
			String mainTransactionType;
			if (twoStep)
				mainTransactionType = "mac_prepareBuyPrepaid";
			else
				mainTransactionType = "mac_executeBuyPrepaid";

			// Arguments are flat name-value pairs in order: providerID, anuitetID, then amount
			// only for a default annuity, the account number and type, and GSMNumber only for an
			// enabled provider.
			Vector<Object> args = new Vector<Object>();
			args.addElement("providerID");
			args.addElement(provider.code);

			args.addElement("anuitetID");
			args.addElement(annuity.code);

			if (annuity.isDefault) {
				args.addElement("amount");
				args.addElement(((AmountEdit) findViewById(R.id.prepaid_amount))
								.getAmountText("."));
			}

			args.addElement("accountNumber");
			args.addElement(account.number);
			args.addElement("accountType");
			args.addElement(account.id);
			if (provider.enabled) {
				args.addElement("GSMNumber");
				args.addElement(((EditText) findViewById(R.id.prepaid_phone)).getText()
						.toString());
			}

			// Submit request. The pair list becomes an array and is then wrapped as the single
			// request argument.
			Intent intent = TaskExecutor
					.createIntent(this, new RequestTask(app, true,
							mainTransactionType, new Object[] { args.toArray() }), warning, null,
							null);
			// Code 0 makes onActivityResult follow up with the execute call. Code 1 goes straight
			// to showing the result.
			startActivityForResult(intent, twoStep ? 0 : 1);

		} else
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLock(savedInstanceState, true);

		// Set content view
		setTitle(R.string.I_PrepaidNewPayment);
		setContentView(R.layout.prepaid_payment);

		provider = getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.SELECTED_PROVIDER");
		annuity = getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.SELECTED_ANNUITY");
		account = getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNT");

		// These visibility rules match the checks in onClick, which validates the amount only for
		// a default annuity and the phone only for an enabled provider.
		if (annuity.isDefault) {
			findViewById(R.id.prepaid_annuity_label).setVisibility(View.GONE);
			findViewById(R.id.prepaid_annuity).setVisibility(View.GONE);

			findViewById(R.id.prepaid_amount_label).setVisibility(
					View.VISIBLE);
			findViewById(R.id.prepaid_amount).setVisibility(View.VISIBLE);
		}
		if (provider.enabled) {
			findViewById(R.id.prepaid_phone_label).setVisibility(
					View.VISIBLE);
			findViewById(R.id.prepaid_phone).setVisibility(View.VISIBLE);
		}

		Settings settings = LoginTask.getLoginInfo().lookup;
		((EditText) findViewById(R.id.prepaid_provider)).setText(provider.name);
		((EditText) findViewById(R.id.prepaid_annuity)).setText(annuity.name);
		((EditText) findViewById(R.id.prepaid_account)).setText(account.number);
		((AmountEdit) findViewById(R.id.prepaid_amount)).setCurrency(settings
				.getStringAt("m", "h", "curr"));

		// Read settings
		Settings ppSettings = LoginTask.getLoginInfo().lookup;
		// settings and ppSettings are the same lookup. Both flags are read here, before any click
		// can use them.
		twoStep = ppSettings.getBoolean("m", "pp", "np", "2step");
		showWarning = ppSettings.getBoolean("m", "pp", "np", "warn");

		Button goButton = (Button) findViewById(R.id.go_button);
		goButton.setText(R.string.I_PrepaidBuyCommand);
		goButton.setOnClickListener(this);
	}

}
