// Part of the stand-in bank server for tests and local runs (not the bank's server): prepaid top-ups
// bought from the bank's providers, paid from the user's account, and their history.
package hr.telleza.android.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A purchase is [pairs]: providerID, anuitetID, amount (an annuity that takes any amount),
 * accountNumber, accountType, GSMNumber (a provider that needs a phone number). Preparing checks and
 * prices it; executing debits the account in the home currency and records a "prepaid" row.
 */
final class PrepaidMethods {

    static void register(Map<String, Method> methods) {
        // [[pairs with the amount], text to confirm]
        methods.put("mac_prepareBuyPrepaid", call -> {
            Map<String, String> order = check(call);
            List<Object> pairs = new ArrayList<>();
            order.forEach((key, value) -> {
                pairs.add(key);
                pairs.add(value);
            });
            return new Object[] { new Object[] { pairs.toArray() },
                    order.get("amount") + " " + PaymentMethods.setting(call, "m.h.curr") + " for "
                            + provider(call, order).text("name")
                            + (order.containsKey("GSMNumber") ? " " + order.get("GSMNumber") : "")
                            + " will be debited from " + order.get("accountNumber") + "." };
        });
        methods.put("mac_executeBuyPrepaid", PrepaidMethods::execute);
        methods.put("getPrepaidHistory_numDays", call -> history(call, 1));
        methods.put("getPrepaidHistory_period", call -> history(call, 2));
        methods.put("getPrepaidHistory_numTrx", call -> history(call, 3));
    }

    /** The purchase's pairs, its amount set from a fixed annuity, or a refusal. */
    private static Map<String, String> check(Call call) throws Fault {
        Map<String, String> order = PaymentMethods.map((Object[]) call.params[0]);
        Bank.Row provider = provider(call, order);
        Bank.Row annuity = null;
        for (Bank.Row a : call.bank.rows("annuity")) {
            if (a.text("provider").equals(provider.text("code")) && a.text("code").equals(order.get("anuitetID"))) {
                annuity = a;
            }
        }
        if (annuity == null) {
            throw new Fault(OpenProtocol.REFUSED, provider.text("name") + " offers no such top-up.");
        }
        if (!annuity.flag("default")) {
            order.put("amount", annuity.text("amount"));
        }
        BigDecimal amount = new BigDecimal(order.getOrDefault("amount", "0")).setScale(2, RoundingMode.HALF_UP);
        if (amount.signum() <= 0) {
            throw new Fault(OpenProtocol.REFUSED, "The amount must be more than zero.");
        }
        order.put("amount", amount.toPlainString());
        if (provider.flag("phone") && order.get("GSMNumber") == null) {
            throw new Fault(OpenProtocol.REFUSED, provider.text("name") + " needs the phone number to top up.");
        }
        Bank.Row balance = balance(call, order.get("accountNumber"));
        if (balance == null || balance.amount("available").compareTo(amount) < 0) {
            throw new Fault(OpenProtocol.REFUSED, "The account's available balance is not enough for this top-up.");
        }
        return order;
    }

    private static Bank.Row provider(Call call, Map<String, String> order) throws Fault {
        Bank.Row provider = PaymentMethods.find(call.bank.rows("provider"), "code", order.get("providerID"));
        if (provider == null) {
            throw new Fault(OpenProtocol.REFUSED, "There is no such provider.");
        }
        return provider;
    }

    /** The balance in the home currency of one of the user's accounts, or null. */
    private static Bank.Row balance(Call call, String account) {
        return ExchangeMethods.balance(call, account, PaymentMethods.setting(call, "m.h.curr"));
    }

    /** [pairs]: debits the account, records the purchase and replies with its receipt table. */
    private static Object[] execute(Call call) throws Fault {
        Map<String, String> order = check(call);
        String currency = PaymentMethods.setting(call, "m.h.curr");
        Bank.Row provider = provider(call, order);
        BigDecimal amount = new BigDecimal(order.get("amount"));
        Bank.Row balance = balance(call, order.get("accountNumber"));
        ExchangeMethods.move(call, balance, amount.negate(), provider.text("name") + " top-up");
        Bank.Row purchase = new Bank.Row();
        purchase.set("day", 0);
        purchase.set("provider", provider.text("code"));
        purchase.set("annuity", order.get("anuitetID"));
        purchase.set("phone", order.getOrDefault("GSMNumber", ""));
        purchase.set("amount", order.get("amount"));
        purchase.set("account", order.get("accountNumber"));
        call.user.rows("prepaid").add(0, purchase);
        List<Object> rows = new ArrayList<>();
        rows.add(new Object[] { 1, "Provider", provider.text("name"), null, null });
        if (!purchase.text("phone").isEmpty()) {
            rows.add(new Object[] { 1, "Phone number", purchase.text("phone"), null, null });
        }
        rows.add(new Object[] { 1, "Amount", order.get("amount") + " " + currency, null, null });
        rows.add(new Object[] { 1, "From account", order.get("accountNumber"), null, null });
        rows.add(new Object[] { 1, "Date", purchase.date("day").format(BillMethods.SHOWN), null, null });
        return new Object[] { null, "Top-up receipt", null, null, rows.toArray() };
    }

    /** [page slot, days | from, to | n]: the user's purchases that the filter keeps, newest first. */
    private static Object[] history(Call call, int type) {
        Object[] filter = new Object[3];
        filter[0] = type;
        for (int i = 1; i < call.params.length; i++) {
            filter[i] = String.valueOf(call.params[i]);
        }
        String currency = PaymentMethods.setting(call, "m.h.curr");
        List<Object> rows = new ArrayList<>();
        for (Bank.Row p : BillMethods.filter(call.user.rows("prepaid"), filter, 0)) {
            Bank.Row provider = PaymentMethods.find(call.bank.rows("provider"), "code", p.text("provider"));
            rows.add(new Object[] { 1, (provider.text("name") + " " + p.text("phone")).trim(),
                    p.text("amount") + " " + currency, p.date("day").format(BillMethods.SHOWN), null });
        }
        return BillMethods.table(call.params[0], "Top-ups", rows);
    }
}
