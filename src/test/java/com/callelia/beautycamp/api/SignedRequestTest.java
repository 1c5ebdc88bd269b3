/*
 * Checks that requests made through ApiHttpClient are signed, with their data encrypted. A GET
 * goes to the stub server, and the test waits for the handler's answer and then reads the server's
 * log. A POST is only built with authPost, never sent; its body and Authorization header are
 * inspected, and the body is decrypted back to the JSON it came from.
 */
package com.callelia.beautycamp.api;

import com.callelia.beautycamp.AppDriver;
import com.cymevio.sign.common.CryptEnum;
import com.cymevio.sign.model.DuangRequest;
import com.cymevio.sign.util.SignUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** L4: every ApiHttpClient request is signed, and its query or body encrypted. */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    @Test
    public void signedGetReachesTheServerWithItsParams() {
        AppDriver.ensureServer();
        // The handler runs on another path than the test, so the answer is handed over through a
        // holder the waiting lambda can read.
        final AtomicReference<Result> answer = new AtomicReference<>();
        RequestParams params = new RequestParams();
        params.put("tokenid", "tokenid_undefined");
        params.put("nickname", "Ann Lee");
        ApiHttpClient.get(URLs.IM_GET_PAGE_STATUS, params, new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                answer.set(result);
            }
        });
        // Ten seconds of running the main looper, during which the response handler gets to call
        // onComplete.
        assertTrue(AppDriver.waitFor(() -> answer.get() != null, 10000));
        assertEquals(0, answer.get().getRet());
        assertTrue(answer.get().getData().contains("registerStatus"));
        // a value is encoded once, so the server reads it as it was given
        assertTrue(AppDriver.serverLog().contains("\"nickname\":\"Ann Lee\""));
    }

    @Test
    public void postBodyIsEncryptedAndSigned() throws Exception {
        // A phone number nested under data, so that seeing it in the built body would mean it was
        // sent in the clear.
        JSONObject json = new JSONObject().put("data", new JSONObject().put("account", "13800000000"));
        DuangRequest signed = ApiHttpClient.authPost(URLs.V4_USERLOGIN_URL, json);
        assertNotNull(signed);
        String body = new String(signed.getBodyBytes(), "UTF-8");
        assertTrue(!body.contains("13800000000"));
        assertTrue(signed.getHeaderMap().get("Authorization").startsWith("DUANG-SIGN APP_KEY_PLACEHOLDER:"));
        // Decrypting the body with AES and the same key string the app signs with must give back
        // exactly the JSON text, so nothing was added or reordered.
        assertEquals(json.toString(), SignUtil.decryptBase64(body, "APP_SECRET_PLACEHOLDER", CryptEnum.AES));
    }
}
