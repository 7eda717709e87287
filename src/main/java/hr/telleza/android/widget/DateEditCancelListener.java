package hr.telleza.android.widget;

import android.content.DialogInterface;

/**
 * On cancel, calls access$100 on the picker and dismisses the dialog; no date is stored.
 */
final class DateEditCancelListener implements DialogInterface.OnCancelListener
{
    private DateEditPicker picker;
    
    DateEditCancelListener(DateEditPicker obj)
    {
        picker = obj;
    }

	@Override
	public final void onCancel(DialogInterface dialog)
	{
        DateEditPicker.access$100(picker);
        dialog.dismiss();
	}

}
