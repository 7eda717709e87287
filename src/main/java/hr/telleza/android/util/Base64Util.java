/*
 * Encodes bytes to standard Base64 text with `=` padding and decodes it back. The encoder packs
 * each group of three input bytes into four alphabet characters, using a three-state counter and
 * carrying leftover bits in `iOld`. It inserts CRLF after every 19 groups. The decoder reverses
 * this with a four-state counter and a three-byte buffer. It skips line breaks and stops at the
 * first `=`. It returns null for any character outside the alphabet, or for a tail that is neither
 * padded correctly nor complete.
 */
package hr.telleza.android.util;

import java.io.ByteArrayOutputStream;

/**
 * Base64 encoder and decoder.
 */
public final class Base64Util {

    /**
     * Encodes the given byte array to Base64 representation.
     * @param data original binary data
     * @return Base64 encoded data
     */
    public static String base64Encode(byte[] data) {
    
        // Holds the four output characters of the current group. Slots are filled as input bytes
        // arrive and overwritten for the next group, so a short final group reuses slot 0 from its
        // first byte.
        char[] szReturned = new char[4];
        StringBuffer sbReturned = new StringBuffer((int) (data.length * 1.4));
        // `iState` is the position (1 to 3) of the next byte in its group. `iOld` keeps the low
        // bits not yet emitted: 2 bits after the first byte, 4 after the second.
        int iState = 1;
        int iOld = 0;
        int iLinecount = 0;
        for (int i = 0; i < data.length; i++) {
            // Turns the signed byte into its unsigned value 0..255, so the shifts below see the
            // right bits; for example -1 becomes 127 + 128 = 255.
            int iInput = (data[i] >= 0) ? data[i] : ((data[i] & 0x7F) + 128);
    
            switch (iState) {
                case 1:
                    szReturned[0] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                        .charAt(iInput >>> 2);
                    iOld = iInput & 0x03;
                    break;
                case 2:
                    szReturned[1] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                        .charAt((iOld << 4) | (iInput >>> 4));
                    iOld = iInput & 0x0F;
                    break;
                case 3:
                    szReturned[2] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                        .charAt((iOld << 2) | (iInput >>> 6));
                    szReturned[3] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                        .charAt(iInput & 0x3F);
                    sbReturned.append(szReturned);
                    iLinecount++;
                    // 19 groups make 76 characters per line. An input whose length is a multiple
                    // of 57 bytes therefore ends with a CRLF.
                    if ((iLinecount % 19) == 0) {
                        sbReturned.append("\r\n");
                    }
                    break;
                default:
                    break;
            }
    
            // State machine through states {1,2,3}
            if (iState < 3) {
                iState++;
            } else {
                iState = 1;
            }
        }
    
        // Za kraj
        switch (iState) {
            // State 3 after the loop means two bytes are pending: their last 4 bits are shifted
            // into a full 6-bit symbol and one `=` pads the group.
            case 3:
                szReturned[2] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                    .charAt(iOld << 2);
                szReturned[3] = '=';
                sbReturned.append(szReturned);
                break;
    
            // State 2 means one byte is pending. For "M" (77), slot 0 is 77>>>2 = 19 ('T'), `iOld`
            // is 1, 1<<4 = 16 gives 'Q', and the result is "TQ==".
            case 2:
                szReturned[1] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                    .charAt(iOld << 4);
                szReturned[3] = '=';
                szReturned[2] = '=';
                sbReturned.append(szReturned);
                break;
            default:
                break;
        }
        return sbReturned.toString();
    }

    /**
     * Decodes given Base64 encoded data.
     * @param dataStr Base64 encoded data
     * @return original data
     */
    public static byte[] base64Decode(String dataStr) {
        // `iState` counts symbols (1 to 4) in the current group. `bRest` collects the three output
        // bytes, and only state 4 writes them out.
        int iState = 1;
        byte[] bRest = new byte[3];
        ByteArrayOutputStream bois = new ByteArrayOutputStream(dataStr.length());
        byte bInput;
        int i;
        for (i = 0; i < dataStr.length(); i++) {
            // Odredi bInput
            char in = dataStr.charAt(i);
            if (in >= 'A' && in <= 'Z') {
                bInput = (byte) (in - 'A');
            } else if (in >= 'a' && in <= 'z') {
                bInput = (byte) (in - 'a' + 26);
            } else if (in >= '0' && in <= '9') {
                bInput = (byte) (in - '0' + 52);
            } else if (in == '+') {
                bInput = 62;
            } else if (in == '/') {
                bInput = 63;
            } else if (in == '=') {
                // Leaves `i` on the first padding character, so the tail check below can inspect
                // it.
                break;
            } else if (in == '\r' || in == '\n') {
                // CR and LF, as inserted by the encoder, are skipped without advancing the state,
                // so group alignment survives line breaks.
                continue; // nemoj promijeniti state
            } else {
                // Error !
                return null;
            }
    
            // Decode
            switch (iState) {
                case 1:
                    bRest[0] = (byte) (bInput << 2);
                    break;
                case 2:
                    bRest[0] |= (byte) (bInput >>> 4);
                    bRest[1] = (byte) ((bInput & 0x0F) << 4);
                    break;
                case 3:
                    bRest[1] |= (byte) (bInput >>> 2);
                    bRest[2] = (byte) ((bInput & 0x03) << 6);
                    break;
                case 4:
                    bRest[2] |= bInput;
                    bois.write(bRest, 0, bRest.length);
                    break;
                default:
                    break;
            }
    
            if (iState < 4) {
                iState++;
            } else {
                iState = 1;
            }
        }
    
        // ostatak
        if (i < dataStr.length()) {
            switch (iState) {
                // Padding after two symbols yields one byte and requires "==". For "TQ==": 'T'
                // (19) gives bRest[0] = 76, then 'Q' (16) adds 16>>>4 = 1, so 77 is written.
                case 3:
                    // 1 byte
                    bois.write(bRest, 0, 1);
                    if (dataStr.charAt(i) == '=' && i + 1 < dataStr.length() && dataStr.charAt(i + 1) == '=') {
                        return bois.toByteArray();
                    }
                    return null;
                // Padding after three symbols yields two bytes and needs a single `=`.
                case 4:
                    // 2 byte
                    bois.write(bRest, 0, 2);
                    if (dataStr.charAt(i) == '=') {
                        return bois.toByteArray();
                    }
                    return null;
                // Padding right after a complete group, or after a single symbol, is rejected.
                default:
                    return null;
            }
        }
        // Without padding, the input is accepted only if it ended on a four-symbol boundary; for
        // example "TQ" ends in state 3 and yields null.
        if (iState == 1) {
            return bois.toByteArray();
        }
        return null;
    }
}
