/*
 * Caches one picker row's text and icon views and fills them with a string and an optional icon.
 */
package hr.telleza.android.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class EditPickerViewHolder
{
    private TextView name;
    private ImageView icon;
    private View view;
    private EditPicker picker;

    public EditPickerViewHolder(EditPicker picker, View view)
    {
        this.picker = picker;
        this.view = view;
    }

    public final void bind(String text, Drawable drawable, boolean hideIcon)
    {
        // Lookups run only while a field is null, so a layout without the icon id searches again
        // on each bind and skips the icon.
        if (name == null)
            name = (TextView)view.findViewById(picker.itemTextId);
        if (icon == null)
            icon = (ImageView)view.findViewById(picker.itemIconId);
        name.setText(text);
        if (icon != null)
        {
            // A null drawable makes the icon INVISIBLE, keeping its space so the text lines up
            // with rows that have one.
            if (drawable != null)
            {
                icon.setImageDrawable(drawable);
                icon.setVisibility(View.VISIBLE);
            }
            else
                icon.setVisibility(View.INVISIBLE);
        }

        // This runs last and overrides the visibility above with GONE, removing the icon's space.
        if (hideIcon && icon != null)
            icon.setVisibility(View.GONE);
    }
}
