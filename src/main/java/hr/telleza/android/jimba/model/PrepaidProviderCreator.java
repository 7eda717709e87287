/*
 * Lets Android recreate PrepaidProvider objects from a parcel through its parcel constructor,
 * which reads name, code, annuities, defaultAnnuity and enabled, and allocates PrepaidProvider
 * arrays.
 */
package hr.telleza.android.jimba.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Prepaid provider creator
 */
final class PrepaidProviderCreator implements Parcelable.Creator {
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	public Object createFromParcel(Parcel parcel) {
		return new PrepaidProvider(parcel);
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	public Object[] newArray(int size) {
		return new PrepaidProvider[size];
	}
}
