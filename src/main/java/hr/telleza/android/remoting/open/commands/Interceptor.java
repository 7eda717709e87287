package hr.telleza.android.remoting.open.commands;

import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;

/**
 * Contract for request and response handlers.
 */
public interface Interceptor
{
    /**
     * Handles response.
     * @param response Response to host.
     * @return Response object.
     */
    OpenResponse onResponse(OpenResponse response);

    /**
     * Handles request.
     * @param request Request to host.
     * @return Request object.
     */
    OpenRequest onRequest(OpenRequest request);
}
