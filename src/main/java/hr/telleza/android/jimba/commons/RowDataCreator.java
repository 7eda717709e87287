/*
 * Parcelable.Creator that rebuilds a RowData from a Parcel through its Parcel constructor and
 * allocates typed RowData arrays.
 */
package hr.telleza.android.jimba.commons;

import android.os.Parcel;
import android.os.Parcelable;

final class RowDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new RowData(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RowData[size];
    }
}
