package hr.telleza.android.remoting.open.session;

import hr.telleza.android.remoting.Remoting;
import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;

/**
 * After a response with one of the codes 999, 1000, 1003, 1004 or 2000, requests a new challenge before sending
 * the next request. If that challenge request fails, its response is returned instead.
 */
public final class ChallengeSession extends ForwardingSession
{
    /**
     * Set after a response with code 999, 1000, 1003, 1004 or 2000, and consumed before the next
     * request.
     */
    private boolean challengeNeeded = false;

    /**
     * Creates new ChallengeSession with given connection.
     *
     * @param remoting Connection object.
     */
    public ChallengeSession(Remoting remoting)
    {
        super(remoting);
    }

    @Override
    protected final OpenResponse transmit(OpenRequest request)
    {
        OpenResponse response;

        // The extra round trip sends a request with only the method set. If it fails the flag
        // stays set, so the next call tries the challenge again first.
        if (challengeNeeded)
        {
            OpenRequest challengeReq = new OpenRequest();
            challengeReq.setMethod("getChallenge");

            response = delegate.execute(challengeReq);
            if (!ResponseCodes.isSuccessCode(response.getResultCode()))
            {
                return response;
            }
        }

        // Cleared before sending so that only the outcome of this request decides whether the next
        // call needs a challenge.
        challengeNeeded = false;
        response = delegate.execute(request);

        challengeNeeded = response.getResultCode() == 999 //
                        || response.getResultCode() == 1004 //
                        || response.getResultCode() == 1000 //
                        || response.getResultCode() == 1003 //
                        || response.getResultCode() == 2000;

        return response;
    }
}
