/*
 * Runs SplashActivity and MainActivity with the server URL property pointed at a local port that
 * nothing listens on, so every request fails to connect. A token from an earlier run is stored
 * first, so both screens go on to contact the server. The class does not extend CloudTestBase and
 * calls its static helpers directly.
 */
package com.belronex.lock.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.R;
import com.belronex.lock.activity.LogInActivity;
import com.belronex.lock.activity.MainActivity;
import com.belronex.lock.activity.SplashActivity;
import com.blankj.utilcode.util.SPUtils;

import java.net.ServerSocket;

import lockcloud.LockCloudServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * With no network (nothing answers at the server's address) the splash shows its toast and opens the login, and the
 * main screen offers to add a lock.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartOfflineTest {

    @BeforeClass
    public static void pointAtAClosedPort() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes at the end of the try,
        // leaving that port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(LockCloudServer.URL_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    @AfterClass
    public static void clear() {
        // Cleared after the class so later test classes in the same JVM use their own URL.
        System.clearProperty(LockCloudServer.URL_PROPERTY);
    }

    @After
    public void forgetTheToken() {
        // SPUtils keeps a static instance, so without this the token would carry into the next
        // test.
        SPUtils.getInstance().clear(true);
    }

    @Test
    public void opensTheLoginWithItsToastWhenTheServerCannotBeReached() {
        SPUtils.getInstance().put("token", "a-token-from-an-earlier-run");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LogInActivity.class.getName(), CloudTestBase.className(CloudTestBase.awaitStarted(splash)));
        assertEquals("暂无网络", CloudTestBase.toast());
    }

    @Test
    public void theMainScreenOffersToAddALockWhenTheServerCannotBeReached() {
        SPUtils.getInstance().put("token", "a-token-from-an-earlier-run");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The add button appears only after the failed request is handled, so the test waits for
        // it instead of checking right after setup.
        CloudTestBase.awaitUntil(() -> main.findViewById(R.id.btn_add) != null);
        assertNotNull(main.findViewById(R.id.btn_add));
    }
}
