/*
 * Runs the activation screen under Robolectric against the portal stub, with a blank code, a
 * refused code, an accepted one, a scanned QR result and a config call that fails after
 * activation. assertOpensDashboard is the shared success check: the screen finished, the dashboard
 * was started, and the stored token, school branding and penalty hold match what the portal
 * issued.
 */
package id.melritix.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonPrimitive
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import id.melritix.app.ui.activation.ActivationActivity
import id.melritix.app.ui.dashboard.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ActivationTest : AppTest() {

    /**
     * Built lazily, so each test gets its own activity, created on first access after the portal
     * reset.
     */
    private val activity: ActivationActivity by lazy { Robolectric.buildActivity(ActivationActivity::class.java).setup().get() }
    private val field get() = activity.requireViewById<TextInputLayout>(R.id.tilActivationCode)

    private fun submit(code: String) {
        activity.requireViewById<EditText>(R.id.etActivationCode).setText(code)
        activity.requireViewById<Button>(R.id.btnActivate).performClick()
    }

    private fun assertOpensDashboard() {
        // The request runs in a coroutine, so the test pumps the main looper until the activity
        // finishes.
        waitFor("dashboard") { activity.isFinishing }
        assertEquals(DashboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val token = prefs.getDeviceToken()!!
        assertTrue(portal.tokens.containsKey(token))
        assertEquals("SMA Negeri Contoh", prefs.getSchoolName())
        assertEquals("#1B5E20", prefs.getPrimaryColor())
        // 2 comes from the portal config, not from the default of 5.
        assertEquals(2, prefs.getPenaltyHoldMinutes())
    }

    @Test
    fun activationChecksTheCodeAtThePortalAndSavesTheDevice() {
        submit("  ")
        assertEquals("Kode aktivasi tidak boleh kosong", field.error)
        // No token was issued, which shows the blank code never reached the portal.
        assertTrue(portal.tokens.isEmpty())

        submit("SALAH-123")
        waitFor("refusal") { field.error == "Kode aktivasi tidak valid" }
        assertNull(prefs.getDeviceToken())
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.progressBar).visibility)
        assertTrue(activity.requireViewById<Button>(R.id.btnActivate).isEnabled)

        submit("SEKOLAH-2026")
        assertOpensDashboard()
    }

    @Test
    fun scannedQrCodeFillsTheFieldAndActivates() {
        activity.requireViewById<Button>(R.id.btnScanQr).performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)

        // Feeds the scanner's result back as the capture screen would, with the code in the
        // standard result extra.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "LAB-KOMPUTER"))
        assertEquals("LAB-KOMPUTER", activity.requireViewById<EditText>(R.id.etActivationCode).text.toString())
        assertOpensDashboard()
    }

    @Test
    fun failedConfigCallKeepsTheActivation() {
        // Replaces the policies entry with a plain string, so the config call fails after a
        // successful activation.
        portal.data.add("policies", JsonPrimitive("rusak"))
        submit("SEKOLAH-2026")
        waitFor("dashboard") { activity.isFinishing }
        assertTrue(portal.tokens.containsKey(prefs.getDeviceToken()))
        assertEquals(5, prefs.getPenaltyHoldMinutes())
    }
}
