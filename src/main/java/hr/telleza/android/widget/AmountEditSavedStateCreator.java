/*
 * Parcelable creator that rebuilds AmountEdit.SavedState from a parcel and sizes arrays of it.
 */
package hr.telleza.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class AmountEditSavedStateCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel source)
	{
		return new AmountEdit.SavedState(source);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new AmountEdit.SavedState[size];
	}
}
