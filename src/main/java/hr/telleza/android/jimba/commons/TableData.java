/*
 * Holds one table screen's content (title, subtitle, totalPages text, paging info, rows and an
 * untyped payload) and passes it between activities as a Parcelable. Both directions go through
 * ParcelUtil as a single six-element Object[], so the order pageInfo, title, subtitle, totalPages,
 * rows, payload must match in writeToParcel and in the Parcel constructor.
 */
package hr.telleza.android.jimba.commons;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serial.ParcelUtil;

public class TableData implements Parcelable
{
	public TableData() {}
	
	public String title;
	public String subtitle;
	public String totalPages;
	
	public ResponsePageInfo pageInfo;
	
	public RowData[] rows;
	public Object payload;

    // Parcelable boilerplate
    
	public static final Parcelable.Creator CREATOR = new TableDataCreator();
    
    public int describeContents() { return 0; }
    
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelUtil.writeObject
        (
        	dest, 
        	new Object[] 
           	  { 
        		pageInfo, title, subtitle, totalPages, rows, payload 
           	  }
        );
    }
    
    public TableData(Parcel source)
    {
    	Object[] result = (Object[])ParcelUtil.readObject(source);
    	
    	this.pageInfo = (ResponsePageInfo)result[0];
    	this.title = (String)result[1];
    	this.subtitle = (String)result[2];
    	this.totalPages = (String)result[3];
    	
    	this.rows = (RowData[])result[4];
    	this.payload = result[5];
    }
}
