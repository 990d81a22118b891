package id.melritix.app

import android.app.Activity
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherWithoutTokenShowsActivation() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, MelriTixApp.instance)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        assertEquals(app.getString(R.string.btn_activate), activity.findViewById<Button>(R.id.btnActivate)!!.text.toString())
        assertFalse(activity.isFinishing)
    }
}
