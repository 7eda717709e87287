package hr.telleza.android.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Whole number entry that takes only what can still become a number of its range.
 */
public class NumberRangeEdit extends EditText
{
	String[] allowedValues;
	InputFilter defaultFilter = DigitsKeyListener.getInstance();

	public NumberRangeEdit(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setFilters(new InputFilter[] { new NumberRangeFilter(this) });
	}

	public void setRange(int min, int max)
	{
		allowedValues = new String[max - min + 1];
		for (int i = min; i <= max; i++)
			allowedValues[i - min] = String.valueOf(i);
	}

	public void setValue(int value)
	{
		setText(String.valueOf(value));
	}

	/** The number typed, or 0 for none. */
	public int getValue()
	{
		try
		{
			return Integer.parseInt(getText().toString());
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}
	}
}
