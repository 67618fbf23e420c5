/*
 * Performs RSA public-key encryption in two ways. encryptRsa uses a built-in Base64 public key
 * loaded through loadPublicKey and a cipher from a named provider, while encryptWithPublicKey
 * takes caller-supplied X.509-encoded key bytes parsed by parsePublicKey. Both catch every
 * failure, log it and return null instead of throwing.
 */
package com.xiaomi.onetrack.config2;

import android.os.Build;

import ad.support.Logger;
import app.util.Base64Codec;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
    public static final String tag = null;
    private static final String keyAlgorithm = null;
    private static final String keyFormat = null;
    private static final String cipherTransform = null;
    private static final String keyFactoryAlgorithm = null;

    public RsaCipher() {
    }

    public static byte[] encryptRsa(byte[] data) throws Exception {
        byte[] encrypted = null;
        try {
            RSAPublicKey pubKey = loadPublicKey(StringDecryptor.decrypt2(new byte[]{}, 227));
            Cipher cipher = Cipher.getInstance(XorCipher.decodeXor(new byte[]{}, 191), StringDecryptor.decrypt2(new byte[]{}, 154));
            // Mode 1 is Cipher.ENCRYPT_MODE, and any failure here or in key loading leaves the
            // result null despite the throws clause.
            cipher.init(1, pubKey);
            encrypted = cipher.doFinal(data);
        } catch (Exception e) {
            Logger.errorWithThrowable(Logger.formatMessage(XorCipher.decodeXor(new byte[]{}, 199)), StringDecryptor.decrypt2(new byte[]{}, 201), e);
        }

        return encrypted;
    }

    private static RSAPublicKey parsePublicKey(byte[] encodedKey) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecryptor.decrypt2(new byte[]{}, 129));
        // The input must be the DER bytes of an X.509 SubjectPublicKeyInfo structure, and the cast
        // fails if the key is not RSA.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    /**
     * Unlike encryptRsa, no provider is named for the cipher, and the key arrives as raw bytes
     * rather than Base64 text.
     */
    public static byte[] encryptWithPublicKey(byte[] publicKey, byte[] data) {
        byte[] encrypted = null;

        try {
            RSAPublicKey pubKey = parsePublicKey(publicKey);
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt2(new byte[]{}, 123));
            cipher.init(1, pubKey);
            encrypted = cipher.doFinal(data);
        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 132), XorCipher.decodeXor(new byte[]{}, 193), e);
        }

        return encrypted;
    }

    // Uses a provider-specific KeyFactory before API 28
    private static RSAPublicKey loadPublicKey(String publicKeyBase64) throws Exception {
        KeyFactory keyFactory = Build.VERSION.SDK_INT >= 28 ? KeyFactory.getInstance(StringDecryptor.decrypt2(new byte[]{}, 118)) : KeyFactory.getInstance(XorCipher.decodeXor(new byte[]{}, 219), StringDecryptor.decrypt2(new byte[]{}, 157));
        // The Base64 text is decoded to X.509 bytes before the key is generated, so malformed
        // input throws into encryptRsa's catch block.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64Codec.decode(publicKeyBase64));
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }
}
