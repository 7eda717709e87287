/*
 * Holds a titled list of label/value rows, each tagged with an Integer kind code. fillFromPacket
 * fills title and rows from a flat server array. The parcel constructor and writeToParcel carry
 * the same two fields as a two-slot array. toTableData turns the rows into TableData by mapping
 * each kind code to a RowData kind.
 */
package hr.telleza.android.jimba.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.jimba.commons.RowData;
import hr.telleza.android.jimba.commons.TableData;
import hr.telleza.android.serial.ParcelUtil;
import hr.telleza.android.util.ArgumentMerger;

import java.util.Vector;

/**
 * Contact item
 */
public class ContactItem implements Parcelable {
	
	/**
	 * None
	 */
	final public static Integer KIND_NONE = new Integer(0);

	/**
	 * Input
	 */
	@SuppressWarnings("unused")
	final private static Integer KIND_INPUT = new Integer(1);
	
	/**
	 * Amount
	 */
	final public static Integer KIND_AMOUNT = new Integer(2);
	
	/**
	 * Select
	 */
	final public static Integer KIND_SELECT = new Integer(3);
	
	/**
	 * Creator
	 */
	@SuppressWarnings("hiding")
	final public static Parcelable.Creator CREATOR = new ContactItemCreator();
	
	/**
	 * Title
	 */
	public String title;
	
	/**
	 * Rows
	 */
	public Object[][] rows;
	
	/**
	 * CTOR
	 */
	public ContactItem() {
		// default
	}
	
	/**
	 * CTOR for parcel
	 * 
	 * @param parcel
	 */
	ContactItem(Parcel parcel) {
		
		// read data
		Object[] data = (Object[]) ParcelUtil.readObject(parcel);
		// Slot order must match writeToParcel: title first, then the row array.
		int idx = 0;
		title = (String) data[idx++];
		rows = (Object[][]) data[idx++];
	}
	
	/**
	 * @see android.os.Parcelable#describeContents()
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeObject(dest, new Object[] { title, rows });
	}
	
	/**
	 * Convert to table data
	 *
	 * @return TableData
	 */
	public final TableData toTableData() {
			
		// initialization
		TableData result = new TableData();
		result.title = this.title;
		
		// rows
		Vector vRows = new Vector();
		// rows must already be set by fillFromPacket or the parcel constructor; each row is
		// [label, value, kind].
		for (int i = 0; i < rows.length; i++) {
			
			// label and value
			Object[] item = rows[i];
			
			// row kind
			int kind;
			// Kind 0 maps to 1, 2 to 4, 3 to 10, and anything else, including 1 or a null kind, to
			// 5; equals is called on the constant, so a null kind does not throw.
			if (KIND_NONE.equals(item[2])) {
				kind = 1;
			} else if (KIND_AMOUNT.equals(item[2])) {
				kind = 4;
			} else if (KIND_SELECT.equals(item[2])) {
				kind = 10;				
			} else {
				kind = 5;
			}
			
			// Select rows also pass a two-slot array holding the row value and a null.
			if (10 == kind) {						
				vRows.addElement(new RowData((String) item[0], 
						(String) item[1], new Object[]{item[1], null}, kind));
			} else {						
				vRows.addElement(new RowData((String) item[0], 
						(String) item[1], kind));
			}
		}
		result.rows = (RowData[]) 
				ArgumentMerger.toArray(vRows, new RowData[vRows.size()]);
		
		// result
		return result;
	}
	
	/**
	 * Fill from packet
	 *
	 * @param data
	 */
	public final void fillFromPacket(Object[] data) {
		
		// read values
		int idx = 0;
		title = (String) data[idx++];
		// Layout is title, row count, then one label, value, kind triple per row; for example
		// ["T", 2, "a", "1", 0, "b", "2", 2] gives two rows.
		rows = new Object[((Integer) data[idx++]).intValue()][];
		for (int j = 0; j < rows.length; j++) {
			rows[j] = new Object[3];
			rows[j][0] = (String) data[idx++];
			rows[j][1] = (String) data[idx++];
			rows[j][2] = (Integer) data[idx++];
		}
	}
}
