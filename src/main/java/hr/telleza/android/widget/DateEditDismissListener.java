package hr.telleza.android.widget;

import android.content.DialogInterface;

/**
 * Calls pickerClosed whenever the dialog is dismissed, whatever closes it.
 */
final class DateEditDismissListener implements DialogInterface.OnDismissListener
{
    private DateEditPicker picker;
    
    DateEditDismissListener(DateEditPicker picker)
    {
        this.picker = picker;
    }

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		picker.pickerClosed();
	}

}
