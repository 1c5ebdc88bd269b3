package com.cymevio.sign.helper;

import java.security.GeneralSecurityException;

/**
 * Encrypts a text body into Base64 text and back, with a key given as text.
 */
public interface CryptHelper {

    String encrypt(String message, String key) throws GeneralSecurityException;

    String decrypt(String message, String key) throws GeneralSecurityException;
}
