/*
 * Lets the Parcelable framework rebuild TemplateInfo objects through the package-private Parcel
 * constructor and allocate typed TemplateInfo arrays.
 */
package hr.telleza.android.jimba.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

final class TemplateInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new TemplateInfo(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TemplateInfo[size];
    }
}
