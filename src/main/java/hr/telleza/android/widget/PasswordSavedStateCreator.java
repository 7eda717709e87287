/*
 * Parcelable creator that rebuilds PasswordText.SavedState from a parcel and sizes arrays of it.
 */
package hr.telleza.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class PasswordSavedStateCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel source)
	{
		return new PasswordText.SavedState(source);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new PasswordText.SavedState[size];
	}
}
