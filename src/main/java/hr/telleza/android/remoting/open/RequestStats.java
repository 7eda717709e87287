package hr.telleza.android.remoting.open;

/** Request statistics. **/
public final class RequestStats
{
    private String label;

    private Long elapsed;

    private Long successDelay;

    private Integer successCount;

    /**
     * @param elapsed the elapsed to set
     */
    public final void setElapsed(Long elapsed)
    {
        this.elapsed = elapsed;
    }

    /**
     * @param label the label to set
     */
    public final void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * Converts object to object array.
     * @return Object array.
     */
    public final Object[] toObjectArray()
    {
        // Slot order label, elapsed, successDelay, successCount is the wire layout.
        // TimingInterceptor fills all four before each request.
        return new Object[]
        {
                label, elapsed, successDelay, successCount
        };
    }

    /** @param successDelay the successDelay to set */
    public final void setSuccessDelay(Long successDelay)
    {
        this.successDelay = successDelay;
    }

    /** @param successCount the successCount to set */
    public final void setSuccessCount(Integer successCount)
    {
        this.successCount = successCount;
    }

    @Override
    public final String toString()
    {
        return super.toString();
    }


}
