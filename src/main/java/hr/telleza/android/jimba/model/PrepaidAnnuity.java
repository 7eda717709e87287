package hr.telleza.android.jimba.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serial.ParcelUtil;

/**
 * Prepaid provider annuity
 */
public class PrepaidAnnuity implements Parcelable {
	
	/**
	 * Creator
	 */
	@SuppressWarnings("hiding")
	final public static Parcelable.Creator CREATOR = new PrepaidAnnuityCreator();

	/**
	 * Name
	 */
	public String name;
	
	/**
	 * Code
	 */
	public String code;
	
	/**
	 * Is default
	 */
	public boolean isDefault = false;
	
	/**
	 * CTOR
	 */
	public PrepaidAnnuity(Object[] data) {
		// Annuities built from list data are never the default. Only the provider's default slot
		// passes true.
		this(data, false);
	}
	
	/**
	 * CTOR
	 *
	 * @param data
	 * @param isDefault
	 */
	public PrepaidAnnuity(Object[] data, boolean isDefault) {
		
		// initialization
		name = (String) data[0];
		// Only the first two elements, name and code, are read.
		code = (String) data[1];
		this.isDefault = isDefault;
	}
	
	/**
	 * CTOR for parcel
	 * 
	 * @param parcel
	 */
	PrepaidAnnuity(Parcel parcel) {
		
		// read data
		Object[] data = (Object[]) ParcelUtil.readObject(parcel);
		// The order name, code, isDefault must match writeToParcel.
		int idx = 0;
		name = (String) data[idx++];
		code = (String) data[idx++];
		isDefault = ((Boolean) data[idx++]).booleanValue();
	}
	
	/**
	 * @see android.os.Parcelable#describeContents()
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeObject(dest, new Object[] { name, code, Boolean.valueOf(isDefault) });
	}
	
	/**
	 * @return String
	 */
	public String toString() {
		return name;
	}	
}
