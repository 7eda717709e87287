package hr.telleza.android.tasks;

/**
 * Receives the outcome of the token tasks; the application implements it.
 */
public interface TaskQueue {

    /**
     * @param wipe <code>true</code> wipes the token, <code>false</code> locks it
     */
    public void onResult(boolean wipe);
}
