/*
 * Runs each exchange order through its menus and forms and checks the message shown once the bank
 * executes it; further tests cover the rates, the chooser's result and the converter. exchange
 * opens a row of the Exchange menu, choose clicks through the account and currency pickers in
 * order, order types an amount and confirms it, and executed reads the latest dialog. Amounts are
 * typed as digits in hundredths, so "10000" is 100.00. Balances change between orders within a
 * test, as the second sale shows.
 */
package hr.telleza.android.jimba.exchange;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import hr.telleza.android.StandInTest;
import hr.telleza.android.jimba.commons.AccountCardChooserActivity;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.jimba.unionbank.al.MainMenu;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.standin.Bank;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditPicker;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ExchangeTest extends StandInTest {

    private static final String CURRENT = "AL35202111090000000001234567";
    private static final String FOREIGN = "AL35202111090000000001122334";

    /** Logs in and opens the Exchange menu's row. */
    private static Activity exchange(int row) {
        MainMenu main = activate();
        Activity menu = clickRow(main, main.getString(R.string.I_Exchange));
        return clickRow(menu, menu.getString(row));
    }

    /** Picks a row on each chooser in turn. */
    private static Activity choose(Activity chooser, String... rows) {
        for (String row : rows) {
            // Each click returns the next screen, so the rows must be given in the order the
            // pickers appear.
            chooser = clickRow(chooser, row);
        }
        return chooser;
    }

    /** Types the amount into the order form, confirms it and returns the form. */
    private static Activity order(Activity form, String digits) {
        assertTrue(form instanceof ExchangePaymentActivity);
        // The amount field sits somewhere inside payment_form_context, so it is found by searching
        // the view tree.
        amountField(form.findViewById(R.id.payment_form_context)).setText(digits);
        return click(form, R.id.go_button);
    }

    private static AmountEdit amountField(View view) {
        // Depth-first search that returns the first AmountEdit it reaches, or null if the tree
        // holds none; for a view that is not a ViewGroup the loop does not run at all.
        if (view instanceof AmountEdit) {
            return (AmountEdit) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AmountEdit found = amountField(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The message of the dialog the order's screen shows once executed. */
    private static String executed() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails once the latest dialog has been dismissed, so this must be read before any of its
        // buttons is clicked.
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void buyDebitsTheLekAccountAtTheSellingRate() {
        Activity form = choose(exchange(R.string.I_ExchangeBuy), "Current account", "Foreign currency account", "USD");
        // 100.00 USD bought for 9130.00 ALL means a selling rate of 91.30 lek per dollar.
        order(form, "10000");
        assertEquals("Executed: 9130.00 ALL debited from " + CURRENT + ", 100.00 USD credited to " + FOREIGN + ".",
                executed());
    }

    @Test
    public void sellCreditsAtTheBuyingRateAndLowersWhatIsLeftToSell() {
        Activity form = choose(exchange(R.string.I_ExchangeSell), "Foreign currency account", "EUR", "Current account");
        // 3000.00 EUR sold for 292200.00 ALL means a buying rate of 97.40.
        order(form, "300000");
        assertEquals("Executed: 3000.00 EUR debited from " + FOREIGN + ", 292200.00 ALL credited to " + CURRENT + ".",
                executed());
        // Closing the dialog returns to the Exchange menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity menu = follow(form);
        assertTrue(menu instanceof MenuExchangeActivity);

        Activity again = choose(clickRow(menu, menu.getString(R.string.I_ExchangeSell)),
                "Foreign currency account", "EUR", "Current account");
        // The account held 3450.75 EUR before the first sale, so only 450.75 is left and a second
        // sale of 3000.00 is refused in a toast.
        order(again, "300000");
        assertEquals("Not enough funds: 3000.00 EUR needed, 450.75 available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertInTwoStepsSavesThenExecutesTheOrder() {
        Bank.Row twoStep = new Bank.Row();
        // A setting row with this text on the first user turns on the two-step flow, in which the
        // go button reads save.
        twoStep.set("text", "m.ex.2step=true");
        server.getBank().users().get(0).rows("setting").add(twoStep);
        Activity form = choose(exchange(R.string.I_ExchangeConvert), "Foreign currency account", "EUR", "Pound account");
        assertEquals(form.getString(R.string.I_OrderSave), ((Button) form.findViewById(R.id.go_button)).getText());
        order(form, "10000");
        // 100.00 EUR converts to 84.40 GBP.
        assertEquals("Executed: 100.00 EUR debited from " + FOREIGN + ", 84.40 GBP credited to "
                + "AL35202111090000000005566778.", executed());
    }

    @Test
    public void aChosenCardOrAccountReturnsWithTheCurrenciesOfTheAccounts() {
        activate();
        // Every extra of the chooser is keyed with this package prefix.
        String al = "hr.telleza.android.jimba.unionbank.al.";
        // The config paths decide which accounts and cards each step offers, and the last flag
        // takes the source currency from the chosen account.
        Intent chooser = new Intent(RuntimeEnvironment.getApplication(), AccountCardChooserActivity.class)
                .putExtra(al + "SRC_ACCOUNT_CONFIG_PATH", "m.ex.f.a.types").putExtra(al + "SRC_CARD_CONFIG_PATH", "m.c.d.c.types")
                .putExtra(al + "DEST_ACCOUNT_CONFIG_PATH", "m.ex.d.a.types")
                .putExtra(al + "RESULT_SRC_CURRENCY_FROM_ACCOUNT_PROPERTY", true);
        // a card has no currencies: the destination's is the home one
        Activity dest = choose(create(chooser), "4741 **** **** 3456", "Current account");
        Intent result = shadowOf(dest).getResultIntent();
        assertEquals("4741 **** **** 3456", result.getParcelableExtra(al + "RESULT_SRC_ACCOUNT").toString());
        assertEquals("ALL", result.getStringExtra(al + "RESULT_DEST_CURRENCY"));

        // An account, unlike a card, reports its own currency and the list of all its currencies.
        dest = choose(create(chooser), "Foreign currency account", "Current account");
        result = shadowOf(dest).getResultIntent();
        assertEquals("EUR", result.getStringExtra(al + "RESULT_SRC_CURRENCY"));
        assertArrayEquals(new String[] { "EUR", "USD" }, result.getStringArrayExtra(al + "SRC_ALL_CURRENCIES"));
    }

    @Test
    public void exchangeRatesOfAPickedDateAreThatDaysList() {
        Activity dateStep = clickRow(exchange(R.string.I_ExchangeRate), "EUR");
        ((DateEditPicker) dateStep.findViewById(R.id.date_picker))
                .setDate(new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        Activity table = click(dateStep, R.id.go_button);
        assertTrue(table instanceof SmartTableActivity);
        // the list of a week ago still holds three days ago
        rowPosition((ListView) table.findViewById(R.id.menu_list), "97,10");
        rowPosition((ListView) table.findViewById(R.id.menu_list), "99,50");
    }

    @Test
    public void converterConvertsANonZeroAmountAtTheChosenRate() {
        CurrencyConverterActivity converter = (CurrencyConverterActivity) exchange(R.string.I_CurrencyConverter);
        Button go = (Button) converter.findViewById(R.id.go_button);
        assertFalse(go.isEnabled());
        // Go stays disabled until an amount is typed; 98600 stands for 986.00.
        type(converter, R.id.converter_amount, "98600");
        assertTrue(go.isEnabled());
        converter.rateType.selectIndex(1);
        Activity table = click(converter, R.id.go_button);
        // 986.00 ALL at the middle rate of EUR, 98.60
        rowPosition((ListView) table.findViewById(R.id.menu_list), "10,00 EUR");
    }
}
