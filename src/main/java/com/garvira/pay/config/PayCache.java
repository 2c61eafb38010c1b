package com.garvira.pay.config;

import android.text.TextUtils;

/**
 * Gateway settings: environment, base URLs and the key that opens encrypted replies.
 * One store with {@link com.garvira.pay.cache.PayCache}, which extends it with the order.
 * <p>
 * When the system property <code>partner.server</code> is set, every base URL is
 * <code>${partner.server}/gateway/</code> (the local gateway stand-in); otherwise the real hosts.
 */
public class PayCache {

    /** 2 production, 3 test, 4 staging; nothing in the module changes it. */
    public static int env = 2;

    private static final String PRIMARY_URL = "https://gateway.lianlianpay.example/sdk/";
    private static final String SECONDARY_URL = "https://gateway.lianlianpay.example/sdk/easy/";
    private static final String TEST_URL = "https://test-gateway.lianlianpay.example/sdk/";
    private static final String STAGING_PRIMARY_URL = "https://staging-gateway.lianlianpay.example/sdk/";
    private static final String STAGING_SECONDARY_URL = "https://staging-gateway.lianlianpay.example/sdk/easy/";

    /** PKCS#8 RSA private key of this module; the gateway encrypts "ue1_0_1" replies for it. */
    private static final String DECRYPT_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMitVGoRXYIbhXoKySqWxiqB+00Ah0htx16J2qpfbXKSEmlqGmDIYpETOtqilOMOfLeZc6sDXaZmikWPXqRUzOwuSM93qeF1+mkqki80AAKrvTUGNRd9lNv9bzEQexd6bF26+ZBFxry4qRI/JdOJyZlSkk2bH/Wa6B67C0LpIVfLAgMBAAECgYB4K3tqTN3PBMYIUB8o1sLyP4YKFW/tineiADEmZyC2RAysfXIwVK7Zq0dKF6PK2CkNFOI0HT7eX3cbsn/9Lh7Lm+JXkEVHy3rBPhispHX+XOPYUgDFEdJBkfkTzoHKAEuZvjVnERiHVHSDpAO+x+uCfjiOf5raBqg8/atQR+YjYQJBAPG7ocTb1EpRr0p8VY8ZjIQoi2hk+p2yTOcJ2w/b/bTY5/tfw3ykkD/M4cywDazGiClXtNMwU4mqUHwYtvTag7sCQQDUhWFlkMrYUOnhReoMhb6Mi1VHrKwUUNRtQpNeQCI7Ui0gs/tiNS+TxN5S9RYHNvZaTv1rMCEuHhlajs73AdMxAkBi1zKtGKmz/bRsA2zEh1DSVPWzqN5kjpwtN/Vvhac2RB6OxThchblJrQ+Cr1XYGJFiPi98ztzJhG9GXqCoe5SzAkBtlS0okuWVbvt6FnPd6yTbEYlywN2mSBuRDzAv/D/qeLAeWc/4ztXuiyfcfNXT+IpE/M/9cj7ZqdmG8XZUtZMxAkEAgiZsoTYEX69SQjxDHaf0uIZvan53FSltMuqe/MdvKJ91h9ORSugU9UKgdtgoHSUw9F7fjw/DIBhXVUI9Vq1SgA==";

    /**
     * Read on every call, so a test may set the property at any time. Parsed as
     * ApiConfig.readServer does: trimmed, without trailing '/'; blank counts as unset.
     */
    private static String localGateway() {
        String server = System.getProperty("partner.server");
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        if (server.isEmpty()) {
            return null;
        }
        return server + "/gateway/";
    }

    private static String pick(String real) {
        String local = localGateway();
        return local != null ? local : real;
    }

    /** A page of the gateway's static site, e.g. the default agreement: on the stand-in when the setting is set. */
    public static String getStaticUrl(String real) {
        String local = localGateway();
        return local != null ? local + real.substring(real.lastIndexOf('/') + 1) : real;
    }

    public static String getPrimaryUrl() {
        return pick(PRIMARY_URL);
    }

    public static String getSecondaryUrl() {
        return pick(SECONDARY_URL);
    }

    public static String getTestUrl() {
        return pick(TEST_URL);
    }

    public static String getStagingPrimaryUrl() {
        return pick(STAGING_PRIMARY_URL);
    }

    public static String getStagingSecondaryUrl() {
        return pick(STAGING_SECONDARY_URL);
    }

    public static String getDecryptKey() {
        return DECRYPT_KEY;
    }
}
