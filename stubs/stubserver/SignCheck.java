// Replacement backend (stub server): checks the DUANG-SIGN signature and decrypts the payload.
package stubserver;

import com.cymevio.sign.common.Base64;
import com.cymevio.sign.common.CryptEnum;
import com.cymevio.sign.model.Request;
import com.cymevio.sign.util.SignUtil;
import com.sun.net.httpserver.Headers;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server side of com.cymevio.sign.core.Client. The string to sign is rebuilt from the received
 * headers plus the three entries the client signs but does not send (duang-sign-host =
 * project "." host, duang-sign-secret, duang-sign-signaturemethod), then the payload is
 * decrypted with the project's own SignUtil and its MD5 compared with duang-content-md5.
 */
final class SignCheck {

    /** The same placeholder key and secret ApiHttpClient signs with. */
    static final String APP_KEY = "APP_KEY_PLACEHOLDER";
    static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";

    private static final String SCHEME = "DUANG-SIGN ";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final Map<String, String> SECRETS = new HashMap<String, String>();

    static {
        SECRETS.put(APP_KEY, APP_SECRET);
    }

    /** Thrown with a log-friendly reason when a signed request is not accepted. */
    static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;

        Refused(String reason) {
            super(reason);
        }
    }

    private SignCheck() {
    }

    static boolean isSigned(Headers headers) {
        String auth = headers.getFirst("Authorization");
        return auth != null && auth.startsWith(SCHEME);
    }

    /**
     * Checks a signed request and returns its plaintext payload: payload is the raw query (GET)
     * or the body (POST) as received.
     */
    static String open(String method, String rawPath, Headers headers, String payload) throws Refused {
        String auth = headers.getFirst("Authorization").substring(SCHEME.length()).trim();
        int colon = auth.lastIndexOf(':');
        if (colon <= 0) {
            throw new Refused("malformed Authorization");
        }
        String accessKey = auth.substring(0, colon);
        String signature = auth.substring(colon + 1);
        String secret = SECRETS.get(accessKey);
        if (secret == null) {
            throw new Refused("unknown access key " + accessKey);
        }
        String host = headers.getFirst("Host");
        if (host == null) {
            throw new Refused("no Host header");
        }
        if (headers.getFirst("duang-sign-compresstype") != null) {
            throw new Refused("compressed bodies are not supported");
        }

        Map<String, String> signHeaders = new TreeMap<String, String>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String name = entry.getKey().toLowerCase();
            if (name.startsWith("duang-sign-") && !entry.getValue().isEmpty()) {
                signHeaders.put(name, entry.getValue().get(0));
            }
        }
        signHeaders.put("duang-sign-host", Request.DEFAULT_PROJECT + "." + SignUtil.getHostTrim(host.trim().toLowerCase(), true));
        signHeaders.put("duang-sign-secret", secret);
        signHeaders.put("duang-sign-signaturemethod", "hmac-sha1");

        String md5 = value(headers, "duang-content-md5");
        boolean matched = false;
        for (String contentType : contentTypes(headers)) {
            String expected = sign(secret, stringToSign(method, md5, contentType, signHeaders, rawPath));
            if (MessageDigest.isEqual(expected.getBytes(UTF_8), signature.getBytes(UTF_8))) {
                matched = true;
                break;
            }
        }
        if (!matched) {
            throw new Refused("signature mismatch");
        }

        String plain = payload == null ? "" : payload;
        String crypt = headers.getFirst("duang-crypt");
        if (crypt != null) {
            CryptEnum cryptEnum = SignUtil.getCryptEnum(crypt);
            if (cryptEnum == null) {
                throw new Refused("unknown crypt type " + crypt);
            }
            try {
                plain = SignUtil.decryptBase64(plain, secret, cryptEnum);
            } catch (RuntimeException e) {
                throw new Refused("cannot decrypt payload: " + e.getMessage());
            }
        }
        // an empty body is signed without duang-content-md5
        String actual = plain.isEmpty() ? "" : md5(plain.getBytes(UTF_8));
        if (!actual.equals(md5)) {
            throw new Refused("payload does not match duang-content-md5");
        }
        return plain;
    }

    /** The client signs the part of its "content-type" before ';', or "" when it had none. */
    private static Set<String> contentTypes(Headers headers) {
        Set<String> types = new LinkedHashSet<String>();
        List<String> values = headers.get("Content-Type");
        if (values != null) {
            for (String value : new ArrayList<String>(values)) {
                types.add(SignUtil.getSingContentType(value));
            }
        }
        types.add("");
        return types;
    }

    private static String stringToSign(String method, String md5, String contentType,
                                       Map<String, String> signHeaders, String target) {
        StringBuilder canonical = new StringBuilder();
        for (Map.Entry<String, String> entry : signHeaders.entrySet()) {
            if (canonical.length() > 0) {
                canonical.append("\n");
            }
            canonical.append(entry.getKey()).append(":").append(entry.getValue());
        }
        return method + "\n"
                + md5 + "\n"
                + contentType + "\n"
                + SignUtil.getMapValue(signHeaders, "duang-sign-date") + "\n"
                + SignUtil.getMapValue(signHeaders, "duang-sign-version") + "\n"
                + canonical + "\n"
                + target;
    }

    private static String value(Headers headers, String name) {
        String value = headers.getFirst(name);
        return value == null ? "" : value;
    }

    private static String sign(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA1"));
            return new String(Base64.encode(mac.doFinal(data.getBytes(UTF_8))), UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Upper-case hex MD5 padded to 32 digits, as the client writes it. */
    private static String md5(byte[] bytes) {
        try {
            String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16).toUpperCase();
            StringBuilder out = new StringBuilder();
            for (int i = hex.length(); i < 32; i++) {
                out.append('0');
            }
            return out.append(hex).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
