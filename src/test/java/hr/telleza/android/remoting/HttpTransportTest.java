/*
 * Serves a fixed body from a local JDK HttpServer on a free port, and checks that HttpTransport
 * returns those bytes unchanged. The body mixes ASCII with three bytes that have the high bit set,
 * so any character decoding on the way would alter them.
 */
package hr.telleza.android.remoting;

import static org.junit.Assert.assertArrayEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTransportTest {

    @Test
    public void anUnencodedBodyComesBackByteForByte() throws Exception {
        byte[] body = { 'n', 'a', 'm', 'e', '=', (byte) 0xeb, (byte) 0xc3, (byte) 0xab };
        // Port 0 lets the system pick a free port; getAddress then reports which port it picked.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // The declared length matches the body exactly, so the response is sent with a fixed
            // length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            HttpTransport transport = new HttpTransport("http://127.0.0.1:" + http.getAddress().getPort() + "/Bank.cfg",
                    false, false, null);
            assertArrayEquals(body, transport.request(null));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            http.stop(0);
        }
    }
}
