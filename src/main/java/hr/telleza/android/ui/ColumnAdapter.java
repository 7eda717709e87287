/*
 * Lays out rows of several text columns: addItem stores the row's data object and appends one
 * string per column id, keeping each column's list parallel to the item list. getView reads those
 * strings back by position into the row's views through RowHolder. Per-row style entries, when
 * present, force a freshly inflated row and pass a text appearance per column. Decorators then run
 * in the order added and may replace the returned view.
 */
package hr.telleza.android.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import hr.telleza.android.jimba.unionbank.al.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Adapter for listing data in columns.
 */
public final class ColumnAdapter extends MenuAdapter {
	
	/** Id-evi pogleda kljucnih stupaca */
	private int[] columnIds;
	
	/** Mapira id stupca na listu stringova po redovima */
	private HashMap columnTexts = new HashMap();

	/**
	 * Keyed by row position, each value is an int array holding a text appearance per column,
	 * where -1 means none.
	 */
	private HashMap columnStates = new HashMap();
	
	/** Mapira id stupca na listu drawablea po redovima za stupce koji prikazuju ikone. */
	private Map columnIcons = new HashMap();

	private int[] iconColumns = null;
	
	private Vector decorators = new Vector();
	
	private int layoutId;
	
	private ColumnAdapter(Activity activity, int layout, List items, int... columns) {
		super(activity, layout, items);
		
		layoutId = layout;
		columnIds = columns;
	}
	
	/**
	 * zebraLook turns on alternating row backgrounds; the item list starts empty and is filled
	 * only through addItem.
	 */
	public static ColumnAdapter create(Activity activity, boolean zebraLook, int layout, int... columns) {
		List items = new LinkedList();
		
		ColumnAdapter adapter = new ColumnAdapter(activity, layout, items, columns);
		if (zebraLook) {
			adapter.enableZebra();
		}
		
		return adapter;
	}
	
	public static ColumnAdapter createDefault(Activity activity, int... columns) {
		return create(activity, false, 
				R.layout.standard_menu_item, 
				columns);
	}
	
	public final void addDecorator(RowDecorator decorator) {
		decorators.add(decorator);
	}
	
	public final void addItem(Object item, String... texts) {
		items.add(item);
		
		for (int i = 0; i < columnIds.length; i++) {
			
			String text;
			// Missing or null texts become empty strings, so every column list grows by exactly
			// one entry per item; with three columns and texts ("A") the row stores "A", "", "".
			if (texts.length <= i || texts[i] == null) {
                text = "";
			} else {
                text = texts[i];
            }
            
			Integer key = new Integer(columnIds[i]);
			
			if (!columnTexts.containsKey(key)) {
				columnTexts.put(key, new LinkedList());
				
			}
			
			((List) columnTexts.get(key)).add(text);
			
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public final View getView(int position, View oldView, ViewGroup parent) {
		
		boolean fetchNew = false;
		Integer index = new Integer(position);
		
		for (int i = 0; i < columnIds.length; i++) {
			// A row with any style entry other than -1 gets a newly inflated view instead of the
			// recycled one, since an applied text appearance would otherwise stay on a reused row.
			if (columnStates.size() > 0 && columnStates.containsKey(index) &&
					((int[]) columnStates.get(index)).length > i &&
					((int[])columnStates.get(index))[i] != -1) {
				fetchNew = true;
				break;
			}
		}
		
		View newView = super.getView(position, fetchNew ? null : oldView, parent);
		RowHolder holder = (RowHolder) newView.getTag();
		
		// Stavimo tekst u sve kljucne komponente reda
		for (int i = 0; i < columnIds.length; i++) {
			Integer columnId = new Integer(columnIds[i]);
			String text = (String) ((List) columnTexts.get(columnId)).get(position);
			holder.setText(columnId, text,  columnStates.size() > 0 && columnStates.containsKey(index) &&
					((int[]) columnStates.get(index)).length > i ? ((int[]) columnStates.get(index))[i] : -1);
		}
		
		if (iconColumns != null) {
			for (int i = 0; i < iconColumns.length; i++) {
				Integer columnId = new Integer(iconColumns[i]);
				Drawable icon = (Drawable) ((List) columnIcons.get(columnId)).get(position);
				holder.setImage(columnId, icon);
			}
		}
		
		// Each decorator receives the view returned by the previous one, so later decorators see
		// earlier changes.
		for (int i = 0; i < decorators.size(); i++) {
			newView = ((RowDecorator) decorators.elementAt(i)).decorate(position, newView);
		}
		
		return newView;
	}

}
