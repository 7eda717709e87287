/*
 * Adapter for a plain menu list whose rows show a title, an optional subtitle and an enabled
 * state, each carrying a value object. getView inflates a row or reuses a recycled one, binds it
 * through the MenuItemHolder kept in the view's tag, and paints alternating zebra backgrounds. It
 * then passes the view through every registered ViewDecorator in turn.
 */
package hr.telleza.android.jimba.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import hr.telleza.android.jimba.unionbank.al.R;

import java.util.Enumeration;
import java.util.Vector;

public final class MenuAdapter extends ArrayAdapter {
    private int layoutRes;
    private String[] subtitles;
    private boolean[] enabledFlags;
    private Object[] values;
    private Vector decorators;
    private Activity activity;

    public MenuAdapter(Activity activity,
            String[] titles,
            Object[] values) {
        // The public constructor goes through the char and byte overloads, and all the real setup
        // happens in the byte overload.
        this(activity, titles, values, '\0');
    }

    private MenuAdapter(Activity activity,
            String[] titles,
            Object[] values, byte ignore) {
        super(activity, R.layout.standard_menu_item, titles);
        this.decorators = new Vector();
        this.values = values;
        this.activity = activity;
        this.layoutRes = R.layout.standard_menu_item;
        // With both arrays null, getView treats every row as enabled and without a subtitle.
        this.enabledFlags = null;
        this.subtitles = null;
    }

    private MenuAdapter(Activity activity,
            String[] titles,
            Object[] values, char ignore) {
        this(activity, titles, values, (byte) 0);
    }

    public final void addDecorator(ViewDecorator d) {
        this.decorators.add(d);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        MenuItemHolder holder;
        // A fresh view gets a new holder stored as its tag, so later recycled views can get the
        // holder back without another lookup.
        if (convertView == null) {
            itemView = this.activity.getLayoutInflater()
            .inflate(this.layoutRes, parent, false);
            holder = new MenuItemHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (MenuItemHolder) convertView.getTag();
        }
        String title = (String) this.getItem(position);
        // Each per-row array is optional and may be shorter than the titles; a missing entry falls
        // back to a null subtitle, enabled true, or null data.
        String subtitle = (this.subtitles != null
                && position < this.subtitles.length ?
                 this.subtitles[position] : null);
        boolean enabled = (this.enabledFlags != null
                && position < this.enabledFlags.length ?
                this.enabledFlags[position] : true);
        Object data = (this.values != null
                && position < this.values.length ?
                this.values[position] : null);
        holder.bind(title, subtitle, enabled, data);

        // Even positions get zebra_look_even and odd ones zebra_look_odd, so position 0 is even
        // and position 1 is odd.
        if (position % 2 == 0) {
            itemView.setBackgroundColor(
              this.activity.getResources().getColor(R.color.zebra_look_even));
        } else {
            itemView.setBackgroundColor(
              this.activity.getResources().getColor(R.color.zebra_look_odd));
        }

        // Decorators run in the order they were added, and each receives the previous one's
        // result; the last result is what the list shows.
        for (Enumeration e = this.decorators.elements();
          e.hasMoreElements(); ) {
            ViewDecorator decorator = (ViewDecorator) e.nextElement();
            itemView = decorator.decorate(itemView);
        }
        return itemView;
    }
}
