// Part of the stand-in bank server for tests and local runs (not the bank's server): an HTTP server
// on 127.0.0.1 that answers the app's configuration download and its SecureRemoting calls (RSA key
// exchange, then requests encrypted with the session key) over the data in bank.data.
package hr.telleza.android.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import hr.telleza.android.crypto.SecretCodec;
import hr.telleza.android.serial.DerDecoder;
import hr.telleza.android.serial.DerEncoder;
import hr.telleza.android.util.Base64Util;
import hr.telleza.android.util.ByteArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Start it with {@link #start(int)} (port 0 picks a free one) and point the app at it with the
 * system properties jimba.remoting.url = {@link #getRemotingUrl()}, jimba.remoting.key =
 * {@link #getPublicKey()} and jimba.config.url = {@link #getConfigUrl()}.
 */
public final class StandInServer {

    private static final String VERSION = "1.0.2";

    /** A secure session: its key, the application that opened it and the last challenge sent on it. */
    static final class Session {
        final String appId;
        final byte[] key;
        String challenge;

        Session(String appId, byte[] key) {
            this.appId = appId;
            this.key = key;
        }
    }

    private final Bank bank;
    private final OpenProtocol open;
    private final KeyPair keys;
    private final Map<String, Session> sessions = new HashMap<>();
    private final HttpServer http;

    private StandInServer(int port, Bank bank) throws Exception {
        this.bank = bank;
        this.open = new OpenProtocol(bank);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        this.keys = generator.generateKeyPair();
        // One dispatcher thread answers the requests one after another, so the data needs no locks.
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/M_SOA_Proxy/PS", exchange -> answer(exchange, remoting(exchange)));
        http.createContext("/M_SOA_Proxy/d/", exchange -> answer(exchange, configuration(exchange)));
        http.start();
    }

    /** Starts a server on the port (0: any free one) over the default data file. */
    public static StandInServer start(int port) throws Exception {
        return start(port, Bank.defaultDataFile());
    }

    public static StandInServer start(int port, Path data) throws Exception {
        return new StandInServer(port, Bank.load(data));
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getRemotingUrl() {
        return "http://127.0.0.1:" + getPort() + "/M_SOA_Proxy/PS";
    }

    public String getConfigUrl() {
        return "http://127.0.0.1:" + getPort() + "/M_SOA_Proxy/d/<CONFIG_ID>/Bank.cfg";
    }

    /** The RSA public key as "modulus hex-exponent hex". */
    public String getPublicKey() {
        RSAPublicKey key = (RSAPublicKey) keys.getPublic();
        return key.getModulus().toString(16) + "-" + key.getPublicExponent().toString(16);
    }

    /** The data the server answers from, as the calls so far have changed it. */
    public Bank getBank() {
        return bank;
    }

    /** A status and body (null: 404). */
    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getRequestBody().close();
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /**
     * GET .../d/&lt;config id&gt;/Bank.cfg: the properties of the activation whose key starts with
     * the id's last eight characters. It starts that activation over.
     */
    private byte[] configuration(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String id = path.length > 1 && path[path.length - 1].equals("Bank.cfg") ? path[path.length - 2] : "";
        for (Bank.User user : bank.users()) {
            if (id.length() > 8 && user.info.text("activationKey").startsWith(id.substring(id.length() - 8))) {
                user.restartActivation();
                Properties properties = new Properties();
                properties.setProperty("Custom.TokenAppId", user.info.text("appId"));
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                properties.store(text, null);
                return text.toByteArray();
            }
        }
        return null;
    }

    /** POST .../PS: a Base64 DER SecureRemoting message in, one out. */
    private byte[] remoting(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Object[] reply;
        try {
            reply = secure(new DerDecoder().decode(Base64Util.base64Decode(new String(body, StandardCharsets.US_ASCII))));
        } catch (Exception e) {
            // DerDecoder throws checked exceptions unchecked
            reply = error(1004, "Unreadable request: " + e);
        }
        return Base64Util.base64Encode(new DerEncoder().encode(reply)).getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * [version, 2, [null, RSA(appId, sessionKey), metadata, keyId], null] opens a session;
     * [version, 3, [sessionId, null, metadata, null], encrypted OPEN request] is a call in it.
     */
    private Object[] secure(Object[] request) {
        Object[] message = (Object[]) request[2];
        if (Integer.valueOf(2).equals(request[1])) {
            Object[] keyRequest;
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                keyRequest = new DerDecoder().decode(rsa.doFinal(((ByteArray) message[1]).getBytes()));
            } catch (Exception e) {
                return error(2001, "The session key is not readable with this server's key.");
            }
            String appId = (String) keyRequest[0];
            if (bank.user(appId) == null) {
                return error(2000, "Unknown application " + appId);
            }
            String id = UUID.randomUUID().toString();
            sessions.put(id, new Session(appId, ((ByteArray) keyRequest[1]).getBytes()));
            return new Object[] { VERSION, new Object[] { 0, id }, null };
        }
        Session session = sessions.get((String) message[0]);
        if (session == null) {
            return error(2000, "No such session");
        }
        byte[] reply = open.handle(SecretCodec.decrypt(session.key, ((ByteArray) request[3]).getBytes()), session);
        byte[] padded = new byte[(reply.length + 7) / 8 * 8];
        System.arraycopy(reply, 0, padded, 0, reply.length);
        return new Object[] { VERSION, new Object[] { 0, null }, new ByteArray(SecretCodec.encrypt(session.key, padded)) };
    }

    private static Object[] error(int code, String message) {
        return new Object[] { VERSION, new Object[] { code, message }, null };
    }

    /** Runs the server alone: main PORT, then prints the settings that point the app at it. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("jimba.remoting.url=" + server.getRemotingUrl());
        System.out.println("jimba.remoting.key=" + server.getPublicKey());
        System.out.println("jimba.config.url=" + server.getConfigUrl());
        for (Bank.User user : server.bank.users()) {
            System.out.println("activation key " + user.info.text("activationKey") + " (" + user.info.text("name") + ")");
        }
        Thread.currentThread().join();
    }
}
