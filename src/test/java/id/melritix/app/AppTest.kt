package id.melritix.app

import android.os.Looper
import id.melritix.app.data.pref.PreferenceManager
import java.util.UUID
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PortalStub

/**
 * Base of the app's tests: the real app, pointed at the portal stand-in through the API base URL
 * setting before ApiClient is first built.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /**
         * One portal is shared per JVM, and resetPortal restores its data before each test.
         */
        val portal: PortalStub by lazy {
            PortalStub().start().also { System.setProperty("melritix.api.url", it.baseUrl) }
        }
    }

    val prefs: PreferenceManager get() = MelriTixApp.instance.preferenceManager

    @Before
    fun resetPortal() = portal.reset()

    /** A device the portal knows, as an activation leaves it. */
    fun login(): String {
        val token = UUID.randomUUID().toString()
        // Maps the token to this installation, as the portal does after an activation.
        portal.tokens[token] = prefs.getInstallationId()
        prefs.setDeviceToken(token)
        return token
    }

    /** Runs the main looper until the network result shows, for five seconds at most. */
    fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            // Runs queued main-thread work, because Robolectric's main looper does not advance on
            // its own.
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // Short sleeps let the HTTP threads deliver their results between looper passes.
            Thread.sleep(10)
        }
    }
}
