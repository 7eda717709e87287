package hr.telleza.android.remoting.open.commands;

import hr.telleza.android.remoting.ServerTime;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;

import java.util.TimeZone;

/**
 * Initializes server clock from the response and sends
 * comm. timezone to server if clock is not sync'd.
 */
public final class TimeSyncInterceptor implements Interceptor
{
    private boolean sendTimeZone = true;

    /** 
     * Initializes the server clock from the response.
     * @param response Response to host.
     * @return Response object.
     * @see Interceptor#onResponse(OpenResponse response) 
     */
    @Override
    public final OpenResponse onResponse(OpenResponse response)
    {
        if (response.getServerTime() != null)
        {
            // Each response that carries server time reinitialises the clock in GMT.
            ServerTime.init(response.getServerTime()
                    .getTime(), response.getServerTime().getOffset(), response
                    .getServerTime().getExtraDelay(), TimeZone.getTimeZone("GMT"));

            // Once a clock instance exists, the time zone is no longer requested. Nothing here
            // ever sets the flag back to true.
            if (ServerTime.getInstance() != null)
            {
                this.sendTimeZone = false;
            }
        }
        return response;

    }

    /**
     * @param request Request to host.
     * @return Request object.
     * @see Interceptor#onRequest(OpenRequest request) 
     */
    @Override
    public final OpenRequest onRequest(OpenRequest request)
    {
        // Until the clock exists, every request asks the server for its time.
        if (this.sendTimeZone)
        {
            request.setTimeZoneRequested(new Boolean(true));
        }
        return request;
    }
}
