/*
 * Sends one byte message to a fixed URL over HttpURLConnection and returns the response body as
 * bytes, with optional Base64 encoding of the request body and decoding of the response. request()
 * resets its per-call state, opens the connection, writes the body, reads the whole response and
 * then maps the outcome to statusCode; callers read that code through getStatusCode() after the
 * call instead of catching exceptions. The byte counters are static, so they sum traffic over
 * every instance. close() releases the streams and the connection, and request() runs it both
 * before and after each exchange.
 */
package hr.telleza.android.remoting;

import android.net.Uri;
import android.os.Build;

import hr.telleza.android.util.Base64Util;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpTransport {

    /**
     * Static, so every instance shares these counters. The last* fields hold the most recent
     * request's counts, and the total* fields accumulate over all requests.
     */
    private static long lastSentBytes;
    private static long lastReceivedBytes;
    private static long totalSentBytes;
    private static long totalReceivedBytes;

    private String url = null;
    private boolean encodeBody = true;
    private boolean post = true;
    private String parameter = null;
    private String userAgent = buildUserAgent();
    private HttpURLConnection connection = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * checkCanceled() tests this flag between steps, and request() resets it to false when it
     * starts.
     */
    private boolean canceled = false;
    private StringBuffer responseBody = null;
    private String responseMessage;
    /**
     * Set to -1 while a request runs and to 0 after a successful HTTP 200 exchange. Otherwise it
     * holds an HTTP status or one of the internal codes set in request()'s catch block. It is
     * protected so subclasses can store their own codes.
     */
    protected int statusCode;

    public HttpTransport(String url) {
        this(url, true, true, null);
    }

    /**
     * encodeBody turns Base64 on for both the request body and the response. post chooses POST
     * with a body or GET. parameter is used only for GET, where it is added to the query.
     */
    public HttpTransport(String url, boolean encodeBody, boolean post, String parameter) {
        this.url = url;
        this.encodeBody = encodeBody;
        this.post = post;
        this.parameter = parameter;
    }

    public static long getLastSentBytes() {
        return HttpTransport.lastSentBytes;
    }

    public static long getLastReceivedBytes() {
        return HttpTransport.lastReceivedBytes;
    }

    public static long getTotalSentBytes() {
        return HttpTransport.totalSentBytes;
    }

    public static long getTotalReceivedBytes() {
        return HttpTransport.totalReceivedBytes;
    }

    private void checkCanceled() throws Exception {
        if (this.canceled) {
            throw new Exception("Request canceled by user");
        }
    }

    /**
     * Joins device and OS fields with '/' separators. Each field is read in its own try, so a
     * failing read drops only that field. MANUFACTURER and CODENAME are read through reflection,
     * so a field that does not exist is skipped through the exception.
     */
    private static String buildUserAgent() {
        StringBuilder userAgent = new StringBuilder();
        try {
            Field mf = Build.class.getField("MANUFACTURER");
            if (mf != null) {
                userAgent.append(mf.get(null)).append('/');
            }
        } catch (Exception e) {
        }
        try {
            userAgent.append(Build.MODEL).append('/');
        } catch (Exception e) {
        }
        try {
            userAgent.append(Build.DEVICE).append('/');
        } catch (Exception e) {
        }
        try {
            userAgent.append(Build.BRAND).append('/');
        } catch (Exception e) {
        }
        try {
            userAgent.append("TAGS: ").append(Build.TAGS).append('/');
        } catch (Exception e) {
        }
        try {
            userAgent.append("Android ").append(Build.VERSION.SDK).append('/');
        } catch (Exception e) {
        }
        try {
            userAgent.append("Release ").append(Build.VERSION.RELEASE).append('/');
        } catch (Exception e) {
        }
        try {
            Field cn = Build.VERSION.class.getField("CODENAME");
            if (cn != null) {
                userAgent.append("CD ").append(cn.get(null)).append('/');
            }
            userAgent.append('/');
        } catch (Exception e) {
        }
        return userAgent.toString();
    }

    /**
     * Each close step ignores its own exception so the later steps still run. The fields are then
     * nulled, so a second call does nothing.
     */
    public final synchronized void close() {
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (Exception e) {
            }
        }
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (Exception e) {
            }
        }
        if (this.connection != null) {
            try {
                this.connection.disconnect();
            } catch (Exception e) {
            }
        }
        this.inputStream = null;
        this.outputStream = null;
        this.connection = null;
    }

    /**
     * Returns the decoded response body on HTTP 200. Otherwise it returns null, leaving the reason
     * in statusCode and, for non-200 replies, in responseMessage. It never throws, because every
     * exception becomes a status code.
     */
    public synchronized byte[] request(byte[] message) {
        byte[] result = null;
        try {
            this.canceled = false;
            this.responseBody = null;
            this.statusCode = -1;
            this.responseMessage = null;
            // Releases any streams left from an earlier call before a new connection is opened.
            close();
            checkCanceled();

            // Setup the connection
            String requestUrl = this.url;
            // For GET the parameter is sent as p=<Base64 of its UTF-8 bytes>, URI-escaped. It is
            // appended with '&' when the URL already contains '?' and with '?' otherwise. The
            // fallback uses the platform default charset.
            if (!post && this.parameter != null) {
                try {
                    requestUrl += (requestUrl.contains("?") ? "&" : "?") + "p="
                            + Uri.encode(Base64Util.base64Encode(this.parameter.getBytes("UTF-8")));
                } catch (Exception ex) {
                    requestUrl += (requestUrl.contains("?") ? "&" : "?") + "p="
                            + Uri.encode(Base64Util.base64Encode(this.parameter.getBytes()));
                }
            }
            URL serverURL = new URL(requestUrl);
            // Any URL containing "https" anywhere is cast to HttpsURLConnection; the same calls
            // follow in either branch.
            if (requestUrl.indexOf("https") != -1) {
                this.connection = (HttpsURLConnection) serverURL.openConnection();
            } else {
                this.connection = (HttpURLConnection) serverURL.openConnection();
            }
            checkCanceled();

            // With encodeBody the body becomes Base64 text. A null message becomes an empty array,
            // so the length checks below need no null test.
            byte[] requestBody = message;
            if (this.encodeBody && requestBody != null) {
                requestBody = Base64Util.base64Encode(requestBody).getBytes();
            }
            if (requestBody == null) {
                requestBody = new byte[0];
            }

            // Sets a JVM-wide system property, so keep-alive is switched off for the whole process
            // and not just this connection.
            System.setProperty("http.keepAlive", "false");
            this.connection.setRequestProperty("User-Agent", this.userAgent);
            this.connection.setUseCaches(false);
            if (this.post) {
                // Content-Length uses the length after any Base64 encoding, so it matches the
                // bytes actually written.
                this.connection.setRequestProperty("Content-Length", Integer.toString(requestBody.length));
                this.connection.setRequestProperty("Content-Type", "text/plain");
                this.connection.setRequestMethod("POST");
                this.connection.setDoOutput(true);
            } else {
                this.connection.setRequestMethod("GET");
            }
            this.connection.setDoInput(true);

            // Write request body
            if (requestBody.length > 0) {
                // No output stream is opened for an empty body, so in that case the sent-byte
                // counters keep their previous values.
                this.outputStream = this.connection.getOutputStream();
                checkCanceled();
                // Bodies over 50 KB are written in 1024-byte chunks
                if (requestBody.length > (50 * 1024)) {
                    byte[] bytes = new byte[1024];
                    int i = 0;
                    // writeSize is the largest multiple of 1024 that does not exceed the length.
                    // For 51300 bytes, 51300 % 1024 = 100, so 50 full chunks cover 51200 bytes and
                    // the last 100 bytes are sent below.
                    int writeSize = requestBody.length - (requestBody.length % bytes.length);
                    for (; i < writeSize; i += bytes.length) {
                        System.arraycopy(requestBody, i, bytes, 0, bytes.length);
                        this.outputStream.write(bytes);
                        this.outputStream.flush();
                    }
                    // send the remainder
                    if (i < requestBody.length) {
                        // Sized to exactly the leftover bytes, so no trailing zeros are written.
                        bytes = new byte[requestBody.length % bytes.length];
                        System.arraycopy(requestBody, i, bytes, 0, bytes.length);
                        this.outputStream.write(bytes);
                    }
                } else {
                    this.outputStream.write(requestBody);
                }
                // Closing the output stream completes the request body before the response is
                // read.
                this.outputStream.close();

                lastSentBytes = requestBody.length;
                totalSentBytes += lastSentBytes;
            }
            checkCanceled();

            // Read response body
            this.inputStream = this.connection.getInputStream();
            this.responseBody = new StringBuffer();
            // Reads one byte at a time and casts each to a char in 0..255, so the buffer keeps one
            // char per byte. Cancellation is checked after every byte.
            BufferedInputStream filterStream = new BufferedInputStream(this.inputStream, 50);
            int value = -1;
            int total = 0;
            try {
                while ((value = filterStream.read()) != -1) {
                    checkCanceled();
                    this.responseBody.append((char) value);
                    total++;
                }
            } finally {
                filterStream.close();
            }

            // Counts the raw bytes read, before any trimming or Base64 decoding.
            lastReceivedBytes = total;
            totalReceivedBytes += lastReceivedBytes;

            // The body is read before the status is checked, so a non-200 reply that still carried
            // a body is counted but not returned.
            if (this.connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                checkCanceled();
                // trim() removes leading and trailing chars up to U+0020, which also strips such
                // bytes from an unencoded body. ISO-8859-1 maps each char 0..255 back to the same
                // byte value, undoing the cast made while reading.
                String responseText = this.responseBody.toString().trim();
                if (this.encodeBody) {
                    result = Base64Util.base64Decode(responseText);
                } else {
                    result = responseText.getBytes("ISO-8859-1");
                }
                // A null decode result is turned into an exception so that the catch block assigns
                // an error code.
                if (result == null) {
                    throw new Exception("Zero bytes recieved");
                }
                this.statusCode = 0;
            } else {
                this.statusCode = this.connection.getResponseCode();
                this.responseMessage = this.connection.getResponseMessage();
            }
        } catch (Exception e) {
            // The class name and message are lowercased together, so the "certificate" test
            // matches either of them in any case.
            String errorMessage = (e.getClass().getName() + e.getMessage()).toLowerCase();
            // Codes are chosen in this order: 999 if canceled, 1002 for a certificate-related
            // failure, 1003 if some response data had arrived, 500 for FileNotFoundException
            // (which HttpURLConnection can raise from getInputStream on an error status), and 1000
            // for anything else.
            if (this.canceled) {
                this.statusCode = 999;
            } else if (errorMessage.indexOf("certificate") >= 0) {
                this.statusCode = 1002;
            } else if (this.responseBody != null && this.responseBody.length() != 0) {
                this.statusCode = 1003;
            } else if (e instanceof FileNotFoundException) {
                this.statusCode = 500;
            } else {
                this.statusCode = 1000;
            }
        } finally {
            // Runs on both success and failure, so no connection outlives the call.
            close();
        }
        return result;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final String getResponseMessage() {
        return this.responseMessage;
    }

}
