/*
 * Adapts HttpTransport to the Remoting interface. transmit() serializes an OpenRequest, sends it
 * through a single HttpTransport and wraps the reply in an OpenResponse, turning failures into
 * error responses. The byte counts come from HttpTransport's static counters, so they cover
 * traffic from every transport, not only this one.
 */
package hr.telleza.android.remoting;

import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;

/**
 * <code>Remoting</code> implementation that sends requests through an {@link HttpTransport}.
 * 
 */
public final class TransportRemoting extends InterceptingRemoting {

    /**
     * Reused by every transmit(); close() delegates to it.
     */
    private HttpTransport transport;
    
    /**
     * Constructor method for instantiating an <code>TransportRemoting</code> object.
     * 
     * @param transport {@link HttpTransport} object that handles communications with server
     */
    public TransportRemoting(HttpTransport transport) {
        this.transport = transport;
    }

    /** @inheritDoc */
    @Override
    public final synchronized void close() {
        this.transport.close();
    }

    /** @inheritDoc */
    @Override
    public final long getLastSentBytes() {
        return HttpTransport.getLastSentBytes();
    }

    /** @inheritDoc */
    @Override
    protected final synchronized OpenResponse transmit(OpenRequest request) {
        OpenResponse response = null;
        byte[] data = null;
        try {
            // The built request text is converted to bytes with the platform default charset.
            byte[] message = request.build().getBytes();

            data = this.transport.request(message);
            response = new OpenResponse(data);
        } catch (Throwable e) {
            // data shows which step failed. Non-null means the bytes arrived but OpenResponse
            // could not parse them. Null means there was no usable reply, so the transport's
            // status code and message are passed on.
            if (data != null) {
                // Parse error
                response = new OpenResponse((byte) 0);
            } else {
                // Communication error
                response = new OpenResponse(this.transport.getStatusCode(), this.transport.getResponseMessage());
            }
        }

        return response;
    }

    /** @inheritDoc */
    @Override
    public final long getLastReceivedBytes() {
        return HttpTransport.getLastReceivedBytes();
    }

    /** @inheritDoc */
    @Override
    public final long getTotalSentBytes() {
        return HttpTransport.getTotalSentBytes();
    }

    /** @inheritDoc */
    @Override
    public final long getTotalReceivedBytes() {
        return HttpTransport.getTotalReceivedBytes();
    }
}
