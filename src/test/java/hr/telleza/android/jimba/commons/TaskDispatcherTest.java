/*
 * Feeds TaskDispatcherActivity the method and arguments a search filter would send, follows it to
 * the table it opens, and checks the remote call that table was made with. Both the method name
 * and the argument layout depend on the filter's values. The page number goes into argument 0 of
 * the plain method's call but into argument 1 of an executeMethod call.
 */
package hr.telleza.android.jimba.commons;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import hr.telleza.android.StandInTest;
import hr.telleza.android.jimba.login.LoginTask;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** How the dispatcher turns the search filter's arguments into a request, and paging that request. */
public class TaskDispatcherTest extends StandInTest {

    @Before
    public void before() throws Exception {
        // Logs in before each test, so that LoginTask.getLoginInfo() has accounts and cards for
        // the tests to read.
        activate();
    }

    /** The table the dispatcher's request leads to, given the method and filter arguments as the filter sends them. */
    private static Activity dispatch(String method, Object[] args, String key, Parcelable chosen) {
        // The chosen account or card goes under a key built from the package prefix and the given
        // key, such as RESULT_ACCOUNT or RESULT_CARD.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDispatcherActivity.class)
                .putExtra("hr.telleza.android.jimba.unionbank.alTASK_METHOD", method)
                .putExtra("hr.telleza.android.jimba.unionbank.alTASK_ARGUMENTS", args)
                .putExtra("hr.telleza.android.jimba.unionbank.al." + key, chosen);
        return follow(create(intent));
    }

    private static Object[] sent(Activity table) {
        // The arguments the table's remote call was made with, as its intent carries them.
        return (Object[]) table.getIntent().getSerializableExtra("hr.telleza.android.REMOTING_ARGUMENTS");
    }

    @Test
    public void withoutAdvancedValuesTheModesMethodIsCalledAndPagedInSlotZero() {
        String number = LoginTask.getLoginInfo().accounts[0].number;
        Activity first = dispatch("getAccountTransactions", new Object[] { 3, "15", null }, "RESULT_ACCOUNT",
                LoginTask.getLoginInfo().accounts[0]);

        assertEquals("getAccountTransactions_numTrx", first.getIntent().getStringExtra("hr.telleza.android.REMOTING_METHOD"));
        // The leading 3 with the count "15" becomes getAccountTransactions_numTrx; the count is
        // sent as the integer 15 after the account type and number, and argument 0 is left null
        // for the first page.
        assertArrayEquals(new Object[] { null, "CUR", number, 15 }, sent(first));
        Activity second = menu(first, hr.telleza.android.jimba.unionbank.al.R.id.page_next);
        assertEquals("Current account (2/2)", second.getTitle().toString());
        // The next page puts {2} into argument 0, and the title shows (2/2).
        assertArrayEquals(new Object[] { 2 }, (Object[]) sent(second)[0]);
    }

    @Test
    public void advancedValuesFollowTheFilterPairsOfExecuteMethod() {
        // The dates are taken in the Europe/Tirane zone and written as yyyyMMdd, and the request
        // passes them on unchanged.
        String from = LocalDate.now(ZoneId.of("Europe/Tirane")).minusDays(40).format(DateTimeFormatter.BASIC_ISO_DATE);
        String to = LocalDate.now(ZoneId.of("Europe/Tirane")).format(DateTimeFormatter.BASIC_ISO_DATE);
        Activity table = dispatch("getCardTransactions", new Object[] { 2, from, to, "DESCRIPTION", "hotel" },
                "RESULT_CARD", LoginTask.getLoginInfo().cards[1]);

        assertEquals("executeMethod", table.getIntent().getStringExtra("hr.telleza.android.REMOTING_METHOD"));
        // executeMethod takes the query name, a null in the page slot for the first page, and a
        // flat list of name and value pairs: card id and type first, then the filter's dates and
        // the description search.
        assertArrayEquals(new Object[] { "cardTransactions", null, new Object[] { "cardId", "5412 **** **** 7788", "cardType",
                "CRE", "DATE_FROM", from, "DATE_TO", to, "DESCRIPTION", "hotel" } }, sent(table));
        assertTrue(listed(table).contains("HOTEL DURRES"));
    }
}
