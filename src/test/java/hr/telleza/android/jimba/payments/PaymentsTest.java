/*
 * Exercises the payment screens end to end: new payments and their checks, templates, payment
 * history, bills and prepaid top-ups. After payments logs in and opens the Payments menu, each
 * test fills forms through the helpers, confirms them, and reads what the app shows in toasts,
 * dialogs and tables. Several tests also read the bank's own rows through server.getBank() to see
 * that balances and transactions changed. Balances carry over within a test, so each debit check
 * depends on the payments made before it in the same test.
 */
package hr.telleza.android.jimba.payments;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hr.telleza.android.StandInTest;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.jimba.unionbank.al.MainMenu;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.standin.Bank;
import hr.telleza.android.widget.AmountEdit;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentsTest extends StandInTest {

    /** The Payments menu after a real login. */
    private static Activity payments() {
        MainMenu menu = activate();
        return clickRow(menu, menu.getString(R.string.I_Payments));
    }

    private static TextView field(AbstractPayment form, String name) {
        // fieldViews maps form field names such as destName or amount to their views; the amount's
        // view is later cast on to AmountEdit, so it passes this TextView cast too.
        return (TextView) form.fieldViews.get(name);
    }

    /** The form of a new payment from the savings account, filled but for the recipient. */
    private static NewPaymentActivity newPayment(Activity payments) {
        Activity chooser = clickRow(payments, payments.getString(R.string.I_NewPayment));
        // Choosing the source account on the chooser opens the new payment form for it.
        NewPaymentActivity form = (NewPaymentActivity) clickRow(chooser, "Savings account");
        field(form, "destAccount").setText("AL35202111090000000009900002");
        ((AmountEdit) field(form, "amount")).setAmountText("1350.00");
        return form;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewPaymentIsRefusedWithoutItsRecipientThenSavedExecutedAndDebited() {
        NewPaymentActivity form = newPayment(payments());

        click(form, R.id.go_button);
        // Go without a recipient is refused, and the toast names the missing field.
        assertEquals(form.getString(R.string.I_FieldMandatory, "Recipient"), ShadowToast.getTextOfLatestToast());

        field(form, "destName").setText("Water company");
        // Once every field is filled, the go button offers to save.
        assertEquals(form.getString(R.string.I_OrderSave), ((TextView) form.findViewById(R.id.go_button)).getText());
        click(form, R.id.go_button);
        assertEquals(form.getString(R.string.I_PaymentExecuted), shadowOf(dialog()).getMessage().toString());

        // the account's transactions, as the stand-in keeps them
        Bank.User user = server.getBank().users().get(0);
        // Row 0 is the payment just made, recorded against the source account as a negative
        // amount.
        Bank.Row transaction = user.rows("transaction").get(0);
        assertEquals("AL35202111090000000007654321", transaction.text("account"));
        assertEquals("-1350.00", transaction.text("amount"));
        // Balance row 1 belongs to the savings account: 820000.00 less 1350.00 leaves 818650.00.
        assertEquals("818650.00", user.rows("balance").get(1).text("amount"));
    }

    @Test
    public void theFormsRulesRefuseMissingFieldsAndAmountsOutOfBoundsAndBuildTheOrder() {
        NewPaymentActivity form = newPayment(payments());
        // Puts an orderId into the order first, so the last check can show that a successful
        // validate clears it.
        form.paymentOrder.putValue("orderId", "P-9");
        // validate returns the offending view and its message, or null when every rule holds.
        Object[] refusal = form.validate();
        assertEquals(field(form, "destName"), refusal[0]);
        assertEquals(form.getString(R.string.I_FieldMandatory, "Recipient"), refusal[1]);

        field(form, "destName").setText("Water company");
        ((AmountEdit) field(form, "amount")).setAmountText("0.99");
        // The minimum is 1,00 ALL, so 0.99 is refused.
        assertEquals(form.getString(R.string.I_FieldMinimum, "Amount", "1,00", "ALL"), form.validate()[1]);
        ((AmountEdit) field(form, "amount")).setAmountText("1000000.01");
        // The maximum is 1.000.000,00 ALL, so one hundredth above it is refused.
        assertEquals(form.getString(R.string.I_FieldMaximum, "Amount", "1.000.000,00", "ALL"), form.validate()[1]);
        // A refused validate leaves the order's fields unfilled.
        assertNull(form.paymentOrder.getValue("destName"));

        ((AmountEdit) field(form, "amount")).setAmountText("1000000.00");
        // Exactly the maximum passes, and only then does validate copy the fields into the order.
        assertNull(form.validate());
        assertEquals("AL35202111090000000007654321", form.paymentOrder.getValue("srcAccount"));
        assertEquals("Water company", form.paymentOrder.getValue("destName"));
        assertEquals("1000000.00", form.paymentOrder.getValue("amount"));
        // valueDate defaults to today as yyyyMMdd, in the machine's default time zone.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), form.paymentOrder.getValue("valueDate"));
        assertNull(form.paymentOrder.getValue("description"));
        assertNull(form.paymentOrder.getValue("orderId"));
    }

    @Test
    public void anExecutedPaymentIsSavedAsANewTemplate() {
        Activity payments = payments();
        NewPaymentActivity form = newPayment(payments);
        field(form, "destName").setText("Water company");
        click(form, R.id.go_button);

        // The neutral button of the executed dialog opens the template's name dialog; idle runs
        // the queued work so that this dialog becomes the latest.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // a name the bank has already is refused, and the template dialog asks again
        ((TextView) dialog().findViewById(R.id.template_form_name)).setText("Rent");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(form);
        // lastMessage holds the bank's refusal, and the name dialog stays open for another try.
        assertEquals("There is a template named Rent already.", lastMessage);
        assertTrue(dialog().isShowing());
        ((TextView) dialog().findViewById(R.id.template_form_name)).setText("Water");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(form);
        assertEquals("The template Water has been saved.", shadowOf(dialog()).getMessage().toString());
        // Confirming the saved message finishes the payment form.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());

        Activity templates = clickRow(payments, payments.getString(R.string.I_Templates));
        // The new template fills a fresh form with the payment's recipient and account.
        NewPaymentActivity filled = (NewPaymentActivity) clickRow(templates, "Water");
        assertEquals("Water company", field(filled, "destName").getText().toString());
        assertEquals("AL35202111090000000009900002", field(filled, "destAccount").getText().toString());
    }

    @Test
    public void aTemplateFillsTheFormIsPreviewedAndDeletedAfterConfirmation() {
        Activity payments = payments();
        SelectTemplateActivity templates = (SelectTemplateActivity) clickRow(payments, payments.getString(R.string.I_Templates));

        // Preview opens a table of the template's fields.
        Activity preview = templateCommand(templates, "Pocket money", 2);
        assertTrue(preview instanceof SmartTableActivity);
        assertTrue(listed(preview).contains("Recipient\nElira Hoxha\n"));

        NewPaymentActivity form = (NewPaymentActivity) templateCommand(templates, "Pocket money", 0);
        assertEquals("Elira Hoxha", field(form, "destName").getText().toString());
        assertEquals(500000, ((AmountEdit) field(form, "amount")).getAmount());
        // The form keeps the name of the template that filled it.
        assertEquals("Sister", form.paymentOrder.templateInfo.name);

        templateCommand(templates, "Pocket money", 1);
        // At least one of the shown dialogs must carry the delete confirmation text.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && templates.getString(R.string.I_ConfirmDeleteTemplate).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        // After the deletion the list no longer holds the template but keeps the others.
        String left = listed(templates);
        assertFalse(left.contains("Pocket money"));
        assertTrue(left.contains("Monthly rent"));
        // the screen recreated from its first intent, as on a rotation
        Bundle state = new Bundle();
        templates.onSaveInstanceState(state);
        // Rebuilt from the first intent and the saved state, the screen must show the same list,
        // so the deletion is not undone.
        Activity turned = Robolectric.buildActivity(SelectTemplateActivity.class, templates.getIntent()).setup(state).get();
        assertEquals(left, listed(turned));
    }

    /** Long-clicks the template's row and picks the command: 0 select, 1 delete, 2 preview. */
    private static Activity templateCommand(SelectTemplateActivity templates, String description, int command) {
        ListView list = (ListView) templates.findViewById(R.id.menu_list);
        // ListView only has child views for the visible rows, so the row's position becomes a
        // child index by subtracting the first visible position.
        int position = rowPosition(list, description);
        templates.onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        // Picks the command by its index in the long-press dialog's list.
        shadowOf(dialog()).clickOnItem(command);
        return follow(templates);
    }

    @Test
    public void thePaymentHistoryShowsThePaymentsOfTheFilter() {
        Activity payments = payments();
        Activity filter = clickRow(payments, payments.getString(R.string.I_PaymentHistory));
        // last 30 days, whose recipient has "landlord" in its name
        ((TextView) ((ViewGroup) filter.findViewById(R.id.advanced_filter_layout)).getChildAt(1)).setText("landlord");
        Activity history = click(filter, R.id.go_button);

        String shown = listed(history);
        // Only one payment in the last 30 days matches the search.
        assertEquals(1, ((ListView) history.findViewById(R.id.menu_list)).getCount());
        assertTrue(shown, shown.startsWith("Landlord Ltd\n35000.00 ALL\n"));
    }

    @Test
    public void billsArePaidFromTheirFormOrMarkedPaidAndLeaveTheUnpaidOnes() {
        Activity payments = payments();
        Activity bills = clickRow(payments, payments.getString(R.string.I_Bill_Presentment));

        // the paid ones due in the last 30 days
        String paid = listed(click(clickRow(bills, bills.getString(R.string.I_Bill_Paid)), R.id.go_button));
        // The paid bills due in the default range include the electricity and internet bills.
        assertTrue(paid, paid.contains("Electricity company\n4520.00 ALL\n") && paid.contains("Internet provider\n"));

        Activity filter = clickRow(bills, bills.getString(R.string.I_Bill_Unpaid));
        // Drops the date limit so that every unpaid bill is listed, three of them.
        filter.findViewById(R.id.radio_all_unpaid).performClick();
        Activity unpaid = click(filter, R.id.go_button);
        assertEquals(3, ((ListView) unpaid.findViewById(R.id.menu_list)).getCount());

        Activity bill = clickRow(unpaid, "Water company");
        assertTrue(listed(bill).contains("Reference\nINV-1003\n"));
        // Paying from the bill's options menu asks for the source account and then opens a form
        // that already holds the bill's recipient.
        NewPaymentActivity form = (NewPaymentActivity) clickRow(menu(bill, R.id.new_payment), "Current account\n");
        assertEquals("Water company", field(form, "destName").getText().toString());
        click(form, R.id.go_button);
        assertEquals(form.getString(R.string.I_PaymentExecuted), shadowOf(dialog()).getMessage().toString());
        // Balance row 0 of the current account drops from 152340.50 by the 1350.00 bill to
        // 150990.50.
        assertEquals("150990.50", server.getBank().users().get(0).rows("balance").get(0).text("amount"));

        // Marking the electricity bill paid reloads the unpaid list, which then lacks both it and
        // the bill just paid.
        Activity left = menu(clickRow(unpaid, "Electricity company"), R.id.mark_paid);
        String shown = listed(left);
        assertTrue(shown, shown.startsWith("Mobile One\n2200.00 ALL\n") && !shown.contains("Electricity")
                && !shown.contains("Water"));

        // the bills left on the reloaded list can still be paid
        Activity mobile = clickRow(left, "Mobile One");
        Menu options = shadowOf(mobile).getOptionsMenu();
        // Rows of the reloaded list still offer both options.
        assertTrue(options.findItem(R.id.new_payment).isVisible() && options.findItem(R.id.mark_paid).isVisible());
        form = (NewPaymentActivity) clickRow(menu(mobile, R.id.new_payment), "Current account\n");
        click(form, R.id.go_button);
        // The remaining bill of 2200.00 lowers the balance to 148790.50.
        assertEquals("148790.50", server.getBank().users().get(0).rows("balance").get(0).text("amount"));
    }

    @Test
    public void aTopUpNeedsItsPhoneNumberIsDebitedAndShownInTheHistory() {
        Activity payments = payments();
        Activity prepaid = clickRow(payments, payments.getString(R.string.I_PrepaidMenu));
        Activity annuities = clickRow(clickRow(prepaid, prepaid.getString(R.string.I_PrepaidNewPayment)), "Mobile One");
        // Choosing the other-amount row and then the current account opens a form with its own
        // amount field.
        Activity form = clickRow(clickRow(annuities, "Other amount"), "Current account\n");
        ((AmountEdit) form.findViewById(R.id.prepaid_amount)).setAmountText("750.00");

        click(form, R.id.go_button);
        // The toast names the missing phone number field.
        assertEquals(form.getString(R.string.I_FieldMandatory, form.getString(R.string.I_PrepaidPhoneNumber)),
                ShadowToast.getTextOfLatestToast());

        type(form, R.id.prepaid_phone, "0697654321");
        String receipt = listed(click(form, R.id.go_button));
        assertTrue(receipt, receipt.contains("Phone number\n0697654321\n") && receipt.contains("Amount\n750.00 ALL\n"));
        // 152340.50 less the 750.00 top-up leaves 151590.50.
        assertEquals("151590.50", server.getBank().users().get(0).rows("balance").get(0).text("amount"));

        // the last 30 days
        String history = listed(click(clickRow(prepaid, prepaid.getString(R.string.I_PrepaidHistory)), R.id.go_button));
        // The new top-up heads the history, which also holds a 1000.00 top-up.
        assertTrue(history, history.startsWith("Mobile One 0697654321\n750.00 ALL\n") && history.contains("1000.00 ALL"));
    }
}
