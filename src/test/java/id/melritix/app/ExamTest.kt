/*
 * Exercises the exam screen under Robolectric with shortcuts 1 and 2 fetched from the portal stub.
 * It covers page loading, browser settings and the domain allowlist, the JavaScript bridge,
 * leaving the app and the penalty lock, exit and back handling, reported events, network status
 * and clipboard clearing. exam() builds the screen from the same JSON the app parses and hands it
 * on as the dashboard does. The helpers drive the WebView client, the password dialogs by fragment
 * tag and the list of events the stub recorded.
 */
package id.melritix.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import id.melritix.app.data.api.ApiClient
import id.melritix.app.data.model.ExamShortcutModel
import id.melritix.app.ui.dashboard.DashboardActivity
import id.melritix.app.ui.exam.ExamWebViewActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast

class ExamTest : AppTest() {

    /** Opens the exam screen with the portal's shortcut, as the dashboard hands it on. */
    private fun exam(id: Int): ActivityController<ExamWebViewActivity> {
        // Reuses the stored token when there is one, so a test can set preferences after its own
        // login and still open the exam.
        val token = prefs.getDeviceToken() ?: login()
        // runBlocking awaits the suspend call on the test thread; first throws if the portal has
        // no shortcut with that id.
        val shortcut: ExamShortcutModel = runBlocking {
            ApiClient.instance.getShortcuts("Bearer $token").body()!!.shortcuts.first { it.id == id }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ExamWebViewActivity::class.java)
            .putExtra("EXTRA_SHORTCUT", shortcut)
        return Robolectric.buildActivity(ExamWebViewActivity::class.java, intent).setup()
    }

    private val ExamWebViewActivity.web get() = shadowOf(requireViewById<WebView>(R.id.webView))

    /**
     * Builds a main-frame GET with a user gesture and asks the screen's WebViewClient about it;
     * true means the load is blocked.
     */
    private fun ExamWebViewActivity.blocks(url: String): Boolean {
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        return web.webViewClient.shouldOverrideUrlLoading(requireViewById(R.id.webView), request)
    }

    /**
     * Each recorded event pairs the Authorization header with the JSON body.
     */
    private fun eventsNamed(name: String) = portal.events.filter { it.second.get("event").asString == name }

    private fun ExamWebViewActivity.verifyIn(tag: String, password: String) {
        waitFor("$tag dialog") { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val view = supportFragmentManager.findFragmentByTag(tag)!!.requireView()
        view.requireViewById<EditText>(R.id.etPassword).setText(password)
        view.requireViewById<Button>(R.id.btnVerify).performClick()
    }

    private fun ExamWebViewActivity.passwordError(tag: String) =
        supportFragmentManager.findFragmentByTag(tag)?.view?.requireViewById<TextInputLayout>(R.id.tilPassword)?.error

    @Test
    fun examScreenLoadsTheShortcutWithItsSettingsAndAllowlist() {
        val exam = exam(1).get()
        assertEquals("https://cbt.sekolah.id/ujian/1", exam.web.lastLoadedUrl)
        assertEquals("Ujian Matematika", exam.requireViewById<TextView>(R.id.tvExamTitle).text.toString())
        assertEquals(View.VISIBLE, exam.requireViewById<View>(R.id.btnReload).visibility)
        val settings = exam.requireViewById<WebView>(R.id.webView).settings
        // Without a custom user agent, the user agent string ends with the app's own suffix.
        assertTrue(settings.userAgentString.endsWith(" MelriTix/3.3 (Android; SecureBrowser)"))
        assertFalse(settings.allowFileAccess)

        // Hosts match regardless of letter case and a subdomain is admitted, but a host that
        // merely ends with an allowed name is blocked, so matching respects domain labels.
        assertFalse(exam.blocks("https://sekolah.id/soal"))
        assertFalse(exam.blocks("https://CBT.Sekolah.id/soal/2"))
        assertTrue(exam.blocks("https://bukansekolah.id/contek"))
        // A blocked host gives a toast at once and, later, a domain.blocked event with the host in
        // its metadata.
        assertEquals("Akses domain bukansekolah.id dibatasi saat Ujian", ShadowToast.getTextOfLatestToast())
        waitFor("domain.blocked event") { eventsNamed("domain.blocked").isNotEmpty() }
        assertEquals("bukansekolah.id", eventsNamed("domain.blocked")[0].second.getAsJsonObject("metadata").get("host").asString)
        assertTrue(exam.blocks("data:text/html,contek"))

        // The bridge is called by reflection, as page script would call it; its effects are
        // checked only after the main looper has run.
        val bridge = exam.web.getJavascriptInterface("AndroidBridge")
        bridge.javaClass.getMethod("onStudentIdentified", String::class.java).invoke(bridge, " Budi Santoso ")
        bridge.javaClass.getMethod("onTokenReceived", String::class.java).invoke(bridge, "XK29")
        shadowOf(Looper.getMainLooper()).idle()
        // The reported student name is stored trimmed, and the received token is appended to the
        // title.
        assertEquals("Budi Santoso", prefs.getStudentName())
        assertEquals("Ujian Matematika  [🔑 XK29]", exam.requireViewById<TextView>(R.id.tvExamTitle).text.toString())

        val custom = exam(2).get()
        // Shortcut 2 hides reload, uses its own user agent, allows file access and has no
        // allowlist, so any host loads.
        assertEquals(View.GONE, custom.requireViewById<View>(R.id.btnReload).visibility)
        val customSettings = custom.requireViewById<WebView>(R.id.webView).settings
        assertEquals("CBTBrowser/1.0", customSettings.userAgentString)
        assertTrue(customSettings.allowFileAccess)
        assertFalse(custom.blocks("https://mana.saja/"))
    }

    @Test
    fun thirdLeaveLocksUntilTheTimerEndsOrAProctorUnlocks() {
        login()
        // A 2-minute hold gives the 02:00 countdown checked below.
        prefs.setPenaltyHoldMinutes(2)
        val controller = exam(1)
        val exam = controller.get()
        val overlay = exam.requireViewById<View>(R.id.penaltyOverlay)
        fun leaveThreeTimes() {
            // Each userLeaving counts as one leave; the first gives a toast with the remaining
            // tolerance and brings the exam back with REORDER_TO_FRONT.
            controller.userLeaving()
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(Sisa toleransi: 2)"))
            val relaunch = shadowOf(exam).nextStartedActivity
            assertEquals(ExamWebViewActivity::class.java.name, relaunch.component!!.className)
            assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
            controller.userLeaving()
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(Sisa toleransi: 1)"))
            assertEquals(View.GONE, overlay.visibility)
            controller.userLeaving()
            assertEquals(View.VISIBLE, overlay.visibility)
        }

        leaveThreeTimes()
        val vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator::class.java)
        assertArrayEquals(longArrayOf(0, 400, 200, 400), shadowOf(vibrator).pattern)
        // Every leave, including the one that locks, reports an app.backgrounded event.
        waitFor("app.backgrounded events") { eventsNamed("app.backgrounded").size == 3 }
        assertTrue(exam.requireViewById<TextView>(R.id.tvPenaltyDescription).text.contains("Durasi Sanksi Sisa: 02:00"))
        // Back is ignored while the overlay is up.
        exam.onBackPressedDispatcher.onBackPressed()
        assertFalse(exam.isFinishing)
        assertEquals(View.VISIBLE, overlay.visibility)
        // Advancing the looper clock by the hold length ends the timer and hides the overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertEquals(View.GONE, overlay.visibility)

        // The tolerance toasts start at 2 again, so the leave count restarts after a served
        // penalty.
        leaveThreeTimes()
        exam.requireViewById<Button>(R.id.btnUnlockPenalty).performClick()
        // A proctor can end the lock early with a password the portal accepts, and the unlock is
        // reported as an event.
        exam.verifyIn("UnlockPenaltyDialog", "keluar123")
        waitFor("proctor unlock") { overlay.visibility == View.GONE }
        waitFor("proctor event") { eventsNamed("penalty.proctor_unlocked").isNotEmpty() }
    }

    @Test
    fun exitNeedsTheExitPasswordAndBackGoesBackInThePageWhenAllowed() {
        val exam = exam(1).get()
        exam.web.setCanGoBack(true)
        exam.onBackPressedDispatcher.onBackPressed()
        // While the page can go back, back goes back in the WebView rather than asking to exit.
        assertEquals(1, exam.web.goBackInvocations)

        exam.web.setCanGoBack(false)
        exam.onBackPressedDispatcher.onBackPressed()
        // With no page history, back opens the exit password dialog, and a wrong password keeps
        // the exam open.
        exam.verifyIn("ExitPasswordDialog", "salah")
        waitFor("wrong exit password") { exam.passwordError("ExitPasswordDialog") == "Password salah" }
        assertFalse(exam.isFinishing)
        exam.verifyIn("ExitPasswordDialog", "keluar123")
        waitFor("exit") { exam.isFinishing }

        val open = exam(2).get()
        // Shortcut 2 has no exit password, so the exit button finishes the screen at once.
        open.requireViewById<Button>(R.id.btnExit).performClick()
        assertTrue(open.isFinishing)
    }

    @Test
    fun eventsCarryTheTokenAndStudentNameAndNeedAToken() {
        val token = login()
        prefs.setStudentName("Budi Santoso")
        val controller = exam(1)
        controller.userLeaving()
        waitFor("event") { portal.events.isNotEmpty() }
        val (authorization, event) = portal.events[0]
        // Events carry the device token as a bearer header and the stored student name in their
        // metadata.
        assertEquals("Bearer $token", authorization)
        assertEquals("app.backgrounded", event.get("event").asString)
        assertEquals("Budi Santoso", event.getAsJsonObject("metadata").get("student_name").asString)

        // Clearing all preferences removes the token, so the next leave sends nothing; the loop
        // gives a send time to arrive before the count is checked.
        prefs.clearAll()
        controller.userLeaving()
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(1, portal.events.size)
    }

    @Test
    fun networkStatusFollowsTheConnectivityCallbacks() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val exam = exam(2).get()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Drives every registered network callback, then checks both open screens; the labels
        // change without idling the looper.
        for (callback in shadowOf(connectivity).networkCallbacks) callback.onLost(ShadowNetwork.newInstance(1))
        assertEquals("🔴 Offline", exam.requireViewById<TextView>(R.id.tvNetworkStatus).text.toString())
        assertEquals("🔴 Offline", dashboard.requireViewById<TextView>(R.id.tvNetworkStatus).text.toString())
        for (callback in shadowOf(connectivity).networkCallbacks) callback.onAvailable(ShadowNetwork.newInstance(1))
        assertEquals("🟢 Online", exam.requireViewById<TextView>(R.id.tvNetworkStatus).text.toString())
        assertEquals("🟢 Online", dashboard.requireViewById<TextView>(R.id.tvNetworkStatus).text.toString())
    }

    @Test
    fun clipboardIsEmptiedWhenTheScreensOpenAndDuringTheExam() {
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        login()
        clipboard.setPrimaryClip(ClipData.newPlainText("contekan", "jawaban 1"))
        // Creating the dashboard empties the clipboard.
        Robolectric.buildActivity(DashboardActivity::class.java).setup()
        assertNull(clipboard.primaryClip)

        clipboard.setPrimaryClip(ClipData.newPlainText("contekan", "jawaban 2"))
        val controller = exam(1)
        assertNull(clipboard.primaryClip)
        clipboard.setPrimaryClip(ClipData.newPlainText("contekan", "jawaban 3"))
        // During the exam a new clip is emptied as soon as it is set.
        assertNull(clipboard.primaryClip)
        // After the screen is destroyed, clips stay, so clearing stops with the exam.
        controller.pause().stop().destroy()
        clipboard.setPrimaryClip(ClipData.newPlainText("catatan", "setelah ujian"))
        assertEquals("setelah ujian", clipboard.primaryClip!!.getItemAt(0).text)
    }
}
