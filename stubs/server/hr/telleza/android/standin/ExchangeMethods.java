// Part of the stand-in bank server for tests and local runs (not the bank's server): the exchange
// methods: buying, selling and converting currency between the user's accounts at the bank's rates,
// the rate list of a day and the currency converter.
package hr.telleza.android.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rates are in the home currency (setting m.h.curr) for a unit of a currency; the list of a day is
 * the latest one on or before it. An order debits its source at the buying rate of the source
 * currency and credits its destination at the selling rate of the destination currency; an account
 * holds the currencies it has a balance in.
 */
final class ExchangeMethods {

    /** The rate fields in the order of the rate types the app offers (m.i.co.r, sent 1-based). */
    private static final String[] RATE_TYPES = { "buy", "middle", "sell" };

    static void register(Map<String, Method> methods) {
        methods.put("mac_payment.exb", ExchangeMethods::order);
        methods.put("mac_payment.exs", ExchangeMethods::order);
        methods.put("mac_payment.exc", ExchangeMethods::order);
        methods.put("getExchangeRates", ExchangeMethods::exchangeRates);
        methods.put("convertCurrencies", ExchangeMethods::convertCurrencies);
    }

    /** A refused order: the message and the form field it concerns, as the app reads them. */
    private static final class Refusal extends Exception {
        final String field;

        Refusal(String field, String message) {
            super(message);
            this.field = field;
        }
    }

    /**
     * [code, orderId or null, pairs]. Without an orderId the order is quoted, then saved when the
     * user's orders take two steps (m.ex.2step), else executed; with one the saved order is
     * executed. Replies [true, null, null, null, orderId, amounts, text] or [false, message, field].
     */
    private static Object[] order(Call call) throws Fault {
        String orderId = (String) call.params[1];
        Bank.Row order;
        try {
            order = orderId == null ? quote(call, PaymentMethods.map((Object[]) call.params[2])) : saved(call, orderId);
            if (orderId == null && Boolean.parseBoolean(PaymentMethods.setting(call, "m.ex.2step"))) {
                order.set("executed", false);
                return reply(call, order, "%s %s will be debited from %s and %s %s credited to %s.");
            }
            execute(call, order);
        } catch (Refusal refusal) {
            return new Object[] { false, refusal.getMessage(), refusal.field };
        }
        order.set("executed", true);
        return reply(call, order, "Executed: %s %s debited from %s, %s %s credited to %s.");
    }

    private static Object[] reply(Call call, Bank.Row order, String text) {
        if (order.text("orderId") == null) {
            order.set("orderId", "EX-" + (call.user.rows("exchangeOrder").size() + 1));
            call.user.rows("exchangeOrder").add(order);
        }
        return new Object[] { true, null, null, null, order.text("orderId"),
                new Object[] { "srcAmount", order.text("srcAmount"), "destAmount", order.text("destAmount") },
                String.format(text, order.text("srcAmount"), order.text("srcCurrency"), order.text("srcAccount"),
                        order.text("destAmount"), order.text("destCurrency"), order.text("destAccount")) };
    }

    /** The amounts of the order at today's rates, refused where a field does not hold. */
    private static Bank.Row quote(Call call, Map<String, String> pairs) throws Refusal {
        Bank.Row order = new Bank.Row();
        order.set("code", call.params[0]);
        order.set("description", pairs.getOrDefault("description", "Exchange"));
        Map<String, Bank.Row> rates = rates(call.bank, LocalDate.now(Bank.ZONE.toZoneId()));
        BigDecimal[] rate = new BigDecimal[2];
        for (int side = 0; side < 2; side++) {
            String prefix = side == 0 ? "src" : "dest";
            Bank.Row account = PaymentMethods.find(call.user.rows("account"), "number", pairs.get(prefix + "Account"));
            if (account == null) {
                throw new Refusal(prefix + "Account", "The account is not one of yours.");
            }
            // buy and sell name no currency on the home currency side: the account's own
            String currency = pairs.getOrDefault(prefix + "Currency", account.text("currency"));
            rate[side] = rate(call, rates, currency, side == 0 ? "buy" : "sell");
            if (balance(call, account.text("number"), currency) == null || rate[side] == null) {
                throw new Refusal(prefix + "Currency", "The account holds no " + currency + ".");
            }
            order.set(prefix + "Account", account.text("number"));
            order.set(prefix + "Currency", currency);
        }
        if (order.text("srcCurrency").equals(order.text("destCurrency"))) {
            throw new Refusal("destCurrency", "Choose another currency than " + order.text("srcCurrency") + ".");
        }
        // the form names the amount on one side; the other follows from the rates
        int given = pairs.containsKey("srcAmount") ? 0 : 1;
        String field = given == 0 ? "srcAmount" : "destAmount";
        BigDecimal amount = new BigDecimal(pairs.getOrDefault(field, "0"));
        if (amount.signum() <= 0) {
            throw new Refusal(field, "Enter an amount above zero.");
        }
        BigDecimal other = amount.multiply(rate[given]).divide(rate[1 - given], 2, RoundingMode.HALF_UP);
        order.set("field", field);
        order.set(field, amount.setScale(2));
        order.set(given == 0 ? "destAmount" : "srcAmount", other);
        Bank.Row balance = balance(call, order.text("srcAccount"), order.text("srcCurrency"));
        if (balance.amount("available").compareTo(order.amount("srcAmount")) < 0) {
            throw new Refusal(field, "Not enough funds: " + order.text("srcAmount") + " " + order.text("srcCurrency")
                    + " needed, " + balance.text("available") + " available.");
        }
        return order;
    }

    /** The user's saved order of this code that has not been executed. */
    private static Bank.Row saved(Call call, String orderId) throws Refusal {
        for (Bank.Row order : call.user.rows("exchangeOrder")) {
            if (order.text("orderId").equals(orderId) && order.text("code").equals(call.params[0])
                    && !order.flag("executed")) {
                return order;
            }
        }
        throw new Refusal(null, "There is no order " + orderId + " to execute.");
    }

    /** Moves the amounts: the source balance debited, the destination credited, each with its transaction. */
    private static void execute(Call call, Bank.Row order) throws Refusal {
        Bank.Row source = balance(call, order.text("srcAccount"), order.text("srcCurrency"));
        BigDecimal amount = order.amount("srcAmount");
        if (source.amount("available").compareTo(amount) < 0) {
            throw new Refusal(order.text("field"), "Not enough funds left for order " + order.text("orderId") + ".");
        }
        move(call, source, amount.negate(), order.text("description"));
        move(call, balance(call, order.text("destAccount"), order.text("destCurrency")), order.amount("destAmount"),
                order.text("description"));
    }

    /** Adds the amount to the balance and records it as the user's newest transaction. */
    static void move(Call call, Bank.Row balance, BigDecimal amount, String description) {
        balance.set("amount", balance.amount("amount").add(amount));
        balance.set("available", balance.amount("available").add(amount));
        Bank.Row transaction = new Bank.Row();
        transaction.set("account", balance.text("account"));
        transaction.set("currency", balance.text("currency"));
        transaction.set("day", 0);
        transaction.set("amount", amount);
        transaction.set("description", description);
        // the newest first, as in the data file
        call.user.rows("transaction").add(0, transaction);
    }

    /** [yyyyMMdd, currency]: a table of that day's buying, middle and selling rates. */
    private static Object[] exchangeRates(Call call) throws Fault {
        LocalDate day = LocalDate.parse((String) call.params[0], DateTimeFormatter.BASIC_ISO_DATE);
        String currency = (String) call.params[1];
        Bank.Row rate = rates(call.bank, day).get(currency);
        if (rate == null) {
            throw new Fault(OpenProtocol.REFUSED, "There is no rate of " + currency + " for "
                    + day.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + ".");
        }
        String home = PaymentMethods.setting(call, "m.h.curr");
        List<Object> rows = new ArrayList<>();
        rows.add(new Object[] { 7, "Rate list of", rate.date("day").format(DateTimeFormatter.BASIC_ISO_DATE), null, null });
        String[] names = rateNames(call);
        for (int i = 0; i < RATE_TYPES.length; i++) {
            rows.add(new Object[] { 8, names[i], rate.text(RATE_TYPES[i]),
                    home + " for " + rate.text("unit") + " " + currency, null });
        }
        return new Object[] { null, currency + " " + name(call.bank, currency), null, null, rows.toArray() };
    }

    /**
     * [source, destination, rate type (1-based), amount, 0 amount in the source or 1 in the
     * destination currency, yyyyMMdd]: a table of both amounts and the rate.
     */
    private static Object[] convertCurrencies(Call call) throws Fault {
        String[] currencies = { (String) call.params[0], (String) call.params[1] };
        int type = (Integer) call.params[2] - 1;
        int given = (Integer) call.params[4];
        if (type < 0 || type >= RATE_TYPES.length) {
            throw new Fault(OpenProtocol.REFUSED, "There is no such rate type.");
        }
        Map<String, Bank.Row> rates = rates(call.bank,
                LocalDate.parse((String) call.params[5], DateTimeFormatter.BASIC_ISO_DATE));
        BigDecimal[] rate = new BigDecimal[2];
        for (int side = 0; side < 2; side++) {
            rate[side] = rate(call, rates, currencies[side], RATE_TYPES[type]);
            if (rate[side] == null) {
                throw new Fault(OpenProtocol.REFUSED, "There is no rate of " + currencies[side] + ".");
            }
        }
        BigDecimal[] amounts = new BigDecimal[2];
        amounts[given] = new BigDecimal((String) call.params[3]).setScale(2);
        amounts[1 - given] = amounts[given].multiply(rate[given]).divide(rate[1 - given], 2, RoundingMode.HALF_UP);
        Object[] rows = {
                new Object[] { 9, "Amount", new Object[] { amounts[0].toPlainString(), currencies[0] }, null, null },
                new Object[] { 9, "Converted amount", new Object[] { amounts[1].toPlainString(), currencies[1] }, null, null },
                new Object[] { 8, rateNames(call)[type],
                        rate[0].divide(rate[1], 4, RoundingMode.HALF_UP).toPlainString(),
                        currencies[1] + " for 1 " + currencies[0], null } };
        return new Object[] { null, rateNames(call)[type], null, null, rows };
    }

    /** The rows of the latest rate list on or before the day, by currency. */
    private static Map<String, Bank.Row> rates(Bank bank, LocalDate day) {
        LocalDate list = null;
        for (Bank.Row rate : bank.rows("rate")) {
            LocalDate listed = rate.date("day");
            if (!listed.isAfter(day) && (list == null || listed.isAfter(list))) {
                list = listed;
            }
        }
        Map<String, Bank.Row> rates = new HashMap<>();
        for (Bank.Row rate : bank.rows("rate")) {
            if (rate.date("day").equals(list)) {
                rates.put(rate.text("currency"), rate);
            }
        }
        return rates;
    }

    /** The home currency's worth of one unit of the currency at the rate type, or null if unlisted. */
    private static BigDecimal rate(Call call, Map<String, Bank.Row> rates, String currency, String type) {
        if (currency.equals(PaymentMethods.setting(call, "m.h.curr"))) {
            return BigDecimal.ONE;
        }
        Bank.Row rate = rates.get(currency);
        return rate == null ? null : rate.amount(type).divide(rate.amount("unit"), 8, RoundingMode.HALF_UP);
    }

    /** The rate types' names as the app lists them: m.i.co.r = "code,Name;code,Name...". */
    private static String[] rateNames(Call call) {
        String[] types = PaymentMethods.setting(call, "m.i.co.r").split(";");
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].split(",")[1];
        }
        return names;
    }

    private static String name(Bank bank, String currency) {
        for (Bank.Row row : bank.rows("currency")) {
            if (row.text("code").equals(currency)) {
                return row.text("name");
            }
        }
        return "";
    }

    static Bank.Row balance(Call call, String account, String currency) {
        for (Bank.Row balance : call.user.rows("balance")) {
            if (balance.text("account").equals(account) && balance.text("currency").equals(currency)) {
                return balance;
            }
        }
        return null;
    }
}
