/*
 * Parcelable.Creator that rebuilds a ResponsePageInfo from a Parcel through its Parcel constructor
 * and allocates typed ResponsePageInfo arrays.
 */
package hr.telleza.android.jimba.commons;

import android.os.Parcel;
import android.os.Parcelable;

final class ResponsePageInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new ResponsePageInfo(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResponsePageInfo[size];
    }
}
