package hr.telleza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that selects its first enabled item when it gains focus.
 */
public class ListViewExt extends ListView
{
	OnFocusChangeListener focusChangeListener;

	public ListViewExt(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		super.setOnFocusChangeListener(new ListViewFocusListener(this));
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener)
	{
		focusChangeListener = listener;
	}
}
