package hr.telleza.android.widget;

import android.view.KeyEvent;
import android.view.View;

final class EditPickerKeyListener implements View.OnKeyListener
{
    private EditPicker picker;
    
    EditPickerKeyListener(EditPicker picker)
    {
        this.picker = picker;
    }

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// on enter release move focus to the next view below
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
		{
			// Enter counts as handled even when no view lies below.
			View nextView = picker.focusSearch(View.FOCUS_DOWN);
			if (nextView != null)
				nextView.requestFocus();
			handled = true;
		}
		return handled;
	}

}
