package hr.telleza.android.remoting.open.commands;

import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;

/**
 * Assigns route from configuration to command.
 */
public final class RoutingInterceptor implements Interceptor
{
    private String defaultServiceName;
    private String matchedServiceName;
    private String[] methods;

    /**
     * Creates new RoutingInterceptor with given route.
     *
     * @param defaultServiceName Default route.
     * @param matchedServiceName Alternate route.
     * @param methods List of methods that should use
     *            alternate route.
     */
    public RoutingInterceptor(String defaultServiceName,
            String matchedServiceName, String[] methods)
    {
        // A null list becomes empty, so every request then gets the default route.
        if (methods == null)
        {
            methods = new String[0];
        }

        this.defaultServiceName = defaultServiceName;
        this.matchedServiceName = matchedServiceName;
        this.methods = methods;
    }

    /**
     * Returns the response unchanged.
     * @param response Response to host.
     * @return Response object.
     * @see Interceptor#onResponse(OpenResponse response)
     */
    @Override
    public final OpenResponse onResponse(OpenResponse response)
    {
        // Routing only affects requests, so responses pass through unchanged.
        return response;
    }

    /**
     * Assigns service name to request based on method name.
     * @param request Request to host.
     * @return Request object.
     * @see Interceptor#onRequest(OpenRequest request)
     */
    @Override
    public final OpenRequest onRequest(OpenRequest request)
    {
        boolean found = false;
        // Matching ignores case. A null request method matches nothing, and list elements must not
        // be null.
        for (int i = 0; i < methods.length; i++)
        {
            if (methods[i].equalsIgnoreCase(request.getMethod()))
            {
                found = true;
                break;
            }
        }

        // The service name is overwritten on every request, discarding any value set earlier.
        if (found)
        {
            request.setServiceName(matchedServiceName);
        }
        else
        {
            request.setServiceName(defaultServiceName);
        }

        return request;
    }
}
