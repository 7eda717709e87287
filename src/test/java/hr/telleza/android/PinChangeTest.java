package hr.telleza.android;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import hr.telleza.android.jimba.unionbank.al.MainMenu;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PinChangeTest extends StandInTest {

    /**
     * Puts the same value in both new-PIN fields, then clicks next and follows whatever that
     * starts.
     */
    private static Activity change(Activity form, String oldPin, String newPin) {
        type(form, R.id.pinChange_oldPin, oldPin);
        type(form, R.id.pinChange_newPin, newPin);
        type(form, R.id.pinChange_newPin2, newPin);
        return click(form, R.id.button_next);
    }

    @Test
    public void weakPinIsRefusedAndANewOneReplacesTheOld() {
        Activity form = menu(activate(), R.id.menu_pin_change);
        assertTrue(form instanceof PinChangeActivity);

        change(form, PIN, "3456");
        // The form stays open after the refusal, so the same form takes the next try.
        assertEquals(form.getString(R.string.I_STR_WEAK_PIN), ShadowToast.getTextOfLatestToast());

        change(form, PIN, "3917");
        assertEquals(form.getString(R.string.I_STR_PIN_CHANGE_SUCCESS), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // Each login launches the app afresh. Only the new PIN reaches the main menu; the old one
        // stays on LoginActivity.
        assertTrue(login("3917") instanceof MainMenu);
        assertTrue(login(PIN) instanceof LoginActivity);
    }

    @Test
    public void aTokenTheBankLocksInAPinChangeEndsOnTheLockedLogin() {
        Activity form = menu(activate(), R.id.menu_pin_change);
        for (int i = 0; i < 3; i++) {
            // Each try gives a wrong old PIN, and after the third the task's message is the
            // locked-token one.
            change(form, "1111", "3917");
        }
        assertEquals(form.getString(R.string.remoting_error_tokenLocked), lastMessage);

        // The locked login is started on the application rather than on the form, so it is taken
        // from there and created.
        Activity login = create(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(login instanceof LoginActivity);
        assertFalse(login.findViewById(R.id.login_pin).isEnabled());
        assertEquals(login.getString(R.string.I_STR_TOKEN_LOCKED), ShadowToast.getTextOfLatestToast());
    }
}
