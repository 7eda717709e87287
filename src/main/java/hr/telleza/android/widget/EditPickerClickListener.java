/*
 * Click handler that calls showPicker on the given EditPicker for every click.
 */
package hr.telleza.android.widget;

import android.view.View;

final class EditPickerClickListener implements View.OnClickListener
{
    private EditPicker picker;
    
    EditPickerClickListener(EditPicker picker)
    {
        this.picker = picker;
    }

	@Override
	public final void onClick(View v)
	{
        picker.showPicker();
	}

}
