package hr.telleza.android;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import hr.telleza.android.jimba.unionbank.al.MainMenu;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PinChangeTest extends StandInTest {

    private static Activity change(Activity form, String newPin) {
        type(form, R.id.pinChange_oldPin, PIN);
        type(form, R.id.pinChange_newPin, newPin);
        type(form, R.id.pinChange_newPin2, newPin);
        return click(form, R.id.button_next);
    }

    @Test
    public void weakPinIsRefusedAndANewOneReplacesTheOld() {
        Activity form = menu(activate(), R.id.menu_pin_change);
        assertTrue(form instanceof PinChangeActivity);

        change(form, "3456");
        assertEquals(form.getString(R.string.I_STR_WEAK_PIN), ShadowToast.getTextOfLatestToast());

        change(form, "3917");
        assertEquals(form.getString(R.string.I_STR_PIN_CHANGE_SUCCESS), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        assertTrue(login("3917") instanceof MainMenu);
        assertTrue(login(PIN) instanceof LoginActivity);
    }
}
