// Stand-in for the IM SDK's com.hyphenate.exceptions.HyphenateException: a failed blocking IM call, with its EMError code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(String message) {
        this(com.hyphenate.EMError.GENERAL_ERROR, message);
    }

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return getMessage();
    }
}
