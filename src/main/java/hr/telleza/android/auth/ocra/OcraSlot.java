/*
 * Holds one stored OCRA slot: its suite, key material, counter and related settings, with plain
 * accessors. Only hasCounter and hasTimestamp compute anything, reading features from the last
 * colon part of the suite.
 */
package hr.telleza.android.auth.ocra;

public final class OcraSlot {
    private int type;
    /**
     * Advanced by OcraAuthenticator after each response or MAC when hasCounter is true, and saved
     * separately by CountersExternalizer.
     */
    private long counter;
    private String label;
    private boolean usesPin;
    /**
     * Set from stream bytes on load, then replaced by decryptSecret and encryptSecret.
     */
    private byte[] key;
    private int attempts;
    private int digits;
    private String suite;
    private int sessionLength;
    private int prefixLength;
    /**
     * Starts as an empty array so getData().length works before any data is set.
     */
    private byte[] data;

    public OcraSlot() {
        data = new byte[0];
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final long getCounter() {
        return counter;
    }

    public final void setCounter(long counter) {
        this.counter = counter;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final boolean usesPin() {
        return usesPin;
    }

    public final void setUsesPin(boolean usesPin) {
        this.usesPin = usesPin;
    }

    public final byte[] getKey() {
        return key;
    }

    public final void setKey(byte[] key) {
        this.key = key;
    }

    public final int getAttempts() {
        return attempts;
    }

    public final void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public final int getDigits() {
        return digits;
    }

    public final void setDigits(int digits) {
        this.digits = digits;
    }

    public final String getSuite() {
        return suite;
    }

    public final void setSuite(String suite) {
        this.suite = suite;
    }

    public final int getSessionLength() {
        return sessionLength;
    }

    public final void setSessionLength(int sessionLength) {
        this.sessionLength = sessionLength;
    }

    public final int getPrefixLength() {
        return prefixLength;
    }

    public final void setPrefixLength(int prefixLength) {
        this.prefixLength = prefixLength;
    }

    /**
     * A null suite means no counter; the case-insensitive search covers the last colon part, or
     * the whole suite when it has no colon, e.g. "OCRA-1:HOTP-SHA1-6:C-QN08" gives "C-QN08", so
     * true.
     */
    public final boolean hasCounter() {
        if (suite == null)
            return false;
        String str = suite.substring(suite.lastIndexOf(':') + 1);
        return str.toLowerCase().indexOf("c") != -1;
    }

    /**
     * Same parsing as hasCounter but looks for T, e.g. a last part of "QN08-T1M" gives true.
     */
    public final boolean hasTimestamp() {
        if (suite == null)
            return false;
        String str = suite.substring(suite.lastIndexOf(':') + 1);
        return str.toLowerCase().indexOf("t") != -1;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }
}
