// Part of the stand-in bank server for tests and local runs (not the bank's server): the login
// method, which sends the user's data in the packets 5550001 to 5550008 that the app's LoginTask reads.
package hr.telleza.android.standin;

import hr.telleza.android.serial.DerEncoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LoginMethods {

    static void register(Map<String, Method> methods) {
        methods.put("login", LoginMethods::login);
    }

    private static Object[] login(Call call) {
        Bank bank = call.bank;
        Bank.User user = call.user;
        List<Object> accounts = new ArrayList<>();
        for (Bank.Row a : user.rows("account")) {
            accounts.add(new Object[] { a.text("type"), a.text("number"), a.text("label"), a.flag("active"),
                    a.text("currencies").split(","), a.text("currency") });
        }
        List<Object> cards = new ArrayList<>();
        for (Bank.Row c : user.rows("card")) {
            cards.add(new Object[] { c.text("type"), c.text("name"), c.text("number") });
        }
        // [title, n, then n times label, value, kind], the rows of one title together
        Map<String, List<Object>> contacts = new LinkedHashMap<>();
        for (Bank.Row c : bank.rows("contact")) {
            contacts.computeIfAbsent(c.text("title"), title -> new ArrayList<>())
                    .addAll(List.of(c.text("label"), c.text("value"), c.number("kind")));
        }
        List<Object> contactList = new ArrayList<>();
        contacts.forEach((title, rows) -> {
            List<Object> contact = new ArrayList<>(List.of(title, rows.size() / 3));
            contact.addAll(rows);
            contactList.add(contact.toArray());
        });
        // the bank's settings, then the user's own, which win
        StringBuilder settings = new StringBuilder();
        for (Bank.Row s : bank.rows("setting")) {
            settings.append(s.text("text")).append('\n');
        }
        for (Bank.Row s : user.rows("setting")) {
            settings.append(s.text("text")).append('\n');
        }
        List<Object> currencies = new ArrayList<>();
        for (Bank.Row c : bank.rows("currency")) {
            currencies.add(c.text("code"));
        }
        int unread = 0;
        for (Bank.Row n : user.rows("news")) {
            unread += n.flag("read") ? 0 : 1;
        }
        // [name, code, phone number needed, [[name, code]...], default [name, code] or []]
        List<Object> providers = new ArrayList<>();
        for (Bank.Row p : bank.rows("provider")) {
            List<Object> annuities = new ArrayList<>();
            Object[] fallback = {};
            for (Bank.Row a : bank.rows("annuity")) {
                if (a.text("provider").equals(p.text("code"))) {
                    Object[] annuity = { a.text("name"), a.text("code") };
                    if (a.flag("default")) {
                        fallback = annuity;
                    } else {
                        annuities.add(annuity);
                    }
                }
            }
            providers.add(new Object[] { p.text("name"), p.text("code"), p.flag("phone"), annuities.toArray(), fallback });
        }
        Object[] data = {
                new Object[] { 5550002, accounts.toArray() },
                new Object[] { 5550003, cards.toArray() },
                new Object[] { 5550004, contactList.size(), contactList.toArray() },
                new Object[] { 5550005, settings.toString() },
                new Object[] { 5550006, currencies.toArray() },
                new Object[] { 5550007, unread },
                new Object[] { 5550008, providers.toArray() } };
        Object[] packets = new Object[data.length + 1];
        // never "failed": the app keeps no copy of the data to fall back on
        packets[0] = new Object[] { 5550001, false, hash(data) };
        System.arraycopy(data, 0, packets, 1, data.length);
        return packets;
    }

    /** A digest of the data sent, the hash the app may send back at its next login. */
    private static String hash(Object[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(new DerEncoder().encode(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
