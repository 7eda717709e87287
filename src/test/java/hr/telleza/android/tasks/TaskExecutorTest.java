/*
 * Runs tasks inside a TaskExecutor screen built from createIntent and reads the result intent it
 * sets. A single RequestTask must finish with status 0, the server's response and the method name.
 * A TaskBatch of three must stop at its failing second task, report that task's method and
 * response, and show the response's message.
 */
package hr.telleza.android.tasks;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import hr.telleza.android.AppHost;
import hr.telleza.android.StandInTest;
import hr.telleza.android.remoting.open.OpenResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TaskExecutorTest extends StandInTest {

    private AppHost app;

    @Before
    public void before() throws Exception {
        app = (AppHost) RuntimeEnvironment.getApplication();
        // The token app id is committed at once, before any task runs.
        app.getPreferences().edit().putString("Custom.TokenAppId", "TA-1001").commit();
    }

    /** Runs the task in a TaskExecutor as a screen starts it for a result, and returns that result. */
    private Intent execute(Task task) {
        // create builds the executor screen from the intent, and run lets it finish before its
        // result intent is read.
        TaskExecutor executor = (TaskExecutor) create(TaskExecutor.createIntent(RuntimeEnvironment.getApplication(),
                task, null, null, null));
        run(executor);
        return shadowOf(executor).getResultIntent();
    }

    @Test
    public void requestTaskBringsBackTheServersAnswer() {
        Intent result = execute(new RequestTask(app, false, "getChallenge", null));

        // The default of -1 makes a missing status extra fail, instead of passing as 0.
        assertEquals(0, result.getIntExtra("hr.telleza.android.TASK_STATUS", -1));
        OpenResponse response = result.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
        assertNotNull(response.getSealedToken());
        assertEquals("getChallenge", result.getStringExtra("hr.telleza.android.REMOTING_METHOD"));
    }

    @Test
    public void batchStopsAtItsFirstFailingTask() {
        Intent result = execute(new TaskBatch(new Task[] { new RequestTask(app, false, "getChallenge", null),
                new RequestTask(app, true, "noSuchMethod", null), new RequestTask(app, false, "getChallenge", null) }));

        // The status and the method belong to the second task, so the batch did not go on to the
        // third getChallenge.
        assertEquals(9, result.getIntExtra("hr.telleza.android.TASK_STATUS", -1));
        assertEquals("noSuchMethod", result.getStringExtra("hr.telleza.android.REMOTING_METHOD"));
        // The message shown to the user must be the failing response's own message.
        assertEquals(((OpenResponse) result.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE")).getMessage(),
                lastMessage);
    }
}
