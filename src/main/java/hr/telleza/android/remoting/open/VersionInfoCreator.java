/*
 * Lets Android rebuild VersionInfo objects, and typed arrays of them, from a parcel.
 */
package hr.telleza.android.remoting.open;

import android.os.Parcel;
import android.os.Parcelable;

final class VersionInfoCreator implements Parcelable.Creator
{
    /*
     * (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(
     * android.os.Parcel)
     */
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Delegates to the package-private constructor, which reads the six-slot array through
        // ParcelUtil.
        return new VersionInfo(parcel);
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public final Object[] newArray(int size)
    {
        return new VersionInfo[size];
    }
}
