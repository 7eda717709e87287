// Part of the stand-in bank server for tests and local runs (not the bank's server): a refused
// request, answered with its result code and message.
package hr.telleza.android.standin;

/** A result code other than success, with the message the app shows. */
public final class Fault extends Exception {
    final int code;

    public Fault(int code, String message) {
        super(message);
        this.code = code;
    }
}
