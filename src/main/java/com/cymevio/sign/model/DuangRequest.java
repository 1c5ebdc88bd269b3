package com.cymevio.sign.model;

import com.cymevio.sign.exception.SignException;

import java.util.Map;

/**
 * The result of signing. Status 200: endPoint ("scheme://host/path"), the body to send (encrypted
 * when a crypt type was set) and the headers to send. Any other status: signing failed, and only
 * the exception is set.
 */
public class DuangRequest {

    private final int statusCode;
    private final String endPoint;
    private final String queryString;
    private final byte[] bodyBytes;
    private final Map<String, String> headerMap;
    private final SignException exception;

    public DuangRequest(int statusCode, SignException exception) {
        this.statusCode = statusCode;
        this.exception = exception;
        this.endPoint = null;
        this.queryString = null;
        this.bodyBytes = null;
        this.headerMap = null;
    }

    /**
     * queryString is a query to add to endPoint; Client passes null and the caller appends the
     * body itself for a GET.
     */
    public DuangRequest(int statusCode, String endPoint, String queryString, byte[] bodyBytes, Map<String, String> headerMap) {
        this.statusCode = statusCode;
        this.endPoint = endPoint;
        this.queryString = queryString;
        this.bodyBytes = bodyBytes;
        this.headerMap = headerMap;
        this.exception = null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    @Override
    public String toString() {
        return "DuangRequest{statusCode=" + statusCode + ", endPoint=" + endPoint
                + (queryString != null ? ", query=" + queryString : "")
                + (exception != null ? ", error=" + exception.getMessage() : "") + "}";
    }
}
