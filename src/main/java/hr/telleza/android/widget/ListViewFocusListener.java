/*
 * On gaining focus, selects the list's first enabled adapter item. Every focus change, gain or
 * loss, is then passed on to the list's focusChangeListener, if set.
 */
package hr.telleza.android.widget;

import android.view.View;
import android.widget.ListAdapter;

final class ListViewFocusListener implements View.OnFocusChangeListener
{
    private ListViewExt listView;

    ListViewFocusListener(ListViewExt listView)
    {
        this.listView = listView;
    }

	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			// select the first enabled item when the list gains focus
			ListAdapter adapter = ((ListViewExt) v).getAdapter();
			if (adapter != null)
			{
				int count = adapter.getCount();
				// Stops at the first enabled item; any Throwable from setSelection is ignored and
				// the search moves on.
				for (int idx = 0; idx < count; idx++)
				{
					boolean itemEnabled = adapter.isEnabled(idx);
					try
					{
						if (itemEnabled)
						{
							((ListViewExt)v).setSelection(idx);
							break;
						}
					}
					catch (Throwable ex) { }
				}
			}
		}
		if (listView.focusChangeListener != null)
			listView.focusChangeListener.onFocusChange(v, hasFocus);
	}

}
