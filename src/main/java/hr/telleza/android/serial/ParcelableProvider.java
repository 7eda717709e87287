package hr.telleza.android.serial;

import android.os.Parcelable;

/**
 * All types implementing this interface know how to return
 * themselves in Parcelable form
 */
public interface ParcelableProvider {

    /**
     * Must return Parcelable object
     * @return the Parcelable form of this object
     */
    public Parcelable getParcelable();

}
