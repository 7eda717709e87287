/*
 * Input filter for NumberRangeEdit. When allowedValues is set, it accepts an edit only if the
 * resulting text, ignoring case, begins one of those values. Otherwise it hands the edit to
 * edit.defaultFilter.
 */
package hr.telleza.android.widget;

import android.text.InputFilter;
import android.text.Spanned;

final class NumberRangeFilter implements InputFilter
{
    private NumberRangeEdit edit;

    NumberRangeFilter(NumberRangeEdit edit)
    {
        this.edit = edit;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        if (edit.allowedValues != null)
        {
            // accept the input only if the resulting text is a prefix of one of the allowed values
            CharSequence actualInput = source.subSequence(start, end);
            // Builds the text as it would read after the edit; with dest "ap", inserting "r" at
            // the end gives "apr", which is accepted if a value such as "April" exists.
            String newValue = "" + dest.subSequence(0, dstart) + actualInput + dest.subSequence(dend, dest.length());
            newValue = newValue.toLowerCase();
            String[] candidateValues = edit.allowedValues;

            for (String candidateValue : candidateValues)
            {
                if (candidateValue.toLowerCase().startsWith(newValue))
                    return String.valueOf(actualInput);
            }
            // The empty string drops the inserted text; an empty allowedValues array never
            // matches.
            return "";
        }
        else
            return edit.defaultFilter.filter(source, start, end, dest, dstart, dend);
    }

}
