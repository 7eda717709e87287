// Part of the stand-in bank server for tests and local runs (not the bank's server): the methods of
// the accounts and cards screens, answered with tables computed from the user's balances,
// transactions and cards.
package hr.telleza.android.standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table is [pageInfo, title, subtitle, totalPages, rows], its rows as SmartTableActivity reads
 * them. Transactions come newest first, PAGE_SIZE a page: the page slot is null for the first page
 * or [n], and pageInfo is [hasPrevious, hasNext, page, pages]; tables without a page slot have no
 * pageInfo. Amounts travel as the data file writes them, "-1234.50".
 */
final class AccountMethods {

    static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    static void register(Map<String, Method> methods) {
        methods.put("getAccountBalance", call -> balances(call, find(call, "account", call.params[0], call.params[1])));
        methods.put("getAllAccountBalances", AccountMethods::allBalances);
        methods.put("getCardDetails", AccountMethods::cardDetails);
        methods.put("getCardObligations", AccountMethods::cardObligations);
        for (String record : new String[] { "account", "card" }) {
            String name = "get" + Character.toUpperCase(record.charAt(0)) + record.substring(1) + "Transactions";
            methods.put(name + "_numDays", plain(record, "LAST_DAYS"));
            methods.put(name + "_period", plain(record, "DATE_FROM", "DATE_TO"));
            methods.put(name + "_numTrx", plain(record, "NUM_TRX"));
            // ["accountTransactions", page, [key, value, ...]]: accountId/cardId, accountType/cardType,
            // the filter's LAST_DAYS, DATE_FROM and DATE_TO, or NUM_TRX, then the advanced filter's keys
            methods.put("executeMethod." + record + "Transactions", call -> {
                Map<String, String> filter = new HashMap<>();
                Object[] pairs = (Object[]) call.params[2];
                for (int i = 0; i + 1 < pairs.length; i += 2) {
                    filter.put((String) pairs[i], (String) pairs[i + 1]);
                }
                return transactions(call, record, filter, call.params[1]);
            });
        }
    }

    /** [page, type, number, the filter's values in the order of keys]. */
    private static Method plain(String record, String... keys) {
        return call -> {
            Map<String, String> filter = new HashMap<>();
            filter.put(record + "Type", (String) call.params[1]);
            filter.put(record + "Id", (String) call.params[2]);
            for (int i = 0; i < keys.length; i++) {
                filter.put(keys[i], String.valueOf(call.params[3 + i]));
            }
            return transactions(call, record, filter, call.params[0]);
        };
    }

    /** The user's account or card of this type and number. */
    private static Bank.Row find(Call call, String record, Object type, Object number) throws Fault {
        for (Bank.Row row : call.user.rows(record)) {
            if (row.text("type").equals(type) && row.text("number").equals(number)) {
                return row;
            }
        }
        throw new Fault(OpenProtocol.REFUSED, "There is no such " + record + ".");
    }

    /**
     * The account's or card's transactions in the days asked (LAST_DAYS back from today, or
     * DATE_FROM to DATE_TO), the newest NUM_TRX of them, those whose description contains
     * DESCRIPTION, only debits or credits by DIRECTION; one page of them.
     */
    private static Object[] transactions(Call call, String record, Map<String, String> filter, Object slot) throws Fault {
        Bank.Row owner = find(call, record, filter.get(record + "Type"), filter.get(record + "Id"));
        LocalDate from = LocalDate.MIN;
        LocalDate to = LocalDate.MAX;
        if (filter.containsKey("LAST_DAYS")) {
            from = LocalDate.now(Bank.ZONE.toZoneId()).minusDays(Long.parseLong(filter.get("LAST_DAYS")));
        } else if (filter.containsKey("DATE_FROM")) {
            from = LocalDate.parse(filter.get("DATE_FROM"), DAY);
            to = LocalDate.parse(filter.get("DATE_TO"), DAY);
        }
        String text = filter.getOrDefault("DESCRIPTION", "").toLowerCase();
        int direction = "Debit".equals(filter.get("DIRECTION")) ? -1 : "Credit".equals(filter.get("DIRECTION")) ? 1 : 0;
        List<Bank.Row> found = new ArrayList<>();
        for (Bank.Row t : call.user.rows(record.equals("card") ? "cardtx" : "transaction")) {
            LocalDate day = t.date("day");
            if (t.text(record).equals(owner.text("number")) && !day.isBefore(from) && !day.isAfter(to)
                    && t.text("description").toLowerCase().contains(text)
                    && (direction == 0 || t.amount("amount").signum() == direction)) {
                found.add(t);
            }
        }
        // the last recorded first among those of a day
        Collections.reverse(found);
        found.sort(Comparator.comparing((Bank.Row t) -> t.date("day")).reversed());
        if (filter.containsKey("NUM_TRX")) {
            found = found.subList(0, Math.min(found.size(), Integer.parseInt(filter.get("NUM_TRX"))));
        }
        List<Object> rows = new ArrayList<>();
        for (Bank.Row t : found) {
            rows.add(new Object[] { 9, t.text("description"), new Object[] { t.text("amount"), t.text("currency") },
                    t.date("day").format(SHOWN), null });
        }
        return Tables.paged(slot, PAGE_SIZE, owner.text(record.equals("card") ? "name" : "label"), owner.text("number"),
                true, rows);
    }

    /** One account's number, then its balance and the amount available in each of its currencies. */
    private static Object[] balances(Call call, Bank.Row account) {
        List<Object> rows = new ArrayList<>();
        rows.add(new Object[] { 1, "Account number", account.text("number"), null, null });
        for (Bank.Row b : balancesOf(call, account.text("number"))) {
            rows.add(amount("Balance", b.text("amount"), b.text("currency")));
            rows.add(amount("Available", b.text("available"), b.text("currency")));
        }
        return table(account.text("label"), account.text("number"), rows);
    }

    /** A row for each account and currency, which opens that account's balances. */
    private static Object[] allBalances(Call call) {
        List<Object> rows = new ArrayList<>();
        for (Bank.Row a : call.user.rows("account")) {
            Object[] detail = balances(call, a);
            for (Bank.Row b : balancesOf(call, a.text("number"))) {
                rows.add(new Object[] { 12,
                        cell(new Object[] { 0, true, a.text("label") }, new Object[] { 0, false, b.text("currency") }),
                        cell(new Object[] { 0, false, a.text("number") },
                                new Object[] { b.amount("amount").signum(), true, b.text("amount") }),
                        cell(new Object[] { 0, false, "Available" }, new Object[] { 0, false, b.text("available") }),
                        null, b.text("currency"), detail });
            }
        }
        return table("All accounts", null, rows);
    }

    /** The card, what may still be spent with it, and the bank's card services. */
    private static Object[] cardDetails(Call call) throws Fault {
        Bank.Row card = find(call, "card", call.params[0], call.params[1]);
        String currency = card.text("currency");
        List<Object> rows = new ArrayList<>();
        rows.add(new Object[] { 1, "Card number", card.text("number"), null, null });
        rows.add(new Object[] { 1, "Account", card.text("account"), null, null });
        if (card.amount("limit").signum() > 0) {
            rows.add(amount("Limit", card.text("limit"), currency));
            rows.add(amount("Available", card.amount("limit").subtract(card.amount("balance")).toPlainString(), currency));
        } else {
            for (Bank.Row b : balancesOf(call, card.text("account"))) {
                if (b.text("currency").equals(currency)) {
                    rows.add(amount("Available", b.text("available"), currency));
                }
            }
        }
        rows.add(new Object[] { 0, "Card services" });
        for (Bank.Row s : call.bank.rows("cardservice")) {
            int kind = s.number("kind");
            rows.add(new Object[] { kind, s.text("label"), kind == 10 ? new Object[] { s.text("value") } : s.text("value"),
                    null, null });
        }
        return table(card.text("name"), card.text("number"), rows);
    }

    /** What the card's holder owes, the least to pay and by when. */
    private static Object[] cardObligations(Call call) throws Fault {
        Bank.Row card = find(call, "card", call.params[0], call.params[1]);
        List<Object> rows = new ArrayList<>();
        rows.add(amount("Amount owed", card.text("balance"), card.text("currency")));
        rows.add(amount("Minimum payment", card.text("minimum"), card.text("currency")));
        rows.add(new Object[] { 7, "Due date", card.date("due").format(DAY), null, null });
        return table(card.text("name"), card.text("number"), rows);
    }

    private static List<Bank.Row> balancesOf(Call call, String number) {
        List<Bank.Row> balances = new ArrayList<>();
        for (Bank.Row b : call.user.rows("balance")) {
            if (b.text("account").equals(number)) {
                balances.add(b);
            }
        }
        return balances;
    }

    /** A row of kind 9, which the app shows as "1.234,50 EUR". */
    private static Object[] amount(String title, String amount, String currency) {
        return new Object[] { 9, title, new Object[] { amount, currency }, null, null };
    }

    /** A cell of a kind 12 row: its two halves, each [colour -1/0/1, bold, text]. */
    private static Object[] cell(Object[] left, Object[] right) {
        return new Object[] { left, right };
    }

    /** A table of one page; its totalPages lets the app show its item to the main menu. */
    private static Object[] table(String title, String subtitle, List<Object> rows) {
        return new Object[] { null, title, subtitle, "1", rows.toArray() };
    }
}
