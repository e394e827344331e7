/*
 * Runs RC4 with the given key over the data bytes and reads the result as UTF-8. The same
 * keystream XOR encrypts and decrypts, so only the byte-to-text step makes this a decrypt.
 */
package com.ixneto.jiemowen.Utils.encry;

import java.nio.charset.Charset;

/**
 * RC4解密(密钥与明文均为UTF-8)
 */
public class RC4 {
    public static String decry_RC4(byte[] data, String key) {
        Charset utf8 = Charset.forName("UTF-8");
        byte[] k = key.getBytes(utf8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // Key scheduling: the key bytes repeat cyclically over the 256 swaps; & 0xff treats each
        // byte as unsigned.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            // Each output byte is the input XORed with the next keystream byte, so out has exactly
            // data.length bytes.
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        // Byte sequences that are not valid UTF-8 become replacement characters instead of
        // failing.
        return new String(out, utf8);
    }
}
