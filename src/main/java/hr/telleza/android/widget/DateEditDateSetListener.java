/*
 * Date-set callback that stores the chosen day as picker.selectedDate, closes the picker,
 * refreshes its text and dismisses picker.dialog.
 */
package hr.telleza.android.widget;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class DateEditDateSetListener implements DatePickerDialog.OnDateSetListener
{
    private DateEditPicker picker;

    DateEditDateSetListener(DateEditPicker picker)
    {
        this.picker = picker;
    }

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// monthOfYear is zero-based, as GregorianCalendar expects, so it is passed unchanged.
		Calendar selectedDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
		picker.selectedDate = selectedDate.getTime();
		picker.pickerClosed();
		picker.updateText();
		picker.dialog.dismiss();
	}

}
