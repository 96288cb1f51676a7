package com.belronex.lock.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.model.entity.response.LogInResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** MainRepository as the app builds it: Retrofit and Gson to the lock cloud stand-in and back into the response class. */
public class MainRepositoryTest extends CloudTestBase {

    @Test
    public void signsInAndReadsTheFailureEnvelope() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800138000");
        params.put("captcha", server.smsCode("13800138000"));
        LogInResponse signedIn = repository().requestLogIn(params).blockingFirst();
        assertTrue(signedIn.isSuccess());
        assertEquals(server.tokenOf("13800138000"), signedIn.getData().getToken());

        params.put("captcha", "x");
        LogInResponse refused = repository().requestLogIn(params).blockingFirst();
        assertFalse(refused.isSuccess());
        assertEquals("验证码错误", refused.getMessage());
    }
}
