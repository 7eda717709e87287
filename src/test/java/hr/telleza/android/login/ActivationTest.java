package hr.telleza.android.login;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import hr.telleza.android.jimba.unionbank.al.MainMenu;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    private StandInServer server;

    @Before
    public void before() throws Exception {
        server = startServer();
    }

    @After
    public void after() {
        server.stop();
    }

    @Test
    public void keyAndPinActivateTheTokenAndOpenTheMainMenu() {
        MainMenu menu = activate();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("hr.telleza.android.TOKEN_ACTIVATED", false));
        assertTrue(texts(menu.findViewById(R.id.menu_list)).contains(menu.getString(R.string.I_Accounts)));
    }
}
