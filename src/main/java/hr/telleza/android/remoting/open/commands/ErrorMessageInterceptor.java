/*
 * Replaces the message of every unsuccessful response with localized text chosen by result code
 * and, for some codes, appends a detail tied to the method being called. onRequest stores the
 * request's method in a field that the following onResponse reads, so the two must be called in
 * that order for the detail to match. Responses that ResponseCodes counts as success pass through
 * untouched.
 */
package hr.telleza.android.remoting.open.commands;

import hr.telleza.android.AppHost;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.util.ArgumentMerger;
import hr.telleza.android.util.StringUtil;

/**
 * Handles error codes and messages.
 */
public final class ErrorMessageInterceptor implements Interceptor
{
    private AppHost context;
    /**
     * Detail texts are matched against the method by exact, case-sensitive key, and only the first
     * matching entry is appended.
     */
    private ErrorDetail[] entries = null;
    private String method = null;

    /** 
     * Creates new ErrorMessageInterceptor with given context.
     * @param context Context object.
     */
    public ErrorMessageInterceptor(AppHost context)
    {
        this.context = context;
    }

    private String getLocalized(int resourceId)
    {
        return context.getString(resourceId);
    }

    /**
     * Looks up the error code in the response and assigns a
     * specific message.
     */
    @Override
    public final OpenResponse onResponse(OpenResponse response)
    {
        int result = response.getResultCode();
        if (!ResponseCodes.isSuccessCode(result))
        {
            String msg = response.getMessage();

            // Codes 32, 5 and 39 always get the token-locked text, which discards the server
            // message.
            if (result == 32 || result == 5 || result == 39)
            {
                msg = getLocalized(R.string.remoting_error_tokenLocked);
            }
            else if (result == 7 || result == 33)
            {
                // For codes 7 and 33, the server message is kept unless StringUtil.nullIfBlank
                // reduces it to null, in which case the token-locked text takes its place.
                String message = StringUtil.nullIfBlank(msg, true);
                if (message == null)
                {
                    msg = getLocalized(R.string.remoting_error_tokenLocked);
                }
            }
            else
            {
                boolean known = true;

                // Codes 8 and 9 keep the server message but still count as known, so the method
                // detail is appended to it.
                if (result == 8 || result == 9)
                {
                    // message from the response is kept
                }
                else if (result == 1000)
                {
                    msg = getLocalized(R.string.remoting_error_communicationError);
                }
                else if (result == 1002)
                {
                    msg = getLocalized(R.string.remoting_error_certificateError);
                }
                else if (result == 1003)
                {
                    msg = getLocalized(R.string.remoting_error_invalidContent);
                }
                else if (result == 1004)
                {
                    msg = getLocalized(R.string.remoting_error_platformProtocolError);
                }
                else if (result == 1005)
                {
                    msg = getLocalized(R.string.remoting_error_applicationProtocolError);
                }
                else if (result == 1006)
                {
                    msg = getLocalized(R.string.remoting_error_sequenceError);
                }
                else if (result == 2000)
                {
                    msg = getLocalized(R.string.remoting_error_establishSessionError);
                }
                else if (result == 2001)
                {
                    msg = getLocalized(R.string.remoting_error_invalidServerKey);
                }
                else if (result == 2002)
                {
                    msg = getLocalized(R.string.remoting_error_emptyRequest);
                }
                else
                {
                    // Unlisted codes keep the server message and get no detail.
                    known = false;
                }

                // Known codes get the detail configured for the current method appended
                if (known)
                {
                    // Example: result 1000 after a request for method m, with an entry keyed m
                    // whose text is T, gives the communication-error text, a newline, then T.
                    for (int i = 0; i < ArgumentMerger.length(this.entries); i++)
                    {
                        if (entries[i].key.equals(method))
                        {
                            msg += "\n" + entries[i].getText();
                            break;
                        }
                    }
                }
            }

            // Runs for every unsuccessful code, even when msg is unchanged.
            response.setMessage(msg);
        }
        return response;
    }

    /** 
     * @see hr.telleza.android.remoting.open.commands.Interceptor#onRequest(hr.telleza.android.remoting.open.OpenRequest) 
     */
    @Override
    public final OpenRequest onRequest(OpenRequest request)
    {
        // Saved so that the next onResponse can pick the matching detail entry.
        this.method = request.getMethod();
        return request;
    }
}
