/*
 * Lets the Parcelable framework rebuild PaymentOrder objects through the package-private Parcel
 * constructor and allocate typed PaymentOrder arrays.
 */
package hr.telleza.android.jimba.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentOrderCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new PaymentOrder(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PaymentOrder[size];
    }
}
