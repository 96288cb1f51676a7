package com.belronex.lock.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belronex.lock.model.entity.response.LogInResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lockcloud.LockCloudServer;
import me.jessyan.art.utils.ArtUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainRepository as the app builds it: Retrofit and Gson to the lock cloud stand-in and back into the response class. */
@RunWith(RobolectricTestRunner.class)
public class MainRepositoryTest {

    private static final LockCloudServer server = new LockCloudServer();

    @BeforeClass
    public static void startServer() throws IOException {
        server.start();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void signsInAndReadsTheFailureEnvelope() {
        MainRepository repository = ArtUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication())
                .repositoryManager().createRepository(MainRepository.class);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800138000");
        params.put("captcha", server.smsCode("13800138000"));
        LogInResponse signedIn = repository.requestLogIn(params).blockingFirst();
        assertTrue(signedIn.isSuccess());
        assertEquals(server.tokenOf("13800138000"), signedIn.getData().getToken());

        params.put("captcha", "x");
        LogInResponse refused = repository.requestLogIn(params).blockingFirst();
        assertFalse(refused.isSuccess());
        assertEquals("验证码错误", refused.getMessage());
    }
}
