/*
 * Loads an RSA public key from a Base64 X.509 text asset and encrypts byte arrays with it. Callers
 * fetch the key with getPublicKey and pass it to encryptData. Any failure, whether a missing
 * asset, a bad key or oversized input, surfaces as an unchecked IllegalStateException.
 */
package com.ixneto.jiemowen.Utils.encry;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.Utils.Base64Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密；公钥(Base64的X.509)随应用发布在 assets/rsa_public_key.txt
 */
public class RSAUtils {
    public static RSAPublicKey getPublicKey() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(App.getContext().getAssets().open("rsa_public_key.txt"), "UTF-8"));
            // Only the first line is read, so the asset must hold the whole key as one Base64
            // line, without PEM header lines.
            String key = reader.readLine().trim();
            reader.close();
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(key)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encryptData(byte[] data, RSAPublicKey publicKey) {
        try {
            // With PKCS#1 padding the input may be at most the key size in bytes minus 11, e.g.
            // 117 bytes for a 1024-bit key; longer data makes doFinal throw.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
