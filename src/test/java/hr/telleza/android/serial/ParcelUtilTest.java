/*
 * Writes an array of a ByteArray and a string through ParcelUtil and reads it back: the ByteArray
 * comes back as null, but the string after it stays in its place, so the earlier value does not
 * shift what follows.
 */
package hr.telleza.android.serial;

import static org.junit.Assert.assertArrayEquals;

import android.os.Parcel;

import hr.telleza.android.util.ByteArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelUtilTest {

    @Test
    public void aValueOfAnUnlistedTypeKeepsTheRestInPlace() {
        Parcel parcel = Parcel.obtain();
        ParcelUtil.writeObject(parcel, new Object[] { new ByteArray(new byte[] { 1, 2 }), "after" });
        parcel.setDataPosition(0);
        assertArrayEquals(new Object[] { null, "after" }, (Object[]) ParcelUtil.readObject(parcel));
    }
}
