package hr.telleza.android.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Text field that shows a '*' for each character and keeps the real text in password.
 */
public class PasswordText extends EditText
{
	String password = "";

	public PasswordText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFilters(new InputFilter[] { new PasswordFilter(this) });
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.password = password;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		SavedState saved = (SavedState) state;
		// the restored '*' text runs through the filter, so the password is set after it
		super.onRestoreInstanceState(saved.getSuperState());
		password = saved.password;
	}

	static class SavedState extends View.BaseSavedState
	{
		public static final Parcelable.Creator CREATOR = new PasswordSavedStateCreator();
		String password;

		SavedState(Parcelable superState)
		{
			super(superState);
		}

		SavedState(Parcel source)
		{
			super(source);
			password = source.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeString(password);
		}
	}
}
