/*
 * Gathers timing statistics across successive request/response pairs and attaches them to each
 * request through a single reused RequestStats object. onRequest and onResponse must alternate,
 * because startTime holds the send time between the two calls.
 */
package hr.telleza.android.remoting.open.commands;

import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.remoting.open.RequestStats;

/**
 * Measuring elapsed and retry times of request sending and server response.
 */
public final class TimingInterceptor implements Interceptor
{
    private long startTime;
    private String challenge;
    /**
     * Stays -1 until the first successful response, and successDelay stays null until then.
     */
    private long firstSuccessTime = -1;
    private int successCount = 0;
    private RequestStats stats = new RequestStats();

    /**
     * Records elapsed time and counts successful responses.
     *
     * @see hr.telleza.android.remoting.open.commands.Interceptor#onResponse(hr.telleza.android.remoting.open.OpenResponse)
     */
    @Override
    public final OpenResponse onResponse(OpenResponse response)
    {
        // Turns the send time into elapsed milliseconds: sent at 10000 and answered at 10250 gives
        // 250. Because onRequest never sets elapsed, the next request carries this value.
        startTime = System.currentTimeMillis() - startTime;

        if (ResponseCodes.isSuccessCode(response.getResultCode()))
        {
            successCount++;
            if (firstSuccessTime == -1)
            {
                firstSuccessTime = System.currentTimeMillis();
            }
        }

        challenge = response.getChallenge();
        stats.setElapsed(new Long(startTime));

        return response;
    }

    /**
     * @see hr.telleza.android.remoting.open.commands.Interceptor#onRequest(hr.telleza.android.remoting.open.OpenRequest)
     */
    @Override
    public final OpenRequest onRequest(OpenRequest request)
    {
        startTime = System.currentTimeMillis();
        // The label is the challenge from the previous response, so it is null on the first
        // request.
        stats.setLabel(challenge);
        stats.setSuccessCount(new Integer(successCount));
        if (firstSuccessTime == -1)
        {
            stats.setSuccessDelay(null);
        }
        else
        {
            // Measured when this request is prepared.
            stats.setSuccessDelay(new Long(System.currentTimeMillis()
                    - firstSuccessTime));
        }
        request.setStats(stats);
        return request;
    }
}
