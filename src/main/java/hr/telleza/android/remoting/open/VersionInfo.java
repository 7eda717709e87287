/*
 * Describes a version reported in a response, built either from a decoded wire array or from a
 * parcel. toObjectArray and writeToParcel emit the same six-slot order (label, major, minor,
 * build, required, supported), which initParcel reads back.
 */
package hr.telleza.android.remoting.open;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serial.ParcelUtil;

public class VersionInfo implements Parcelable
{
    
    
    /**
     * Android looks up this field by name to unparcel the object, and VersionInfoCreator routes
     * the call to the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new VersionInfoCreator();

    private String label;

    private Integer major;

    private Integer minor;

    private String build;

    private Boolean required;

    private Boolean supported;

    public VersionInfo()
    {
    }

    VersionInfo(Parcel parcel)
    {
        initParcel(parcel);
    }

    /**
     * Wire arrays may stop after build. For example, {label, 2, 1, build} sets both required and
     * supported to true, while a fifth or sixth slot overrides that default.
     */
    VersionInfo(Object[] p)
    {
        this((String) p[0], (Integer) p[1], (Integer) p[2], (String) p[3], p.length > 4 ? (Boolean) p[4]
                : new Boolean(true), p.length > 5 ? (Boolean) p[5] : new Boolean(true));
    }

    public VersionInfo(String label, Integer major, Integer minor, String build, Boolean required, Boolean supported)
    {
        this.label = label;
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.required = required;
        this.supported = supported;
    }

    /**
     * @return the major
     */
    public final Integer getMajor()
    {
        return major;
    }

    /**
     * @return Array of objects.
     */
    public final Object[] toObjectArray()
    {
        return new Object[]
        {
                label, major, minor, build, required, supported
        };
    }

    private void initParcel(Parcel parcel)
    {
        // Expects all six slots as written by writeToParcel, so a shorter array throws
        // ArrayIndexOutOfBoundsException.
        Object[] objArray = (Object[]) ParcelUtil.readObject(parcel);
        label = (String) objArray[0];
        major = (Integer) objArray[1];
        minor = (Integer) objArray[2];
        build = (String) objArray[3];
        required = (Boolean) objArray[4];
        supported = (Boolean) objArray[5];
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.os.Parcelable#writeToParcel(android.os.Parcel
     * , int)
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        Object[] objArray = new Object[]
        {
                label, major, minor, build, required, supported
        };
        ParcelUtil.writeObject(parcel, objArray);
    }
}
