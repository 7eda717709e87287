package hr.telleza.android.remoting.open;

/** Mac data. **/
public final class MacData
{
    private String key;

    private Integer index;

    private String mac;

    /** @param index the index to set */
    public final void setIndex(Integer index)
    {
        this.index = index;
    }

    /** @param mac the mac to set */
    public final void setMac(String mac)
    {
        this.mac = mac;
    }

    /**
     * Converts object to object array.
     * @return Object array.
     */
    public final Object[] toObjectArray()
    {
        // Order key, index, mac is the slot layout OpenRequest.build places in the request header.
        // Unset fields are sent as null.
        return new Object[]
        {
                key, index, mac
        };
    }

    /** @param key the key to set */
    public final void setKey(String key)
    {
        this.key = key;
    }

    @Override
    public final String toString()
    {
        return super.toString();
    }
}
