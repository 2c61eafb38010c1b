/*
 * Stand-in for the app's own servers (backend stand-in, see BackendServer): the images it serves,
 * drawn without java.awt: placeholder pictures, the login picture code (captcha) and QR codes,
 * written as PNG by a small encoder.
 */
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images {

    private Images() {
    }

    /** 5x7 digit glyphs, one string of 35 bits per digit, rows top to bottom. */
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", // 0
            "00100011000010000100001000010001110", // 1
            "01110100010000100010001000100011111", // 2
            "11111000100010000010000011000101110", // 3
            "00010001100101010010111110001000010", // 4
            "11111100001111000001000011000101110", // 5
            "00110010001000011110100011000101110", // 6
            "11111000010001000100010000100001000", // 7
            "01110100011000101110100011000101110", // 8
            "01110100011000101111000010001001100", // 9
    };

    /** A solid picture with a darker frame; the colour comes from the name, so it is stable. */
    static byte[] placeholder(String name, int w, int h) {
        int c = name.hashCode();
        int r = 80 + Math.abs(c % 150);
        int g = 80 + Math.abs((c >> 8) % 150);
        int b = 80 + Math.abs((c >> 16) % 150);
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean frame = x < 4 || y < 4 || x >= w - 4 || y >= h - 4;
                px[y * w + x] = frame ? rgb(r / 2, g / 2, b / 2) : rgb(r, g, b);
            }
        }
        return png(w, h, px);
    }

    /** The picture code: its digits drawn 4x with some noise. */
    static byte[] captcha(String code, long seed) {
        int scale = 4;
        int w = 12 + code.length() * 6 * scale;
        int h = 8 * scale + 8;
        int[] px = new int[w * h];
        Random rnd = new Random(seed);
        for (int i = 0; i < px.length; i++) {
            px[i] = rgb(235, 240, 245);
        }
        for (int i = 0; i < w * h / 25; i++) {
            px[rnd.nextInt(px.length)] = rgb(rnd.nextInt(200), rnd.nextInt(200), rnd.nextInt(200));
        }
        for (int d = 0; d < code.length(); d++) {
            char ch = code.charAt(d);
            if (ch < '0' || ch > '9') {
                continue;
            }
            String glyph = DIGITS[ch - '0'];
            int ox = 6 + d * 6 * scale;
            int oy = 4 + rnd.nextInt(4);
            int color = rgb(30 + rnd.nextInt(80), 30 + rnd.nextInt(80), 90 + rnd.nextInt(120));
            for (int gy = 0; gy < 7; gy++) {
                for (int gx = 0; gx < 5; gx++) {
                    if (glyph.charAt(gy * 5 + gx) == '1') {
                        for (int sy = 0; sy < scale; sy++) {
                            for (int sx = 0; sx < scale; sx++) {
                                px[(oy + gy * scale + sy) * w + ox + gx * scale + sx] = color;
                            }
                        }
                    }
                }
            }
        }
        return png(w, h, px);
    }

    /** A QR code of the text, black on white. */
    static byte[] qr(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int w = m.getWidth();
            int h = m.getHeight();
            int[] px = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    px[y * w + x] = m.get(x, y) ? 0 : 0xFFFFFF;
                }
            }
            return png(w, h, px);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static int rgb(int r, int g, int b) {
        return (r & 255) << 16 | (g & 255) << 8 | (b & 255);
    }

    /** 8-bit RGB PNG of the 0xRRGGBB pixels. */
    static byte[] png(int w, int h, int[] px) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int y = 0; y < h; y++) {
                    row[0] = 0; // filter: none
                    for (int x = 0; x < w; x++) {
                        int p = px[y * w + x];
                        row[1 + x * 3] = (byte) (p >> 16);
                        row[2 + x * 3] = (byte) (p >> 8);
                        row[3 + x * 3] = (byte) p;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
