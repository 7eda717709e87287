package hr.telleza.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter for a numeric range that highlights one entry and sets a sans-serif typeface on
 * every entry.
 */
final class DateWheelAdapter extends kankan.wheel.widget.adapters.NumericWheelAdapter
{
    private int currentPosition;
    private int selectedIndex;
    private DateEditPicker picker;

    public DateWheelAdapter(DateEditPicker picker, Context context, int minValue, int maxValue, int currentValue)
    {
        super(context, minValue, maxValue);
        this.picker = picker;
        // currentValue is compared directly with the index passed to getItem(int, View, ViewGroup),
        // not with the number shown.
        this.selectedIndex = currentValue;
        super.getItemsCount();
    }

    @Override
    public final View getItem(int index, View convertView, ViewGroup parent)
    {
        // Remembers the index being built; configureTextView(TextView) compares it with
        // selectedIndex to choose the highlight.
        currentPosition = index;
        return super.getItem(index, convertView, parent);
    }

    @Override
    protected final void configureTextView(TextView textView)
    {
        super.configureTextView(textView);
        // highlight the currently selected item
        if (currentPosition == selectedIndex)
            textView.setTextColor(0xFF0000F0);
        textView.setTypeface(Typeface.SANS_SERIF);
    }
}
