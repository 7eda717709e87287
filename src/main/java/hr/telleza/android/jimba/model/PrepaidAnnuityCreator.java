/*
 * Lets Android recreate PrepaidAnnuity objects from a parcel through its parcel constructor, which
 * reads name, code and the isDefault flag, and allocates PrepaidAnnuity arrays.
 */
package hr.telleza.android.jimba.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Prepaid provider annuity creator
 */
final class PrepaidAnnuityCreator implements Parcelable.Creator {
	
	/**
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	public Object createFromParcel(Parcel parcel) {
		return new PrepaidAnnuity(parcel);
	}

	/**
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	public Object[] newArray(int size) {
		return new PrepaidAnnuity[size];
	}
}
