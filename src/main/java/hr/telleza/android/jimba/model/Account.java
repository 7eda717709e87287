package hr.telleza.android.jimba.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serial.ParcelUtil;

/**
 * Client account
 * 
 */
public class Account implements Parcelable {
	
	/**
	 * Creator
	 */
	@SuppressWarnings("hiding")
	final public static Parcelable.Creator CREATOR = new AccountCreator();

	/**
	 * Account number
	 */
	public String number;

	/**
	 * Id
	 */
	public String id;

	/**
	 * Label
	 */
	public String label;
	
	/**
	 * Currency
	 */
	public String currency;
	
	/**
	 * Extras
	 */
	public Object[] extras = null;
	
	/**
	 * Is active account
	 */
	public boolean active = true;

	/**
	 * CTOR
	 * 
	 * @param id
	 */
	public Account(String id) {
		this.id = id;
	}

	/**
	 * Default ctor
	 */
	public Account() {
		// do nothing
	}

	/**
	 * Constructor for parcel
	 * 
	 * @param parcel
	 */
	Account(Parcel parcel) {

		// read object
		Object[] data = (Object[]) ParcelUtil.readObject(parcel);
		// The order must match writeToParcel: number, id, label, currency, extras, active.
		int idx = 0;

		// number / id / label
		number = (String) data[idx++];
		id = (String) data[idx++];
		label = (String) data[idx++];
		currency = (String) data[idx++];
		extras = (Object[]) data[idx++];
		active = ((Boolean) data[idx++]).booleanValue();
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		// Equality compares only id and number, and two nulls count as equal. Label, currency,
		// extras and active are ignored.
		return o instanceof Account
				&& (((Account) o).id == null && id == null
						|| ((Account) o).id != null && id != null
						&& ((Account) o).id.equals(id))
				&& (((Account) o).number == null && number == null
						|| ((Account) o).number != null && number != null
						&& ((Account) o).number.equals(number));
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Built from id and number alone, so accounts that equals finds equal hash alike.
		return (id == null ? 0 : id.hashCode()) * 31 + (number == null ? 0 : number.hashCode());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return label;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// The active flag is boxed because every slot holds an object, and the parcel constructor
		// unboxes it from the last position.
		ParcelUtil.writeObject(dest, new Object[] { number, id, label, currency, 
				extras, new Boolean(active) });
	}
}
