/*
 * Rebuilds a ServerTime from a parcel that holds a single object array.
 */
package hr.telleza.android.remoting.open;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serial.ParcelUtil;

/** Creates ServerTime objects from a parcel. **/
final class ServerTimeCreator implements Parcelable.Creator
{
    /**
     * {@inheritDoc}
     */
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // The array needs at least name and time; absent delay and offset slots stay null.
        return new ServerTime((Object[]) ParcelUtil.readObject(parcel));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object[] newArray(int size)
    {
        return new ServerTime[size];
    }
}
