package hr.telleza.android.tasks;

import android.content.Intent;

import hr.telleza.android.AppHost;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;

/**
 * Sends one server call through the host's remoting, resolved when the task runs.
 */
public class RequestTask extends Task {

    private final boolean flag;

    private final String method;

    private final Object[] args;

    protected OpenResponse response;

    /**
     * @param flag kept as given; no caller depends on it
     */
    public RequestTask(AppHost context, boolean flag, String method, Object[] args) {
        super(context);
        this.flag = flag;
        this.method = method;
        this.args = args;
    }

    public RequestTask(AppHost context, boolean flag, String method) {
        this(context, flag, method, null);
    }

    @Override
    protected void run(Intent data) {
        OpenRequest request = new OpenRequest();
        request.setMethod(method);
        request.setParams(args);
        response = context.getRemoting().execute(request);
        onTaskResult(data);
    }

    /**
     * Takes the result code and message from the response and hands the response, method and
     * arguments on in data.
     */
    public void onTaskResult(Intent data) {
        setId(response.getResultCode());
        setMessage(response.getMessage());
        data.putExtra("hr.telleza.android.REMOTING_RESPONSE", response);
        data.putExtra("hr.telleza.android.REMOTING_METHOD", method);
        data.putExtra("hr.telleza.android.REMOTING_ARGUMENTS", args);
    }
}
