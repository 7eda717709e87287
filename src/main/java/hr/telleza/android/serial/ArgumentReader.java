package hr.telleza.android.serial;

import hr.telleza.android.util.StringUtil;

public final class ArgumentReader {

    private Object[] args;
    private int position;

    public ArgumentReader(Object[] values) {
        super();

        this.args = (values == null) ? new Object[0] : values;
        // position starts at -1 so that hasNext() compares against length - 1 and the first next()
        // returns args[0].
        this.position = -1;
    }

    public final Object next() {
        Object result = (hasNext()) ? this.args[++position] : null;

        return result;
    }

    public final String nextString() {
        String result = (String) this.next();
        result = StringUtil.nullIfBlank(result, true);

        return result;
    }

    public final int nextInt() {
        // Unboxing throws NullPointerException once the arguments are used up or the value is
        // null, and ClassCastException if the value is not an Integer.
        int result = (Integer) this.next();

        return result;
    }

    public final Object peek() {
        Object result = (hasNext()) ? this.args[position + 1] : null;

        return result;
    }

    public final boolean hasNext() {
        boolean result = position < this.args.length - 1;

        return result;
    }

    public final Object[] getArgs() {
        return this.args;
    }

}
