package hr.telleza.android.widget;

import android.content.DialogInterface;

/**
 * On cancel, calls access$100 on the picker and dismisses the dialog, leaving the selection
 * unchanged.
 */
final class EditPickerCancelListener implements DialogInterface.OnCancelListener
{
    private EditPicker picker;
    
    EditPickerCancelListener(EditPicker obj)
    {
        picker = obj;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        EditPicker.access$100(picker);
        dialog.dismiss();
    }

}
