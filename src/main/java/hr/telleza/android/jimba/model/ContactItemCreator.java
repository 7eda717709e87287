/*
 * Lets Android recreate ContactItem objects from a parcel through the parcel constructor, which
 * reads title and then rows, and allocates ContactItem arrays.
 */
package hr.telleza.android.jimba.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact item creator
 */
final class ContactItemCreator implements Parcelable.Creator {

	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	public Object createFromParcel(Parcel parcel) {
		return new ContactItem(parcel);
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	public Object[] newArray(int size) {
		return new ContactItem[size];		
	}
}
