package hr.telleza.android.util;

import java.util.Vector;

/**
 * Utility class for string objects.
 */
public final class StringUtil {

    /**
     * Parses string containing amount result
     * and adjusts its separators and format.
     * @param sTxt string value to be formatted
     * @param groupSep thousands separator
     * @param decSep decimal separator
     * @return fixed string value
     */
    public static String formatAmount(String sTxt, String groupSep, String decSep) {
        // Null and empty input are returned unchanged, without padding or a zero.
        if (sTxt == null || sTxt.length() == 0) {
            return sTxt;
        }

        String sPrefix = "";
        String sSufix = "";
        String tmp = "";

        // Whichever of '.' and ',' appears last is taken as the decimal point. iPos stays -1 when
        // neither occurs.
        int iPos = sTxt.lastIndexOf('.');
        int iPos1 = sTxt.lastIndexOf(',');
        if (iPos1 > iPos) {
            iPos = iPos1;
        }
        int iFrac = iPos == -1 ? 0 : sTxt.length() - iPos - 1; // broj decimala

        // The fraction always ends up exactly two digits long. "1234" becomes "123400" here and
        // "1234.5" becomes "1234.50". "1234.567" is cut to "1234.56" without rounding.
        if (iFrac < 2) {
            while (tmp.length() < 2 - iFrac) {
                tmp = tmp + "0";
            }
            sTxt = sTxt + tmp;
            iFrac = 2;
        } else if (iFrac > 2) {
            sTxt = sTxt.substring(0, sTxt.length() - iFrac + 2);
            iFrac = 2;
        }

        // izbriši separatore
        sTxt = replaceAll(sTxt, ",", "", true);
        // With all separators gone, the last iFrac characters are the fraction and the rest is the
        // integer part.
        sTxt = replaceAll(sTxt, ".", "", true);

        int iInt;
        int iRem;

        sPrefix = sTxt.substring(0, sTxt.length() - iFrac); // broj brojeva prije decimalnog zareza
        sSufix = sTxt.substring(sTxt.length() - iFrac);
        // A leading minus sign is set aside, so it is neither grouped nor counted as a digit.
        String sSign = sPrefix.startsWith("-") ? "-" : "";
        sPrefix = sPrefix.substring(sSign.length());

        // iRem is the width of the leading group (1 to 3) and iInt counts the full groups after
        // it. For "1234567", iInt is 2 and iRem is 1, giving "1", "234" and "567" joined by
        // groupSep.
        iInt = (sPrefix.length() - 1) / 3;
        iRem = sPrefix.length() - iInt * 3;
        tmp = sPrefix.substring(0, iRem);
        for (int i = 0; i < iInt; i++) {
            tmp += groupSep + sPrefix.substring(iRem, iRem + 3);
            iRem += 3;
        }
        sPrefix = tmp;
        // An empty integer part, as in ".5", gives iInt 0 and iRem 0, so a single zero is shown
        // instead.
        if (sPrefix.length() == 0) {
            sPrefix = "0";
        }
        return sSign + sPrefix + decSep + sSufix;
    }

    /**
     * Replaces a substring with another string
     * @param sString original string
     * @param sSource substring to be replaced
     * @param sDest substring that replaces found parts in the original string
     * @param bRec boolean flag inducting if string should be recursively searched
     * and substring replaced if found
     * @return new string
     */
    private static String replaceAll(String sString, String sSource, String sDest, boolean bRec) {
        // An empty search string is rejected because indexOf would match it at every position.
        if (sString == null || sString.length() == 0 || sSource == null || sSource.length() == 0) {
            return sString;
        }
        String s = sString;
        String sReplace = sDest;
        int i = s.indexOf(sSource);
        if (i == -1) {
            return s;
        }

        // A null replacement deletes the match.
        sReplace = trimOrEmpty(sReplace, false);

        s = s.substring(0, i) + sReplace + s.substring(i + sSource.length());
        if (bRec) {
            // Each pass searches again from the start of the already replaced string, so recursion
            // depth equals the number of replacements.
            s = replaceAll(s, sSource, sReplace, bRec);
        }
        return s;
    }

    /**
     * Returns null if the string is null or blank.
     * Otherwise the string is returned, trimmed if requested.
     * @param value source string
     * @param doTrim if true, the returned string is trimmed
     * @return the string, or null if it is null or blank
     */
    public static String nullIfBlank(String value, boolean doTrim) {
        // Whitespace-only counts as blank, so " " gives null even when doTrim is false.
        return value == null ? null : value.trim().length() == 0 ? null : (doTrim ? value.trim() : value);
    }

    /**
     * Splits string based on a given delimiter.
     * @param def string to split
     * @param token delimiter
     * @return a vector of strings
     */
    public static Vector split(String def, String token) {
        Vector vReturn = new Vector();

        if (def == null) {
            return vReturn;
        }
        try {
            int iPos = 0, iStart = 0;

            // A null token throws here. The catch below then returns the vector, which is still
            // empty.
            int keyLen = token.length();

            while ((iPos = def.indexOf(token, iStart)) != -1) {
                // Pieces are trimmed and blank pieces become null entries, so positions are
                // preserved.
                vReturn.addElement(nullIfBlank(def.substring(iStart, iPos), true));
                iStart = iPos + keyLen;
            }

            // A trailing delimiter or an empty string adds a final null. "a;b;" splits into "a",
            // "b", null, and "" gives a single null.
            if (iStart < def.length()) {
                vReturn.addElement(nullIfBlank(def.substring(iStart), true));
            } else {
                vReturn.addElement(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vReturn;
    }

    /**
     * Converts a string to bytes, taking the low byte of each character.
     * @param sVal source string
     * @return byte array of the same length as the string
     */
    public static byte[] toBytes(String sVal) {
        byte[] outBuffer = new byte[sVal.length()];
        for (int i = 0; i < outBuffer.length; i++) {
            // This writes one byte per char with no charset encoding, so chars above 0xFF keep
            // only their low eight bits. A null string throws.
            outBuffer[i] = (byte) (sVal.charAt(i) & 0xFF);
        }
        return outBuffer;
    }

    /**
     * Returns length of given string
     * @param sStr a string to measure size of
     * @return size of string or 0 if it's null
     */
    public static int length(String sStr) {
        if (sStr == null) {
            return 0;
        } else {
            return sStr.length();
        }
    }

    /**
     * Returns trimmed string or empty string.
     * @param value source string
     * @param trim if true, trims string
     * @return the string, or an empty string if it is null
     */
    public static String trimOrEmpty(String value, boolean trim) {
        return value == null ? "" : (trim ? value.trim() : value);
    }
}
