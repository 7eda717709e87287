/*
 * Rebuilds LoginTask.LoginInfo objects from a parcel for Android's Parcelable mechanism and
 * allocates typed LoginInfo arrays; LoginInfo's parcel constructor does the actual reading.
 */
package hr.telleza.android.jimba.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login info creator
 */
final class LoginInfoCreator implements Parcelable.Creator {
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	public Object createFromParcel(Parcel parcel) {
		return new LoginTask.LoginInfo(parcel);
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	public Object[] newArray(int size) {
		return new LoginTask.LoginInfo[size];
	}
}
