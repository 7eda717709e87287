/*
 * Holds a selected date, shows it as dd.MM.yyyy and lets it change only through a date dialog
 * opened by the click, touch and focus listeners. showPicker builds the dialog from the selected
 * date and the min and max bounds, marks it open and shows it. pickerClosed clears that mark so
 * the next tap can open a new dialog.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.EditText;

import hr.telleza.android.remoting.ServerTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date field shown as dd.MM.yyyy that opens a DateRangePickerDialog within its min and max dates;
 * it starts at today.
 */
public class DateEditPicker extends EditText
{
	/**
	 * Starts at the server's date when ServerTime has an instance, and otherwise at the device
	 * clock.
	 */
	Date selectedDate = ServerTime.getInstance() != null ? ServerTime.getInstance().getDate() : new Date();
	DateRangePickerDialog dialog;
	boolean showDayOfWeek = true;
	private Date minDate;
	private Date maxDate;
	private boolean open;

	public DateEditPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// With no key listener the keyboard cannot change the text; only setDate does.
		setKeyListener(null);
		setOnClickListener(new DateEditClickListener(this));
		setOnTouchListener(new DateEditTouchListener(this));
		setOnFocusChangeListener(new DateEditFocusListener(this));
		updateText();
	}

	public Date getDate()
	{
		return selectedDate;
	}

	public void setDate(Date date)
	{
		selectedDate = date;
		updateText();
	}

	public void setMinDate(Date date)
	{
		minDate = date;
	}

	public void setMaxDate(Date date)
	{
		maxDate = date;
	}

	public String formatDate(String pattern)
	{
		return new SimpleDateFormat(pattern).format(selectedDate);
	}

	void updateText()
	{
		setText(formatDate("dd.MM.yyyy"));
	}

	void showPicker()
	{
		// a tap on the focused field clicks twice: once from the touch listener, once itself
		if (open)
			return;
		Calendar date = Calendar.getInstance();
		date.setTime(selectedDate);
		// The month passed is Calendar's, which counts from 0.
		dialog = new DateRangePickerDialog(this, getContext(), new DateEditDateSetListener(this), date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), minDate, maxDate, null, null);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getText(android.R.string.ok), new DateEditConfirmListener(this, dialog));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getText(android.R.string.cancel), new DateEditDialogClickListener(this));
		dialog.setOnCancelListener(new DateEditPickerCancelListener(this));
		dialog.setOnDismissListener(new DateEditDismissListener(this));
		// Set before show, so a second click arriving in the meantime finds the picker already
		// open.
		open = true;
		dialog.show();
	}

	void pickerClosed()
	{
		open = false;
	}

	public boolean isPickerOpen()
	{
		return open;
	}

	public void reopenPicker()
	{
		// Shows the dialog built by the last showPicker, so showPicker must have run at least
		// once.
		dialog.show();
	}
}
