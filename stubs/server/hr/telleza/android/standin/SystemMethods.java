// Part of the stand-in bank server for tests and local runs (not the bank's server): the methods of
// the "system" route: challenge, activation of the token, PIN change.
package hr.telleza.android.standin;

import hr.telleza.android.auth.ocra.OcraSlot;
import hr.telleza.android.auth.ocra.TokenIssuer;
import hr.telleza.android.util.Base64Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * OpenProtocol has already checked the request (user known and not locked, session token and MAC),
 * so getChallenge, check1, check2 and preparePinChange only succeed; the new PIN never reaches the
 * server.
 */
final class SystemMethods {

    static void register(Map<String, Method> methods) {
        Method checked = call -> null;
        methods.put("getChallenge", checked);
        methods.put("check1", checked);
        methods.put("check2", checked);
        methods.put("preparePinChange", checked);
        methods.put("initializeToken", SystemMethods::initializeToken);
        methods.put("activateToken", call -> {
            call.user.activated = true;
            return null;
        });
    }

    /**
     * Hands out the user's token: [Base64 of the slot stream], its keys encrypted under the
     * activation key's second half. The server keeps the raw keys and counters to check it.
     */
    private static Object[] initializeToken(Call call) throws Fault {
        List<OcraSlot> slots = new ArrayList<>();
        for (Bank.Row row : call.user.rows("slot")) {
            OcraSlot slot = new OcraSlot();
            slot.setType(row.number("type"));
            slot.setSuite(row.text("suite"));
            slot.setKey(HexFormat.of().parseHex(row.text("key")));
            slot.setCounter(Long.parseLong(row.text("counter")));
            slots.add(slot);
        }
        byte[] token;
        try {
            token = TokenIssuer.write(slots, call.user.info.text("activationKey").substring(8, 16));
        } catch (IOException e) {
            throw new Fault(OpenProtocol.UNKNOWN, e.toString());
        }
        call.user.token = slots;
        call.user.activated = false;
        call.user.failures = 0;
        return new Object[] { Base64Util.base64Encode(token) };
    }
}
