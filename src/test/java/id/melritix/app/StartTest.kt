/*
 * Launches the activity the package manager lists as the launcher entry under Robolectric and
 * checks what it shows before and after login(). On first launch it stays open with its activate
 * button; after login() the same entry finishes itself and starts DashboardActivity.
 */
package id.melritix.app

import android.app.Activity
import android.content.Intent
import android.widget.Button
import id.melritix.app.ui.dashboard.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Launching relies on the Robolectric application being the same object as
        // MelriTixApp.instance.
        assertSame(app, MelriTixApp.instance)
        val intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start and resume, so views are inflated before returning.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun launcherShowsActivationWithoutTokenAndDashboardWithOne() {
        val activation = launch()
        assertEquals(activation.getString(R.string.btn_activate), activation.requireViewById<Button>(R.id.btnActivate).text.toString())
        assertFalse(activation.isFinishing)

        login()
        val forwarded = launch()
        assertTrue(forwarded.isFinishing)
        // nextStartedActivity reads the intent the finishing activity forwarded to.
        assertEquals(DashboardActivity::class.java.name, shadowOf(forwarded).nextStartedActivity.component!!.className)
    }
}
