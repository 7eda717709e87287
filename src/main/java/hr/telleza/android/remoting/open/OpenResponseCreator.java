package hr.telleza.android.remoting.open;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs OpenResponse.CREATOR and reads the layout written by OpenResponse.writeToParcel.
 */
final class OpenResponseCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new OpenResponse(parcel);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new OpenResponse[size];
    }
}
