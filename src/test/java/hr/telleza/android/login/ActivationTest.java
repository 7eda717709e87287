/*
 * Checks the activation that gives a fresh install a token: a key split over two fields, then a
 * PIN typed twice. The successful path goes through activate(), after which the activated flag is
 * set in the default shared preferences and the main menu lists accounts. The refusal tests drive
 * the screens themselves. A key that is too short, or PINs that differ, are refused with a toast
 * and the same screen stays. A key the server does not know sends the user back to the key step,
 * with the typed key carried in the intent.
 */
package hr.telleza.android.login;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import hr.telleza.android.AppHost;
import hr.telleza.android.StandInTest;
import hr.telleza.android.jimba.unionbank.al.MainMenu;
import hr.telleza.android.jimba.unionbank.al.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActivationTest extends StandInTest {

    @Test
    public void keyAndPinActivateTheTokenAndOpenTheMainMenu() {
        MainMenu menu = activate();

        // The flag is read under its full key with false as the default, so a missing entry also
        // fails the check.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("hr.telleza.android.TOKEN_ACTIVATED", false));
        assertTrue(listed(menu).contains(menu.getString(R.string.I_Accounts)));
    }

    @Test
    public void aNewInstallHasNoCredentialsBeforeItsActivation() {
        // Before activation, getCredentials returns null.
        assertNull(((AppHost) RuntimeEnvironment.getApplication()).getCredentials());
    }

    @Test
    public void shortKeyAndDifferentPinsAreRefused() {
        Activity keyStep = launch();
        // The second part ends at index 15, so it is shorter than the substring(8) used below for
        // the valid key, and the short-key toast is expected.
        type(keyStep, R.id.activation_key_part_1, ACTIVATION_KEY.substring(0, 8));
        type(keyStep, R.id.activation_key_part_2, ACTIVATION_KEY.substring(8, 15));
        keyStep.findViewById(R.id.button_next).performClick();
        assertEquals(keyStep.getString(R.string.login_error_invalid_entered_activation_key), ShadowToast.getTextOfLatestToast());

        // Typing the second part again with the rest of the key makes the key valid, so next opens
        // the PIN step.
        type(keyStep, R.id.activation_key_part_2, ACTIVATION_KEY.substring(8));
        Activity pinStep = click(keyStep, R.id.button_next);
        type(pinStep, R.id.activation_pin_1, PIN);
        type(pinStep, R.id.activation_pin_2, "2581");
        // PINs that differ keep the user on the PIN screen: click returns the same activity
        // instance.
        assertSame(pinStep, click(pinStep, R.id.button_next));
        assertEquals(pinStep.getString(R.string.I_STR_PIN_CHANGE_ERR2), ShadowToast.getTextOfLatestToast());
    }

    /** The configuration download fails in a RunnableTask, whose TaskException the batch reports. */
    @Test
    public void keyTheBankDoesNotKnowIsRefused() {
        Activity keyStep = launch();
        // Two parts of eight digits make a key of valid form, so the PIN step opens; the refusal
        // comes only after the PINs are entered.
        type(keyStep, R.id.activation_key_part_1, "11111111");
        type(keyStep, R.id.activation_key_part_2, "22222222");
        Activity pinStep = click(keyStep, R.id.button_next);
        type(pinStep, R.id.activation_pin_1, PIN);
        type(pinStep, R.id.activation_pin_2, PIN);

        Activity back = click(pinStep, R.id.button_next);

        // The error shown is the first-part message, and the screen returned to holds both parts
        // joined with no separator under the activation key extra.
        assertEquals(pinStep.getString(R.string.I_ACT_CODE_FIRST_PART_ERROR), lastMessage);
        assertEquals("1111111122222222", back.getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_KEY"));
        // The key holder view marks the returned screen as the key step.
        assertNotNull(back.findViewById(R.id.activation_key_holder));
    }
}
