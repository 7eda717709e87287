/*
 * Focus handler for the date field: each time the field gains focus, it hides the soft keyboard if
 * an input method is active.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DateEditFocusListener implements View.OnFocusChangeListener
{
    private DateEditPicker picker;

    DateEditFocusListener(DateEditPicker picker)
    {
        this.picker = picker;
    }
    
	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			InputMethodManager imm = (InputMethodManager) picker.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// isActive is checked first, so nothing is hidden when no input method is in use.
			if (imm.isActive())
				imm.hideSoftInputFromWindow(picker.getWindowToken(), 0);
		}
	}

}
