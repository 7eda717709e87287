package hr.telleza.android.remoting.open;

import hr.telleza.android.serial.DerEncoder;
import hr.telleza.android.util.ByteArray;

/**
 * Request encoded with DER. Most fields are filled by interceptors before build is called.
 */
public final class OpenRequest
{
    
    
    /**
     * Same default protocol version as OpenResponse.
     */
    private String protocolVersion = "005";
    private String appName;
    private String appId;
    private String serviceName;
    private String method;
    private String sessionToken;
    private String challenge;
    private MacData macData;
    private Object[] params;
    private RequestStats stats;
    private String sessionId;
    private Boolean timeZoneRequested;
    private String meta;

    /** Encodes the request to bytes. **/
    public final ByteArray build()
    {
        DerEncoder encoder = new DerEncoder();
        // Layout is [version, header, params]. The eleven header slots run appName through meta in
        // this order, with stats and MAC data flattened to arrays or null. OpenResponse(byte[])
        // reads the mirror form [version, header, payload].
        byte[] content = encoder.encode(new Object[]
        {
                protocolVersion, new Object[]
                {
                        appName, appId, serviceName, method, sessionToken, stats == null ? null : stats
                                .toObjectArray(), macData == null ? null : macData.toObjectArray(),
                        sessionId, timeZoneRequested, challenge, meta
                }, params
        });
        return new ByteArray(content);
    }


    /**
     * @param macData the macData to set
     */
    public final void setMacData(MacData macData)
    {
        this.macData = macData;
    }


    /**
     * @param stats the stats to set
     */
    public final void setStats(RequestStats stats)
    {
        this.stats = stats;
    }


    /**
     * @param timeZoneRequested the timeZoneRequested to set
     */
    public final void setTimeZoneRequested(Boolean timeZoneRequested)
    {
        this.timeZoneRequested = timeZoneRequested;
    }


    /** @param appName the appName to set */
    public final void setAppName(String appName)
    {
        this.appName = appName;
    }

    /**
     * @param params the params to set
     */
    public final void setParams(Object[] params)
    {
        this.params = params;
    }


    /**
     * @return the method
     */
    public final String getMethod()
    {
        return method;
    }


    /**
     * @param appId the appId to set
     */
    public final void setAppId(String appId)
    {
        this.appId = appId;
    }


    /**
     * @return the params
     */
    public final Object[] getParams()
    {
        return params;
    }

    /**
     * @param serviceName the serviceName to set
     */
    public final void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }


    /**
     * @param method the method to set
     */
    public final void setMethod(String method)
    {
        this.method = method;
    }


    /**
     * @param sessionToken the sessionToken to set
     */
    public final void setSessionToken(String sessionToken)
    {
        this.sessionToken = sessionToken;
    }


    /**
     * @param challenge the challenge to set
     */
    public final void setChallenge(String challenge)
    {
        this.challenge = challenge;
    }


    /** @param meta the meta to set */
    public final void setMeta(String meta)
    {
        this.meta = meta;
    }


    @Override
    public final String toString()
    {
        return super.toString();
    }

}
