/*
 * Walks the useful information section from the main menu: the contacts table and its long-press
 * actions, and the news menu with its unread list and archive. Small helpers build each path step
 * by step, and each call opens the screens again. So a test that acts on a list reopens the news
 * menu to read the unread count it shows now. A news item opens in a dialog, which open checks by
 * exact title and by the start of its message. Items can be marked read one at a time or all
 * together, and the tests check both the list and the count in the menu row.
 */
package hr.telleza.android.jimba.usefulInfo;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import hr.telleza.android.StandInTest;
import hr.telleza.android.jimba.unionbank.al.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UsefulInfoTest extends StandInTest {

    /** The Useful information menu, reached from the main menu after a real login. */
    private static Activity usefulInfo() {
        Activity main = activate();
        return clickRow(main, main.getString(R.string.I_UsefulInfo));
    }

    private static Activity newsMenu(Activity usefulInfo) {
        return clickRow(usefulInfo, usefulInfo.getString(R.string.I_News));
    }

    private static String unreadRow(Activity newsMenu, int count) {
        // The unread row's text carries the count in brackets, for example the label plus " (6)";
        // callers find the row by this exact text, so the count is part of the check.
        return newsMenu.getString(R.string.I_UnreadNews) + " (" + count + ")";
    }

    private static Activity unreadNews(Activity usefulInfo, int count) {
        // The news menu is opened anew, so its unread row shows the count left by earlier steps.
        Activity menu = newsMenu(usefulInfo);
        return clickRow(menu, unreadRow(menu, count));
    }


    /** Taps the news item and returns the dialog it shows. */
    private static AlertDialog open(Activity news, String title, String message) {
        clickRow(news, title);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // Only the start of the message is compared, so longer body text does not break the check.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith(message));
        return dialog;
    }

    @Test
    public void aContactsTableOpensItsWebAddressPhoneAndEmail() {
        Activity info = usefulInfo();
        Activity table = clickRow(clickRow(info, info.getString(R.string.I_Contacts)), "Call centre");

        // Each long press returns the intent the table starts: a web address is the data string,
        // and a phone number becomes a dial intent with a tel: URI.
        assertEquals("http://www.bank.example", longPress(table, "http://www.bank.example").getDataString());
        Intent dial = longPress(table, "+355 4 220 0000");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+355 4 220 0000", dial.getDataString());
        // The mail action comes wrapped: the send intent is carried in EXTRA_INTENT of the
        // returned intent, so the address is read from the inner intent.
        Intent mail = longPress(table, "info@bank.example").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@bank.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void anUnreadItemMarkedReadLeavesTheListAndTheCount() {
        Activity info = usefulInfo();
        Activity news = unreadNews(info, 6);

        // The positive button marks the item read, so it must leave the list and the unread count
        // must drop from 6 to 5.
        open(news, "Card security", "We never ask for your PIN").getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        follow(news);

        assertFalse(listed(news).contains("Card security"));
        // the item that now stands at its position shows its own text
        open(news, "Mobile app update", "A new version");
        Activity menu = newsMenu(info);
        // Reopening the news menu shows the new count: six unread items minus the one just read
        // gives 5.
        assertTrue(listed(menu).contains(unreadRow(menu, 5)));
    }

    @Test
    public void theNextPageOfUnreadNewsShowsTheOlderItems() {
        Activity info = usefulInfo();
        Activity news = unreadNews(info, 6);
        // The oldest items are not on the first page; "Instant payments" shows up only on the
        // second.
        assertFalse(listed(news).contains("Instant payments"));

        Activity next = menu(news, R.id.page_next);

        assertTrue(next instanceof NewsActivity);
        // The title ends with the page number over the page count, here page 2 of 2.
        assertTrue(next.getTitle().toString().endsWith("(2/2)"));
        assertTrue(listed(next).contains("Instant payments"));
        Activity menu = newsMenu(info);
        // Paging forward marks nothing read, so the unread count stays at 6.
        assertTrue(listed(menu).contains(unreadRow(menu, 6)));
    }

    @Test
    public void markAllReadEmptiesAndDisablesTheUnreadNews() {
        Activity info = usefulInfo();
        Activity news = unreadNews(info, 6);
        Menu options = shadowOf(news).getOptionsMenu();
        // Mark all read must be the last option in the menu, and enabled while there are unread
        // items.
        MenuItem markAll = options.getItem(options.size() - 1);
        assertEquals(news.getString(R.string.I_MarkAllRead), markAll.getTitle());
        assertTrue(markAll.isEnabled());

        menu(news, markAll.getItemId());
        // Marking all read empties the list of the same screen; no new screen is followed.
        assertEquals(0, ((ListView) news.findViewById(R.id.menu_list)).getCount());

        Activity menu = newsMenu(info);
        ListView list = (ListView) menu.findViewById(R.id.menu_list);
        // The news menu keeps its two rows, but the unread row shows 0 and its adapter position 0
        // is disabled; the archive then holds the items that were read.
        assertEquals(2, list.getCount());
        assertTrue(listed(menu).contains(unreadRow(menu, 0)));
        assertFalse(list.getAdapter().isEnabled(0));
        assertTrue(listed(clickRow(menu, menu.getString(R.string.I_ArchiveNews))).contains("Card security"));
    }

    @Test
    public void anArchivedItemOnlyShowsItsText() {
        Activity menu = newsMenu(usefulInfo());
        Activity archive = clickRow(menu, menu.getString(R.string.I_ArchiveNews));

        AlertDialog dialog = open(archive, "Holiday hours", "Branches close at 12:00");
        // Archived items cannot be marked read: the positive button is gone, and the neutral
        // button closes the dialog.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        assertFalse(dialog.isShowing());
    }
}
