/*
 * Keeps the amount as a whole number of minor units and rebuilds the field's text from it after
 * each change: the formatted amount, a space and the currency. The constructor's filter and text
 * watcher work on what is typed, setAmountFromText turns any text into minor units from its
 * digits, and updateText shows the result. The settingText flag stops updateText from running
 * inside itself. SavedState carries the amount and currency across a restore, and they are applied
 * after the superclass has put back the text.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import hr.telleza.android.util.StringUtil;

/**
 * Amount entry kept in minor units and shown as the app writes amounts, e.g. "1.234,56 EUR".
 */
public class AmountEdit extends EditText
{
	String currency = "";
	boolean settingText;
	boolean pasting;
	long amount;
	/**
	 * Two decimal places, so 1234 means 12.34.
	 */
	final long decimalFactor = 100;
	private String defaultAmount;
	private AmountEditCopyListener copyListener = new AmountEditCopyListener(this);
	private AmountEditPasteListener pasteListener = new AmountEditPasteListener(this);

	public AmountEdit(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setFilters(new InputFilter[] { new AmountEditFilter(this) });
		addTextChangedListener(new AmountEditTextWatcher(this));
		updateText();
	}

	public long getAmount()
	{
		return amount;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
		updateText();
	}

	/** The plain amount, e.g. "12.34" for 1234, or the default amount while the amount is 0. */
	public String getAmountText(String decimalSep)
	{
		if (amount == 0 && defaultAmount != null)
			return defaultAmount;
		// With 1234, 1234 / 100 gives 12 and 100 + 34 gives "134", whose first digit is dropped,
		// so the text is "12.34". With 5 the parts are 0 and "05", giving "0.05".
		return amount / decimalFactor + decimalSep + String.valueOf(decimalFactor + amount % decimalFactor).substring(1);
	}

	public void setAmountText(String text)
	{
		try
		{
			// Rounding rather than casting keeps a product such as 0.29 * 100, which as a double
			// lies just under 29, at 29 minor units.
			amount = Math.round(parseAmount(text) * decimalFactor);
		}
		catch (NumberFormatException ex)
		{
			amount = 0;
		}
		updateText();
	}

	public void setDefaultAmount(String text)
	{
		defaultAmount = text;
		updateText();
	}

	/** Reads "12.34", "12,34" and the shown "1.234,56". */
	double parseAmount(String text)
	{
		// When there is a comma, dots are thousands separators, so "1.234,56" becomes "1234.56".
		// Without a comma, the dot is the decimal point.
		if (text.indexOf(',') >= 0)
			text = text.replace(".", "").replace(',', '.');
		return Double.parseDouble(text);
	}

	/** The digits left in the text, as minor units. */
	void setAmountFromText(String text)
	{
		// Every non-digit is dropped, separators and currency included, so "1.234,56 EUR" gives
		// 123456.
		String digits = text.replaceAll("[^0-9]", "");
		amount = digits.length() == 0 ? 0 : Long.parseLong(digits);
		updateText();
	}

	void updateText()
	{
		// The setText call below runs the filter and the text watcher, and this flag makes any
		// call made in the meantime return at once.
		if (settingText)
			return;
		settingText = true;
		String text = StringUtil.formatAmount(getAmountText("."), ".", ",");
		// An empty formatted amount is shown without the currency.
		setText(text.length() == 0 ? text : text + " " + currency);
		// the cursor stands after the amount, so that a delete takes its last digit
		setSelection(Math.min(text.length(), length()));
		settingText = false;
	}

	@Override
	public boolean onTextContextMenuItem(int id)
	{
		// Copy and paste go to the field's own listeners, which receive no menu item. Every other
		// item keeps the default handling.
		if (id == android.R.id.copy)
			return copyListener.onMenuItemClick(null);
		if (id == android.R.id.paste)
			return pasteListener.onMenuItemClick(null);
		return super.onTextContextMenuItem(id);
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.amount = amount;
		state.currency = currency;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		SavedState saved = (SavedState) state;
		// the restored text runs through the filter, so the amount is set after it
		super.onRestoreInstanceState(saved.getSuperState());
		amount = saved.amount;
		currency = saved.currency;
		updateText();
	}

	static class SavedState extends View.BaseSavedState
	{
		public static final Parcelable.Creator CREATOR = new AmountEditSavedStateCreator();
		long amount;
		String currency;

		SavedState(Parcelable superState)
		{
			super(superState);
		}

		SavedState(Parcel source)
		{
			super(source);
			// Read in the same order that writeToParcel writes: amount, then currency.
			amount = source.readLong();
			currency = source.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeLong(amount);
			out.writeString(currency);
		}
	}
}
