/*
 * Stand-in for the app's own servers (backend stand-in, see BackendServer): its in-memory data.
 * The seed part is loaded from seed.json (classpath /backend/seed.json, else the file
 * stubs/backend/seed.json); the rest is what the app sends while it runs (tokens, SMS codes,
 * client ids, device tokens, device tracks, uploads...). Tests read and change it through
 * BackendServer.state().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BackendState {

    // ---------------------------------------------------------------- seed model (seed.json)

    /** Top level of seed.json. */
    public static class Seed {
        public String appSecret;
        public int captchaAfterFailures = 3;
        public int reminderDays = 30;
        public int closeAfterDays = 30;
        public Update update;
        public List<Account> accounts = new ArrayList<>();
        public List<Poster> shopPosters = new ArrayList<>();
        public List<Poster> productPosters = new ArrayList<>();
        public List<Product> products = new ArrayList<>();
        public List<WechatUser> wechatUsers = new ArrayList<>();
    }

    /** The latest app version the update check compares with. */
    public static class Update {
        public String appCode;
        public long versionCode;
        public String versionName;
        /** 1 = optional update, 2 = forced update. */
        public int updateType;
        public String description;
        public String downloadUrl;
    }

    public static class Account {
        /** Login name: the phone number. */
        public String phone;
        /** MD5 (32 lower-case hex) of the password, as the app sends it. */
        public String password;
        /** "1" normal, "2" refused by the app ("账号异常"), others log in as normal. */
        public String status;
        public String statusDesc;
        public String userSN;
        public String partnerSN;
        public String clubSN;
        public String userId;
        public String userType;
        public String realName;
        public String lianlianStatus;
        public String lianlianStatusDesc;
        public String auditeFailMsg;
        public String isNeedModifyPayPwd;
        /** Service end date (yyyy-MM-dd), or an offset in days from today when the date is absent. */
        public String serviceEndDate;
        public Integer serviceEndOffsetDays;
        public String retailerPhone;
        /** A popup LoginAccount answers with (code 0) instead of logging in. */
        public Popup loginPopup;
        /** Always ask for the picture code. */
        public boolean captchaRequired;
        public Wechat wechat;
        public IdCard idCard;
        public Shop shop;
        public int unreadMessages;
        public List<DistributionOrder> distributionOrders = new ArrayList<>();
        public List<Payout> payouts = new ArrayList<>();
    }

    public static class Popup {
        public int IsShowPop;
        public int ShowPopType;
        public String IsShowPopMessage;
    }

    public static class Wechat {
        public String openid;
        public String wxname;
        public String wxusericon;
    }

    public static class IdCard {
        /** Front (正面) image URL. */
        public String front;
        /** Back (反面) image URL. */
        public String back;
    }

    public static class Shop {
        public String shopId;
        public String shopName;
        public String logo;
        public String contacts;
        public String contactsPhone;
        public String contactsSex;
        public String address;
        public List<ShopOrder> orders = new ArrayList<>();
    }

    /** A retail order of the shop: status waitPay, waitPurchase, waitDeliver, delivered, completed or cancelled. */
    public static class ShopOrder {
        public String code;
        public String status;
        public double amount;
        public int daysAgo;
    }

    /** A commission order, field names as the app's WalletDealData reads them. */
    public static class DistributionOrder {
        public String OrderCode;
        /** 2..5 unsettled, 6 settled, -4 expired. */
        public int OrderStatus;
        public String OrderStatusDesc;
        public String MiniStatusDesc;
        public double TotalMoney;
        public double OrderTotalMoney;
        public double FinalTotalMoney;
        public double PartnerCommision;
        public double ClubCommision;
        public String ClubShopName;
        public String ClubUserName;
        public String CustomerUserName;
        public String PartnerPhone;
        public String PartnerRealName;
        public String CreateTime;
        public String PayType;
        public String PayTime;
        public String CompleteTime;
        public String DistributionOrderSource;
        public List<Map<String, Object>> OrderDetails;
    }

    /** A commission payout, field names as the app's WalletExpensesData reads them. */
    public static class Payout {
        public String id;
        public String order_no;
        public String req_time;
        /** Amount in fen. */
        public long amount;
        public double amountyuan;
        /** 2 processing, 4 paid out (the app's tab statuses), 3 failed (listed under all only). */
        public int status;
        public String status_desc;
        public String type;
    }

    public static class Poster {
        public String Id;
        public String Name;
        public String PosterType;
        public String PosterBgImage;
    }

    public static class Product {
        public String ProId;
        public String ProName;
        public String ProPrice;
        public String ProImages;
        public String IsClubGoods;
    }

    /** A WeChat user the OAuth stand-in hands out for a given code; other codes get a made-up user. */
    public static class WechatUser {
        public String code;
        public String openid;
        public String nickname;
        public String headimgurl;
    }

    // ---------------------------------------------------------------- runtime records

    /** An SMS code the stand-in "sent" (printed on its console). */
    public static class SmsCode {
        public final String phone;
        public final String type;
        public final String code;
        public final long expiresAt;
        public boolean used;

        SmsCode(String phone, String type, String code, long expiresAt) {
            this.phone = phone;
            this.type = type;
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    public final Seed seed;
    /** Accounts by phone. */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Live tokens (as issued, without the app's "app" prefix) to phone. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** Ended tokens (logged out). */
    public final List<String> endedTokens = new ArrayList<>();
    public final List<SmsCode> smsCodes = new ArrayList<>();
    /** Picture codes by captcha id (the JDH_TOKEN cookie). */
    public final Map<String, String> captchas = new LinkedHashMap<>();
    /** The picture code each login name must type next (LoginAccount). */
    public final Map<String, String> loginCaptchas = new LinkedHashMap<>();
    public final Map<String, Integer> failedLogins = new LinkedHashMap<>();
    /** SAVEORUPDATECLIENTID: "appName|account" to client id, plus every call in order. */
    public final Map<String, String> clientIds = new LinkedHashMap<>();
    public final List<Map<String, String>> clientIdCalls = new ArrayList<>();
    /** DeviceTokenAdd calls. */
    public final List<Map<String, String>> deviceTokens = new ArrayList<>();
    /** Device track records (JdhTvOperateDataAdd). */
    public final List<Map<String, String>> deviceTracks = new ArrayList<>();
    public final List<Map<String, String>> loginLogs = new ArrayList<>();
    /** Every LoginAccount request (fields without the password). */
    public final List<Map<String, String>> loginRequests = new ArrayList<>();
    /** Uploaded files by stored name (served at /uploads/NAME). */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** WeChat: codes already used, access tokens to openid. */
    public final List<String> wechatCodesUsed = new ArrayList<>();
    public final Map<String, String> wechatAccessTokens = new LinkedHashMap<>();
    /** Update checks received (fields as sent). */
    public final List<Map<String, String>> updateChecks = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();

    BackendState(Seed seed) {
        this.seed = seed;
        for (Account a : seed.accounts) {
            accounts.put(a.phone, a);
        }
    }

    /** Loads seed.json: classpath /backend/seed.json first, else the file stubs/backend/seed.json. */
    public static BackendState load() {
        Gson gson = new GsonBuilder().create();
        try (InputStream in = BackendState.class.getResourceAsStream("/backend/seed.json")) {
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return new BackendState(gson.fromJson(r, Seed.class));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Path p : new Path[]{Paths.get("stubs/backend/seed.json"), Paths.get("seed.json")}) {
            if (Files.isRegularFile(p)) {
                try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                    return new BackendState(gson.fromJson(r, Seed.class));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("seed.json not found (classpath /backend/seed.json or stubs/backend/seed.json)");
    }

    // ---------------------------------------------------------------- accounts and tokens

    public Account account(String phone) {
        return phone == null ? null : accounts.get(phone.trim());
    }

    /** The account a token belongs to; the app sends it as issued or with its "app" prefix. */
    public Account accountForToken(String token) {
        if (token == null) {
            return null;
        }
        String phone = tokens.get(token);
        if (phone == null && token.startsWith("app")) {
            phone = tokens.get(token.substring(3));
        }
        return phone == null ? null : accounts.get(phone);
    }

    public boolean isTokenValid(String token) {
        return accountForToken(token) != null;
    }

    String issueToken(Account a) {
        String t = randomHex(16);
        tokens.put(t, a.phone);
        return t;
    }

    /** Ends a token (either form); true when it was live. */
    boolean endToken(String token) {
        if (token == null) {
            return false;
        }
        String key = tokens.containsKey(token) ? token
                : token.startsWith("app") && tokens.containsKey(token.substring(3)) ? token.substring(3) : null;
        if (key == null) {
            return false;
        }
        tokens.remove(key);
        endedTokens.add(key);
        return true;
    }

    public boolean passwordMatches(String phone, String plainOrMd5) {
        Account a = account(phone);
        if (a == null || plainOrMd5 == null) {
            return false;
        }
        return a.password.equalsIgnoreCase(plainOrMd5) || a.password.equalsIgnoreCase(md5(plainOrMd5));
    }

    // ---------------------------------------------------------------- SMS and picture codes

    SmsCode newSmsCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        SmsCode s = new SmsCode(phone, type, code, System.currentTimeMillis() + 5 * 60 * 1000L);
        smsCodes.add(s);
        return s;
    }

    /** The last SMS code sent to the phone (any type), or null. */
    public String lastSmsCode(String phone) {
        for (int i = smsCodes.size() - 1; i >= 0; i--) {
            if (smsCodes.get(i).phone.equals(phone)) {
                return smsCodes.get(i).code;
            }
        }
        return null;
    }

    /** The last SMS code of that phone and type, or null. */
    public String lastSmsCode(String phone, String type) {
        for (int i = smsCodes.size() - 1; i >= 0; i--) {
            SmsCode s = smsCodes.get(i);
            if (s.phone.equals(phone) && s.type.equals(type)) {
                return s.code;
            }
        }
        return null;
    }

    String newCaptchaCode() {
        return String.format("%04d", random.nextInt(10000));
    }

    // ---------------------------------------------------------------- service expiry

    public LocalDate serviceEnd(Account a) {
        if (a.serviceEndDate != null && !a.serviceEndDate.isEmpty()) {
            return LocalDate.parse(a.serviceEndDate);
        }
        int offset = a.serviceEndOffsetDays == null ? 365 : a.serviceEndOffsetDays;
        return LocalDate.now().plusDays(offset);
    }

    /** 0 in service, 1 ends within reminderDays, 2 past due, 3 closed (past due for closeAfterDays or more). */
    public int pastDueStatus(Account a) {
        long days = ChronoUnit.DAYS.between(LocalDate.now(), serviceEnd(a));
        if (days > seed.reminderDays) {
            return 0;
        }
        if (days >= 0) {
            return 1;
        }
        if (-days < seed.closeAfterDays) {
            return 2;
        }
        return 3;
    }

    // ---------------------------------------------------------------- helpers

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** MD5 as 32 lower-case hex digits. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The request sign both sides compute: the entries sorted by key, null values left out, joined
     * as "k=v&k=v", then "&key=" + app secret, MD5 in upper-case hex.
     */
    public static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(secret);
        return md5(sb.toString()).toUpperCase();
    }

    public List<Map<String, String>> deviceTracks() {
        return Collections.unmodifiableList(deviceTracks);
    }
}
