/*
 * Carries the paging state of a web service response (whether next and previous pages exist, the
 * current page number and the page count) and passes it between components as a Parcelable. Both
 * parcel directions go through ParcelUtil as one four-element Object array, and a second
 * constructor fills the fields from an array received from the service.
 */
package hr.telleza.android.jimba.commons;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serial.ParcelUtil;

/**
 * Holds web service response paging information.
 */
public class ResponsePageInfo implements Parcelable {

	public boolean hasNextPage = false;
	public boolean hasPreviousPage = false;
	public int pageNumber = 0;
	public int pageCount = 0;
	
	public ResponsePageInfo() {
	}
	
	/**
	 * Reads the array in the order writeToParcel writes it: next, previous, page number, page
	 * count.
	 */
	public ResponsePageInfo(Parcel in) {

		// @formatter:off
		
		Object[] box = (Object[]) ParcelUtil.readObject(in);
		hasNextPage		= (Boolean) box[0];
		hasPreviousPage = (Boolean) box[1];
		pageNumber		= (Integer) box[2];
		pageCount		= (Integer) box[3];
		
		// @formatter:on
	}
	
	/**
	 * Loads the paging information from a serialized array.
	 */
	public ResponsePageInfo(Object[] serialized) {
		
		// A null array or one shorter than four elements leaves the defaults of false and zero;
		// here element 0 goes to hasPreviousPage and element 1 to hasNextPage.
		if (serialized != null && serialized.length > 3) {
			
			hasPreviousPage = (Boolean) serialized[0];
			hasNextPage 	= (Boolean) serialized[1];
			pageNumber      = (Integer) serialized[2];
			pageCount       = (Integer) serialized[3];
		}
	}

	public int describeContents() {
		
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		
		// @formatter:off
		
		ParcelUtil.writeObject(dest, new Object[] {
			new Boolean(hasNextPage),
			new Boolean(hasPreviousPage),
			new Integer(pageNumber),
			new Integer(pageCount)
		});
	
		// @formatter:on
	}

	/**
	 * Used by Android to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new ResponsePageInfoCreator();
}
