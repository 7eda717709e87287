package hr.telleza.android.widget;

import android.content.DialogInterface;

/**
 * On cancel, calls pickerClosed on the picker and dismisses the dialog, leaving the selection
 * unchanged.
 */
final class EditPickerCancelListener implements DialogInterface.OnCancelListener
{
    private EditPicker picker;
    
    EditPickerCancelListener(EditPicker picker)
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
