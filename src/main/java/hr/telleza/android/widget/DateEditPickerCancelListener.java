package hr.telleza.android.widget;

import android.content.DialogInterface;

/**
 * Cancel handler for the picker dialog: calls pickerClosed and dismisses it, leaving the selected
 * date unchanged.
 */
final class DateEditPickerCancelListener implements DialogInterface.OnCancelListener
{
    private DateEditPicker picker;

    DateEditPickerCancelListener(DateEditPicker picker)
    {
        this.picker = picker;
    }
    
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		picker.pickerClosed();
		dialog.dismiss();
	}
}
