package com.cymevio.sign.kit;

import com.cymevio.sign.core.Client;
import com.cymevio.sign.model.DuangRequest;
import com.cymevio.sign.model.Request;

/**
 * Entry point: SignKit.duang().params(request).build() signs the request with core.Client.
 */
public class SignKit {

    private Request request;

    private SignKit() {
    }

    /**
     * Starts a new signing; each call gives a fresh builder.
     */
    public static SignKit duang() {
        return new SignKit();
    }

    public SignKit params(Request request) {
        this.request = request;
        return this;
    }

    /**
     * Never throws: a missing request or any signing failure gives a DuangRequest with status 500.
     */
    public DuangRequest build() {
        return new Client(request).build();
    }
}
