/*
 * Holds the contents of one displayed row, from a plain title up to a nested table, string entries
 * and three two-sided cells, and makes it Parcelable. writeToParcel flattens it into one
 * twelve-slot Object array written through ParcelUtil, turning StringPair and ValuePair objects
 * into nested Object arrays with packEntries and packCell. The Parcel constructor reads the same
 * slots and rebuilds those objects with parseEntries and unpackCell. Both methods share the slot
 * order, so a new field has to go at the same index in each.
 */
package hr.telleza.android.jimba.commons;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serial.ParcelUtil;

public class RowData implements Parcelable {

	// fields

	public int kind;
	public String title;
	public String subtitle;
	public Object value;
	public String code;
	public String currency;
	public Object extra;
	public String detail;
	
	public TableData table;
	public StringPair[] entries;
	
	public ValuePair primaryCell;
	public ValuePair secondaryCell;
	public ValuePair tertiaryCell;
	
	/**
	 * Sets only the kind; every other field stays null.
	 */
	public RowData(int kind) {
		
		this.kind = kind;
	}
	
	/**
	 * A title-only row gets kind 0.
	 */
	public RowData(String title) {
		
		this.kind = 0;
		this.title = title;
	}
	
	/**
	 * A title and subtitle row gets kind 1 unless a chained constructor below overrides it.
	 */
	public RowData(String title, String subtitle) {
		
		this.kind = 1;
		this.title = title;
		this.subtitle = subtitle;
		this.code = null;
		this.extra = null;
	}
	
	public RowData(String title, String subtitle, int kind) {
		
		this(title, subtitle);
		this.kind = kind;
	}
	
	/**
	 * Delegates to the two-string constructor, then replaces its kind 1 with the given kind and
	 * stores the value.
	 */
	public RowData(String title, String subtitle, Object value, int kind) {
		
		this(title, subtitle);
		this.kind = kind;
		this.value = value;
	}
	
	public RowData(Parcel in) {
		
		// @formatter:off
		
		Object[] box     	= (Object[]) ParcelUtil.readObject(in);
		// Slot 0 must hold an Integer, since unboxing a null here would throw.
		kind 				= (Integer) box[0];
		title 				= (String) box[1];
		subtitle 			= (String) box[2];
		value        		= box[3];
		code        		= (String) box[4];
		currency        	= (String) box[5];
		detail				= (String) box[6];
		table              	= (TableData) box[7];
		entries 			= parseEntries(box[8]);
		primaryCell 		= unpackCell(box[9]);
		secondaryCell 		= unpackCell(box[10]);
		tertiaryCell 		= unpackCell(box[11]);
		
		// @formatter:on
	}

	/**
	 * A null or non-array slot yields null entries; otherwise each element must itself be an array
	 * of two Strings, e.g. {{"a","b"}} gives one StringPair with first "a" and second "b".
	 */
	private static StringPair[] parseEntries(Object object) {
		
		StringPair[] entries = null;
		
		if (object != null && object.getClass().isArray()) {
			
			Object[] box = (Object[]) object;
			entries = new StringPair[box.length];
			
			for (int i = 0; i < entries.length; i++) {
				
				entries[i] = new StringPair();
				entries[i].first = (String) ((Object[]) box[i])[0];
				entries[i].second = (String) ((Object[]) box[i])[1];
			}
		}
		
		return entries;
	}

	/**
	 * Inverse of parseEntries: null stays null, and each pair becomes a two-element array {first,
	 * second}.
	 */
	private static Object[] packEntries(StringPair[] entries) {
		
		Object[] box = null;
		
		if (entries != null) {
			
			box = new Object[entries.length];
			
			for (int i = 0; i < box.length; i++) {
				
				box[i] = new Object[] {entries[i].first, entries[i].second};
			}
		}
		
		return box;
	}
	
	/**
	 * A cell is a two-element array whose halves are either null or {text, flag, number}; a null
	 * half leaves that TypedValue null, while a present half's flag and number must be non-null to
	 * unbox.
	 */
	private static ValuePair unpackCell(Object object) {
		
		ValuePair cell = null;
		
		if (object != null && object.getClass().isArray()) {
		
			Object[] box = (Object[]) object;
			cell = new ValuePair();
			
			if (box[0] != null) {
			
				Object[] more = (Object[]) box[0];
				
				cell.first = new TypedValue();
				cell.first.text = (String) more[0];
				cell.first.flag = (Boolean) more[1];
				cell.first.number = (Integer) more[2];
			}
			
			if (box[1] != null) {
				
				Object[] more = (Object[]) box[1];
				
				cell.second = new TypedValue();
				cell.second.text = (String) more[0];
				cell.second.flag = (Boolean) more[1];
				cell.second.number = (Integer) more[2];
			}
			
		}
	
		return cell;
	}
	
	/**
	 * Inverse of unpackCell: a null cell gives null, otherwise a two-slot array with null for each
	 * missing half and boxed flag and number for each present one.
	 */
	private static Object[] packCell(ValuePair cell) {
		
		Object[] box = null;
		
		if (cell != null) {
		
			box = new Object[2];
			
			if (cell.first == null) {
			
				box[0] = null;
			}
			else {
			
				box[0] = new Object[] {cell.first.text, new Boolean(cell.first.flag), new Integer(cell.first.number)};
			}
			
			if (cell.second == null) {
				
				box[1] = null;
			}
			else {
			
				box[1] = new Object[] {cell.second.text, new Boolean(cell.second.flag), new Integer(cell.second.number)};
			}
		}
		
		return box;
	}

	public int describeContents() {

		return 0;
	}

	/**
	 * Writes the twelve slots in the order the Parcel constructor reads them, packing entries and
	 * cells into nested arrays first.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		
		// @formatter:off
		
		ParcelUtil.writeObject(dest, new Object[] {
			new Integer(this.kind),
			title,
			subtitle,
			value,
			code,
			currency,
			detail,
			table,
			packEntries(entries),
			packCell(primaryCell),
			packCell(secondaryCell),
			packCell(tertiaryCell)
		});
		
		// @formatter:on
	}
	
	public static final Parcelable.Creator CREATOR = new RowDataCreator();
}
