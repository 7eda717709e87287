// Part of the stand-in bank server for tests and local runs (not the bank's server): the user's news,
// unread or archived, listed a page at a time and marked read.
package hr.telleza.android.standin;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A "news" record is read or not; marking it read moves it to the archive, and the unread count
 * that login sends (packet 5550007) is counted from the same flags.
 */
final class NewsMethods {

    /** Items on one page of the list. */
    static final int PAGE_SIZE = 5;

    static void register(Map<String, Method> methods) {
        methods.put("getNewsItems", NewsMethods::getNewsItems);
        methods.put("markNewsItemRead", NewsMethods::markNewsItemRead);
        methods.put("markAllNewsItemsRead", call -> {
            for (Bank.Row news : call.user.rows("news")) {
                news.set("read", true);
            }
            return null;
        });
    }

    /**
     * params [page slot: null for the first page or [Integer n], Boolean unread]; the reply is a
     * table [[hasPrevious, hasNext, page, pages], title, null, "", rows], the newest item first,
     * each row [7, title, "yyyyMMdd", null, [id, title, message]].
     */
    private static Object[] getNewsItems(Call call) {
        boolean unread = (Boolean) call.params[1];
        List<Bank.Row> items = new ArrayList<>();
        for (Bank.Row news : call.user.rows("news")) {
            if (news.flag("read") != unread) {
                items.add(news);
            }
        }
        items.sort(Comparator.comparingInt((Bank.Row news) -> news.number("day")).reversed());
        List<Object> rows = new ArrayList<>();
        for (Bank.Row news : items) {
            rows.add(new Object[] { 7, news.text("title"), news.date("day").format(DateTimeFormatter.BASIC_ISO_DATE),
                    null, new Object[] { news.text("id"), news.text("title"), news.text("message") } });
        }
        return Tables.paged(call.params[0], PAGE_SIZE, unread ? "Unread news" : "News archive", null, false, rows);
    }

    /** params [String id]: the unread item moves to the archive. */
    private static Object[] markNewsItemRead(Call call) throws Fault {
        for (Bank.Row news : call.user.rows("news")) {
            if (news.text("id").equals(call.params[0]) && !news.flag("read")) {
                news.set("read", true);
                return null;
            }
        }
        throw new Fault(OpenProtocol.REFUSED, "There is no such unread news item.");
    }
}
