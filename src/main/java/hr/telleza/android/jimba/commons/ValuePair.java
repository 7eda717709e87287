/*
 * Holder for two TypedValue halves; after parsing, either half may be null.
 */
package hr.telleza.android.jimba.commons;

public final class ValuePair {
    public TypedValue first;
    public TypedValue second;
}
