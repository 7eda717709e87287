/*
 * Builds prepaid provider entries either from a server array or from a parcel. The array
 * constructor reads name, code, the enabled flag, a list of [name, code] annuity arrays and an
 * optional default annuity. The parcel constructor and writeToParcel carry the same fields in a
 * different order.
 */
package hr.telleza.android.jimba.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serial.ParcelUtil;
import hr.telleza.android.util.ArgumentMerger;

/**
 * Prepaid provider
 */
public class PrepaidProvider implements Parcelable {

	/**
	 * Creator
	 */
	@SuppressWarnings("hiding")
	final public static Parcelable.Creator CREATOR = new PrepaidProviderCreator();

	/**
	 * Name
	 */
	public String name;
	
	/**
	 * Code
	 */
	public String code;
	
	/**
	 * List of annuities
	 */
	public PrepaidAnnuity[] annuities;
	
	/**
	 * Default annuity
	 */
	public PrepaidAnnuity defaultAnnuity;
	
	/**
	 * Is enabled
	 */
	public boolean enabled;
	
	/**
	 * CTOR
	 */
	public PrepaidProvider(Object[] data) {
		
		// initialization
		name = (String) data[0];
		code = (String) data[1];
		enabled = ((Boolean) data[2]).booleanValue();
		
		// annuities
		Object[] annuitiesData = (Object[]) data[3];
		// Each annuity entry needs at least a name and a code, and each is built with isDefault
		// false.
		int cnt = ArgumentMerger.length(annuitiesData);
		annuities = new PrepaidAnnuity[cnt];
		for (int i = 0; i < cnt; i++) {
			annuities[i] = new PrepaidAnnuity((Object[]) annuitiesData[i]);
		}
		
		// default annuity
		if (ArgumentMerger.length((Object[]) data[4]) >= 2) {
			// Only reached when data[4] holds two or more items; otherwise defaultAnnuity stays
			// null.
			defaultAnnuity = new PrepaidAnnuity((Object[]) data[4], true);
		}
	}
	
	/**
	 * CTOR for parcel
	 * 
	 * @param parcel
	 */
	PrepaidProvider(Parcel parcel) {
		
		// read data
		Object[] data = (Object[]) ParcelUtil.readObject(parcel);
		int idx = 0;
		name = (String) data[idx++];
		code = (String) data[idx++];
		annuities = (PrepaidAnnuity[]) data[idx++];
		defaultAnnuity = (PrepaidAnnuity) data[idx++];
		// enabled is the last parcel slot here but the third item in the server array; keep this
		// order in step with writeToParcel.
		enabled = ((Boolean) data[idx++]).booleanValue();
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
		ParcelUtil.writeObject(dest, new Object[] { name, code, 
				annuities, defaultAnnuity, Boolean.valueOf(enabled) });
	}
	
	/**
	 * @return String
	 */
	public String toString() {
		return name;
	}	
}
