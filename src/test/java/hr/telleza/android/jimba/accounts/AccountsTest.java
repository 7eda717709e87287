/*
 * Drives the app's accounts screens with Robolectric and checks what the balance and transaction
 * tables list for the data the test bank holds. Most tests log in with activate, walk the menus
 * row by row through pick, and then read the resulting table's title, its row count through rows
 * and its text through listed. One test builds a table screen straight from a hand-made response,
 * to show how gaps in the bank's answer are drawn. Another test checks Account's equality
 * directly.
 */
package hr.telleza.android.jimba.accounts;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import hr.telleza.android.StandInTest;
import hr.telleza.android.jimba.commons.ResponseReader;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.jimba.commons.TableData;
import hr.telleza.android.jimba.model.Account;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.serial.ArgumentReader;
import hr.telleza.android.widget.DateEditPicker;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountsTest extends StandInTest {

    /** The chooser of Accounts' item (balances or transactions), then the account picked there. */
    private static Activity pick(int item, String account) {
        Activity menu = activate();
        Activity accounts = clickRow(menu, menu.getString(R.string.I_Accounts));
        // The inner click opens the chosen item's list of accounts and the outer one opens the
        // named account there, so item must be the string id of a row on the Accounts screen.
        return clickRow(clickRow(accounts, accounts.getString(item)), account);
    }

    private static int rows(Activity table) {
        // Counts what the table's adapter holds rather than the views drawn on screen, so rows
        // that are scrolled out of sight still count.
        return ((ListView) table.findViewById(R.id.menu_list)).getAdapter().getCount();
    }

    @Test
    public void oneAccountShowsItsBalance() {
        Activity table = pick(R.string.I_Balances, "Savings account");

        assertEquals("Savings account", table.getTitle().toString());
        // The single account's view writes amounts with dots for thousands, a comma for decimals
        // and the currency code, while the all-accounts table below shows bare figures such as
        // 820000.00.
        assertTrue(listed(table), listed(table).contains("820.000,00 ALL"));
    }

    @Test
    public void allAccountsShowEachBalanceAndOpenAnAccountsOwn() {
        Activity menu = activate();
        Activity accounts = clickRow(menu, menu.getString(R.string.I_Accounts));
        Activity all = clickRow(clickRow(accounts, accounts.getString(R.string.I_Balances)),
                menu.getString(R.string.I_AllAccountBalances));

        // The table of every account holds five rows, and the four amounts checked next are among
        // them.
        assertEquals(5, rows(all));
        assertTrue(listed(all), listed(all).contains("152340.50") && listed(all).contains("820000.00")
                && listed(all).contains("3450.75") && listed(all).contains("1200.00"));
        // Clicking an account's row in that table opens the account's own table, which lists each
        // of its currencies, here EUR and USD.
        Activity one = clickRow(all, "Foreign currency account");
        assertEquals("Foreign currency account", one.getTitle().toString());
        assertTrue(listed(one), listed(one).contains("3.450,75 EUR") && listed(one).contains("1.200,00 USD"));
    }

    @Test
    public void whatTheBankLeavesOutOfATableIsLeftBlank() {
        activate();
        // a row of all accounts with its value cells and one half of its title missing, and a balance
        // without its amount
        Object[] rows = { new Object[] { 12, new Object[] { new Object[] { 0, true, "Pound account" }, null }, null,
                new Object[] { new Object[] { 0, false, "Available" }, new Object[] { 0, false, "1200.00" } }, null, "GBP", null },
                new Object[] { 9, "Balance", new Object[] { null, "GBP" }, null, null } };
        // ResponseReader turns the raw argument array into TableData, the object the table screen
        // takes under its TABLE_DATA extra; rows holds the cells, with nulls where the bank sent
        // nothing.
        TableData data = (TableData) new ResponseReader(1).read(new ArgumentReader(new Object[] { null, "All", null, null, rows }));
        Activity table = create(new Intent(RuntimeEnvironment.getApplication(), SmartTableActivity.class)
                .putExtra("hr.telleza.android.jimba.unionbank.al.TABLE_DATA", data));
        // The null cells and the missing half of the title add no text of their own: the listing
        // starts with the title part that is present, and the Balance label directly follows the
        // 1200.00 value.
        assertTrue(listed(table), listed(table).startsWith("Pound account\n") && listed(table).contains("1200.00\nBalance\n"));

        // a refused answer leaves the screen empty, without a menu
        Activity refused = create(new Intent(RuntimeEnvironment.getApplication(), SmartTableActivity.class)
                .putExtra("hr.telleza.android.REMOTING_RESPONSE", new OpenResponse(7, "Try again")));
        // An OpenResponse carrying only a code and a message takes the place of table data here.
        assertFalse(shadowOf(refused).getOptionsMenu().hasVisibleItems());
    }

    @Test
    public void lastDaysWithTheAdvancedFilterShowTheMatchingTransactions() {
        Activity filter = pick(R.string.I_Transactions, "Current account");
        // Expands the advanced filter before typing into it; the search text goes into child 1 of
        // its layout.
        click(filter, R.id.expander_layout);
        ((EditText) ((ViewGroup) filter.findViewById(R.id.advanced_filter_layout)).getChildAt(1)).setText("salary");
        Activity table = click(filter, R.id.go_button);

        // the default 30 days hold one salary of the three
        assertEquals(1, rows(table));
        assertTrue(listed(table), listed(table).contains("95.000,00 ALL"));
        // Once an advanced value is set, the request goes out through the generic executeMethod.
        assertEquals("executeMethod", table.getIntent().getStringExtra("hr.telleza.android.REMOTING_METHOD"));
    }

    @Test
    public void aPeriodShowsItsTransactions() {
        Activity filter = pick(R.string.I_Transactions, "Current account");
        // Switches the filter to a date range; ten to five days back holds the rent and a salary.
        click(filter, R.id.radio_period);
        ((DateEditPicker) filter.findViewById(R.id.enter_date_from)).setDate(daysAgo(10));
        ((DateEditPicker) filter.findViewById(R.id.enter_date_to)).setDate(daysAgo(5));
        Activity table = click(filter, R.id.go_button);

        assertEquals(2, rows(table));
        assertTrue(listed(table), listed(table).contains("Rent") && listed(table).contains("Salary"));
    }

    private static Date daysAgo(int days) {
        // 86400000L is the number of milliseconds in a day, and its L makes the product a long, so
        // larger day counts cannot overflow int; 10 days gives 864000000 ms.
        return new Date(System.currentTimeMillis() - days * 86400000L);
    }

    @Test
    public void theLastTransactionsPageNextAndPrevious() {
        Activity filter = pick(R.string.I_Transactions, "Current account");
        // Asks for the last 15 transactions; the first page shows ten and the second the one left,
        // so eleven come back.
        click(filter, R.id.radio_num_transactions);
        type(filter, R.id.enter_num_transactions, "15");
        Activity first = click(filter, R.id.go_button);

        assertEquals("Current account (1/2)", first.getTitle().toString());
        assertEquals(10, rows(first));
        // The first page has nothing before it, so previous is disabled.
        assertFalse(shadowOf(first).getOptionsMenu().findItem(R.id.page_previous).isEnabled());
        Activity second = menu(first, R.id.page_next);
        assertEquals("Current account (2/2)", second.getTitle().toString());
        // newest first: the oldest of the eleven is left for the second page
        assertEquals(1, rows(second));
        assertTrue(listed(second), listed(second).contains("Salary"));
        // the page slot of executeMethod's arguments
        Object[] args = (Object[]) second.getIntent().getSerializableExtra("hr.telleza.android.REMOTING_ARGUMENTS");
        // The second page is requested by writing {2} into argument 1 of the call.
        assertArrayEquals(new Object[] { 2 }, (Object[]) args[1]);
        // Going back rebuilds the first page with its (1/2) title.
        assertEquals("Current account (1/2)", menu(second, R.id.page_previous).getTitle().toString());
    }

    @Test
    public void aCountOfZeroIsRefused() {
        Activity filter = pick(R.string.I_Transactions, "Current account");
        // Clears the day count, so the filter has no usable number.
        type(filter, R.id.enter_num_days, "");

        // Go hands back the same filter instead of a table, leaves the focus in the rejected field
        // and does not finish the screen.
        assertSame(filter, click(filter, R.id.go_button));
        assertTrue(filter.findViewById(R.id.enter_num_days).isFocused());
        assertFalse(filter.isFinishing());
    }

    @Test
    public void accountsWithTheSameIdAndNumberAreOneInASet() {
        Account account = new Account("A1");
        account.number = "ACC-001";
        Account same = new Account("A1");
        same.number = "ACC-001";

        // Account's equals and hashCode treat two instances with the same id and number as one, so
        // the set keeps a single element.
        assertEquals(1, new HashSet<Account>(Arrays.asList(account, same)).size());
    }
}
