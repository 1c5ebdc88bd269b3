package com.cymevio.sign.common;

/**
 * Body encryption types. The key is sent in the "duang-crypt" header so the receiver can pick the
 * same helper (SignUtil.getCryptEnum matches it case-insensitively).
 */
public enum CryptEnum {

    AES("AES");

    private final String key;

    CryptEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
