package hr.telleza.android.widget;

import android.content.DialogInterface;

/**
 * On cancel, calls pickerClosed on the picker and dismisses the dialog; no date is stored.
 */
final class DateEditCancelListener implements DialogInterface.OnCancelListener
{
    private DateEditPicker picker;
    
    DateEditCancelListener(DateEditPicker picker)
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
