package hr.telleza.android.tasks;

import android.content.Intent;

import hr.telleza.android.AppHost;

/**
 * A unit of work that TaskExecutor runs off the UI thread. Its id is the result code (0 and 113
 * are success) and its message is shown when it fails.
 */
public abstract class Task {

    protected AppHost context;

    private int id;

    private String message;

    protected Task(AppHost context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Does the work; what it returns to the screens goes into data.
     */
    protected abstract void run(Intent data) throws Exception;

    /**
     * Runs the task and turns any exception into its result: a TaskException gives its code, any
     * other exception -1. A task built without a host gets the executor's.
     */
    final void execute(AppHost host, Intent data) {
        if (context == null) {
            context = host;
        }
        try {
            run(data);
        } catch (TaskException e) {
            setId(e.getCode());
            setMessage(e.getMessage());
        } catch (Exception e) {
            setId(-1);
            setMessage(e.getMessage());
        }
    }
}
