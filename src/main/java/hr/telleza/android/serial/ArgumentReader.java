/*
 * Steps through an argument array with a cursor that starts before the first element. next and the
 * typed readers consume one value each, and peek looks ahead without moving. A null array is
 * treated as empty.
 */
package hr.telleza.android.serial;

import hr.telleza.android.util.StringUtil;

public final class ArgumentReader {

    private Object[] args;
    private int position;

    public ArgumentReader(Object[] values) {
        super();

        this.args = (values == null) ? new Object[0] : values;
        this.position = -1;
    }

    public final Object next() {
        return (hasNext()) ? this.args[++position] : null;
    }

    public final String nextString() {
        return StringUtil.nullIfBlank((String) this.next(), true);
    }

    public final int nextInt() {
        // Unboxes the next value, so at the end of the array, where next returns null, this throws
        // NullPointerException.
        return (Integer) this.next();
    }

    public final Object peek() {
        return (hasNext()) ? this.args[position + 1] : null;
    }

    public final boolean hasNext() {
        return position < this.args.length - 1;
    }

    public final Object[] getArgs() {
        return this.args;
    }

}
