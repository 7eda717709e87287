/*
 * Checks the main menu that activation reaches: the section rows it lists, the about, logout and
 * language options, and the idle lock. Each test gets a new menu from before, and several of them
 * use follow to see which screen a step starts next. The lock test moves the main looper forward
 * by hand, first by one second less than three minutes and then by the last second. So the lock
 * must fire exactly 180 seconds after the last user interaction.
 */
package hr.telleza.android.jimba.unionbank.al;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import hr.telleza.android.StandInTest;
import hr.telleza.android.login.LoginActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainMenuTest extends StandInTest {

    private MainMenu menu;

    @Before
    public void before() throws Exception {
        menu = activate();
    }

    @Test
    public void showsARowForEachVisibleSection() {
        ListView list = (ListView) menu.findViewById(R.id.menu_list);
        // The count of six and the title lookups below fix the set of rows: one row for each
        // section title, and no others.
        assertEquals(6, list.getCount());
        for (int title : new int[] { R.string.I_Accounts, R.string.I_Payments, R.string.I_Cards, R.string.I_Exchange,
                R.string.I_UsefulInfo, R.string.I_Settings }) {
            rowPosition(list, menu.getString(title));
        }
    }

    @Test
    public void aboutShowsTheVersion() {
        shadowOf(menu).clickMenuItem(R.id.menu_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(about).getMessage().toString().endsWith(" 1.0"));
    }

    @Test
    public void logoutClosesTheScreensAndShowsTheLogin() {
        Activity accounts = clickRow(menu, menu.getString(R.string.I_Accounts));

        // Logging out from the menu must also finish the accounts screen opened above it, not only
        // the menu.
        Activity login = menu(menu, R.id.menu_logout);

        assertTrue(menu.isFinishing());
        assertTrue(accounts.isFinishing());
        assertTrue(login instanceof LoginActivity);
    }

    @Test
    public void languageItemChangesTheLanguageAndLogsInAgain() {
        String[] codes = menu.getResources().getStringArray(R.array.language_items_locals);
        // Takes whichever of the first two codes is not "sq", so the click really changes the
        // language; for {"sq", "en"} this gives "en", which the assertion further down requires.
        String other = "sq".equals(codes[0]) ? codes[1] : codes[0];
        shadowOf(menu).clickMenuItem(R.id.menu_lang);
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(languages).clickOnItem(Arrays.asList(codes).indexOf(other));

        Activity again = follow(menu);

        assertTrue(again instanceof MainMenu && again != menu);
        assertEquals(other, menu.app.getLanguage());
        assertEquals("en", other);
        assertTrue(listed(again).startsWith("Accounts\n"));
    }

    @Test
    public void threeIdleMinutesLockTheSession() {
        Activity accounts = clickRow(menu, menu.getString(R.string.I_Accounts));
        // The interaction restarts the idle time here, so the 179 and 1 second steps are counted
        // from this point.
        accounts.onUserInteraction();

        // At 179 seconds nothing is locked yet; the further second reaches 180, when both screens
        // must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertFalse(accounts.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(menu.isFinishing() && accounts.isFinishing());
        // After the lock, the screen started next is the login screen.
        assertTrue(follow(accounts) instanceof LoginActivity);
    }
}
