/*
 * Encrypts and decrypts strings with an asymmetric key pair kept in a platform KeyStore under a
 * fixed alias. Both entry points load the KeyStore and call ensureKeyPair, so the pair is created
 * on first use. They then use the certificate's public key or the stored private key, with Base64
 * carrying the ciphertext. Key generation depends on the API level: none below 18,
 * KeyPairGeneratorSpec from 18 to 22, and reflection from 23 up. The entry points are static
 * synchronized, so they run one at a time, and their exceptions reach the caller.
 */
package com.xiaomi.onetrack.config2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * 非对称加密;密钥对保存在KeyStore中
 */
public class RsaKeyStoreCipher {

    /**
     * Set once at class load by emptyString; CipherUtils.hashSorted appends it before hashing.
     */
    public static final String emptyValue = emptyString();

    private static final String cipherTransform = XorCipher.decodeXor(new byte[] {}, 149);

    private static final String keyAlgorithm = StringDecryptor.decrypt2(new byte[] {}, 48);

    private static final String keyStoreType = StringDecryptor.decrypt2(new byte[] {}, 71);

    private static final String keyProvider = XorCipher.decodeXor(new byte[] {}, 169);

    /**
     * Encrypts with the certificate's public key (mode 1) and encodes with Base64 DEFAULT, the
     * flag decrypt decodes with. Returns null when no certificate exists under the alias, as below
     * API 18.
     */
    public static synchronized String encrypt(Context context, String textField) throws Exception {
        Cipher inputCipher = Cipher.getInstance(XorCipher.decodeXor(new byte[] {}, 128));
        KeyStore keyStore = KeyStore.getInstance(StringDecryptor.decrypt2(new byte[] {}, 220));
        // load(null) initialises the KeyStore without an input stream, which must happen before
        // containsAlias or getCertificate.
        keyStore.load(null);
        ensureKeyPair(context, keyStore);
        Certificate certificate = keyStore.getCertificate(XorCipher.decodeXor(new byte[] {}, 82));
        if (certificate == null) {
            return null;
        } else {
            inputCipher.init(1, certificate.getPublicKey());
            return Base64.encodeToString(inputCipher.doFinal(textField.getBytes(XorCipher.decodeXor(new byte[] {}, 94))), 0);
        }
    }

    /**
     * Decrypts with the stored private key, read with a null password (mode 2); the plaintext is
     * decoded with a named charset rather than the default.
     */
    public static synchronized String decrypt(Context context, String encryptedField) throws Exception {
        Cipher output = Cipher.getInstance(XorCipher.decodeXor(new byte[] {}, 101));
        KeyStore keyStore = KeyStore.getInstance(StringDecryptor.decrypt2(new byte[] {}, 4));
        keyStore.load(null);
        ensureKeyPair(context, keyStore);
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(StringDecryptor.decrypt2(new byte[] {}, 165), null);
        output.init(2, privateKey);
        byte[] bytes = output.doFinal(Base64.decode(encryptedField, 0));
        return new String(bytes, XorCipher.decodeXor(new byte[] {}, 58));
    }

    /**
     * Decodes an empty byte array with a named charset; if that throws, the message is logged and
     * "" is kept.
     */
    private static String emptyString() {
        byte[] bytes = {};
        String result = "";
        try {
            result = new String(bytes, StringDecryptor.decrypt2(new byte[] {}, 204));
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[] {}, 29), e.getMessage());
        }
        return result;
    }

    // 别名不存在时生成密钥对;API 23及以上通过反射生成
    private static void ensureKeyPair(Context context, KeyStore keyStore) {
        // Generates only when the alias is missing, so an existing pair is reused. Any Throwable,
        // including LinkageError from reflection, is logged and swallowed, so callers go on and
        // may find no key.
        try {
            if (!keyStore.containsAlias(XorCipher.decodeXor(new byte[] {}, 93))) {
                if (Build.VERSION.SDK_INT < 18) {
                    return;
                }

                if (Build.VERSION.SDK_INT < 23) {
                    generateRsaKeyPair(context);
                } else {
                    generateKeyPairViaReflection();
                }
            }
        } catch (Throwable e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[] {}, 200), XorCipher.decodeXor(new byte[] {}, 196), e);
        }
    }

    @TargetApi(18)
    private static void generateRsaKeyPair(Context context) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // Validity runs from now until one year later (Calendar field 1 is YEAR), with serial
        // number 1337. The pair returned by generateKeyPair is discarded and is later read back
        // through the KeyStore alias.
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(1, 1);
        AlgorithmParameterSpec spec = (new KeyPairGeneratorSpec.Builder(context)).setAlias(XorCipher.decodeXor(new byte[] {}, 115)).setSubject(new X500Principal(StringDecryptor.decrypt2(new byte[] {}, 80))).setSerialNumber(BigInteger.valueOf(1337L)).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
        KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(StringDecryptor.decrypt2(new byte[] {}, 198), XorCipher.decodeXor(new byte[] {}, 28));
        kpGenerator.initialize((AlgorithmParameterSpec) spec);
        kpGenerator.generateKeyPair();
    }

    /**
     * Builds the generator spec entirely through reflection. It loads a builder class by name and
     * creates it from an alias string and two static int fields combined with OR. It sets two
     * digest names and one padding from static String fields, then builds the spec. It then gets a
     * KeyPairGenerator through a reflected static getInstance(String, String), initializes it with
     * the spec and generates the pair. Failures propagate to ensureKeyPair.
     */
    private static void generateKeyPairViaReflection() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException, LinkageError {
        Class keyGenParameterSpectClass = Class.forName(XorCipher.decodeXor(new byte[] {}, 68));
        if (keyGenParameterSpectClass != null) {
            Constructor keyGenParameterSpecConstructor = keyGenParameterSpectClass.getConstructor(String.class, Integer.TYPE);
            Class keyPropertiesClass = Class.forName(XorCipher.decodeXor(new byte[] {}, 68));
            int purposeEncrypt = keyPropertiesClass.getDeclaredField(XorCipher.decodeXor(new byte[] {}, 242)).getInt((Object) null);
            int purposeDecrypt = keyPropertiesClass.getDeclaredField(XorCipher.decodeXor(new byte[] {}, 105)).getInt((Object) null);
            Object parameterSpecBuilder = keyGenParameterSpecConstructor.newInstance(StringDecryptor.decrypt2(new byte[] {}, 249), purposeEncrypt | purposeDecrypt);
            Method setDigestsMethod = keyGenParameterSpectClass.getMethod(StringDecryptor.decrypt2(new byte[] {}, 244), new Class[] { String[].class });
            // Wrapping the String[] in an Object[] makes invoke pass it as the single parameter
            // rather than spread its elements as arguments.
            setDigestsMethod.invoke(parameterSpecBuilder, new Object[] { new String[]{(String) keyPropertiesClass.getDeclaredField(XorCipher.decodeXor(new byte[] {}, 16)).get((Object) null), (String) keyPropertiesClass.getDeclaredField(StringDecryptor.decrypt2(new byte[] {}, 152)).get((Object) null)} });
            Method setEncryptionPaddingsMethod = keyGenParameterSpectClass.getMethod(XorCipher.decodeXor(new byte[] {}, 74), new Class[] { String[].class });
            setEncryptionPaddingsMethod.invoke(parameterSpecBuilder, new Object[]{new String[]{(String) keyPropertiesClass.getDeclaredField(XorCipher.decodeXor(new byte[] {}, 30)).get((Object) null)}});
            Method generateSpecMethod = keyGenParameterSpectClass.getMethod(XorCipher.decodeXor(new byte[] {}, 235));
            Object keyGenSpec = generateSpecMethod.invoke(parameterSpecBuilder);
            Class keyPairGeneratorClass = Class.forName(XorCipher.decodeXor(new byte[] {}, 71));
            if (keyPairGeneratorClass != null) {
                Method getInstanceMethod = keyPairGeneratorClass.getMethod(XorCipher.decodeXor(new byte[] {}, 251), new Class[] { String.class, String.class });
                // getInstance is static, so invoke gets null as its target.
                KeyPairGenerator kpGenerator = (KeyPairGenerator) getInstanceMethod.invoke((Object) null, StringDecryptor.decrypt2(new byte[] {}, 190), XorCipher.decodeXor(new byte[] {}, 106));
                Method initializeMethod = keyPairGeneratorClass.getMethod(StringDecryptor.decrypt2(new byte[] {}, 226), new Class[] { AlgorithmParameterSpec.class });
                initializeMethod.invoke(kpGenerator, new Object[] { keyGenSpec });
                kpGenerator.generateKeyPair();
            }
        }
    }

}
