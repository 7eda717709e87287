/*
 * Base for Remoting transports that runs each registered interceptor over every request before
 * transmit() and over every response after it, in the order the interceptors were added.
 * Subclasses supply only the single send-and-receive step.
 */
package hr.telleza.android.remoting;

import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.remoting.open.commands.Interceptor;

import java.util.Vector;

/**
 * Abstract base class for implementing <code>Remoting</code> transports
 *
 */
public abstract class InterceptingRemoting implements Remoting {

    /**
     * Raw Vector of Interceptor objects kept in insertion order. Duplicates are allowed and each
     * entry runs once.
     */
    private Vector interceptors = new Vector();
    
    /** @inheritDoc */
    @Override
    public final synchronized OpenResponse execute(final OpenRequest request) {
        OpenRequest _request = request;
        // Each interceptor receives the previous one's output, so a replaced request flows on to
        // later interceptors and to transmit().
        for (int i = 0; i < this.interceptors.size(); i++) {
            _request = ((Interceptor) this.interceptors.elementAt(i)).onRequest(_request);
        }
        
        OpenResponse response = this.transmit(_request);
        
        // Responses pass through the interceptors in the same forward order, not reversed.
        for (int i = 0; i < this.interceptors.size(); i++) {
            response = ((Interceptor) this.interceptors.elementAt(i)).onResponse(response);
        }
        
        return response;
    }
    
    /** @inheritDoc */
    @Override
    public final void addInterceptor(Interceptor interceptor) {
        this.interceptors.addElement(interceptor);
    }
    
    /**
     * Abstract method representing a single request-response transmission.
     * 
     * @param request the request to send
     * @return the received response
     */
    protected abstract OpenResponse transmit(OpenRequest request);
}
