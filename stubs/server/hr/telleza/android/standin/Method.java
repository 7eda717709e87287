// Part of the stand-in bank server for tests and local runs (not the bank's server): a server
// method, registered by name in OpenProtocol.
package hr.telleza.android.standin;

/** Answers one call with the reply's payload (null or Object[]), or throws a Fault. */
public interface Method {
    Object[] answer(Call call) throws Fault;
}
