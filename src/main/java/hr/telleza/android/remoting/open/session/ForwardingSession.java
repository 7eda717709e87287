package hr.telleza.android.remoting.open.session;

import hr.telleza.android.remoting.InterceptingRemoting;
import hr.telleza.android.remoting.Remoting;

/**
 * Session that forwards remoting requests to a delegate.
 */
public abstract class ForwardingSession extends InterceptingRemoting
{
    /** The delegate object. */
    protected Remoting delegate;

    /**
     * Creates new ForwardingSession with given delegate.
     *
     * @param delegate Delegate object.
     */
    protected ForwardingSession(Remoting delegate)
    {
        // Must not be null: close and every byte counter dereference it.
        this.delegate = delegate;
    }

    /**
     * Closes this session by closing the delegate.
     */
    @Override
    public final void close()
    {
        delegate.close();
    }

    @Override
    public final long getLastSentBytes()
    {
        return delegate.getLastSentBytes();
    }

    @Override
    public final long getLastReceivedBytes()
    {
        return delegate.getLastReceivedBytes();
    }

    @Override
    public final long getTotalSentBytes()
    {
        return delegate.getTotalSentBytes();
    }

    @Override
    public final long getTotalReceivedBytes()
    {
        return delegate.getTotalReceivedBytes();
    }

}
