package hr.telleza.android.jimba.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serial.ParcelUtil;

/**
 * Card model
 */
public class Card implements Parcelable {
	
	/**
	 * Creator
	 */
	@SuppressWarnings("hiding")
	final public static Parcelable.Creator CREATOR = new CardCreator();
	
	/**
	 * Type
	 */
	public String type;
	
	/**
	 * Name
	 */
	public String name;
	
	/**
	 * Card number
	 */
	public String cardNumber;
	
	/**
	 * CTOR
	 */
	public Card() {
		// do nothing
	}
	
	/**
	 * CTOR
	 * 
	 * @param parcel
	 */
	Card(Parcel parcel) {
		// The parcel order is number, name, type, matching writeToParcel and reversed from the
		// login packet order.
		Object[] data = (Object[]) ParcelUtil.readObject(parcel);
		int idx = 0;
		cardNumber = (String) data[idx++];
		name = (String) data[idx++];
		type = (String) data[idx++];
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return cardNumber;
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
		ParcelUtil.writeObject(dest, new Object[] { cardNumber, name, type });
	}
}
