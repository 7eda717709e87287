/*
 * List adapter for the EditPicker dialog that draws each string with the picker's item layout and
 * an optional icon. New rows get an EditPickerViewHolder kept in their tag, and recycled rows take
 * it back from the tag before binding.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class EditPickerAdapter extends ArrayAdapter<String>
{
    private EditPicker picker;
    /**
     * Icons by position; while this is null, every row's icon is set to GONE.
     */
    private Drawable[] icons = null;

    public EditPickerAdapter(EditPicker picker, Context context, String[] items)
    {
        super(context, picker.itemLayoutId, picker.itemTextId, items);
        this.picker = picker;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        EditPickerViewHolder holder;
        View v;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(picker.itemLayoutId, parent, false);

            holder = new EditPickerViewHolder(picker, v);

            v.setTag(holder);
        }
        else
        {
            v = convertView;
            holder = (EditPickerViewHolder) v.getTag();
        }

        // A position past the end of icons gets a null drawable and an invisible icon; hideIcon is
        // true only when there is no icon array at all.
        holder.bind(getItem(position), (icons != null && position < icons.length) ? icons[position] : null, icons == null);
        return v;
    }
}
