/*
 * Sends pay-server requests over ConnectionFactory connections and turns the responses into
 * JSONObjects. sendRequest signs the request, or in its encrypted mode encrypts it whole, then
 * posts the body to a URL chosen by environment and account type, and decrypts tagged replies.
 * uploadFile signs the request and posts its fields plus one file as multipart form data. Both
 * start from an LE1007 error JSON and keep it when no connection opens or an I/O failure occurs. A
 * non-200 status becomes an LE1007 message that carries the status code.
 */
package com.garvira.pay.transport;

import android.text.TextUtils;

import com.garvira.pay.PayService;
import com.garvira.pay.config.PayCache;
import com.garvira.pay.net.TransCode;
import com.garvira.pay.util.DateUtil;
import com.garvira.pay.util.EncryptUtil;
import com.garvira.pay.util.SignUtil;
import com.garvira.pay.util.account.AccountHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付请求sdk协议类，与pay服务器通讯并解析返回数据
 */
public class PayRequestSender {
    /**
     * Builds the full URL by prefixing the path according to PayCache.env. A value of 2 picks the
     * primary or secondary base by account type, 3 picks the test base, and 4 picks the staging
     * primary or secondary base. Any other value gives an empty URL.
     */
    private static String getUrl(String urlStr) {
        String url = "";
        if (PayCache.env == 2) {
            if (AccountHelper.getAccountType() == PayService.TYPE_NORMAL) {
                url = PayCache.getPrimaryUrl() + urlStr;
            } else {
                url = PayCache.getSecondaryUrl() + urlStr;
            }
        } else if (PayCache.env == 3) {
            url = PayCache.getTestUrl() + urlStr;
        } else if (PayCache.env == 4) {
            if (AccountHelper.getAccountType() == PayService.TYPE_NORMAL) {
                url = PayCache.getStagingPrimaryUrl() + urlStr;
            } else {
                url = PayCache.getStagingSecondaryUrl() + urlStr;
            }
        }

        return url;
    }

    // upload file
    public static JSONObject uploadFile(final String filePropertyName, String filePath, String urlStr, JSONObject request, String signKey) {
        // Default result, kept if the upload throws; the org.json parser accepts the single-quoted
        // keys.
        String res = "{'ret_code':'LE1007','ret_msg':'网络链接繁忙'}";
        if (null == request) {
            return null;
        }

        request.optString("transcode", "");
        request = SignUtil.sign(request, signKey);

        JSONObject signedRequest = request;
        // Unlike sendRequest, the base URL here ignores PayCache.env and depends only on account
        // type.
        if (AccountHelper.getAccountType() == PayService.TYPE_NORMAL) {
            urlStr = PayCache.getPrimaryUrl() + urlStr;
        } else {
            urlStr = PayCache.getSecondaryUrl() + urlStr;
        }

        int index = filePath.lastIndexOf("/");
        // substring(index) keeps the slash, so "/sdcard/a.jpg" gives "/a.jpg". With no slash,
        // index is -1 and substring throws StringIndexOutOfBoundsException before any connection
        // is made.
        String fileName = filePath.substring(index);

        File file = new File(filePath);
        StringBuffer sb = new StringBuffer();

        Iterator<String> iterator = signedRequest.keys();
        String key = null;
        String value = null;
        try {
            while (iterator.hasNext()) {
                key = String.valueOf(iterator.next());
                // Every value must be a String; any other type fails the cast with
                // ClassCastException. A JSONException ends the loop and keeps the parts written so
                // far.
                value = (String) signedRequest.get(key);

                // The part delimiter here and the closing delimiter in endData must stay
                // consistent with the boundary declared in the Content-Type header.
                sb.append("------------------------------------\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                sb.append("\r\n");
                sb.append(value + "\r\n");
            }
        } catch (JSONException e) {
        }

        sb.append("------------------------------------\r\n");
        sb.append("Content-Disposition: form-data; name=\"" + filePropertyName + "\"; " + "filename=\"" + fileName + "\"\r\n");
        // The file part is always labelled image/jpeg, whatever the file holds.
        sb.append("Content-Type: image/jpeg\r\n");
        sb.append("\r\n");

        HttpURLConnection conn = ConnectionFactory.openConnection(urlStr);
        // No connection (an empty or malformed URL): the LE1007 default is the result.
        if (conn == null) {
            return parseJson(res);
        }
        try {
            String message;

            String header = sb.toString();
            byte[] headerData = header.getBytes("UTF-8");

            byte[] endData = ("\r\n--------------------------------------\r\n").getBytes("UTF-8");

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----------------------------------");
            // The length is the header bytes plus the file size plus endData, so the file must not
            // change size before the copy below.
            conn.setRequestProperty("Content-Length", String.valueOf(headerData.length + file.length() + endData.length));
            conn.setDoOutput(true);
            conn.setDoInput(true);

            OutputStream out = null;
            out = conn.getOutputStream();
            out.write(headerData);

            int bytes = 0;
            byte[] bufferOut = new byte[1024];
            // Copies the file in 1024-byte chunks between the header and endData. A missing file
            // throws FileNotFoundException, which is caught below and leaves the default result.
            InputStream in = new FileInputStream(file);
            while ((bytes = in.read(bufferOut)) != -1) {
                out.write(bufferOut, 0, bytes);
            }
            out.write(endData);
            in.close();
            out.close();

            int status_Code = conn.getResponseCode();
            if (status_Code == 200) {
                // 接收服务器返回的结果
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine drops line breaks, so a multi-line reply is joined without them.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                is.close();
                reader.close();
                message = buffer.toString();
            } else {
                message = "{'ret_code':'LE1007','ret_msg':'系统繁忙，请稍候重试:" + status_Code + "'}";
            }

            res = message;
        } catch (Exception err) {
        } finally {
            conn.disconnect();
        }

        // res is empty only after a 200 reply with an empty body; that case returns null, whereas
        // sendRequest keeps the default.
        if (!TextUtils.isEmpty(res)) {
            return parseJson(res);
        } else {
            return null;
        }

    }

    /**
     * 添加数据签名，加密后通信。并对返回数据解密
     *
     * @param request
     *            要请求的参数数据
     * @param transCode
     *            接口协议类型
     * @param signKey
     *            签名密钥
     * @param isEncrypt
     *            是否加密（通信）
     */
    public static JSONObject sendRequest(JSONObject request, String transCode, String signKey, boolean isEncrypt) {
        // Default result when no connection opens, on IOException, or when a 200 reply has an
        // empty body.
        String res = "{'ret_code':'LE1007','ret_msg':'网络链接繁忙'}";
        if (null == request) {
            return null;
        }

        request.optString("transcode", "");
        String body = "";
        if (isEncrypt) {
            // In this mode the plain request is encrypted under the "ue1_0_1" tag without signing;
            // signKey is unused and transCode only picks the URL.
            body = EncryptUtil.encrypt(request.toString(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4B4/Ux+0er5euGtRvcDo5mnCXy/7YwamF0dXODr0l0SpMEY7WdUxXhfayJt1pLY/qQbTZm+Lhh7SI72rm6YbEvXx8sCYzFs7Sf+rCvow9hgCPTdW2sSisi2ummW/cpVBAxCGx/St21GkMnEf87A5OUTFnX4w5wRWRio7XMh/pKpLbBCe7fFMl0MZjYD611rnYlbUPQ/cNQHRUYJrG/OjPlyb4WNT0NgZtE80o+vMKut3eEwoY0gk/qkNGRT4kNBCVEhn/XbIQ38g7ew7FHPawT320oOT9AvpiycgIUEQ+eFZ+RMPIZE8l0wiMYcmhgALDUdByuOrBh42tQTKA416EwIDAQAB", DateUtil
                    .randomString(16), "ue1_0_1", DateUtil.randomString(16), DateUtil.randomString(8));
        } else {
            JSONObject signedRequest = null;
            // AGREEMENT_QUERY requests use signQuery and are sent as signed JSON; every other
            // transcode uses sign and is then wrapped in an encrypted envelope.
            if (TransCode.AGREEMENT_QUERY.code.equals(transCode)) {
                signedRequest = SignUtil.signQuery(request, signKey);
            } else {
                signedRequest = SignUtil.sign(request, signKey);
            }

            body = signedRequest.toString();
            if (!TransCode.AGREEMENT_QUERY.code.equals(transCode)) {
                String payLoadStr;
                // The key depends on account type; the secondary key is the same string the
                // encrypted mode uses.
                if (AccountHelper.getAccountType() == PayService.TYPE_NORMAL) {
                    payLoadStr = EncryptUtil.encrypt(body,
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvFkg/hHPxt5S4c3F4mRNEzjKjwxOX5Q1PF/2uHslMWhAW6DyLYnbx9I/3uE5fFKpklmX8Gvm5zDkSM2nFWGFh4P9IZ5mfNmEetpb9rM5AbVuA68k9dmmSthjGuhRBaNqIT/pK86ugymJtGN1il/6RHrTAuObTENgFcG0rDR1BiwsvCoT7WSq8Q3ZYFdancp/pVy8v07y+P3LQmlqEdpw3LSNqhMLU4RIJoNxKy3DYNhLlNavVkzDQ31l9MJxuVNMaM4Y6JVGkNshCqz4pD7yLiJsWilCxL5+pPLndbR8jxLPrrgHiM8LdxRI3F3MrMvzRnwrubKPqsgFaKufFtaYowIDAQAB",
                            DateUtil.randomString(16), "ue1_0_1", DateUtil.randomString(16), DateUtil.randomString(8));

                } else {
                    payLoadStr = EncryptUtil.encrypt(body,
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4B4/Ux+0er5euGtRvcDo5mnCXy/7YwamF0dXODr0l0SpMEY7WdUxXhfayJt1pLY/qQbTZm+Lhh7SI72rm6YbEvXx8sCYzFs7Sf+rCvow9hgCPTdW2sSisi2ummW/cpVBAxCGx/St21GkMnEf87A5OUTFnX4w5wRWRio7XMh/pKpLbBCe7fFMl0MZjYD611rnYlbUPQ/cNQHRUYJrG/OjPlyb4WNT0NgZtE80o+vMKut3eEwoY0gk/qkNGRT4kNBCVEhn/XbIQ38g7ew7FHPawT320oOT9AvpiycgIUEQ+eFZ+RMPIZE8l0wiMYcmhgALDUdByuOrBh42tQTKA416EwIDAQAB",
                            DateUtil.randomString(16), "ue1_0_1", DateUtil.randomString(16), DateUtil.randomString(8));
                }
                // The signed JSON is replaced by an envelope holding only encryption_data and
                // version "1.0", so the signed fields travel only inside the encrypted payload.
                signedRequest = new JSONObject();
                try {
                    signedRequest.put("encryption_data", payLoadStr);
                    signedRequest.put("version", "1.0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                body = signedRequest.toString();
            }
        }

        // transCode serves as the path that getUrl appends to the base URL.
        HttpURLConnection connection = ConnectionFactory.openConnection(getUrl(transCode));
        // No connection (an empty or malformed URL): the LE1007 default is the result.
        if (connection == null) {
            return parseJson(res);
        }
        try {
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Chunked streaming in 2048-byte chunks sends the body without a Content-Length
            // header.
            connection.setChunkedStreamingMode(2048);
            connection.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
            connection.setRequestProperty("connection", "close");

            OutputStream os = connection.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.flush();
            os.close();

            String message;

            // Reading the status completes the request. A timeout or network error throws
            // IOException, and res keeps the default.
            int status_Code = connection.getResponseCode();

            if (status_Code == 200) {
                // 接收服务器返回的结果
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                is.close();
                reader.close();
                message = buffer.toString();
            } else {
                // The text embeds the HTTP status; for example, a 502 reply yields a ret_msg that
                // ends in ":502".
                message = "{'ret_code':'LE1007','ret_msg':'：系统繁忙，请稍候重试:" + status_Code + "'}";
            }

            // An empty response keeps the default error message
            if (!TextUtils.isEmpty(message)) {
                res = message;
            }
        } catch (IOException e) {

        } finally {
            connection.disconnect();
        }

        // Only the encrypted mode decrypts, and only replies that start with the "ue1_0_1" tag.
        // Other replies, including the LE1007 defaults, are parsed as they are.
        if (isEncrypt && res.startsWith("ue1_0_1")) {
            res = EncryptUtil.decrypt(res, PayCache.getDecryptKey());
        }
        return parseJson(res);
    }

    /**
     * Returns null for null or empty text. Text that is not valid JSON becomes the LE1007 object,
     * so a null result comes only from empty input.
     */
    private static JSONObject parseJson(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return new JSONObject(str);
            } catch (JSONException e) {
                try {
                    return new JSONObject("{'ret_code':'LE1007','ret_msg':'网络链接繁忙'}");
                } catch (JSONException e1) {
                }
            }
        }
        return null;
    }

}
