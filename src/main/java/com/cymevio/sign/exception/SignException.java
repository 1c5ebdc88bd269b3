package com.cymevio.sign.exception;

/**
 * Failure while signing or encrypting a request. Unchecked, because Client throws it from
 * methods that declare nothing; Client.build() turns it into a DuangRequest with status 500.
 */
public class SignException extends RuntimeException {

    private static final long serialVersionUID = 3391871651640347231L;

    public SignException(String message) {
        super(message);
    }

    public SignException(Exception cause) {
        super(cause);
    }

    /**
     * code names the failure, e.g. "InvalidRequestBodySize"; it is kept in front of the message.
     */
    public SignException(String code, String message) {
        super(code + ": " + message);
    }

    public SignException(String message, Throwable cause) {
        super(message, cause);
    }
}
