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
final class DateWheelAdapter extends kankan.wheel.widget.a.c
{
    private int currentPosition;
    private int selectedIndex;
    private DateEditPicker picker;

    public DateWheelAdapter(DateEditPicker picker, Context context, int minValue, int maxValue, int currentValue)
    {
        super(context, minValue, maxValue, (byte) 0);
        this.picker = picker;
        // currentValue is compared directly with the index passed to a(int, View, ViewGroup), not
        // with the number shown.
        this.selectedIndex = currentValue;
        super.b();
    }

    @Override
    public final View a(int index, View cachedView, ViewGroup parent)
    {
        // Remembers the index being built; a(TextView) compares it with selectedIndex to choose
        // the highlight.
        currentPosition = index;
        return super.a(index, cachedView, parent);
    }

    @Override
    protected final void a(TextView textView)
    {
        super.a(textView);
        // highlight the currently selected item
        if (currentPosition == selectedIndex)
            textView.setTextColor(0xFF0000F0);
        textView.setTypeface(Typeface.SANS_SERIF);
    }
}
