package hr.telleza.android.widget;

import android.content.DialogInterface;

final class EditPickerSelectListener implements DialogInterface.OnClickListener
{
    private EditPicker picker;
    
    EditPickerSelectListener(EditPicker picker)
    {
        this.picker = picker;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // selectedIndex is set first so pickerClosed, setText and the listener all see the new
        // choice; which must be a valid index into items.
        picker.selectedIndex = which;
        picker.pickerClosed();
        picker.setText(picker.items[picker.selectedIndex]);
        dialog.dismiss();
        // The selection listener is notified only after the dialog has been dismissed.
        if (picker.selectionListener != null)
            picker.selectionListener.onValuePicked(picker.items[picker.selectedIndex], picker.getSelectedValue());
    }

}
