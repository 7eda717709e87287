/*
 * Computes an OCRA one-time value from a suite string, key, hex counter, challenge and optional
 * timestamp. computeOtp parses the suite, checks the challenge against the Q part through
 * validateChallenge, lays out the message bytes, runs hmac over them and truncates the hash to the
 * suite's digit count. The class has only static members and keeps no shared state.
 */
package hr.telleza.android.auth.ocra;

import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OcraCalculator {
    /**
     * powersOfTen[n] is the modulus for an n-digit result; a digit count above 8 falls outside the
     * table and throws.
     */
    private static final int[] powersOfTen = {1, 10, 100, 1000, 10000, 100000,
            1000000, 10000000, 100000000};

    private OcraCalculator() {
    }

    /**
     * Message layout: suite bytes, one zero separator byte, then counter (8), question (128),
     * password (20), session (64) and timestamp (8). Each field is present only when its letter
     * appears in the last colon-separated part of the suite; the s of a hash name such as psha1 is
     * not a session part.
     */
    public static String computeOtp(String ocraSuite, byte[] key,
                                    String counter, String question, Long timestamp) {
        // suite format: "<algorithm>:<cryptographic function>:<data input>"
        String lowerSuite = ocraSuite.toLowerCase();
        int ocraSuiteLength = ocraSuite.length();

        // extract algorithm and version part
        String algorithm = lowerSuite.substring(0, lowerSuite.indexOf(':'));

        // extract cryptographic function part
        String otpFunction = lowerSuite.substring(algorithm.length() + 1, lowerSuite.indexOf(':',
                algorithm.length() + 1));

        // extract session parameters
        String sessionParams = lowerSuite.substring(lowerSuite.lastIndexOf(':') + 1);

        // currently only "ocra-1" is supported
        if (!algorithm.equals("ocra-1")) {
            throw new RuntimeException("OCRA algorithm not supported");
        }

        // get HMAC algorithm identifier from the cryptographic function part
        String macAlgo = null;
        // The hash name is searched in the cryptographic function part, e.g. "hotp-sha1-6" finds
        // sha1 at index 5; testing sha1 first is harmless because "sha256" and "sha512" do not
        // contain it.
        if (otpFunction.indexOf("sha1") > 1) {
            macAlgo = "HmacSHA1";
        } else if (otpFunction.indexOf("sha256") > 1) {
            macAlgo = "HmacSHA256";
        } else if (otpFunction.indexOf("sha512") > 1) {
            macAlgo = "HmacSHA512";
        } else {
            throw new RuntimeException("HMAC function in OCRA suite not supported");
        }

        // OTP length follows the last '-' of the cryptographic function part
        int otpLength = Integer.parseInt(otpFunction.substring(otpFunction.lastIndexOf('-') + 1));

        // lengths of the data inputs; the challenge is validated when Q is present
        int counterLength = 0;
        // Each test looks for the letter anywhere in the last colon part, and a field takes space
        // in the message only when its letter is found.
        if (sessionParams.indexOf('c') != -1) {
            counterLength = 8;
        }

        int questionLength = 0;
        if (sessionParams.indexOf('q') != -1) {
            // Validation runs before any bytes are built, so a malformed challenge throws before
            // hashing.
            validateChallenge(sessionParams, question);

            questionLength = 128;
        }

        int passwordLength = 0;
        if (sessionParams.indexOf('p') != -1) {
            passwordLength = 20;
        }

        int sessionLength = 0;
        if (sessionParams.replace("sha", "").indexOf('s') != -1) {
            sessionLength = 64;
        }

        int timestampLength = 0;
        if (sessionParams.indexOf('t') != -1) {
            timestampLength = 8;
        }

        // message: suite, separator byte, counter, question, password, session, timestamp
        byte[] data = new byte[ocraSuiteLength
                + counterLength
                + questionLength
                + passwordLength
                + sessionLength
                + timestampLength
                + 1];

        // The suite is copied in its original case, and the byte after it stays zero as the
        // separator.
        System.arraycopy(ocraSuite.getBytes(), 0, data, 0, ocraSuite.getBytes().length);

        if (counterLength > 0 && counter != null && !(counter.length() <= 0)) {

            // BigInteger gives minimal two's-complement bytes, right-aligned into the 8-byte
            // counter field: "1a" gives one byte, placed in the field's last position. A value
            // with the top bit set, such as the hex of a negative long, gets a leading zero sign
            // byte and is 9 bytes long, so that byte is skipped and the other 8 fill the field.
            byte[] rawCounter = new BigInteger(counter, 16).toByteArray();

            if (rawCounter.length == 9) {
                for (int i = 0; (i < counterLength) && (i < rawCounter.length); i++) {
                    data[ocraSuiteLength + (counterLength - rawCounter.length + 1 + i) + 1] = rawCounter[i + 1];
                }
            } else {
                for (int i = 0; (i < counterLength) && (i < rawCounter.length); i++) {
                    data[ocraSuiteLength + (counterLength - rawCounter.length + i) + 1] = rawCounter[i];
                }
            }
        }

        if (questionLength > 0) {
            // Question bytes fill the 128-byte field from its start and the rest stays zero; bytes
            // past 128 are dropped.
            byte[] rawQuestion = question.getBytes();

            for (int i = 0; (i < questionLength) && (i < rawQuestion.length); i++) {
                data[ocraSuiteLength + i + 1 + counterLength] = rawQuestion[i];
            }
        }

        if (timestampLength > 0 && timestamp != null) {
            // Milliseconds are converted to the suite's time steps, such as "t1m" for minutes,
            // then written big-endian into 8 bytes.
            String timeStep = sessionParams.substring(sessionParams.indexOf('t') + 1);
            // With "t1m" and timestamp 120000, 120000 / 1000 / (1 * 60) gives step 2; a unit
            // letter other than h or m counts as seconds.
            long timestampValue = timestamp.longValue() / 1000
                    / (Long.parseLong(timeStep.substring(0, timeStep.length() - 1))
                    * (timeStep.endsWith("h") ? 3600 : timeStep.endsWith("m") ? 60 : 1));

            byte[] rawTimestamp = new byte[8];

            for (int i = 7; i >= 0; i--) {
                rawTimestamp[i] = (byte) timestampValue;
                timestampValue >>>= 8;
            }

            for (int i = 0; (i < timestampLength) && (i < rawTimestamp.length); i++) {
                // The timestamp follows the password and session fields, which are left as zero
                // bytes because no values for them are passed in.
                data[(ocraSuiteLength + (timestampLength - rawTimestamp.length + i) + 1 + counterLength + questionLength + passwordLength + sessionLength)] = rawTimestamp[i];
            }
        }

        byte[] hash = hmac(macAlgo, key, data);
        // The low 4 bits of the last hash byte pick an offset, and the four bytes there form a
        // 31-bit value with the top bit masked off. The remainder by 10 to the otpLength is
        // left-padded with zeros, e.g. 4321 with 6 digits becomes "004321".
        int offset = hash[(hash.length - 1)] & 0xF;

        int bin =
                (hash[offset] & 0x7F) << 24
                        | (hash[(offset + 1)] & 0xFF) << 16
                        | (hash[(offset + 2)] & 0xFF) << 8
                        | (hash[(offset + 3)] & 0xFF);

        String otp = Integer.toString(bin % powersOfTen[otpLength]);

        while (otp.length() < otpLength){
            otp = "0" + otp;
        }
        return otp;
    }

    /**
     * Reads the Q part as a type letter and a two-digit length, e.g. "qn08" gives n and 8; the
     * length must be 4 to 64, and n allows digits, h hex digits and a letters or digits in any
     * case, while other type letters throw.
     */
    private static void validateChallenge(String sessionParams, String challenge) {
        if (challenge == null || challenge.length() == 0)
            throw new RuntimeException("Invalid challenge");
        sessionParams = sessionParams.toLowerCase();
        int qIdx = sessionParams.indexOf("q");
        if (qIdx != -1) {
            int questionLength = Integer.parseInt(sessionParams.substring(qIdx + 2, qIdx + 4));
            if (questionLength < 4 || questionLength > 64) {
                throw new RuntimeException("Invalid question length in OCRA suite");
            }
            char questionType = sessionParams.charAt(qIdx + 1);
            switch (questionType) {
                case 'n':
                    for (int i = 0; i < challenge.length(); i++) {
                        char currentChar = challenge.charAt(i);
                        if (currentChar < '0' || currentChar > '9')
                            throw new RuntimeException("Invalid challenge format (numeric expected)");
                    }
                    break;
                case 'h':
                    for (int i = 0; i < challenge.length(); i++) {
                        char currentChar = Character.toLowerCase(challenge.charAt(i));
                        if ((currentChar < '0' || currentChar > '9') && (currentChar < 'a' || currentChar > 'f'))
                            throw new RuntimeException("Invalid challenge format (hexadecimal expected)");
                    }
                    break;
                case 'a':
                    for (int i = 0; i < challenge.length(); i++) {
                        char currentChar = Character.toLowerCase(challenge.charAt(i));
                        if ((currentChar < '0' || currentChar > '9') && (currentChar < 'a' || currentChar > 'z'))
                            throw new RuntimeException("Invalid challenge format (alphanumeric expected)");
                    }
                    break;
                default:
                    throw new RuntimeException("Invalid question format in OCRA suite");
            }
        }
    }

    /**
     * Wraps any failure, such as an unknown algorithm or a null or empty key, in an unchecked
     * RuntimeException.
     */
    private static byte[] hmac(String algorithm, byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            SecretKeySpec skeySpec = new SecretKeySpec(key, "RAW");
            mac.init(skeySpec);
            return mac.doFinal(data);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
