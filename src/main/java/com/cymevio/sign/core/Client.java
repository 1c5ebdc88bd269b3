/*
 * Turns a caller's Request into a signed DuangRequest. build checks the required fields and
 * assembles the duang-sign-* headers. Bodies over 1 MiB are deflated, and the MD5 and length of
 * the resulting body are recorded. The request is then signed with HMAC-SHA1 over the method, the
 * MD5, the content type, the date, the version, the sorted duang-sign-* headers and the target.
 * After signing, the host, secret and signature-method headers are stripped, the rest are merged
 * into the request's own header map, and the body is optionally encrypted. checkRequest must run
 * first because it fills projectName and hostTrim, which the header builder reads, and failures
 * come back as a status-500 DuangRequest rather than as an exception.
 */
package com.cymevio.sign.core;

import com.cymevio.sign.common.Base64;
import com.cymevio.sign.exception.SignException;
import com.cymevio.sign.model.DuangRequest;
import com.cymevio.sign.model.Request;
import com.cymevio.sign.util.SignUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Client {

    /**
     * Both projectName and hostTrim stay null until checkRequest runs inside build.
     */
    private String projectName;
    private Request duangRequest;
    private String hostTrim; // 请求目标 (这里没有项目名称)

    public Client(Request request) {
        this.duangRequest = request;
    }

    private void checkRequest() {
        if (SignUtil.isEmpty(this.duangRequest)) {
            throw new NullPointerException("request is null");
        }
        if (SignUtil.isEmpty(this.duangRequest.getHost())) {
            throw new NullPointerException("host is null");
        }
        if (SignUtil.isEmpty(this.duangRequest.getTarget())) {
            throw new NullPointerException("target is null");
        }
        if (SignUtil.isEmpty(this.duangRequest.getMethod())) {
            throw new NullPointerException("request method is null");
        }
        if (SignUtil.isEmpty(this.duangRequest.getHeaderMap())) {
            throw new NullPointerException("request header is null");
        }

        this.projectName = this.duangRequest.getProject();
        if(SignUtil.isEmpty(this.projectName)) {
            throw new NullPointerException("project name is null");
        }
        // The host is trimmed and lowercased before getHostTrim, so the signed duang-sign-host
        // value does not depend on the caller's casing or whitespace.
        this.hostTrim = SignUtil.getHostTrim(this.duangRequest.getHost().trim().toLowerCase(), true);
    }

    public DuangRequest build() {
        DuangRequest request;
        try {
            // The NullPointerExceptions thrown here are caught by the generic branch below and
            // wrapped in a SignException.
            checkRequest();

            Map<String, String> headParameter = this.builderSignHeadParams();
            byte[] bodyBytes = this.toByteArray();
            if (SignUtil.isEmpty(bodyBytes)) {
                throw new SignException("request params is null");
            }

            int bodyBytesLength = 0;
            if(SignUtil.isNotEmpty(bodyBytes)) {
                bodyBytesLength = bodyBytes.length;
            }
            // 1048576 bytes is 1 MiB, and only bodies larger than that are deflated, with the
            // original size kept in duang-sign-bodyrawsize. For example, a 3,000,000-byte body
            // that deflates to 2,100,000 bytes still exceeds 2097152 and is rejected.
            if (SignUtil.isNotEmpty(bodyBytes) && bodyBytes.length > 1048576) {
                bodyBytes = SignUtil.builderDeflaterComperss(bodyBytes);
                // The compression headers are added only when deflating returned some bytes.
                if (SignUtil.isNotEmpty(bodyBytes)) {
                    headParameter.put("duang-sign-compresstype", "deflate");
                    headParameter.put("duang-sign-bodyrawsize", String.valueOf(bodyBytesLength));
                    if (bodyBytes.length > 2097152) {
                        throw new SignException("InvalidRequestBodySize","request body size exceeds maximum limitation : " + String.valueOf(2097152) + " bytes");
                    }
                }
            }
            request = this.builderDuangRequest(headParameter, bodyBytes);

        } catch (SignException e){
            request = new DuangRequest(500, e);
        } catch (Exception e) {
            request = new DuangRequest(500, new SignException(e));
        }
        return request;
    }

    private Map<String, String> builderSignHeadParams() {
        Map<String, String> headParameter = new HashMap<String, String>();
        headParameter.put("duang-sign-date", "" + duangRequest.getPostTime());
        headParameter.put("duang-sign-host", projectName +"." + hostTrim);
        headParameter.put("duang-sign-version", "1.0.0");
        headParameter.put("duang-sign-signaturemethod", "hmac-sha1");
        // The secret is placed here so that the canonicalized headers, and therefore the
        // signature, include it; clearHeaders removes it before the headers are merged into the
        // outgoing request.
        headParameter.put("duang-sign-secret", duangRequest.getAccessSecret());
        headParameter.put("content-type", SignUtil.getSingContentType(duangRequest.getHeaderMap().get("content-type")));
        return headParameter;
    }

    private byte[] toByteArray() {
        return duangRequest.getBodyBytes();
    }

    private DuangRequest builderDuangRequest(Map<String, String> headerMap, byte[] bodyBytes) {
        int bodyBytesLength = 0;
        if(SignUtil.isNotEmpty(bodyBytes)) {
            bodyBytesLength = bodyBytes.length;
        }
        // The MD5 and length describe the body after compression but before any encryption applied
        // in buildRequest.
        if (bodyBytesLength > 0) {
            headerMap.put("duang-content-md5", MD5(bodyBytes));
        }
        headerMap.put("duang-content-length", String.valueOf(bodyBytesLength));
        Object request;
        try {
            // This adds the Authorization header in place, and it must run before buildRequest,
            // because clearHeaders there deletes headers that were part of the signed string.
            this.getSignature(headerMap);
            DuangRequest signedRequest = this.buildRequest(this.getAccessEndpoint(), headerMap, bodyBytes);
            request = signedRequest;
        } catch (SignException e) {
            DuangRequest errorRequest = new DuangRequest(500, e);
            request = errorRequest;
        }
        return (DuangRequest)request;
    }

    private String MD5(byte[] bytes) {
        try {
            //获取摘要器 MessageDigest
            MessageDigest md= MessageDigest.getInstance("MD5");
            //通过摘要器对字符串的二进制字节数组进行hash计算
            String res = new BigInteger(1, md.digest(bytes)).toString(16).toUpperCase();
            // BigInteger drops leading zero digits, so the hex is left-padded to 32 characters; a
            // digest whose first byte is 0x0A yields 31 characters and gets one "0".
            StringBuilder zeros = new StringBuilder();
            for(int i=0 ; res.length()+i<32 ; i++){
                zeros.append("0");
            }
            return (zeros.toString() + res);
        } catch (NoSuchAlgorithmException e) {
            throw new SignException("Not Supported signature method MD5", e);
        }
    }


    private void getSignature(Map<String, String> headers)
            throws SignException
    {
        // The string to sign is built from fixed lines joined by "\n", for example
        // "POST\n<md5>\n<content-type>\n<date>\n1.0.0\n<duang-sign headers>\n<target>", with no
        // trailing newline.
        StringBuilder builder = new StringBuilder();
        builder.append(duangRequest.getMethod()).append("\n");
        builder.append(SignUtil.getMapValue(headers, "duang-content-md5")).append("\n");
        builder.append(SignUtil.getMapValue(headers, "content-type")).append("\n");
        builder.append(SignUtil.getMapValue(headers, "duang-sign-date")).append("\n");
        builder.append(SignUtil.getMapValue(headers, "duang-sign-version")).append("\n");
        builder.append(this.getCanonicalizedHeaders(headers)).append("\n");
        builder.append(duangRequest.getTarget());
        String signature = this.getSignature(duangRequest.getAccessSecret(), builder.toString());
        // The HMAC key is the access secret, while the access key only appears in clear in the
        // header, as "DUANG-SIGN <accessKey>:<base64 signature>".
        headers.put("Authorization", "DUANG-SIGN " + duangRequest.getAccessKey() + ":" + signature);
    }

    private String getCanonicalizedHeaders(Map<String, String> headers)
    {
        // TreeMap sorts the keys in natural String order, so bodyrawsize, compresstype, date,
        // host, secret, signaturemethod and version appear in that order; entries are separated by
        // "\n", with none after the last.
        Map<String, String> treeMap = new TreeMap<String, String>(headers);
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String > entry : treeMap.entrySet()) {
            String key = entry.getKey();
            // 判断条件之一 (如果是以"duang-sign-"开头的）
            if (!key.startsWith("duang-sign-")) {
                continue;
            }
            // 添加到builder中
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("\n");
            }
            builder.append(key).append(":").append(entry.getValue());
        }
        return builder.toString();
    }

    // 使用 HmacSHA1 对数据签名并进行 Base64 编码, 生成sign
    private String getSignature(String accesskey, String data) throws SignException {
        String ret = null;
        try {
            byte[] keyBytes = accesskey.getBytes("UTF-8");
            byte[] dataBytes = data.getBytes("UTF-8");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA1"));
            // SHA-1 gives a 20-byte MAC, which Base64 turns into 28 characters.
            ret = new String(Base64.encode(mac.doFinal(dataBytes)));
        } catch (UnsupportedEncodingException e) {
            throw new SignException("Not Supported encoding method UTF-8", e);
        } catch (NoSuchAlgorithmException e) {
            throw new SignException("Not Supported signature method hmac-sha1", e);
        } catch (InvalidKeyException e) {
            throw new SignException("Failed to calcuate the signature", e);
        }
        return ret;
    }

    private String getAccessEndpoint() {
        String host = duangRequest.getHost().trim();
        String target = duangRequest.getTarget().trim();
        try {
            // A host "h" and a target "v1/items" give "h/v1/items"; unlike hostTrim, the host
            // keeps its original case here.
            if (!target.startsWith("/")) {
                target = "/" + target;
            }
            return host + target;
        } catch (Exception e) {
            throw new SignException("EndpointInvalid", e);
        }
    }

    private DuangRequest buildRequest(String endPoint, Map<String, String> headers , final byte[] bodyBytes)
            throws SignException
    {
        // This mutates the signing map, and the remaining entries then overwrite any same-named
        // entries already in the request's own header map.
        this.clearHeaders(headers);
        duangRequest.getHeaderMap().putAll(headers);
        byte[] encryptBody = null;
        if(SignUtil.isNotEmpty(duangRequest.getCryptType())) {
            // The body sent is the encrypted form, while duang-content-md5 and
            // duang-content-length still describe the bytes before encryption.
            encryptBody = SignUtil.encryptBase64(bodyBytes, duangRequest.getAccessSecret(), duangRequest.getCryptType());
            duangRequest.getHeaderMap().put("duang-crypt", duangRequest.getCryptType().getKey());
            return new DuangRequest(200, endPoint, null, encryptBody, duangRequest.getHeaderMap());
        }
        return new DuangRequest(200, endPoint, null, bodyBytes, duangRequest.getHeaderMap());
    }

    private void clearHeaders(Map<String, String> headers)
    {
        // These three headers were part of the signed string but are not sent.
        headers.remove("duang-sign-host");
        headers.remove("duang-sign-secret");
        headers.remove("duang-sign-signaturemethod");
    }
}
