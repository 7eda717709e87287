/*
 * Binds a single-column icon menu: setTexts and setIcons store whole arrays keyed by the title and
 * icon view ids. getView copies the entry at each position into the recycled row through
 * RowHolder. The item list comes from setItems or, when its size differs from the text count, is
 * rebuilt from the texts themselves.
 */
package hr.telleza.android.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import hr.telleza.android.jimba.unionbank.al.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class IconMenuAdapter extends MenuAdapter {
	
	/** Mapira id stupca na polje stringova po redovima */
	private HashMap textColumns = new HashMap();
	
	private HashMap iconValues = new HashMap();

	private IconMenuAdapter(Activity activity, List items) {
		super(activity, R.layout.menu_icon_item, items);
	}
	
	public static IconMenuAdapter create(Activity activity) {
		List items = new LinkedList(); 
		
		return new IconMenuAdapter(activity, items);
	}
	
	public final void setIcons(Drawable... icons) {
		iconValues.put(R.id.menu_item_icon, icons);
	}
	
	public final void setItems(Object... dataItems) {
		items.clear();
		
		for (int i = 0; i < dataItems.length; i++) {
			items.add(dataItems[i]);
		}
		
		notifyDataSetChanged();
	}
	
	public final void setTexts(String... texts) {
		textColumns.put(R.id.menu_item_title, texts);
		
		// Only a length mismatch replaces the items, so data objects set earlier with setItems are
		// kept when one text is supplied per item.
		if (items.size() != texts.length) {
			items.clear();

			for (int i = 0; i < texts.length; i++) {
				items.add(texts[i]);
			}

			notifyDataSetChanged();
		}
	}
	
	@Override
	public final View getView(int position, View oldView, ViewGroup parent) {
		View newView = super.getView(position, oldView, parent);
		RowHolder holder = (RowHolder) newView.getTag();
		
		// The enabled flag is set before text and icon are bound because RowHolder applies it to
		// each view only during those calls.
		holder.setEnabled(isEnabled(position));

		// Set contents for text columns
		Iterator i = textColumns.keySet().iterator();
		while (i.hasNext()) {
			Integer id = (Integer) i.next();
			// Positions past an array's end are skipped, leaving whatever the recycled row last
			// showed.
			if (((String[]) textColumns.get(id)).length > position) {
				holder.setText(id, ((String[]) textColumns.get(id))[position], -1);
			}
		}
		
		i = iconValues.keySet().iterator();
		while (i.hasNext()) {
			Integer id = (Integer) i.next();
			if (((Drawable[]) iconValues.get(id)).length > position) {
				holder.setImage(id, ((Drawable[]) iconValues.get(id))[position]);
			}
		}
		
		return newView;
	}

}
