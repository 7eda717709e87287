package hr.telleza.android.tasks;

import android.content.Intent;

/**
 * Runs a Runnable; a TaskException it throws gives the code and message.
 */
public class RunnableTask extends Task {

    private final Runnable runnable;

    public RunnableTask(Runnable runnable) {
        super(null);
        this.runnable = runnable;
    }

    @Override
    protected void run(Intent data) {
        runnable.run();
    }
}
