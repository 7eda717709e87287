/*
 * Parcelable.Creator that rebuilds a TableData from a Parcel through its Parcel constructor and
 * allocates typed TableData arrays.
 */
package hr.telleza.android.jimba.commons;

import android.os.Parcel;
import android.os.Parcelable;

final class TableDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new TableData(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TableData[size];
    }
}
