/*
 * Turns nested Object arrays from an ArgumentReader into TableData, RowData or ResponsePageInfo
 * objects, with the shape chosen by the kind given to the constructor. Tables and rows recurse
 * into each other: a table parses each row with a kind-2 reader and its page info with a kind-3
 * reader, and rows of kind 12 or 3 parse a nested table with a kind-1 reader. A reader holds no
 * state beyond its kind. Each call takes values from the given reader in a fixed order, so the
 * array layout must match that order exactly.
 */
package hr.telleza.android.jimba.commons;

import hr.telleza.android.serial.ArgumentReader;
import hr.telleza.android.util.ArgumentMerger;

public final class ResponseReader {
    /**
     * Selects the branch in read: 1 gives a table, 2 a row and 3 page info; any other value makes
     * read return null.
     */
    private int kind;

    public ResponseReader(int kind) {
        this.kind = kind;
    }

    /**
     * Returns null unless there are exactly two slots and at least one is non-null; the copied
     * slots replace the empty-string defaults, so {null, "x"} gives first null and second "x".
     */
    private static StringPair parseStringPair(Object[] parts) {
        StringPair res = null;
        if (parts != null && parts.length == 2 && (parts[0] != null || parts[1] != null)) {
            res = new StringPair();
            res.first = (String) parts[0];
            res.second = (String) parts[1];
        }
        return res;
    }

    /**
     * Needs exactly three slots, in the order number, flag, text, with non-null text. Otherwise,
     * and for a null array, it returns null.
     */
    private static TypedValue parseTypedValue(Object[] parts) {
        TypedValue res = null;
        if (parts != null && parts.length == 3 && parts[2] != null) {
            res = new TypedValue();
            // The number and flag slots are unboxed into primitive fields, so a null in either
            // throws NullPointerException.
            res.number = (Integer) parts[0];
            res.flag = (Boolean) parts[1];
            res.text = (String) parts[2];
        }
        return res;
    }

    /**
     * Expects at least two slots, each an array in the parseTypedValue layout or null; returns
     * null when neither half parses, so callers never get a pair with both halves empty.
     */
    private static ValuePair parseValuePair(Object[] parts) {
        if (parts == null) {
            return null;
        }
        ValuePair res = new ValuePair();
        res.first = parseTypedValue((Object[]) parts[0]);
        res.second = parseTypedValue((Object[]) parts[1]);
        return res.first == null && res.second == null ? null : res;
    }

    public final Object read(ArgumentReader reader) {
        switch (kind) {
            default:
                return null;

            // table
            case 1: {
                TableData table = new TableData();
                Object pageInfoOrNull = reader.next();
                // Page info is parsed only when the slot holds an array; null or any non-array
                // value leaves pageInfo null.
                if (pageInfoOrNull != null && pageInfoOrNull.getClass().isArray()) {
                    table.pageInfo = (ResponsePageInfo) new ResponseReader(3).read(
                            new ArgumentReader((Object[]) pageInfoOrNull));
                } else {
                    table.pageInfo = null;
                }
                table.title = reader.nextString();
                table.subtitle = reader.nextString();
                table.totalPages = reader.nextString();
                // Each row element must be an Object array in the row layout, whose first value is
                // the row kind.
                Object rows[] = (Object[]) reader.next();
                table.rows = new RowData[ArgumentMerger.length(rows)];
                for (int i = 0; i < table.rows.length; i++) {
                    table.rows[i] = (RowData) new ResponseReader(2).read(
                            new ArgumentReader((Object[]) rows[i]));
                }
                // The payload slot is optional, so a table array may end right after the rows.
                if (reader.hasNext()) {
                    table.payload = reader.next();
                }
                return table;
            }

            // row
            case 2: {
                // The first value is the row kind, and it decides which further values this row
                // consumes and how many.
                RowData row = new RowData(reader.nextInt());
                if (row.kind == 12) {
                    row.primaryCell = parseValuePair((Object[]) reader.next());
                    row.secondaryCell = parseValuePair((Object[]) reader.next());
                    row.tertiaryCell = parseValuePair((Object[]) reader.next());
                    row.extra = reader.next();
                    row.currency = reader.nextString();
                    Object table = reader.next();
                    if (table != null) {
                        row.table = (TableData) new ResponseReader(1).read(
                                new ArgumentReader((Object[]) table));
                    }
                    
                } else if (row.kind == 11) {
                    row.title = reader.nextString();
                    // Entries are compacted: a missing pair is skipped, so with only the second
                    // pair present entries has length one and holds it at index 0; if both are
                    // null, entries is not assigned here.
                    StringPair p1 = parseStringPair((Object[]) reader.next());
                    StringPair p2 = parseStringPair((Object[]) reader.next());
                    if (p1 != null && p2 != null) {
                        row.entries = new StringPair[2];
                    } else if (p1 != null || p2 != null) {
                        row.entries = new StringPair[1];
                    }
                    int j = 0;
                    if (p1 != null) {
                        row.entries[j++] = p1;
                    }
                    if (p2 != null) {
                        row.entries[j++] = p2;
                    }
                    row.extra = reader.next();
                    
                } else if (row.kind == 0) {
                    row.title = reader.nextString();
                    
                } else {
                    // All remaining kinds share title, value, code and extra; for kinds 9 and 10
                    // the value is an array whose first element is the subtitle, and for other
                    // kinds the value itself is the subtitle.
                    row.title = reader.nextString();
                    row.value = reader.next();
                    if (row.kind == 9) {
                        row.subtitle = (String) ((Object[]) row.value)[0];
    
                    } else if (row.kind == 10) {
                        row.subtitle = (String) ((Object[]) row.value)[0];
    
                    } else {
                        row.subtitle = (String) row.value;
                    }
                    row.code = reader.nextString();
                    row.extra = reader.next();
                    // The trailing fields are read only when the next value is non-null; kinds
                    // other than 2, 3 and 6 consume nothing more.
                    if (reader.peek() != null) {
                        if (row.kind == 2) {
                            row.currency = reader.nextString();
                            row.detail = reader.nextString();
    
                        } else if (row.kind == 3) {
                            row.currency = reader.nextString();
                            row.table = (TableData) new ResponseReader(1).read(
                                    new ArgumentReader((Object[]) reader.next()));
    
                        } else if (row.kind == 6) {
                            row.currency = reader.nextString();
                        }
                    }
                }
                return row;
            }

            // page info
            case 3: {
                // Page info takes the reader's whole argument array rather than reading values one
                // at a time.
                return new ResponsePageInfo(reader.getArgs());
            }
        }
    }
}
