/*
 * Confirm button handler that reads the day held by the range dialog, stores it at local midnight
 * as picker.selectedDate, then closes the picker, refreshes its text and dismisses the dialog.
 */
package hr.telleza.android.widget;

import android.content.DialogInterface;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class DateEditConfirmListener implements DialogInterface.OnClickListener
{
    private DateRangePickerDialog pickerDialog;
    private DateEditPicker picker;

    DateEditConfirmListener(DateEditPicker picker, DateRangePickerDialog pickerDialog)
    {
        this.picker = picker;
        this.pickerDialog = pickerDialog;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
        // The dialog's stored fields are already clamped by onDateChanged, so the saved day stays
        // within range.
        Calendar selectedDate = new GregorianCalendar(pickerDialog.getYear(), pickerDialog.getMonth(), pickerDialog.getDay());
        picker.selectedDate = selectedDate.getTime();
        picker.pickerClosed();
        picker.updateText();
        dialog.dismiss();
	}
}
