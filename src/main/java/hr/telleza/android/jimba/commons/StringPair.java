/*
 * Holder for two strings that start empty; ResponseReader may overwrite either with null.
 */
package hr.telleza.android.jimba.commons;

public final class StringPair {
    public String first = "";
    public String second = "";
}
