/*
 * Writes values into an Android Parcel and reads them back. Each value starts with a 4-byte
 * header: the top byte is a type code and the low 24 bits hold a size or a small inline value.
 * writeObject and readObject must agree on every code and on the order of the bytes that follow a
 * header. Arrays recurse: the array class name comes first, then each element with its own header.
 * Lengths at or above 15 MiB are written as a fixed marker followed by a separate int holding the
 * real length.
 */
package hr.telleza.android.serial;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ParcelUtil {

    /**
     * Bits of size above 24 are dropped. For example, type 2 with size 5 gives 0x02000005, and a
     * Byte of -1 is stored as 0xFFFFFF.
     */
    private static int packHeader(byte type, int size) {

        return type << 24 | (0xffffff & size);
    }

    public static Object readObject(Parcel in) {

        Object result = null;

        int header = in.readInt();

        int size = 0xffffff & header;
        // The arithmetic shift recovers the type code. The codes used here, 0 to 12, are all
        // non-negative.
        int type = header >> 24;

        // When this marker appears, the real length follows as its own int and must be read before
        // any payload.
        if (size == 0xf00000) { // SIZE_LIMIT = 1024 * 1024 * 15
            Log.d("PARCEL_UTIL", "Read SIZE_LIMIT Type:" + type
                    + " old SIZE:" + size);
            size = in.readInt();
            Log.d("PARCEL_UTIL", "Read SIZE_LIMIT Type:" + type
                    + " new SIZE:" + size);
        }

        switch (type) {

            case 0: // null
            {
                result = null;
                break;
            }

            case 1: // array
            {
                // The writer stores the runtime array class name, such as "[Ljava.lang.String;".
                // Loading with initialize set to false does not run static initializers.
                String className = in.readString();

                Class<?> classType = null;
                try {
                    classType = Class.forName(className, false,
                            ParcelUtil.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    classType = null;
                }

                // Primitive component types are rejected because the elements are stored through
                // an Object[].
                if (classType == null || !classType.isArray()
                        || classType.getComponentType().isPrimitive()) {
                    throw new BadParcelableException("Invalid array type: " + className);
                }

                // every element is written with at least a 4 byte header
                if (size < 0 || size > in.dataAvail() / 4) {
                    throw new BadParcelableException("Invalid array size: " + size);
                }

                // Array.newInstance rebuilds the array with the same component type that was
                // written. An element of another type raises ArrayStoreException.
                Object[] array = (Object[]) Array.newInstance(
                        classType.getComponentType(), size);

                // Elements are read recursively, each with its own header, in the order they were
                // written.
                for (int i = 0; i < size; i++) {
                    array[i] = readObject(in);
                }
                result = array;
                break;
            }

            case 2: // String(UTF-8)
            {
                // The length is checked against the remaining data before the byte array is
                // allocated.
                if (size < 0 || size > in.dataAvail()) {
                    throw new BadParcelableException("Invalid string size: " + size);
                }
                byte[] bytes = new byte[size];
                in.readByteArray(bytes);

                try {
                    result = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    result = new String(bytes);
                }

                break;
            }

            case 3: // Integer
            {
                result = new Integer(in.readInt());
                break;
            }

            case 4: // Long
            {
                result = new Long(in.readLong());
                break;
            }

            case 5: // Double
            {
                result = new Double(in.readDouble());
                break;
            }

            case 6: // Float
            {
                result = new Float(in.readFloat());
                break;
            }

            case 7: // Boolean
            {
                // The value travels in the size field: 1 means true and any other value means
                // false.
                result = new Boolean(size == 1);
                break;
            }

            case 8: // Byte
            {
                // Only the low 8 bits are kept. A Byte of -1 is written as 0xFFFFFF, masked to
                // 0xFF here, and cast back to -1.
                result = new Byte((byte) (0xff & size));
                break;
            }

            case 9: // Character
            {
                // The char value sits in the low 16 bits of the header.
                result = new Character((char) (0xffff & size));
                break;
            }

            case 10: // Short
            {
                // Same as Byte but with 16 bits: a Short of -1 is written as 0xFFFFFF and becomes
                // 0xFFFF, then -1.
                result = new Short((short) (0xffff & size));
                break;
            }

            case 11: // Date
            {
                result = null;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                try {
                    // Only year, month and day survive, because the writer uses the same pattern.
                    // An unparsable string leaves the result null.
                    result = dateFormat.parse(in.readString());
                } catch (ParseException e) {

                }
                break;
            }

            case 12: // Parcelable
            {
                String className = in.readString();
                Class<?> classType = null;
                try {
                    classType = Class.forName(className, false,
                            ParcelUtil.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    classType = null;
                }
                // The class name is looked up only so that its class loader can be passed to
                // readParcelable.
                result = in.readParcelable(classType.getClassLoader());
                break;
            }

            // Unknown type codes give null and consume nothing beyond the header.
            default:
                result = null;
                break;
        }

        return result;
    }

    /**
     * Null is checked first and arrays before the boxed types. Every branch writes exactly the
     * header and payload layout that the matching readObject case expects.
     */
    public static void writeObject(Parcel out, Object object) {

        if (object == null) {
            out.writeInt(packHeader((byte) 0, 0));
        } else if (object.getClass()
                .isArray()) {
            // Arrays of primitives fail this cast with ClassCastException.
            Object[] array = (Object[]) object;
            // 15 * 1024 * 1024 = 15728640 = 0xF00000, the marker readObject compares against. At
            // or above it, the real length follows in its own int.
            int SIZE_LIMIT = 1024 * 1024 * 15;
            if (array.length >= SIZE_LIMIT) {
                Log.d("PARCEL_UTIL", "Write SIZE_LIMIT Type:1 size:"
                        + array.length);
                out.writeInt(packHeader((byte) 1, SIZE_LIMIT));
                out.writeInt(array.length);
            } else {
                out.writeInt(packHeader((byte) 1, array.length));
            }

            // Writing the array's own class name lets the reader recreate an array of the same
            // type.
            out.writeString(object.getClass()
                    .getName());

            for (int i = 0; i < array.length; i++) {
                writeObject(out, array[i]);
            }
        } else if (object instanceof String) {
            byte[] bytes;
            try {
                bytes = ((String) object).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                bytes = ((String) object).getBytes();
            }

            int SIZE_LIMIT = 1024 * 1024 * 15;

            // The limit applies to the UTF-8 byte count, not the character count.
            if (bytes.length >= SIZE_LIMIT) {
                Log.d("PARCEL_UTIL", "Write SIZE_LIMIT Type:2 size:"
                        + bytes.length);
                out.writeInt(packHeader((byte) 2, SIZE_LIMIT));
                out.writeInt(bytes.length);
            } else {
                out.writeInt(packHeader((byte) 2, bytes.length));
            }

            out.writeByteArray(bytes);
        } else if (object instanceof Integer) {
            out.writeInt(packHeader((byte) 3, 4));
            out.writeInt((Integer) object);
        } else if (object instanceof Long) {
            out.writeInt(packHeader((byte) 4, 8));
            out.writeLong((Long) object);
        } else if (object instanceof Double) {
            out.writeInt(packHeader((byte) 5, 8));
            out.writeDouble((Double) object);
        } else if (object instanceof Float) {
            out.writeInt(packHeader((byte) 6, 4));
            out.writeFloat((Float) object);
        } else if (object instanceof Boolean) {
            out.writeInt(packHeader((byte) 7, (Boolean) object ? 1 : 0));
        } else if (object instanceof Byte) {
            out.writeInt(packHeader((byte) 8, (Byte) object));
        } else if (object instanceof Character) {
            out.writeInt(packHeader((byte) 9, (Character) object));
        } else if (object instanceof Short) {
            out.writeInt(packHeader((byte) 10, (Short) object));
        } else if (object instanceof Date) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            // readObject never uses this size of 8. It reads only the formatted string that
            // follows.
            out.writeInt(packHeader((byte) 11, 8));
            out.writeString(dateFormat.format((Date) object));
        } else if (object instanceof Parcelable) {
            // The header is followed by the class name and then the Parcelable itself, the order
            // case 12 reads them in.
            out.writeInt(packHeader((byte) 12, 0));
            out.writeString(object.getClass()
                    .getName());
            out.writeParcelable((Parcelable) object, 0);
        } else {
            // Objects of any class not listed above are written as null, so the reader keeps its
            // place.
            out.writeInt(packHeader((byte) 0, 0));
        }
    }
}
