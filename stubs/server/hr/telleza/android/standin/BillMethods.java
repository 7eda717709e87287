// Part of the stand-in bank server for tests and local runs (not the bank's server): bill
// presentment, the user's paid and unpaid bills listed through the search filter and marked paid.
package hr.telleza.android.standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A "bill" is paid or not; its day is the day it is due. A bill's pairs, which the app turns into a
 * new payment, name the bill as transactionID, so a payment that carries them pays the bill.
 */
final class BillMethods {

    /** Rows on one page of a list. */
    private static final int PAGE = 10;

    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    static void register(Map<String, Method> methods) {
        methods.put("getBillPresentmentPaid", call -> bills(call, true));
        methods.put("getBillPresentmentUnpaid", call -> bills(call, false));
        methods.put("markBillPresentmentPaid", call -> {
            if (!pay(call, (String) call.params[0])) {
                throw new Fault(OpenProtocol.REFUSED, "There is no such unpaid bill.");
            }
            return null;
        });
    }

    /** Marks the user's unpaid bill of this id paid; false if there is none. */
    static boolean pay(Call call, String id) {
        for (Bank.Row bill : call.user.rows("bill")) {
            if (bill.text("id").equals(id) && !bill.flag("paid")) {
                bill.set("paid", true);
                return true;
            }
        }
        return false;
    }

    /**
     * [page slot, null, filter type, value, date to]: the paid or unpaid bills of the filter, each
     * row opening the bill's details with its pairs as the payload.
     */
    private static Object[] bills(Call call, boolean paid) {
        List<Bank.Row> bills = new ArrayList<>();
        for (Bank.Row bill : call.user.rows("bill")) {
            if (bill.flag("paid") == paid) {
                bills.add(bill);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Bank.Row bill : filter(bills, call.params, 2)) {
            String amount = bill.text("amount") + " " + bill.text("currency");
            Object[] details = {
                    new Object[] { 1, "Payee", bill.text("payee"), null, null },
                    new Object[] { 1, "Account", bill.text("account"), null, null },
                    new Object[] { 1, "Amount", amount, null, null },
                    new Object[] { 1, "Due", bill.date("day").format(SHOWN), null, null },
                    new Object[] { 1, "Reference", bill.text("reference"), null, null } };
            Object[] pairs = { "transactionID", bill.text("id"), "destAccount", bill.text("account"), "destName",
                    bill.text("payee"), "amount", bill.text("amount"), "description", bill.text("description") };
            rows.add(new Object[] { 3, bill.text("payee"), amount, bill.date("day").format(SHOWN), null,
                    bill.text("currency"), new Object[] { null, bill.text("payee"), bill.text("description"), null,
                            details, pairs } });
        }
        return table(call.params[0], paid ? "Paid bills" : "Unpaid bills", rows);
    }

    /**
     * The records, newest day first, that the filter at params[at..at+2] keeps: type 1 the last n
     * days (and any later), 2 a period from value to date to (yyyyMMdd), 3 the last n; any other
     * type keeps them all.
     */
    static List<Bank.Row> filter(List<Bank.Row> records, Object[] params, int at) {
        int type = (Integer) params[at];
        String value = (String) params[at + 1];
        LocalDate today = LocalDate.now(Bank.ZONE.toZoneId());
        List<Bank.Row> kept = new ArrayList<>();
        for (Bank.Row record : records) {
            LocalDate day = record.date("day");
            if (type == 1 ? !day.isBefore(today.minusDays(Integer.parseInt(value)))
                    : type != 2 || !day.isBefore(LocalDate.parse(value, DateTimeFormatter.BASIC_ISO_DATE))
                            && !day.isAfter(LocalDate.parse((String) params[at + 2], DateTimeFormatter.BASIC_ISO_DATE))) {
                kept.add(record);
            }
        }
        kept.sort(Comparator.comparing((Bank.Row record) -> record.date("day")).reversed());
        return type == 3 ? kept.subList(0, Math.min(kept.size(), Integer.parseInt(value))) : kept;
    }

    /** A page of the rows as a table; the page slot is null for the first page or [n]. */
    static Object[] table(Object page, String title, List<Object> rows) {
        return Tables.paged(page, PAGE, title, null, true, rows);
    }
}
