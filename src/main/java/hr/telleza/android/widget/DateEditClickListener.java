/*
 * Click handler that calls showPicker on its DateEditPicker whenever the view is clicked.
 */
package hr.telleza.android.widget;

import android.view.View;

final class DateEditClickListener implements View.OnClickListener
{
    private DateEditPicker picker;
    
    DateEditClickListener(DateEditPicker picker)
    {
        this.picker = picker;
    }

    @Override
    public final void onClick(View v)
	{
		picker.showPicker();
	}

}
