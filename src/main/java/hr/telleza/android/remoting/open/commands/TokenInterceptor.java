package hr.telleza.android.remoting.open.commands;

import hr.telleza.android.AppHost;
import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.remoting.ServerTime;
import hr.telleza.android.remoting.open.MacData;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.remoting.open.TokenCipher;
import hr.telleza.android.util.DateUtil;
import hr.telleza.android.util.DigitGenerator;

/**
 * Adds application, token, challenge and MAC data to requests.
 */
public final class TokenInterceptor implements Interceptor
{
    private String challenge = null;
    private TokenCipher cipher;
    private String appName;
    private AppHost context;
    private String platform;

    /**
     * Creates new TokenInterceptor.
     * @param platform Platform name.
     * @param appName Application name.
     * @param cipher Token cipher.
     * @param context Application context.
     */
    public TokenInterceptor(String platform, String appName,
            TokenCipher cipher, AppHost context)
    {
        this.cipher = cipher;
        this.appName = appName;
        this.context = context;
        this.platform = platform;
    }

    /**
     * Extracts token and challenge from response.
     * @param response Response to host.
     * @return Response object.
     * @see Interceptor#onResponse(OpenResponse
     *      response)
     */
    @Override
    public final OpenResponse onResponse(OpenResponse response)
    {
        // Retryable codes clear the application state before this response is read.
        if (ResponseCodes.isRetryableCode(response.getResultCode()))
        {
            context.clearState();
        }

        // Overwritten on every response, possibly with null. The next request echoes it.
        challenge = response.getChallenge();
        String token = response.getSealedToken();

        // A response without a token keeps the previously stored one.
        if (token != null)
        {
            try
            {
                cipher.setToken(token);
            }
            catch (Exception ex)
            {
                // ignored
            }
        }

        // Overwritten on every response, and null when the extra info is absent.
        context.setUsername(response.getExtraInfo());

        return response;
    }

    /**
     * Prepares request for host.
     * @param request Request to host.
     * @return Request object.
     * @see Interceptor#onRequest(OpenRequest
     *      request)
     */
    @Override
    public final OpenRequest onRequest(OpenRequest request)
    {
        request.setAppId(context.getPreferences().getString("Custom.TokenAppId", null));
        request.setChallenge(challenge);
        // Null until a sealed token has arrived, as decryptToken shows.
        request.setSessionToken(cipher.decryptToken());
        request.setAppName(this.appName);

        // Applies only to methods starting with "mac_" in any case. The request method must be
        // set, and ServerTime must already have an instance.
        if (this.cipher != null
                && request.getMethod().toLowerCase().startsWith("mac_"))
        {
            String formattedDate = DateUtil.formatDateTime(
                ServerTime.getInstance().getDate(),
                ServerTime.getInstance().getTimeZone());

            // The same key id feeds digit generation and the MAC index. The formatted date goes in
            // the key slot alongside them.
            String str2mac = DigitGenerator.generateDigits(cipher.getKeyId(),
                    formattedDate, request.getParams());
            String mac = cipher.computeMac(str2mac);
            MacData macData = new MacData();
            macData.setKey(formattedDate);
            macData.setMac(mac);
            macData.setIndex(new Integer(cipher.getKeyId()));
            request.setMacData(macData);
        }

        // Produces two lines, for example "language=<lang>\nplatform=<platform>".
        request.setMeta("language=" + context.getLanguage() + "\nplatform=" + platform);

        return request;
    }
}
