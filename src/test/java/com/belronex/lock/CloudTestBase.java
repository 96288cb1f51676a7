package com.belronex.lock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belronex.lock.model.MainRepository;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import lockcloud.LockCloudServer;
import me.jessyan.art.utils.ArtUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run the app against the lock cloud stand-in: the server starts before the app is
 * created (so the app's base URL points at it), and signIn goes through the app's own repository, whose
 * HTTP handler stores the token where the screens read it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {

    protected static LockCloudServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LockCloudServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Static state one test leaves to the next: ButterKnife lets a click through only after the looper re-enables
     * clicks (a test may end before that), and FileProvider keeps the folders of the first test that used it.
     */
    @Before
    public void resetStaticState() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    protected static MainRepository repository() {
        return ArtUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication())
                .repositoryManager().createRepository(MainRepository.class);
    }

    /** Signs the phone in with its SMS code; returns the token the app now holds. */
    protected static String signIn(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", server.smsCode(mobile));
        return repository().requestLogIn(params).blockingFirst().getData().getToken();
    }

    /** Lets the main looper run the posted work of the given span of time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Like idle, in steps that give the app's requests to the server the (real) time to come back. */
    protected static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(40);
            idle(50);
        }
    }
}
