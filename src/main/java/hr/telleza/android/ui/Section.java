/*
 * Pairs a child adapter with an optional header string; a non-null header adds one row before the
 * child rows, and iconRes -1 means no header icon.
 */
package hr.telleza.android.ui;

import android.widget.BaseAdapter;

final class Section {

    private SectionAdapter owner;
	
	String header;
    int iconRes;
	BaseAdapter adapter;
	
	public Section(SectionAdapter owner, BaseAdapter adapter, String header) {
		this.owner = owner;
		this.adapter = adapter;
		this.header = header;
        this.iconRes = -1;
	}
	
	public final boolean hasHeader() {
		return header != null;
	}
	
	public final int count() {
		return adapter.getCount() + (hasHeader() ? 1 : 0);
	}
	
}
