// Part of the stand-in bank server for tests and local runs (not the bank's server): the new payment
// order, the payment templates and the payment history, over the user's accounts, balances,
// transactions, templates and payments in bank.data.
package hr.telleza.android.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders and templates travel as flat pairs [key, value, ...]; templates and payments keep them as
 * "key=value;key=value". An order's reply is [true, null, null, null, orderId] or
 * [false, message, the field it concerns, null, null].
 */
final class PaymentMethods {

    /** Payment history rows a page. */
    private static final int PAGE = 10;

    static void register(Map<String, Method> methods) {
        methods.put("mac_payment.np", PaymentMethods::order);
        methods.put("saveTemplate", PaymentMethods::saveTemplate);
        methods.put("getTemplateList", call -> {
            List<Object> list = new ArrayList<>();
            for (Bank.Row t : call.user.rows("template")) {
                list.add(t.text("name"));
                list.add(t.text("description"));
            }
            return list.toArray();
        });
        methods.put("getTemplateDetails", call -> pairs(template(call, (String) call.params[0]).text("fields")));
        methods.put("deleteTemplate", call -> {
            call.user.rows("template").remove(template(call, (String) call.params[0]));
            return null;
        });
        // {page, payment type, filter type (1 days, 2 period, 3 count), value, date to}
        methods.put("getPayments", call -> {
            Map<String, String> filter = new LinkedHashMap<>();
            String[][] keys = { {}, { "LAST_DAYS" }, { "DATE_FROM", "DATE_TO" }, { "NUM_TRX" } };
            int type = (Integer) call.params[2];
            for (int i = 0; type < keys.length && i < keys[type].length; i++) {
                filter.put(keys[type][i], (String) call.params[3 + i]);
            }
            return history(call, call.params[0], (String) call.params[1], filter);
        });
        // {"myPayments", page, ["paymentType", type, then LAST_DAYS | DATE_FROM, DATE_TO | NUM_TRX, then RECIPIENT]}
        methods.put("executeMethod.myPayments", call -> {
            Map<String, String> filter = map((Object[]) call.params[2]);
            return history(call, call.params[1], filter.get("paymentType"), filter);
        });
    }

    /**
     * {"np", orderId or null, pairs}: without an order id the order is saved when the user's
     * m.p.np.2step is true, else executed; with the id of a saved order, that order is executed.
     * Executing debits the source account and adds the payment to its transactions.
     */
    private static Object[] order(Call call) {
        String orderId = (String) call.params[1];
        List<Bank.Row> payments = call.user.rows("payment");
        Bank.Row payment = null;
        Map<String, String> order = map((Object[]) call.params[2]);
        if (orderId != null) {
            payment = find(payments, "id", orderId);
            if (payment == null || !payment.text("status").equals("saved")) {
                return refusal("The order " + orderId + " is not waiting to be executed.", null);
            }
            order = map(pairs(payment.text("fields")));
        }
        Bank.Row account = find(call.user.rows("account"), "number", order.get("srcAccount"));
        if (account == null) {
            return refusal("The payment must be made from one of your accounts.", "srcAccount");
        }
        if (order.get("destAccount") == null) {
            return refusal("The payment needs the account it goes to.", "destAccount");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(order.get("amount")).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return refusal("The amount must be more than zero.", "amount");
        }
        Bank.Row balance = ExchangeMethods.balance(call, account.text("number"), account.text("currency"));
        if (balance == null || balance.amount("available").compareTo(amount) < 0) {
            return refusal("The account's available balance is not enough for this payment.", "amount");
        }
        if (payment == null) {
            payment = new Bank.Row();
            payment.set("id", "P-" + (1001 + payments.size()));
            payment.set("code", call.params[0]);
            payment.set("currency", account.text("currency"));
            payment.set("fields", text(order));
            payments.add(0, payment);
            if ("true".equals(setting(call, "m.p.np.2step"))) {
                payment.set("status", "saved");
                payment.set("day", 0);
                return new Object[] { true, null, null, null, payment.text("id") };
            }
        }
        ExchangeMethods.move(call, balance, amount.negate(), order.get("description") != null ? order.get("description")
                : "Payment to " + order.get("destName"));
        // a bill's pairs carried in the order: the bill is paid
        BillMethods.pay(call, order.get("transactionID"));
        payment.set("status", "executed");
        payment.set("day", 0);
        return new Object[] { true, null, null, null, payment.text("id") };
    }

    private static Object[] refusal(String message, String field) {
        return new Object[] { false, message, field, null, null };
    }

    /**
     * {name of the template loaded or null, typed name, pairs}: over the loaded template, which
     * takes the typed name as its description, or as a new template of that name.
     */
    private static Object[] saveTemplate(Call call) throws Fault {
        String name = (String) call.params[1];
        if (name == null || name.isBlank()) {
            throw new Fault(OpenProtocol.REFUSED, "The template needs a name.");
        }
        List<Bank.Row> templates = call.user.rows("template");
        Bank.Row template;
        if (call.params[0] != null) {
            template = template(call, (String) call.params[0]);
        } else if (find(templates, "name", name) != null) {
            throw new Fault(OpenProtocol.REFUSED, "There is a template named " + name + " already.");
        } else {
            template = new Bank.Row();
            template.set("name", name);
            templates.add(template);
        }
        Map<String, String> fields = map((Object[]) call.params[2]);
        fields.remove("orderId");
        template.set("description", name);
        template.set("fields", text(fields));
        // the app shows the message of the success as its notice
        call.message = "The template " + name + " has been saved.";
        return null;
    }

    private static Bank.Row template(Call call, String name) throws Fault {
        Bank.Row template = find(call.user.rows("template"), "name", name);
        if (template == null) {
            throw new Fault(OpenProtocol.REFUSED, "There is no template named " + name + ".");
        }
        return template;
    }

    /**
     * The executed payments, newest first, that the filter keeps: LAST_DAYS n, DATE_FROM and
     * DATE_TO (yyyyMMdd), NUM_TRX n, RECIPIENT (part of the recipient's name); a page of them as a
     * table whose rows open the payment's details, with its pairs as the payload.
     */
    private static Object[] history(Call call, Object page, String paymentType, Map<String, String> filter) {
        LocalDate today = LocalDate.now(Bank.ZONE.toZoneId());
        DateTimeFormatter date = DateTimeFormatter.BASIC_ISO_DATE;
        List<Bank.Row> found = new ArrayList<>();
        for (Bank.Row p : call.user.rows("payment")) {
            Map<String, String> order = map(pairs(p.text("fields")));
            String recipient = filter.get("RECIPIENT");
            if (p.text("status").equals("executed") && (paymentType == null || paymentType.equals(p.text("code")))
                    && (filter.get("LAST_DAYS") == null
                            || !p.date("day").isBefore(today.minusDays(Integer.parseInt(filter.get("LAST_DAYS")))))
                    && (filter.get("DATE_FROM") == null || !p.date("day").isBefore(LocalDate.parse(filter.get("DATE_FROM"), date)))
                    && (filter.get("DATE_TO") == null || !p.date("day").isAfter(LocalDate.parse(filter.get("DATE_TO"), date)))
                    && (recipient == null || String.valueOf(order.get("destName")).toLowerCase().contains(recipient.toLowerCase()))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparing(p -> p.date("day"), Comparator.reverseOrder()));
        if (filter.get("NUM_TRX") != null) {
            found = found.subList(0, Math.min(found.size(), Integer.parseInt(filter.get("NUM_TRX"))));
        }
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        List<Object> rows = new ArrayList<>();
        for (Bank.Row p : found) {
            Map<String, String> order = map(pairs(p.text("fields")));
            String day = p.date("day").format(shown);
            List<Object> details = new ArrayList<>();
            int count = Integer.parseInt(setting(call, "m.p.np.f"));
            for (int i = 1; i <= count; i++) {
                // NAME|TYPE|MANDATORY|LABEL|VALUES
                String[] field = setting(call, "m.p.np.f." + i).split("\\|");
                if (order.get(field[0]) != null) {
                    details.add(new Object[] { 1, field[3], order.get(field[0]), null, null });
                }
            }
            Object[] table = { null, order.get("destName"), day, null, details.toArray(), pairs(p.text("fields")) };
            rows.add(new Object[] { 3, order.get("destName"), order.get("amount") + " " + p.text("currency"), day, null,
                    p.text("currency"), table });
        }
        return Tables.paged(page, PAGE, "Payments", null, true, rows);
    }

    /** The user's value of a setting, else the bank's, else null. */
    static String setting(Call call, String key) {
        String value = null;
        for (List<Bank.Row> settings : List.of(call.bank.rows("setting"), call.user.rows("setting"))) {
            for (Bank.Row s : settings) {
                if (s.text("text").startsWith(key + "=")) {
                    value = s.text("text").substring(key.length() + 1);
                }
            }
        }
        return value;
    }

    static Bank.Row find(List<Bank.Row> rows, String field, String value) {
        for (Bank.Row row : rows) {
            if (row.text(field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Pairs as a map, blank values left out, as the app's PaymentOrder reads them. */
    static Map<String, String> map(Object[] pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; pairs != null && i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof String && !((String) pairs[i + 1]).isBlank()) {
                map.put((String) pairs[i], ((String) pairs[i + 1]).trim());
            }
        }
        return map;
    }

    /** "key=value;key=value" as pairs. */
    private static Object[] pairs(String text) {
        List<Object> pairs = new ArrayList<>();
        for (String pair : text.split(";")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                pairs.add(pair.substring(0, equals));
                pairs.add(pair.substring(equals + 1));
            }
        }
        return pairs.toArray();
    }

    private static String text(Map<String, String> pairs) {
        StringBuilder text = new StringBuilder();
        pairs.forEach((key, value) -> text.append(text.length() > 0 ? ";" : "").append(key).append('=').append(value));
        return text.toString();
    }
}
