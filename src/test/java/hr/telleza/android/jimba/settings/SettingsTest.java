/*
 * Drives the settings screen, opened from the main menu's settings row, and checks what its rows
 * lead to. The language test relays the login again by hand: it builds the screen that the
 * settings screen starts, runs it, and hands that screen's result to the main menu under the
 * settings screen's own intent. The second test checks the PIN change screen, the version suffix
 * in the about dialog and the data traffic table.
 */
package hr.telleza.android.jimba.settings;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import hr.telleza.android.StandInTest;
import hr.telleza.android.PinChangeActivity;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.jimba.unionbank.al.MainMenu;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.tasks.TaskExecutor;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends StandInTest {

    private MainMenu menu;
    private Activity settings;

    @Before
    public void before() throws Exception {
        // A fresh main menu and a fresh settings screen are made before each test, so the two
        // tests never share screens.
        menu = activate();
        settings = clickRow(menu, menu.getString(R.string.I_Settings));
    }

    /** The new login that the language change forwards reaches the main menu, which comes back in the language. */
    @Test
    public void languageChangeLogsInAgainAndTheMainMenuComesBackInIt() {
        clickRow(settings, settings.getString(R.string.I_ChangeLanguage));
        String[] codes = settings.getResources().getStringArray(R.array.language_items_locals);
        // The item index is found by locale code, not fixed, so the order of the language array
        // does not matter; the test needs "en" to be in it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(codes).indexOf("en"));
        assertTrue(settings.isFinishing());

        Intent relogin = shadowOf(settings).getNextStartedActivity();
        // The forward-result flag lets the started screen's result skip the finishing settings
        // screen and reach the menu, so it is checked before that result is handed over below.
        assertTrue((relogin.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        TaskExecutor executor = (TaskExecutor) create(relogin);
        run(executor);
        // The executor's result code and intent are delivered to the menu by hand, paired with the
        // settings screen's intent, since the settings screen is already finishing.
        shadowOf(menu).receiveResult(settings.getIntent(), shadowOf(executor).getResultCode(),
                shadowOf(executor).getResultIntent());

        // The screen the menu starts next must be a new MainMenu, not the old one, and its first
        // row must be in English.
        Activity again = follow(menu);
        assertTrue(again instanceof MainMenu && again != menu);
        assertTrue(listed(again).startsWith("Accounts\n"));
    }

    @Test
    public void pinChangeAboutAndTrafficCounter() {
        assertTrue(clickRow(settings, settings.getString(R.string.I_CHANGE_PIN)) instanceof PinChangeActivity);

        clickRow(settings, settings.getString(R.string.I_AboutJiMBa));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // Only the suffix is compared, so the text before the version can change with the
        // language.
        assertTrue(shadowOf(about).getMessage().toString().endsWith(" 1.0"));

        Activity table = clickRow(settings, settings.getString(R.string.I_DataTrafficCounter));
        assertTrue(table instanceof SmartTableActivity);
        String shown = listed(table);
        // The listed text is the failure message, so a failing run shows what the table held; the
        // session label and a kilobyte unit must both appear.
        assertTrue(shown, shown.contains(table.getString(R.string.I_Session)) && shown.contains(" kB"));
    }
}
