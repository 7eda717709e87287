package hr.telleza.android.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Stores all application specific configuration.
 */
public final class Settings extends Hashtable {
    /**
     * This is consulted only by getValue, when a stored value is missing or blank.
     */
    private Properties defaults = null;

    /**
     * Creates a new, empty settings.
     */
    protected Settings() {

    }

    /**
     * Creates settings from a text containing multiple name-value pairs, one per line.
     *
     * @param settingsText text to parse
     */
    public Settings(String settingsText) {
        parseText(settingsText);
    }


    /**
     * Creates settings from array of name-value pairs.
     *
     * @param nameValuePairs name-value pairs, one after the other
     */
    public Settings(String[] nameValuePairs) {
        // The array must have even length. A null value in a pair removes that key instead of
        // storing it.
        for (int i = 0; i < nameValuePairs.length; i += 2) {
            setValue(nameValuePairs[i], nameValuePairs[i + 1]);
        }
    }

    /**
     * Parses a properties formatted text (name=value, one entry per line).
     *
     * @param text text to parse
     */
    private void parseText(String text) {
        // Null text is treated as empty and yields no entries.
        text = StringUtil.trimOrEmpty(text, false);

        StringBuffer paramBuffer = new StringBuffer();
        for (int i = 0, n = text.length(); i < n; i++) {
            char c = text.charAt(i);
            // A line ends at '\n' or '\r', or at the final character, so text without a trailing
            // line break still yields its last entry.
            if (c == '\n' || c == '\r' || i == n - 1) {
                if (i == n - 1 && c != '\n' && c != '\r') {
                    paramBuffer.append(c);
                }
                // Empty lines are skipped, including the gap between "\r" and "\n".
                if (paramBuffer.length() != 0) {
                    String param = paramBuffer.toString().trim();

                    // Only the first '=' separates, so values may contain '='. Lines without '='
                    // are ignored. Only the whole line is trimmed, so "a = b" stores name "a "
                    // with value " b".
                    int sepAt = param.indexOf("=");
                    if (sepAt != -1) {
                        String name = param.substring(0, sepAt);
                        String value = param.substring(sepAt + 1, param.length());
                        setValue(name, value);
                    }

                    paramBuffer.setLength(0);
                }
                continue;
            }
            paramBuffer.append(c);
        }
    }

    /**
     * Joins parts of the key with point into a single name string.
     *
     * @param parts parts of the key
     * @return joined name
     */
    public static String joinKey(String... parts) {
        // Parts are joined with dots, so ("x", "y", "z") gives "x.y.z". StringBuffer appends a
        // null part as the text "null".
        if (parts == null) {
            return null;
        } else if (parts.length > 0) {
            StringBuffer keyBuff = new StringBuffer();
            keyBuff.append(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                keyBuff.append('.').append(parts[i]);
            }
            return keyBuff.toString();
        } else {
            return parts[0];
        }
    }

    /**
     * Returns settings value for the given key.
     *
     * @param key key
     * @return setting value or null, if it doesn't exist
     */
    public final String getValue(String key) {
        String value = (String) super.get(key);
        // A blank stored value counts as absent, so defaults can supply it.
        if ((value == null || value.trim().length() == 0) && defaults != null) {
            value = defaults.getProperty(key);
        }
        return value;
    }

    /**
     * Sets settings value for the given key. Returns the old setting value or
     * null, if it wasn't set.
     *
     * @param key key
     * @param value value to set or null, if key should be removed.
     * @return old setting value
     */
    public synchronized final String setValue(String key, String value) {
        String oldValue = null;
        // Removal reports the old value through getValue, so it may come from defaults rather than
        // from the table.
        if (value == null) {
            oldValue = getValue(key);
            remove(key);
        } else {
            // super.put is required here because put is overridden to call setValue. Calling put
            // would recurse without end.
            oldValue = (String) super.put(key, value);
        }
        return oldValue;
    }

    /**
     * Returns value of the setting specified by its composite name or
     * <code>null</code> if such a settings does not exist.
     *
     * @param keyParts composite name parts
     * @return setting's value
     */
    public final String getValueAt(String... keyParts) {
        return getValue(joinKey(keyParts));
    }


    /**
     * Returns boolean settings value for the given key. If there is no such
     * setting, a specified default value is returned.
     *
     * @param def default value
     * @param keyParts composite name parts
     * @return boolean setting value for the given key
     */
    public final boolean getBooleanOr(boolean def, String... keyParts) {
        // nastimaj varijablu
        String keyValue = getStringAt(keyParts);
        // "true"/"1" and "false"/"0" are matched case-insensitively. Any other text, or a missing
        // key, keeps def.
        if (keyValue != null) {
            keyValue = keyValue.toLowerCase();
            def = "true".equals(keyValue) || "1".equals(keyValue) ? true
                : ("false".equals(keyValue) || "0".equals(keyValue) ? false : def);
        }

        return def;
    }

    /**
     * Returns all settings as name-value pairs, one after the other.
     *
     * @return name-value pairs
     */
    public final String[] toPairs() {
        // The array is sized from the current entry count, two slots per key. Values go through
        // getValue, so blank ones are replaced by defaults.
        String[] returned = new String[this.size() * 2];
        Enumeration keys = this.keys();
        int i = 0;
        while (keys.hasMoreElements()) {
            String name = (String) keys.nextElement();
            returned[i++] = name;
            returned[i++] = getValue(name);
        }
        return returned;
    }

    /**
     * Same as {@link #getValueAt(String[])}.
     *
     * @param keyParts composite name parts
     * @return value
     */
    public final String getStringAt(String... keyParts) {
        return getValue(joinKey(keyParts));
    }

    /**
     * Same as {@link #getValueAt(String[])} but parses the value to int.
     *
     * @param keyParts composite name parts
     * @return value as int or 0 if it doesn't exist
     */
    public final int getIntAt(String... keyParts) {
        // The key is joined once here. Passed on as a single part, it joins to itself unchanged.
        return parseIntOrZero(joinKey(keyParts));
    }

    /**
     * Parses property value to int. Returns 0 if
     * parsing isn't possible.
     * @param keyParts key parts
     * @return parsed property value
     */
    public final int parseIntOrZero(String... keyParts) {
        String val = getStringAt(keyParts);
        int iVal = 0;
        try {
            // A missing key gives null, and non-numeric text, including text with surrounding
            // spaces, fails to parse. Both fall back to 0.
            iVal = Integer.parseInt(val);
        } catch (Exception e) {
        }
        return iVal;
    }

    /**
     * Returns boolean property value.
     * @param keyParts key parts
     * @return true if property exists and is true,
     * false otherwise
     */
    public final boolean getBoolean(String... keyParts) {
        return getBooleanOr(false, keyParts);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object put(Object key, Object value) {
        // Every insertion goes through setValue. Keys and values must be Strings or a
        // ClassCastException is thrown, and a null value removes the key instead of failing.
        return setValue((String) key, (String) value);
    }


}
