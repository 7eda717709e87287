/*
 * Holds a template's name and description and carries them through a Parcel as a single
 * two-element array written and read with ParcelUtil.
 */
package hr.telleza.android.jimba.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serial.ParcelUtil;

public class TemplateInfo implements Parcelable {
    public String name;
    public String description;

    public TemplateInfo(String name, String description) {
        this.name = name;
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeObject(dest, new Object[]{this.name, this.description});
    }

    TemplateInfo(Parcel in) {
        // Reads the array in the order writeToParcel wrote it: name at index 0, description at
        // index 1; both sides must change together.
        Object[] _input = (Object[]) ParcelUtil.readObject(in);
        this.name = (String) _input[0];
        this.description = (String) _input[1];
    }

    public static final Parcelable.Creator CREATOR = new TemplateInfoCreator();
}
