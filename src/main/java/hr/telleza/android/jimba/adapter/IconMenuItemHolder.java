/*
 * Menu row holder that adds an icon to the title binding of MenuItemHolder.
 */
package hr.telleza.android.jimba.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import hr.telleza.android.jimba.unionbank.al.R;

public final class IconMenuItemHolder extends MenuItemHolder {
    private ImageView icon;

    public IconMenuItemHolder(View view) {
        super(view);
    }

    public final void bindIcon(String title, Drawable drawable,
    boolean enabled, Object tag) {
        // Passing a null subtitle means the subtitle view is never looked up or changed for icon
        // rows.
        super.bind(title, null, enabled, tag);
        // The icon view is found once and cached, because the holder stays with one recycled item
        // view.
        if (this.icon == null) {
            this.icon = (ImageView)
                this.itemView.findViewById(R.id.menu_item_icon);
        }
        this.icon.setVisibility(View.VISIBLE);
        this.icon.setImageDrawable(drawable);
    }
}
