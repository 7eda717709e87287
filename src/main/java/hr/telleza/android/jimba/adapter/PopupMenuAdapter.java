/*
 * Adapter for a popup menu whose rows show a title and an icon. getView inflates popup_item, or
 * reuses a recycled row with its IconMenuItemHolder tag, and binds the title, the icon for that
 * position, an enabled flag and a tag. The constructor leaves every row enabled and every tag
 * null.
 */
package hr.telleza.android.jimba.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import hr.telleza.android.jimba.unionbank.al.R;

public final class PopupMenuAdapter extends ArrayAdapter {
    private int layoutRes;
    private boolean[] enabledFlags;
    private Object[] tags;
    private Drawable[] icons;
    private boolean allEnabled;
    private Activity activity;

    public PopupMenuAdapter(Activity activity,
            String[] titles,
            Drawable[] icons) {
        super(activity, R.layout.popup_item, titles);
        this.tags = null;
        this.icons = icons;
        this.activity = activity;
        this.layoutRes = R.layout.popup_item;
        this.enabledFlags = null;
        // While allEnabled is true, getView never reads enabledFlags, so that array can stay null.
        this.allEnabled = true;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        IconMenuItemHolder holder;
        if (convertView == null) {
            itemView = this.activity.getLayoutInflater()
              .inflate(this.layoutRes, parent, false);
            holder = new IconMenuItemHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (IconMenuItemHolder) convertView.getTag();
        }
        String title = (String) this.getItem(position);
        // Icons are indexed without a bounds check, so the array needs at least as many entries as
        // there are titles.
        Drawable icon = this.icons[position];
        boolean enabled = (this.allEnabled ?
          true : this.enabledFlags[position]);
        // Tags are set to null in the constructor, so every row is bound with a null tag.
        Object tag = (this.tags != null
                && position < this.tags.length ?
                this.tags[position] : null);
        holder.bindIcon(title, icon, enabled, tag);

        return itemView;
    }
}
