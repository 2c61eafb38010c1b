/*
 * Stand-in for the payment gateway the payment module (com.garvira.pay) talks to: a billing
 * service that cannot be had here. It is a plain HttpHandler for the path prefix "/gateway/"
 * (mounted by BackendServer, or by a test's own HttpServer); the module reaches it when the
 * system property partner.server is set (config.PayCache).
 *
 * The module encrypts its requests with the real gateway's public keys, which this stand-in
 * cannot read. So it answers by transCode alone (the last path segment, e.g. /gateway/order_init),
 * with plain JSON built from its own in-memory state: one seeded wallet user, the cards bound
 * to it (none at first; a sign_verify binds the card of the last bin_query, under the stand-in's
 * own masked number, since the number itself can't be read) and the orders opened here. Every
 * payment is answered as unpaid ("WAITING"); only test code may switch an order to paid, by
 * writing "SUCCESS" into ORDERS for its oid_paybill. reset() forgets orders and cards.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayGateway implements HttpHandler {

    /** Payment state of each order opened here (oid_paybill to result_pay). Tests may write it. */
    public static final Map<String, String> ORDERS = new ConcurrentHashMap<>();

    /** Cards bound to the wallet (bank code and card type to card), in the order bound. */
    private static final Map<String, JsonObject> CARDS = new LinkedHashMap<>();

    /** The bank of the last BIN lookup: the card the next sign_verify binds. */
    private static volatile JsonObject lookedUp;

    /** The order the replies are about: the one opened last (requests can't be read). */
    private static volatile String currentPaybill = "";

    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();

    // The seeded wallet user; the bank its BIN lookup answers and the number a bound card shows.
    static final String USER_NO = "2020010100000001";
    static final String BALANCE = "1000.00";
    static final String CARD_BANK_CODE = "03080000";
    static final String CARD_BANK_NAME = "招商银行";
    static final String CARD_NO_MASKED = "622588******0123";
    static final String CARD_LENGTH = "16";

    public PayGateway() {
    }

    /** Forgets the orders and the bound cards, as for a new wallet user. */
    public static void reset() {
        ORDERS.clear();
        synchronized (CARDS) {
            CARDS.clear();
        }
        lookedUp = null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            drain(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String code = path.substring(path.lastIndexOf('/') + 1);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1") + path.substring(0, path.lastIndexOf('/') + 1);
            if ("alipay_cashier".equals(code)) {
                html(ex, "<html><head><title>支付宝收银台</title></head><body><p>模拟收银台：订单 "
                        + esc(queryParam(ex, "oid_paybill")) + " 待支付</p></body></html>");
                return;
            }
            if (code.endsWith(".html")) {
                html(ex, "<html><head><title>支付服务协议</title></head><body><p>支付服务协议（模拟）</p></body></html>");
                return;
            }
            if ("bank_agreement".equals(code)) {
                html(ex, "<html><head><title>银行卡快捷支付服务协议</title></head><body><p>银行 "
                        + esc(queryParam(ex, "bank_code")) + " 快捷支付服务协议（模拟）</p></body></html>");
                return;
            }
            JsonObject reply = answer(code, base);
            if (reply == null) {
                reply = new JsonObject();
                reply.addProperty("ret_code", "9999");
                reply.addProperty("ret_msg", "未知的交易类型：" + code);
                json(ex, 404, reply);
                return;
            }
            json(ex, 200, reply);
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String code, String base) {
        JsonObject r = ok();
        switch (code) {
            case "order_init": {
                String paybill = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + String.format("%04d", SEQ.incrementAndGet() % 10000);
                ORDERS.putIfAbsent(paybill, "WAITING");
                currentPaybill = paybill;
                r.addProperty("token", random(32));
                r.addProperty("oid_paybill", paybill);
                r.addProperty("oid_userno", USER_NO);
                r.addProperty("stat_user", "1");
                r.addProperty("balance", BALANCE);
                r.addProperty("bind_flag", "1");
                r.addProperty("user_type", "INDIVIDUAL_BUSINESSES");
                r.addProperty("pwd_status", "1");
                r.addProperty("skip_identity", "0");
                r.addProperty("bind_name", "*明");
                r.addProperty("bind_idno", "110***********1234");
                JsonArray methods = new JsonArray();
                methods.add(method("0", "余额支付"));
                methods.add(method("2", "借记卡支付"));
                methods.add(method("3", "信用卡支付"));
                methods.add(method("13", "支付宝"));
                r.add("pay_methods", methods);
                return r;
            }
            case "wallet_query":
                r.addProperty("oid_userno", USER_NO);
                r.addProperty("stat_user", "1");
                r.addProperty("balance", BALANCE);
                return r;
            case "agreement_query": {
                JsonArray cards = new JsonArray();
                synchronized (CARDS) {
                    CARDS.values().forEach(cards::add);
                }
                r.add("agreement_list", cards);
                r.addProperty("count", String.valueOf(cards.size()));
                return r;
            }
            case "bank_list": {
                JsonArray banks = new JsonArray();
                banks.add(bank(CARD_BANK_CODE, CARD_BANK_NAME, "0", CARD_LENGTH));
                banks.add(bank("01020000", "工商银行", "0", "19"));
                banks.add(bank(CARD_BANK_CODE, CARD_BANK_NAME, "1", CARD_LENGTH));
                r.add("bank_list", banks);
                return r;
            }
            case "bin_query": {
                JsonObject bank = bank(CARD_BANK_CODE, CARD_BANK_NAME, "0", CARD_LENGTH);
                for (String key : bank.keySet()) {
                    r.add(key, bank.get(key));
                }
                r.addProperty("bank_para", "");
                lookedUp = bank;
                return r;
            }
            case "sign_sms":
            case "bind_sms":
                r.addProperty("sms_token", random(24));
                return r;
            case "bind_verify":
            case "pwd_reset":
                return r;
            case "sign_verify":
                bindLookedUpCard();
                return payResult(r);
            case "balance_pay":
            case "card_pay":
            case "result_query":
                return payResult(r);
            case "wechat_order": {
                JsonObject payload = new JsonObject();
                payload.addProperty("appid", "wx0000000000000000");
                payload.addProperty("partnerid", "1900000109");
                payload.addProperty("prepayid", "wx" + currentPaybill);
                payload.addProperty("noncestr", random(16));
                payload.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                payload.addProperty("package", "Sign=WXPay");
                payload.addProperty("sign", random(32));
                r.addProperty("payload", payload.toString());
                return r;
            }
            case "alipay_order": {
                JsonObject payload = new JsonObject();
                payload.addProperty("gateway_url", base + "alipay_cashier?oid_paybill=" + currentPaybill);
                r.addProperty("payload", payload.toString());
                return r;
            }
            case "samsung_order":
                r.addProperty("payload", "8" + currentPaybill);
                return r;
            default:
                return null;
        }
    }

    private static void bindLookedUpCard() {
        JsonObject bank = lookedUp;
        if (bank == null) {
            return;
        }
        synchronized (CARDS) {
            JsonObject card = bank.deepCopy();
            card.addProperty("no_agree", String.format("202000000000%04d", CARDS.size() + 1));
            card.addProperty("card_no", CARD_NO_MASKED);
            card.addProperty("bind_mob", "138****8000");
            CARDS.putIfAbsent(bank.get("bank_code").getAsString() + "/" + bank.get("card_type").getAsString(), card);
        }
    }

    private static JsonObject payResult(JsonObject r) {
        String paybill = currentPaybill;
        r.addProperty("oid_paybill", paybill);
        r.addProperty("result_pay", ORDERS.getOrDefault(paybill, "WAITING"));
        return r;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("ret_code", "0000");
        r.addProperty("ret_msg", "交易成功");
        return r;
    }

    private static JsonObject method(String payType, String name) {
        JsonObject m = new JsonObject();
        m.addProperty("pay_type", payType);
        m.addProperty("name", name);
        return m;
    }

    private static JsonObject bank(String code, String name, String cardType, String length) {
        JsonObject b = new JsonObject();
        b.addProperty("bank_code", code);
        b.addProperty("bank_name", name);
        b.addProperty("card_type", cardType);
        b.addProperty("card_length", length);
        return b;
    }

    private static String random(int n) {
        String chars = "0123456789abcdef";
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String queryParam(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) {
            return "";
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buf = new byte[4096];
        while (in.read(buf) != -1) {
            // the body is encrypted for the real gateway; it is not read
        }
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", body.toString());
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/html;charset=UTF-8", body);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
