/*
 * Date picker dialog that keeps the chosen day within optional bounds and shows it in the title.
 * setDateRange cuts the bounds to midnight. onDateChanged snaps any day outside them back to the
 * nearer bound and calls updateTitle. updateTitle stores year, month and day for the getters and
 * sets the title. A given title replaces the date text.
 */
package hr.telleza.android.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import hr.telleza.android.jimba.unionbank.al.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

final class DateRangePickerDialog extends DatePickerDialog
{
    /**
     * Bounds held at local midnight; null leaves that side open.
     */
    private Calendar minDate = null;
    private Calendar maxDate = null;
    private CharSequence title = null;
    private SimpleDateFormat format = null;
    /**
     * Last accepted day with a zero-based month, read back through getYear, getMonth and getDay.
     */
    private int year;
    private int month;
    private int day;
    private DateEditPicker picker;

    /**
     * The start date is stored and shown without checking it against the bounds, because
     * updateTitle does not clamp.
     */
    public DateRangePickerDialog(DateEditPicker picker, Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, Date minDate, Date maxDate, CharSequence title, SimpleDateFormat format)
    {
        super(context, callBack, year, monthOfYear, dayOfMonth);

        this.picker = picker;
        setDateRange(minDate, maxDate);
        if (title != null)
            this.title = title;
        // The default pattern is made only when neither title nor format is given; with a title,
        // format may stay null, since the title branch never reads it.
        if (format != null)
            this.format = format;
        else if (title == null)
            this.format = new SimpleDateFormat("dd.MM.yyyy");

        updateTitle(null, false, year, monthOfYear, dayOfMonth);
    }

    /**
     * restyle moves the spinner to the given day; onDateChanged passes true only when it clamps.
     */
    private void updateTitle(DatePicker view, boolean restyle, int year, int month, int day)
    {
        if (view != null && restyle)
            view.updateDate(year, month, day);
        this.year = year;
        this.month = month;
        this.day = day;
        if (title != null)
            setTitle(title);
        else
        {
            Calendar newDate = new GregorianCalendar(year, month, day);
            String dayOfWeek = "";
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one gives a zero-based index
            // into the weekdays array; Monday, 2, reads element 1.
            if (picker.showDayOfWeek)
                dayOfWeek = picker.getContext().getResources().getStringArray(R.array.weekdays)[newDate.get(Calendar.DAY_OF_WEEK) - 1] + ", ";

            setTitle(dayOfWeek + format.format(newDate.getTime()));
        }
    }

    public final int getYear()
    {
        return year;
    }

    public final void setDateRange(Date minDate, Date maxDate)
    {
        // A null argument leaves the existing bound in place rather than clearing it.
        if (maxDate != null)
        {
            this.maxDate = Calendar.getInstance();
            this.maxDate.setTime(maxDate);
            // only the day counts, as a picked date is at midnight
            this.maxDate = new GregorianCalendar(this.maxDate.get(Calendar.YEAR), this.maxDate.get(Calendar.MONTH), this.maxDate.get(Calendar.DATE));
        }
        if (minDate != null)
        {
            this.minDate = Calendar.getInstance();
            this.minDate.setTime(minDate);
            this.minDate = new GregorianCalendar(this.minDate.get(Calendar.YEAR), this.minDate.get(Calendar.MONTH), this.minDate.get(Calendar.DATE));
        }
    }

    public final int getMonth()
    {
        return month;
    }

    public final int getDay()
    {
        return day;
    }

	/**
	 * Example: with the minimum on the 10th, moving to the 8th of that month puts newDate before
	 * minDate. The spinner jumps to the 10th, and the 10th is stored.
	 */
	@Override
	public final void onDateChanged(DatePicker view, int year, int month, int day)
	{
		super.onDateChanged(view, year, month, day);
		// newDate and the bounds are all at midnight, so a bound's own day is within range.
		Calendar newDate = new GregorianCalendar(year, month, day);
		// keep the picked date inside the allowed range
		if (minDate != null && newDate.before(minDate))
			updateTitle(view, true, minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DATE));
		else if (maxDate != null && newDate.after(maxDate))
			updateTitle(view, true, maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DATE));
		else
			updateTitle(view, false, year, month, day);
	}
}
