package hr.telleza.android;

import hr.telleza.android.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Robolectric test of the app against a stand-in bank server of its own, started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopStandIn() {
        server.stop();
    }
}
