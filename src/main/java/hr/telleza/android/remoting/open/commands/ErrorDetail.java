package hr.telleza.android.remoting.open.commands;

/** Error detail. **/
public final class ErrorDetail
{
    /**
     * Package-private so that ErrorMessageInterceptor can compare it with the request method.
     */
    String key;
    private String text;

    /** @return the text */
    public final String getText()
    {
        return text;
    }
}
