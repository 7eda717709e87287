/*
 * Holder for a text, a flag and a number, defaulting to empty, false and zero.
 */
package hr.telleza.android.jimba.commons;

public final class TypedValue {
    public String text = "";
    public boolean flag = false;
    public int number = 0;
}
