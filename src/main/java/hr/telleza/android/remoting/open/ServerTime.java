package hr.telleza.android.remoting.open;

import android.os.Parcelable;

/** Server time object. **/
public final class ServerTime
{
    private String name;

    private Long time;

    private Long extraDelay;

    private Long offset;

    public ServerTime()
    {
    }

    /**
     * Name and time are required. Extra delay and offset are optional trailing slots and stay null
     * when absent. All time slots must hold Long values.
     */
    ServerTime(Object[] values)
    {
        name = (String) values[0];
        time = (Long) values[1];
        if (values.length >= 3)
        {
            extraDelay = (Long) values[2];
        }
        if (values.length >= 4)
        {
            offset = (Long) values[3];
        }
    }

    /** 
     * Returns server time. 
     * @return Server time. 
     */
    public final Long getTime()
    {
        return time;
    }

    /** 
     * Returns offset. 
     * @return Offset. 
     */
    public final Long getOffset()
    {
        return offset;
    }

    /** 
     * Returns extra delay. 
     * @return Extra delay. 
     */
    public final Long getExtraDelay()
    {
        return extraDelay;
    }

    /**
     * Converts object to object array.
     * @return Object array.
     */
    public final Object[] toObjectArray()
    {
        // Always four slots, with null for missing parts, so the array constructor restores the
        // same fields.
        return new Object[]
        {
                name, time, extraDelay, offset
        };
    }
    @Override
    public final String toString()
    {
        return super.toString();
    }

    private static Parcelable.Creator creator = new ServerTimeCreator();
}
