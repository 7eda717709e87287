// Part of the stand-in bank server for tests and local runs (not the bank's server): one request
// as a method sees it.
package hr.telleza.android.standin;

/** The method name and params of one checked request, its user and the bank's data. */
public final class Call {
    public final Bank bank;
    public final Bank.User user;
    public final String method;
    /** The params as decoded (null or Object[]; strings, Integer, Long, Double, Boolean, arrays). */
    public final Object[] params;
    /** A message a method answers with its success, or null. */
    public String message;

    Call(Bank bank, Bank.User user, String method, Object[] params) {
        this.bank = bank;
        this.user = user;
        this.method = method;
        this.params = params;
    }
}
