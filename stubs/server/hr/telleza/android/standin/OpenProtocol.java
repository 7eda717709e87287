// Part of the stand-in bank server for tests and local runs (not the bank's server): the OPEN
// protocol inside the secure session: it checks each request's challenge, session token and MAC,
// runs the method and answers with a new challenge, a new sealedToken and the server time.
package hr.telleza.android.standin;

import hr.telleza.android.auth.ocra.OcraCalculator;
import hr.telleza.android.auth.ocra.OcraSlot;
import hr.telleza.android.serial.DerDecoder;
import hr.telleza.android.serial.DerEncoder;
import hr.telleza.android.util.DigitGenerator;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/** Requests [version, header, params] in, replies [version, header, payload] out. */
public final class OpenProtocol {

    /** Codes the app knows: 8 keeps our message, 32 locks the token, 2000 fetches a new challenge. */
    static final int REFUSED = 8, UNKNOWN = 9, LOCKED = 32, NEW_SESSION = 2000;
    /** Failed token checks in a row that lock the token. */
    private static final int ATTEMPTS = 3;
    /** How far a counter may run ahead: the app advances it on every request, checked or not. */
    private static final int WINDOW = 20;
    /** How far the date in a MAC may be from the server's clock. */
    private static final long MAC_AGE_MILLIS = 5 * 60 * 1000;
    private static final Set<String> BEFORE_TOKEN = Set.of("getChallenge", "check1", "initializeToken");
    private static final Set<String> BEFORE_ACTIVATION = Set.of("check2", "activateToken");

    private final Bank bank;
    private final Map<String, Method> methods = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    OpenProtocol(Bank bank) {
        this.bank = bank;
        // One class per area of the app adds its methods.
        SystemMethods.register(methods);
        LoginMethods.register(methods);
        ExchangeMethods.register(methods);
        NewsMethods.register(methods);
        PaymentMethods.register(methods);
        AccountMethods.register(methods);
        BillMethods.register(methods);
        PrepaidMethods.register(methods);
        // An order names its transaction code first: each area registers "mac_payment.<code>".
        methods.put("mac_payment", call -> answer("mac_payment." + call.params[0], call));
        // So does a search with advanced filter values: "executeMethod.<name>".
        methods.put("executeMethod", call -> answer("executeMethod." + call.params[0], call));
    }

    private Object[] answer(String method, Call call) throws Fault {
        Method handler = methods.get(method);
        if (handler == null) {
            throw new Fault(UNKNOWN, "The bank does not offer " + method + ".");
        }
        return handler.answer(call);
    }

    /** Answers one decrypted request of the secure session. */
    byte[] handle(byte[] der, StandInServer.Session session) {
        Object[] request = new DerDecoder().decode(der);
        Object[] header = (Object[]) request[1];
        Bank.User user = bank.user((String) header[1]);
        int code = 0;
        String message = null;
        Object[] payload = null;
        try {
            Call call = new Call(bank, user, (String) header[3], (Object[]) request[2]);
            payload = answer(call, session, header);
            message = call.message;
        } catch (Fault fault) {
            code = fault.code;
            message = fault.getMessage();
        } catch (Exception e) {
            // params of the wrong shape
            code = 1005;
            message = e.toString();
        }
        session.challenge = digits(8);
        String sealed = digits(user == null ? 8 : questionLength(suite(user, 2)));
        if (user != null) {
            user.sealedToken = sealed;
        }
        long now = System.currentTimeMillis();
        Object[] time = { Bank.ZONE.getID(), now, 0L, (long) Bank.ZONE.getOffset(now) };
        return new DerEncoder().encode(new Object[] { "005",
                new Object[] { session.challenge, code, message, 0, sealed, null, null, time }, payload });
    }

    private Object[] answer(Call call, StandInServer.Session session, Object[] header) throws Fault {
        Bank.User user = call.user;
        String method = call.method;
        Object[] params = call.params;
        if (user == null || !user.info.text("appId").equals(session.appId)) {
            throw new Fault(UNKNOWN, "This application is not activated.");
        }
        if (user.locked) {
            throw new Fault(LOCKED, "The token is locked.");
        }
        boolean getChallenge = "getChallenge".equals(method);
        if (!getChallenge && session.challenge != null && !session.challenge.equals(header[9])) {
            throw new Fault(NEW_SESSION, null);
        }
        if (!BEFORE_TOKEN.contains(method) && (user.token == null || !user.activated && !BEFORE_ACTIVATION.contains(method))) {
            throw new Fault(UNKNOWN, user.token == null ? "No token has been issued." : "The token is not activated.");
        }
        // Once the token is out and a question was sent, every request but getChallenge answers it.
        if (!getChallenge && user.token != null && user.sealedToken != null) {
            if (header[4] == null) {
                throw new Fault(NEW_SESSION, null);
            }
            check(user, verify(slot(user, 2), user.sealedToken, (String) header[4], null), "The PIN is not correct.");
        }
        if (method.toLowerCase().startsWith("mac_")) {
            Object[] mac = (Object[]) header[6];
            if (user.token == null || mac == null || mac[0] == null || mac[2] == null) {
                throw new Fault(REFUSED, "The request is not signed.");
            }
            checkDate((String) mac[0]);
            OcraSlot slot = slot(user, 3);
            String digits = DigitGenerator.generateDigits(questionLength(slot.getSuite()), (String) mac[0], params);
            check(user, verify(slot, digits, (String) mac[2], 0L), "The request's signature is not correct.");
        }
        return answer(method, call);
    }

    /** Counts a failed check; the last allowed one locks the token. */
    private static void check(Bank.User user, boolean passed, String refusal) throws Fault {
        if (passed) {
            user.failures = 0;
        } else if (++user.failures >= ATTEMPTS) {
            user.locked = true;
            throw new Fault(LOCKED, "The token is locked.");
        } else {
            throw new Fault(REFUSED, refusal);
        }
    }

    /** Finds the counter, from the one expected up to the window, whose answer matches, and moves past it. */
    private static boolean verify(OcraSlot slot, String question, String answer, Long timestamp) {
        for (long counter = slot.getCounter(); counter <= slot.getCounter() + WINDOW; counter++) {
            if (OcraCalculator.computeOtp(slot.getSuite(), slot.getKey(), Long.toHexString(counter), question, timestamp)
                    .equals(answer)) {
                slot.setCounter(counter + 1);
                return true;
            }
        }
        return false;
    }

    /** The MAC's date is the app's server clock, "dd.MM.yyyy H:m:s" in the bank's wall time. */
    private static void checkDate(String date) throws Fault {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy H:m:s");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        long now = System.currentTimeMillis();
        try {
            if (Math.abs(format.parse(date).getTime() - now - Bank.ZONE.getOffset(now)) <= MAC_AGE_MILLIS) {
                return;
            }
        } catch (java.text.ParseException e) {
            // refused below
        }
        throw new Fault(REFUSED, "The request is out of date.");
    }

    private static OcraSlot slot(Bank.User user, int type) {
        for (OcraSlot slot : user.token) {
            if (slot.getType() == type) {
                return slot;
            }
        }
        throw new IllegalStateException("No slot of type " + type);
    }

    private static String suite(Bank.User user, int type) {
        for (Bank.Row row : user.rows("slot")) {
            if (row.number("type") == type) {
                return row.text("suite");
            }
        }
        throw new IllegalStateException("No slot of type " + type);
    }

    /** The question length of a suite: "OCRA-1:HOTP-SHA1-6:C-QN08" gives 8. */
    private static int questionLength(String suite) {
        String inputs = suite.toLowerCase().substring(suite.lastIndexOf(':') + 1);
        int q = inputs.indexOf('q');
        return Integer.parseInt(inputs.substring(q + 2, q + 4));
    }

    private String digits(int length) {
        StringBuilder digits = new StringBuilder();
        while (digits.length() < length) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }
}
