/*
 * Runs a currency exchange payment form for buy, sell or convert orders. The order type comes from
 * an intent extra, together with the accounts, the currencies and an optional saved order.
 * onCreate builds the form and seeds the order. The confirm intent wraps a mac_payment request
 * with a message that depends on the step, and onActivityResult reads the server reply for request
 * codes 1 and 2. A successful save reply starts the second confirm with state 2, and a successful
 * execute shows dialog 1 with the disclaimer; both disclaimer and executed survive recreation
 * through the saved state.
 */
package hr.telleza.android.jimba.exchange;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.TextView;

import hr.telleza.android.AppHost;
import hr.telleza.android.jimba.model.Account;
import hr.telleza.android.jimba.model.payments.PaymentOrder;
import hr.telleza.android.jimba.payments.AbstractPayment;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.util.ArgumentMerger;
import hr.telleza.android.util.StringUtil;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.EditPicker;

import java.util.Vector;

public class ExchangePaymentActivity extends AbstractPayment {
	/**
	 * Exchange type from the intent: 0 buy, 1 sell, 2 convert, and -1 when the extra is absent.
	 */
	private int exchangeType;
	private Account srcAccount;
	private String srcCurrency;
	private String srcAllCurrencies[];
	private Account destAccount;
	private String destCurrency;
	private String destAllCurrencies[];
	/**
	 * Both flags are replaced in onCreate from settings; showWarning defaults to true when its
	 * setting is missing.
	 */
	boolean twoStep = false;
	boolean showWarning = true;

	/**
	 * Set once an execute reply arrives with a success status, even when its payload reports
	 * failure; kept across recreation.
	 */
	private boolean executed = false;
	/**
	 * Text shown by dialog 1; after an execute it holds the server disclaimer or the default
	 * executed message.
	 */
	private String disclaimer = null;

	/**
	 * Builds the intent that runs the payment request; its arguments are the transaction code, the
	 * order id and the order's array form, in that order.
	 */
	protected final Intent createConfirmIntent(AppHost appHost, Context context, final PaymentOrder order,
			boolean twoStep, int state, boolean showWarning, String warningMessage) {
		String transactionCode = null;
		String confirmMessage = null;

		Vector<Object> args = new Vector<Object>();

		switch (exchangeType) {
			// buy
			case 0: {
				transactionCode = "exb";
				confirmMessage = getString(R.string.I_ConfirmExchangeBuyPayment,
						order.getValue("srcAccount"),
						order.getValue("destAccount"),
						order.getValue("destAmount"),
						order.getValue("destCurrency"));

				break;
			}

			// sell
			case 1: {
				transactionCode = "exs";
				confirmMessage = getString(R.string.I_ConfirmExchangeSellPayment,
						order.getValue("srcAccount"),
						order.getValue("destAccount"),
						order.getValue("srcAmount"),
						order.getValue("srcCurrency"));

				break;
			}

			// convert
			case 2: {
				transactionCode = "exc";
				confirmMessage = getString(R.string.I_ConfirmExchangeConvertPayment,
						order.getValue("srcAccount"),
						order.getValue("destAccount"),
						order.getValue("srcAmount"),
						order.getValue("srcCurrency"),
						order.getValue("destCurrency"));

				break;
			}

			// Unknown types fall back to the buy code and get no confirm message.
			default: {
				transactionCode = "exb";
				break;
			}
		}

		args.addElement(transactionCode);
		args.addElement(order.getValue("orderId"));
		args.addElement(order.toArray());

		// Dodaj dijele poruke za potvrdu
		String message;
		if (showWarning) {
			// && binds tighter than ||, so this is state 1, or state 2 without two-step; for
			// example, twoStep true with state 1 gives the confirm text followed by the save
			// question.
			if (state == 1 || state == 2 && !twoStep) {
				if (twoStep) {
					message = confirmMessage + "\n\n" + context.getString(R.string.I_OrderSave) + '?';
				} else {
					message = confirmMessage + "\n\n" + context.getString(R.string.I_OrderExecute) + '?';
				}
			} else if (state == 2 && twoStep) {
				if (warningMessage != null) {
					message = warningMessage;
				} else {
					message = context.getString(R.string.I_OrderSavedExecuteOrder);
				}
			} else {
				message = confirmMessage;
			}
		} else {
			// With warnings off, only the second step of two-step mode carries a message, which is
			// the warning and may be null; every other case gets no message.
			if (state == 2 && twoStep) {
				message = warningMessage;
			} else {
				message = null;
			}
		}

		return TaskExecutor.createIntent(context, new RequestTask(appHost, false, "mac_payment",
				ArgumentMerger.toArray(args, new Object[args.size()])), message, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Without a result intent the status is -1.
		int taskStatus = data == null ? -1 : data.getIntExtra("hr.telleza.android.TASK_STATUS", -1);

		switch (requestCode) {
			// confirm (save) order
			case 1: {
				// The payload read below holds [0] a success flag, [1] and [2] error keys, [4] the
				// order id, an optional [5] of alternating field names and values, and an optional
				// [6] warning text.
				if (!ResponseCodes.isSuccessCode(taskStatus)) {
					break;
				}

				OpenResponse response = (OpenResponse) data.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
				if (Boolean.TRUE.equals(response.getPayload()[0])) {
					paymentOrder.putValue("orderId", (String) response.getPayload()[4]);
					if (response.getPayload().length >= 6) {
						paymentOrder.putPairs((Object[]) response.getPayload()[5]);
					}

					String warning = null;
					// A blank warning becomes null, so the second confirm falls back to the
					// standard prompt.
					if (response.getPayload().length >= 7) {
						warning = (String) response.getPayload()[6];
						if (warning != null) {
							warning = StringUtil.nullIfBlank(warning, false);
						}
					}

					// A successful save starts the execute step with state 2 under request code 2.
					startActivityForResult(createConfirmIntent(app, this, this.paymentOrder,
							twoStep, 2, showWarning, warning), 2);
				} else {
					String primaryKey = (String) response.getPayload()[1];
					String messageKey = (String) response.getPayload()[2];
					if (response.getPayload().length >= 6 && response.getPayload()[5] != null) {
						PaymentOrder order = buildOrder();
						// Pairs are read two at a time, so {"srcAmount", "100", "other", "x"}
						// gives two rounds; only names in fieldNames are copied into the rebuilt
						// order before the form reloads.
						for (int i = 0; i < ((Object[]) response.getPayload()[5]).length / 2; i++) {
							String fieldName = (String) ((Object[]) response.getPayload()[5])[i * 2];
							if (fieldNames.contains(fieldName)) {
								order.putValue(fieldName, (String) ((Object[]) response.getPayload()[5])[i * 2 + 1]);
							}
						}
						loadOrder(order, null, false);
					}
					showErrorFor(messageKey, primaryKey);
				}

				break;
			}

			// execute order
			case 2: {
				if (!ResponseCodes.isSuccessCode(taskStatus)) {
					break;
				}

				// Set before the payload check, so an execute whose payload reports failure also
				// counts once the status is a success.
				executed = true;

				OpenResponse response = (OpenResponse) data.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
				if (Boolean.TRUE.equals(response.getPayload()[0])) {
					paymentOrder.putValue("orderId", (String) response.getPayload()[4]);
					if (response.getPayload().length >= 6) {
						paymentOrder.putPairs((Object[]) response.getPayload()[5]);
					}

					if (response.getPayload().length >= 7) {
						disclaimer = (String) response.getPayload()[6];
						if (disclaimer != null) {
							disclaimer = StringUtil.nullIfBlank(disclaimer, false);
						}
					}

					// The chosen text is stored in disclaimer because dialog 1 and the saved state
					// both read that field.
					String message = disclaimer != null ? disclaimer : getString(R.string.I_PaymentExecuted);
					this.disclaimer = message;

					showDialog(1);
				} else {
					String primaryKey = (String) response.getPayload()[1];
					String messageKey = (String) response.getPayload()[2];
					if (response.getPayload().length >= 6 && response.getPayload()[5] != null) {
						PaymentOrder order = buildOrder();
						for (int i = 0; i < ((Object[]) response.getPayload()[5]).length / 2; i++) {
							String fieldName = (String) ((Object[]) response.getPayload()[5])[i * 2];
							if (fieldNames.contains(fieldName)) {
								order.putValue(fieldName, (String) ((Object[]) response.getPayload()[5])[i * 2 + 1]);
							}
						}
						loadOrder(order, null, false);
					}
					showErrorFor(messageKey, primaryKey);
				}

				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initLock(savedInstanceState, true);
		setContentView(R.layout.payment_form);

		// Restores the dialog text and executed flag written by onSaveInstanceState; the keys must
		// match the ones used there.
		if (savedInstanceState != null) {
			disclaimer = savedInstanceState.getString("hr.telleza.android.jimba.unionbank.al.DISCLAIMER");
			executed = savedInstanceState.getBoolean("hr.telleza.android.jimba.unionbank.al.PAYMNET_EXECUTED", false);
		}

		this.exchangeType = getIntent().getIntExtra("hr.telleza.android.jimba.unionbank.al.EXCHANGE_TYPE", -1);
		this.srcAccount = getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.SRC_ACCOUNT");
		this.srcCurrency = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY");
		this.srcAllCurrencies = getIntent()
				.getStringArrayExtra("hr.telleza.android.jimba.unionbank.al.SRC_ALL_CURRENCIES");
		// When no currency list is passed but a single currency is, that currency becomes a
		// one-element list.
		if (ArgumentMerger.length(this.srcAllCurrencies) == 0 && this.srcCurrency != null) {
			this.srcAllCurrencies = new String[] { this.srcCurrency };
		}
		this.destAccount = getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.DEST_ACCOUNT");
		this.destCurrency = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY");
		this.destAllCurrencies = getIntent()
				.getStringArrayExtra("hr.telleza.android.jimba.unionbank.al.DEST_ALL_CURRENCIES");
		if (ArgumentMerger.length(this.destAllCurrencies) == 0 && this.destCurrency != null) {
			this.destAllCurrencies = new String[] { this.destCurrency };
		}

		this.paymentOrder = getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.PAYMENT_ORDER");
		this.twoStep = settings.getBoolean("m", "ex", "2step");
		this.showWarning = settings.getBooleanOr(true, "m", "ex", "warn");

		Button goButton = (Button) findViewById(R.id.go_button);
		goButton.setText(twoStep ? R.string.I_OrderSave : R.string.I_OrderExecute);
		goButton.setOnClickListener(new PaymentButtonClickListener(this));

		String typeString = null;
		// Other exchange types leave typeString null and keep the current title.
		switch (exchangeType) {
			case 0: {
				typeString = "b";
				setTitle(R.string.I_ExchangeBuy);
				break;
			}

			case 1: {
				typeString = "s";
				setTitle(R.string.I_ExchangeSell);
				break;
			}

			case 2: {
				typeString = "c";
				setTitle(R.string.I_ExchangeConvert);
				break;
			}
		}

		buildForm("m", "ex", typeString, "f");

		// The source account field, when present, is made read-only.
		TextView srcAccountView = (TextView) fieldViews.get("srcAccount");
		if (srcAccountView != null) {
			srcAccountView.setCursorVisible(false);
			srcAccountView.setInputType(InputType.TYPE_NULL);
			srcAccountView.setEnabled(false);
		}

		TextView destAccountView = (TextView) fieldViews.get("destAccount");
		// The destination account field is locked only when either account-property flag is set in
		// the intent.
		if (destAccountView != null && (getIntent()
				.getBooleanExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_CURRENCY_FROM_ACCOUNT_PROPERTY", false)
				|| getIntent()
				.getBooleanExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY_FROM_ACCOUNT_PROPERTY", false))) {
			destAccountView.setCursorVisible(false);
			destAccountView.setInputType(InputType.TYPE_NULL);
			destAccountView.setEnabled(false);
		}

		String[] currencyFields = new String[] { "srcCurrency", "destCurrency" };
		for (int i = 0; i < currencyFields.length; i++) {
			TextView viewObj = (TextView) fieldViews.get(currencyFields[i]);
			// Each currency picker gets its currency list and preselected code, plus a pick
			// listener tied to its amount field when that field exists.
			if (viewObj instanceof EditPicker) {
				EditPicker editPicker = (EditPicker) viewObj;
				String selectedCurrencyCode = null;
				String currencyNames[] = null;
				if (currencyFields[i].equals("srcCurrency")) {
					AmountEdit amountEdit = (AmountEdit) fieldViews.get("srcAmount");
					if (amountEdit != null) {
						editPicker.setOnPickListener(new SourceAmountPickListener(this, amountEdit));
						amountEdit.setCurrency(srcCurrency);
					}
					selectedCurrencyCode = srcCurrency;
					currencyNames = srcAllCurrencies;
				} else if (currencyFields[i].equals("destCurrency")) {
					AmountEdit amountEdit = (AmountEdit) fieldViews.get("destAmount");
					if (amountEdit != null) {
						editPicker.setOnPickListener(new DestAmountPickListener(this, amountEdit));
						amountEdit.setCurrency(destCurrency);
					}
					selectedCurrencyCode = destCurrency;
					currencyNames = destAllCurrencies;
				}
				if (currencyNames != null) {
					editPicker.setItems(currencyNames, currencyNames);
					editPicker.setSelectedValue(selectedCurrencyCode);
				}
			}
		}

		// Ako je prvi puta, postavi podatke koje smo dobili kroz intent
		if (paymentOrder == null) {
			paymentOrder = new PaymentOrder();
			paymentOrder.putValue("srcAccount", srcAccount.number);
			paymentOrder.putValue("srcCurrency", srcCurrency);
			paymentOrder.putValue("destAccount", destAccount.number);
			paymentOrder.putValue("destCurrency", destCurrency);
		}
		PaymentOrder order = paymentOrder;

		loadOrder(order, null, false);

		// Amount fields take their currency from the loaded order, which can differ from the
		// intent currencies when an order was passed in.
		Object obj = fieldViews.get("destAmount");
		if (obj instanceof AmountEdit) {
			((AmountEdit) obj).setCurrency(order.getValue("destCurrency"));
		}

		obj = fieldViews.get("srcAmount");
		if (obj instanceof AmountEdit) {
			((AmountEdit) obj).setCurrency(order.getValue("srcCurrency"));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Dialog 1 shows the disclaimer with an OK button handled by ReturnToMenuClickListener,
		// and other ids go to the superclass; a managed dialog is built once per id and then
		// reused, so it keeps the disclaimer text from its first creation.
		switch (id) {
			case 1: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.messageBox_title_info);
				builder.setMessage(disclaimer);
				builder.setPositiveButton(R.string.messageBox_button_ok,
						new ReturnToMenuClickListener(this));
				dialog = builder.create();
				break;
			}
		}

		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving both keeps the success dialog text and the executed state across recreation.
		outState.putString("hr.telleza.android.jimba.unionbank.al.DISCLAIMER", disclaimer);
		outState.putBoolean("hr.telleza.android.jimba.unionbank.al.PAYMNET_EXECUTED", executed);
	}
}
