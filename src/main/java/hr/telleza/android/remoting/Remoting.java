package hr.telleza.android.remoting;

import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.remoting.open.commands.Interceptor;

/**
 * Callback interface used for making actual OPEN Commands request-response transmissions.
 * 
 */
public interface Remoting {
    
    /**
     * Executes a single OPEN Protocol transmission with the specified request object.<br>
     * The response will be parsed and valid <code>OpenResponse</code> object will be returned. In case
     * there is no valid response (e.g. broken communication link), the <code>OpenResponse</code> object
     * will still be returned but will have an error status code set.
     * 
     * @param request the <code>OpenRequest</code> object to be sent to OPEN
     * @return response from the server or <code>OpenResponse</code> object with error status
     */
    OpenResponse execute(OpenRequest request);
    
    /**
     * Forces the current connection to be closed.<br />
     * <em>Note that if there is no connection the call should be silently ignored.</em>
     */
    void close();
    
    /**
     * Adds an interceptor to the specified request-response sequence. Interceptors are executed
     * in the sequence they are added to Remoting object.
     * 
     * @param interceptor {@link Interceptor} object to be added to Remoting
     * @see Interceptor
     */
    void addInterceptor(Interceptor interceptor);

    /**
     * Returns number of bytes sent in the last data transmission.
     * 
     * @return number of bytes sent in the last transmission
     */
    long getLastSentBytes();

    /**
     * Returns number of bytes received in the last data transmission.
     * 
     * @return number of bytes received in the last transmission
     */
    long getLastReceivedBytes();

    /**
     * Returns number of bytes sent since system got initialized.
     * 
     * @return total number of bytes sent
     */
    long getTotalSentBytes();

    /**
     * Returns number of bytes received since system got initialized.
     * 
     * @return total number of bytes received
     */
    long getTotalReceivedBytes();
}
