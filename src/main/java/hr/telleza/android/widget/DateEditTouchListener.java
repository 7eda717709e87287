/*
 * Touch handler that turns each finger lift into performClick, so the view's click listener runs.
 */
package hr.telleza.android.widget;

import android.view.MotionEvent;
import android.view.View;

final class DateEditTouchListener implements View.OnTouchListener
{
    private DateEditPicker picker;
    
    DateEditTouchListener(DateEditPicker picker)
    {
        this.picker = picker;
    }

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
			v.performClick();
		// Returning false lets the view still handle the touch itself.
		return false;
	}

}
