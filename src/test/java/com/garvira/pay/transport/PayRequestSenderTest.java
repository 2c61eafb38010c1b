/*
 * Tests PayRequestSender against three servers: the gateway prepared by PayTestSupport, an address
 * that cannot be opened, and an in-process HttpServer that records the request path and body. It
 * also checks which connections ConnectionFactory pins. The gateway base URL comes from
 * config.PayCache.getPrimaryUrl, which follows the partner.server system property. Every test that
 * changes the property restores it in finally, so later tests see the original setting.
 */
package com.garvira.pay.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garvira.pay.PayTestSupport;
import com.garvira.pay.config.PayCache;
import com.garvira.pay.net.TransCode;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** H7: signed, encrypted requests to the gateway URL from config.PayCache; pinned TLS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayRequestSenderTest {

    @Test
    public void talksToTheGatewayStandIn() throws Exception {
        PayTestSupport.freshGateway();
        // The base URL is the property plus "/gateway/"; the transaction code is appended as the
        // last path segment, as /gateway/balance_pay shows below.
        assertEquals(System.getProperty("partner.server") + "/gateway/", PayCache.getPrimaryUrl());

        JSONObject wallet = PayRequestSender.sendRequest(new JSONObject().put("oid_partner", "1"),
                TransCode.WALLET_QUERY.code, "token", false);
        assertEquals("0000", wallet.getString("ret_code"));
        // The wallet query answers 0000 with a balance of 1000.00, the figure the balance payment
        // test also shows.
        assertEquals("1000.00", wallet.getString("balance"));

        JSONObject cards = PayRequestSender.sendRequest(new JSONObject().put("offset", "0"),
                TransCode.AGREEMENT_QUERY.code, "token", false);
        assertEquals("0", cards.getString("count")); // a new wallet: no card bound yet

        // A code the gateway does not know returns HTTP 404, which the sender turns into LE1007
        // with the status at the end of the message.
        JSONObject unknown = PayRequestSender.sendRequest(new JSONObject(), "no_such_code", "", false);
        assertEquals("LE1007", unknown.getString("ret_code"));
        assertTrue(unknown.getString("ret_msg").endsWith("404"));
    }

    @Test
    public void noConnectionAnswersLE1007() throws Exception {
        PayTestSupport.freshGateway();
        String saved = System.getProperty("partner.server");
        System.setProperty("partner.server", saved.substring(saved.indexOf("//") + 2)); // the setting without its scheme
        try {
            JSONObject reply = PayRequestSender.sendRequest(new JSONObject(), TransCode.WALLET_QUERY.code, "t", false);
            assertEquals("LE1007", reply.getString("ret_code"));
        } finally {
            System.setProperty("partner.server", saved);
        }
    }

    @Test
    public void signsAndEncryptsWhatItSends() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<String> path = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is then put into partner.server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gateway/", ex -> {
            path.set(ex.getRequestURI().getPath());
            body.set(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"ret_code\":\"0000\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        String saved = System.getProperty("partner.server");
        System.setProperty("partner.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            JSONObject request = new JSONObject().put("oid_partner", "1").put("token", "t");
            // Balance payment is sent encrypted: an envelope with version 1.0 and encryption_data
            // starting "ue1_0_1$", and no field name such as oid_partner visible in the body.
            PayRequestSender.sendRequest(request, TransCode.BALANCE_PAY.code, "t", false);
            assertEquals("/gateway/balance_pay", path.get());
            JSONObject envelope = new JSONObject(body.get());
            assertEquals("1.0", envelope.getString("version"));
            assertTrue(envelope.getString("encryption_data").startsWith("ue1_0_1$"));
            assertFalse(body.get().contains("oid_partner"));

            // The agreement query is sent as plain signed JSON: the fields appear as given,
            // sign_type is HMAC-SHA256, and the signature has 64 hex characters, which is 32
            // bytes.
            PayRequestSender.sendRequest(request, TransCode.AGREEMENT_QUERY.code, "t", false);
            JSONObject plain = new JSONObject(body.get());
            assertEquals("1", plain.getString("oid_partner"));
            assertEquals("HMAC-SHA256", plain.getString("sign_type"));
            assertEquals(64, plain.getString("sign").length());
        } finally {
            System.setProperty("partner.server", saved);
            server.stop(0);
        }
    }

    @Test
    public void realGatewayHostIsPinned() throws Exception {
        String saved = System.getProperty("partner.server");
        // With no property set, PayCache falls back to its built-in HTTPS address.
        System.clearProperty("partner.server");
        try {
            String real = PayCache.getPrimaryUrl();
            assertTrue(real, real.startsWith("https://") && real.contains("lianlianpay"));
            // The pinned socket factory is installed only for the gateway host; another HTTPS host
            // keeps the default factory, and an http URL gets a plain connection.
            HttpURLConnection pinned = ConnectionFactory.openConnection(real + TransCode.ORDER_INIT.code);
            assertTrue(((HttpsURLConnection) pinned).getSSLSocketFactory() instanceof PinnedSslSocketFactory);
            HttpURLConnection other = ConnectionFactory.openConnection("https://example.com/");
            assertFalse(((HttpsURLConnection) other).getSSLSocketFactory() instanceof PinnedSslSocketFactory);
            assertFalse(ConnectionFactory.openConnection("http://127.0.0.1:1/gateway/x") instanceof HttpsURLConnection);
        } finally {
            // Restored only when it had a value, since System.setProperty throws
            // NullPointerException on null.
            if (saved != null) {
                System.setProperty("partner.server", saved);
            }
        }
    }
}
