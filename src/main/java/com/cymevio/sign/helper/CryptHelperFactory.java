package com.cymevio.sign.helper;

import com.cymevio.sign.common.CryptEnum;

/**
 * Gives the CryptHelper for a crypt type.
 */
public final class CryptHelperFactory {

    private static final CryptHelper AES_HELPER = new AesCryptHelper();

    private CryptHelperFactory() {
    }

    /**
     * Throws IllegalArgumentException for a null or unsupported type.
     */
    public static CryptHelper getInstance(CryptEnum cryptEnum) {
        if (cryptEnum == CryptEnum.AES) {
            return AES_HELPER;
        }
        throw new IllegalArgumentException("unsupported crypt type: " + cryptEnum);
    }
}
