package hr.telleza.android.tasks;

/**
 * A task failure with the result code and message to report.
 */
public class TaskException extends Exception {

    private final int code;

    public TaskException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
