package hr.telleza.android.remoting.open;

import android.os.Parcelable;

/** Server time object. **/
public final class ServerTime
{
    private String name;

    private Long hour;

    private Long minute;

    private Long second;

    public ServerTime()
    {
    }

    /**
     * Name and hour are required. Minute and second are optional trailing slots and stay null when
     * absent. All time slots must hold Long values.
     */
    ServerTime(Object[] p)
    {
        name = (String) p[0];
        hour = (Long) p[1];
        if (p.length >= 3)
        {
            minute = (Long) p[2];
        }
        if (p.length >= 4)
        {
            second = (Long) p[3];
        }
    }

    /** 
     * Returns hour. 
     * @return Hour. 
     */
    public final Long getHour()
    {
        return hour;
    }

    /** 
     * Returns second. 
     * @return second. 
     */
    public final Long getSecond()
    {
        return second;
    }

    /** 
     * Returns minute. 
     * @return Minute. 
     */
    public final Long getMinute()
    {
        return minute;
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
                name, hour, minute, second
        };
    }
    @Override
    public final String toString()
    {
        return super.toString();
    }

    private static Parcelable.Creator creator = new ServerTimeCreator();
}
