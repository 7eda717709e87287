package hr.telleza.android.remoting;

import java.util.Date;
import java.util.TimeZone;

/**
 * Helper class for keeping track of server's local time.
 * 
 */
public final class ServerTime {

    /**
     * Stays null until init receives a positive timestamp, so getInstance can return null.
     */
    private static ServerTime instance;
    
    private long clockSkew;
    private long serverOffset;
    private long extraDelay;
    private TimeZone timeZone;
    
    private ServerTime(final long localTime, final long serverOffset, final long extraDelay, final TimeZone timeZone) {
        // The skew is captured once, at construction. For example, a server clock 1500 ms ahead of
        // the device gives clockSkew 1500, which is added to every later getDate.
        this.clockSkew = localTime - System.currentTimeMillis();
        this.serverOffset = serverOffset;
        this.extraDelay = extraDelay;
        this.timeZone = timeZone;
    }
    
    /**
     * Static accessor to server date-time value wrapper.
     * 
     * @return the <code>ServerTime</code> reference
     */
    public static ServerTime getInstance() {
        return ServerTime.instance;
    }
    
    /**
     * Static initializator for <code>ServerTime</code> instance.
     * 
     * @param localTime current server time-date (Unix timestamp) or <code>null</code>
     * @param serverOffset server offset in milliseconds or <code>null</code>
     * @param extraDelay extra delay or <code>null</code>
     * @param timeZone current time zone info
     */
    public static void init(final Long localTime, final Long serverOffset, final Long extraDelay, final TimeZone timeZone) {
        // A null, zero or negative timestamp leaves any earlier instance unchanged. A null offset
        // or delay becomes 0.
        if ((localTime != null) && (localTime.longValue() > 0)) {
            ServerTime.instance = new ServerTime(
                    localTime.longValue(),
                    serverOffset != null ? serverOffset.longValue() : 0,
                    extraDelay != null ? extraDelay.longValue() : 0,
                    timeZone);
        }
    }
    
    /**
     * Returns server's <code>TimeZone</code> object.
     * 
     * @return the time zone
     */
    public final TimeZone getTimeZone() {
        return this.timeZone;
    }
    
    /**
     * Returns current date-time computed by applying the server's clock skew and offset to system clock value.
     * 
     * @return current local date-time
     */
    public final Date getDate() {
        // extraDelay is stored but is not part of this sum.
        return new Date(System.currentTimeMillis() + this.clockSkew + this.serverOffset);
    }
}
