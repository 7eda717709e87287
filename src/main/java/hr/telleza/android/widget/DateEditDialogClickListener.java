package hr.telleza.android.widget;

import android.content.DialogInterface;

/**
 * Button handler that calls pickerClosed on the picker and closes the dialog without storing a date.
 */
final class DateEditDialogClickListener implements DialogInterface.OnClickListener
{
    private DateEditPicker picker;
    
    DateEditDialogClickListener(DateEditPicker picker)
    {
        this.picker = picker;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
        picker.pickerClosed();
        dialog.dismiss();
	}

}
