package hr.telleza.android.remoting.open;

/** Request statistics. **/
public final class RequestStats
{
    private String label;

    private Long elapsed;

    private Long successDelay;

    private Integer retryCount;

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
        // Slot order label, elapsed, successDelay, retryCount is the wire layout.
        // TimingInterceptor fills all four before each request.
        return new Object[]
        {
                label, elapsed, successDelay, retryCount
        };
    }

    /** @param successDelay the successDelay to set */
    public final void setSuccessDelay(Long successDelay)
    {
        this.successDelay = successDelay;
    }

    /** @param retryCount the retryCount to set */
    public final void setRetryCount(Integer retryCount)
    {
        this.retryCount = retryCount;
    }

    @Override
    public final String toString()
    {
        return super.toString();
    }


}
