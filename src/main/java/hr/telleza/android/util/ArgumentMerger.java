package hr.telleza.android.util;

import java.util.Vector;

/**
 * Array helpers for request arguments and decoded packets.
 */
public final class ArgumentMerger {

    /**
     * Returns the length of an array, 0 for <code>null</code>.
     */
    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * Copies the vector into the given array and returns that same array.
     */
    public static Object[] toArray(Vector vector, Object[] array) {
        vector.copyInto(array);
        return array;
    }

    /**
     * Returns <code>first</code> followed by <code>second</code>; <code>null</code> counts as empty.
     */
    public static Object[] concat(Object[] first, Object[] second) {
        Object[] result = new Object[length(first) + length(second)];
        if (first != null) {
            System.arraycopy(first, 0, result, 0, first.length);
        }
        if (second != null) {
            System.arraycopy(second, 0, result, length(first), second.length);
        }
        return result;
    }

    /**
     * Returns <code>count</code> elements of <code>source</code> starting at <code>start</code>.
     */
    public static Object[] subArray(Object[] source, int start, int count) {
        Object[] result = new Object[count];
        System.arraycopy(source, start, result, 0, count);
        return result;
    }
}
