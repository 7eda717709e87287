// Part of the stand-in bank server for tests and local runs (not the bank's server): a list answered
// a page at a time, as SmartTableActivity reads it.
package hr.telleza.android.standin;

import java.util.List;

final class Tables {

    /**
     * The page of the rows that the page slot asks for (null for the first page, or [n]) as a table
     * [[hasPrevious, hasNext, page, pages], title, subtitle, totalPages, rows]. The app shows its item
     * to the main menu only when totalPages is not empty.
     */
    static Object[] paged(Object slot, int size, String title, String subtitle, boolean totalPages, List<Object> rows) {
        int pages = Math.max(1, (rows.size() + size - 1) / size);
        int page = slot == null ? 1 : Math.max(1, Math.min(pages, ((Number) ((Object[]) slot)[0]).intValue()));
        return new Object[] { new Object[] { page > 1, page < pages, page, pages }, title, subtitle,
                totalPages ? String.valueOf(pages) : "",
                rows.subList((page - 1) * size, Math.min(rows.size(), page * size)).toArray() };
    }
}
