package com.cymevio.sign.helper;

import com.cymevio.sign.common.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. The output is Base64(iv + ciphertext) with a fresh random 16-byte iv,
 * so the same text encrypts differently each time. The text is UTF-8.
 *
 * The key is the UTF-8 bytes of the key text when they are 16, 24 or 32 bytes long; any other
 * key text (e.g. the 22-character access secret) is hashed with MD5 into a 16-byte AES-128 key.
 */
public class AesCryptHelper implements CryptHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final SecureRandom random = new SecureRandom();

    @Override
    public String encrypt(String message, String key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(message.getBytes(UTF_8));

        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return new String(Base64.encode(out), UTF_8);
    }

    /**
     * Throws GeneralSecurityException for a wrong key or damaged text, and
     * IllegalArgumentException when message is not Base64.
     */
    @Override
    public String decrypt(String message, String key) throws GeneralSecurityException {
        byte[] data = Base64.decode(message.trim());
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("encrypted text is too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(data, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, UTF_8);
    }

    private static SecretKeySpec keySpec(String key) throws GeneralSecurityException {
        if (key == null || key.length() == 0) {
            throw new GeneralSecurityException("crypt key is empty");
        }
        byte[] keyBytes = key.getBytes(UTF_8);
        if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
            keyBytes = MessageDigest.getInstance("MD5").digest(keyBytes);
        }
        return new SecretKeySpec(keyBytes, "AES");
    }
}
