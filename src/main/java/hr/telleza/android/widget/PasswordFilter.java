/*
 * Keeps passwordText.password in step with each edit to the field, which only ever receives
 * asterisks.
 */
package hr.telleza.android.widget;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

// Masks typed characters with '*' while keeping the real text in the owning PasswordText
final class PasswordFilter implements InputFilter
{
	private PasswordText passwordText;

	PasswordFilter(PasswordText passwordText)
	{
		this.passwordText = passwordText;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		// One '*' per inserted character, so a pure deletion returns an empty result.
		SpannableStringBuilder result = new SpannableStringBuilder();
		for (int i = start; i < end; i++)
			result.append('*');

		SpannableStringBuilder value = new SpannableStringBuilder();
		value.append(passwordText.password);
		// The same dstart to dend range is replaced in password as in the shown text, so both keep
		// equal length; password "ab" with "c" typed at 2 becomes "abc".
		value.replace(dstart, dend, source.subSequence(start, end));
		passwordText.password = value.toString();

		return result;
	}

}
