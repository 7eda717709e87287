/*
 * Checks the card screens reached from the main menu for one credit card: its details and the
 * services a long press starts, its recent transactions, and its obligations. pick logs in, opens
 * Cards, then the given item and the credit card, and each test reads the table that follows.
 */
package hr.telleza.android.jimba.cards;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import hr.telleza.android.StandInTest;
import hr.telleza.android.jimba.unionbank.al.MainMenu;
import hr.telleza.android.jimba.unionbank.al.R;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

public class CardsTest extends StandInTest {

    private static final String CREDIT_CARD = "5412 **** **** 7788";

    /** What picking the credit card under Cards' item leads to. */
    private static Activity pick(int item) {
        Activity menu = activate();
        Activity cards = clickRow(menu, menu.getString(R.string.I_Cards));
        // item is the string id of a row on the Cards screen; CREDIT_CARD is the masked number as
        // it appears in the chooser's row.
        return clickRow(clickRow(cards, cards.getString(item)), CREDIT_CARD);
    }


    @Test
    public void detailsShowTheCardAndItsServicesStartTheirIntents() {
        Activity table = pick(R.string.I_Details);

        assertEquals("Mastercard Gold", table.getTitle().toString());
        assertTrue(listed(table), listed(table).contains("200.000,00 ALL") && listed(table).contains("154.700,00 ALL"));
        // A long press on a service row yields the intent it would start: a web page to view, a
        // number to dial, or a mail to send.
        Intent web = longPress(table, "Card terms");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.bank.example/cards", web.getDataString());
        Intent phone = longPress(table, "Lost or stolen card");
        assertEquals(Intent.ACTION_DIAL, phone.getAction());
        assertEquals("tel:+355 4 220 0099", phone.getData().toString());
        // The mail intent comes wrapped, and the send intent itself sits under EXTRA_INTENT.
        Intent mail = longPress(table, "Card disputes").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "cards@bank.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void transactionsOfTheLastDays() {
        Activity filter = pick(R.string.I_Transactions);
        Activity table = click(filter, R.id.go_button);

        // the default 30 days
        assertEquals("getCardTransactions_numDays", table.getIntent().getStringExtra("hr.telleza.android.REMOTING_METHOD"));
        assertEquals(2, ((ListView) table.findViewById(R.id.menu_list)).getAdapter().getCount());
        assertTrue(listed(table), listed(table).contains("AIRLINE TICKETS") && listed(table).contains("-27.000,00 ALL"));
    }

    @Test
    public void obligationsThenTheItemToTheMainMenu() {
        Activity table = pick(R.string.I_Obligations);

        // The due date lies twelve days after today, counted in the Europe/Tirane zone rather than
        // the machine's and written as day.month.year with a closing dot.
        String due = LocalDate.now(ZoneId.of("Europe/Tirane")).plusDays(12).format(DateTimeFormatter.ofPattern("dd.MM.yyyy."));
        assertTrue(listed(table), listed(table).contains("45.300,00 ALL") && listed(table).contains("4.530,00 ALL")
                && listed(table).contains(due));
        // Obligations offer a home item in the options menu, and choosing it leads back to
        // MainMenu.
        assertTrue(shadowOf(table).getOptionsMenu().findItem(R.id.menu_home).isVisible());
        assertTrue(menu(table, R.id.menu_home) instanceof MainMenu);
    }
}
