package hr.telleza.android.remoting.secure;

/**
 * Wrapper class for Secure Remoting <em>metadata</em> object.<br />
 * Used for holding various encryption session-specific operation measurements.
 * 
 */
public final class SecureMetadata {

    /**
     * No setter exists, so this field is always encoded as null.
     */
    private String deviceId;
    
    /** elapsed encryption time of the previous request */
    private Long previousElapsed;
    
    /** elapsed encryption time of the current request */
    private Long elapsed;

    public final void setPreviousElapsed(final Long previousElapsed) {
        this.previousElapsed = previousElapsed;
    }

    /** Returns the metadata values in encoding order. */
    public final Object[] toArray() {
        // The array order fixes the encoded positions: deviceId, previousElapsed, elapsed. Unset
        // values are encoded as null.
        return new Object[] {
                this.deviceId,
                this.previousElapsed,
                this.elapsed };
    }

    public final void setElapsed(final Long elapsed) {
        this.elapsed = elapsed;
    }

    /** @inheritDoc */
    @Override
    public final String toString() {
        return super.toString();
    }
}
