/*
 * Holds the reply to a request sent through the open remoting layer. The byte[] constructor
 * decodes the DER reply into a header and a payload, the interceptors read the result code,
 * challenge, sealed token and server time, and ErrorMessageInterceptor may replace the message
 * through setMessage. The object also crosses Android component boundaries as a Parcelable:
 * writeToParcel flattens it into one twelve-slot array, and the Parcel constructor reads that
 * array back in the same order. The parcel order differs from the wire header order, so the two
 * layouts must be changed separately.
 */
package hr.telleza.android.remoting.open;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serial.DerDecoder;
import hr.telleza.android.serial.ParcelUtil;

/**
 * Response of an open remoting request.
 */
public class OpenResponse implements Parcelable
{
    
    /**
     * Android looks up this public static field by name when it recreates the object from a
     * parcel.
     */
    public static final Parcelable.Creator CREATOR = new OpenResponseCreator();

    private String protocolVersion = "005";
    private String challenge;
    private int resultCode;
    private String message;
    private int flags;
    private String sealedToken;
    private VersionInfo versionInfo;
    private ServerTime serverTime;
    private Object[] payload;
    private String note;
    private String extraInfo;
    private String auxInfo;

    public OpenResponse()
    {
    }

    /**
     * Creates a response with result code 1004.
     * @param marker Unused.
     */
    public OpenResponse(byte marker)
    {
        // 1004 is the code that ErrorMessageInterceptor maps to its platform protocol error text,
        // and it makes ChallengeSession fetch a new challenge before the next request.
        resultCode = 1004;
    }

    public OpenResponse(int resultCode, String message)
    {
        this.resultCode = resultCode;
        this.message = message;
    }

    public OpenResponse(Parcel in)
    {
        // Slot indexes must match the array built in writeToParcel. Slots 2 and 4 are unboxed, so
        // a null in either throws NullPointerException.
        Object[] objArray = (Object[]) ParcelUtil.readObject(in);
        protocolVersion = (String) objArray[0];
        challenge = (String) objArray[1];
        resultCode = ((Integer) objArray[2]).intValue();
        message = (String) objArray[3];
        flags = ((Integer) objArray[4]).intValue();
        sealedToken = (String) objArray[5];
        if (objArray[6] != null)
        {
            versionInfo = new VersionInfo((Object[]) objArray[6]);
        }
        if (objArray[7] != null)
        {
            serverTime = new ServerTime((Object[]) objArray[7]);
        }
        note = (String) objArray[8];
        extraInfo = (String) objArray[9];
        auxInfo = (String) objArray[10];
        payload = (Object[]) objArray[11];
    }

    public OpenResponse(byte[] content)
    {
        // The decoded reply is protocol version, header array and payload. The header holds
        // challenge, result code, message, flags, sealed token, note, version info and server
        // time, so it must have at least eight entries.
        Object[] reply = new DerDecoder().decode(content);
        protocolVersion = (String) reply[0];
        Object[] header = (Object[]) reply[1];
        payload = (Object[]) reply[2];

        challenge = (String) header[0];
        resultCode = ((Integer) header[1]).intValue();
        message = (String) header[2];
        flags = ((Integer) header[3]).intValue();
        sealedToken = (String) header[4];
        note = (String) header[5];
        if (header[6] != null)
        {
            versionInfo = new VersionInfo((Object[]) header[6]);
        }
        if (header[7] != null)
        {
            serverTime = new ServerTime((Object[]) header[7]);
        }
        // Slots 8 and 9 are optional, so an eight-entry header leaves extraInfo and auxInfo null.
        if (header.length > 8)
        {
            extraInfo = (String) header[8];
        }
        if (header.length > 9)
        {
            auxInfo = (String) header[9];
        }
    }

    /**
     * Returns challenge data.
     * @return Challenge.
     */
    public final String getChallenge()
    {
        return challenge;
    }

    public final void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * Returns result code.
     * @return Result code.
     */
    public final int getResultCode()
    {
        return resultCode;
    }

    public final String getSealedToken()
    {
        return sealedToken;
    }

    /**
     * Returns message.
     * @return Message.
     */
    public final String getMessage()
    {
        return message;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Returns version info.
     * @return VersionInfo.
     */
    public final VersionInfo getVersionInfo()
    {
        return versionInfo;
    }

    public final Object[] getPayload()
    {
        return payload;
    }

    public final ServerTime getServerTime()
    {
        return serverTime;
    }

    public final String getExtraInfo()
    {
        return extraInfo;
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.os.Parcelable#writeToParcel(android.os.Parcel
     * , int)
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // this.flags is needed because the flags parameter shadows the field. The nested info
        // objects are stored as plain arrays and are rebuilt by their Object[] constructors when
        // the parcel is read back.
        Object[] objArray = new Object[]
        {
                protocolVersion, challenge, new Integer(resultCode), message, new Integer(this.flags), sealedToken,
                versionInfo == null ? null : versionInfo.toObjectArray(),
                serverTime == null ? null : serverTime.toObjectArray(), note, extraInfo, auxInfo, payload
        };
        ParcelUtil.writeObject(parcel, objArray);
    }
}
