/*
 * Caches the title and subtitle views of one menu row and holds the data object bound to it. The
 * adapters call bind every time a row is shown, and callers read the row's value back through
 * getData.
 */
package hr.telleza.android.jimba.adapter;

import android.view.View;
import android.widget.TextView;

import hr.telleza.android.jimba.unionbank.al.R;

public class MenuItemHolder {
    protected View itemView;
    private Object data;
    private TextView titleView;
    private TextView subtitleView;

    private boolean enabled;

    public MenuItemHolder(View view) {
        this.itemView = view;
    }

    public final Object getData() {
        return this.data;
    }

    public final void bind(String title, String subtitle, boolean enabled, Object data) {
        if (titleView == null) {
            this.titleView =
                (TextView) itemView.findViewById(R.id.menu_item_title);
        }
        // When the subtitle is null, the subtitle view is not touched at all.
        if (subtitle != null) {
            if (subtitleView == null) {
                this.subtitleView =
                    (TextView) itemView.findViewById(R.id.menu_item_subtitle);
            }
            // The layout may have no subtitle view, and then the text is simply dropped.
            if (subtitleView != null) {
                subtitleView.setText(subtitle);
            }
        }
        this.titleView.setText(title);
        this.titleView.setEnabled(enabled);
        // The enabled flag is stored, but only data can be read back from outside.
        this.enabled = enabled;
        this.data = data;
    }
}
