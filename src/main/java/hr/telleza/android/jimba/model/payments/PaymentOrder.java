package hr.telleza.android.jimba.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serial.ArgumentReader;
import hr.telleza.android.serial.ParcelUtil;
import hr.telleza.android.util.ArgumentMerger;
import hr.telleza.android.util.Settings;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Representation of a single transaction order wrapping a set of key/value pairs.
 */
public class PaymentOrder implements Parcelable {

    /**
     * Backing store for every key/value pair; all accessors below go through it, so keys() and
     * toArray() follow its enumeration order.
     */
    private Settings values = new Settings("");

    /**
     * Kept apart from the pairs: the copy constructor does not copy it, but writeToParcel and the
     * parcel constructor carry it.
     */
    public TemplateInfo templateInfo;


    /**
     * Simple constructor.
     */
    public PaymentOrder() {
    }

    /**
     * Copy constructor.
     *
     * @param otherOrder existing PaymentOrder object to copy the elements from
     */
    public PaymentOrder(PaymentOrder otherOrder) {
        this();
        if (otherOrder != null) {
            // Copies entry by entry through putValue into this order's own Settings, so later
            // changes to either order do not affect the other's key set.
            Enumeration _keys = otherOrder.values.keys();
            String _key;
            while (_keys.hasMoreElements()) {
                _key = (String) _keys.nextElement();
                this.putValue(_key, otherOrder.lookupValue(_key));
            }
        }
    }

    /**
     * Retrieves the value for the specified key.
     *
     * @param key the key to lookup for
     * @return the key's value, or NULL if non-existent
     */
    public final String getValue(String key) {
        return lookupValue(key);
    }

    /**
     * Adds the specified key/value pair into the order.
     *
     * @param key   the key to insert
     * @param value the value of the key
     */
    public final String putValue(String key, String value) {
        return values.setValue(key, value);
    }

    /**
     * Adds a set of mutliple key/value pairs.
     *
     * @param pairs the pairs object, implemented as pairs[2N] - keys, pairs[2N + 1] - values,
     *              where pairs.length == 2N
     */
    public final void putPairs(final Object[] pairs) {
        if (pairs != null) {
            // Each pass takes a key and then its value, so pairs must alternate key, value.
            ArgumentReader reader = new ArgumentReader(pairs);
            while (reader.hasNext()) {
                putValue(reader.nextString(), reader.nextString());
            }
        }
    }

    /**
     * Outputs the order's current representation as an array of key/values.
     * The sequence or ordering is not defined and is undependable.
     *
     * @return the array of pairs in the pairs[2N] - key, pairs[2N + 1] - value format.
     */
    public final Object[] toArray() {
        // Key and value are appended next to each other, so index 2N is a key and 2N+1 its value;
        // three keys give an array of length 6.
        Vector _result = new Vector();
        Enumeration _keys = values.keys();
        String _key, _value;
        while (_keys.hasMoreElements()) {
            _key = (String) _keys.nextElement();
            _value = lookupValue(_key);
            _result.addElement(_key);
            _result.addElement(_value);
        }
        return ArgumentMerger.toArray(_result, new Object[_result.size()]);
    }

    /**
     * Lookup for the specific key's value.
     *
     * @param key the key to lookup for
     * @return the corresponding value for the key, or NULL if not found.
     */
    public final String lookupValue(String key) {
        return values.getValue(key);
    }

    /**
     * @return the list of all keys in the order.
     */
    public final Enumeration keys() {
        return values.keys();
    }

    /**
     * Replaces all payment order values with the new ones.
     *
     * @param elements new pair values to replace with
     */
    public final void replaceAll(final Object[] elements) {
        // Clearing first drops every key not present in elements, unlike putPairs, which only adds
        // or overwrites; a null elements leaves the order empty.
        values.clear();
        putPairs(elements);
    }

    /**
     * Checks wether a specified key exists in the collection.
     *
     * @param key the key to test for
     * @return TRUE if the key exists in the collection, FALSE otherwise.
     */
    public final boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * Removes the stored key from the key collection.
     *
     * @param key the key to remove
     * @return the value of the removed key, or NULL if the key did not already exist in the collection
     */
    public final String remove(String key) {
        return (String) this.values.remove(key);
    }

    /**
     * @see Object#toString() super.toString()
     */
    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The element order here (pair array, then templateInfo) must match the indexes read back
        // in PaymentOrder(Parcel).
        ParcelUtil.writeObject(dest, new Object[]{this.toArray(), templateInfo});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Internal use to construct from a {@link android.os.Parcel} object.
     *
     * @param in the object as Parcel
     */
    PaymentOrder(Parcel in) {
        this();
        // Index 0 holds the pair array from toArray() and index 1 the template info, which may be
        // null.
        Object[] _objectFields = (Object[]) ParcelUtil.readObject(in);
        replaceAll((Object[]) _objectFields[0]);
        templateInfo = (TemplateInfo) _objectFields[1];
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling.
     */
    public static final Parcelable.Creator CREATOR = new PaymentOrderCreator();
}
