/*
 * Exercises the dashboard under Robolectric with the portal stub: the header and shortcut rows,
 * the empty list, a revoked token, portal failures, update checks, logout and the two ways into an
 * exam. Most tests call login first so the stored token is one the portal knows. They then open
 * one or more fresh dashboards and wait on the main looper for network results. The helpers bind
 * rows by hand, find the entry password dialog by its fragment tag and read the latest update
 * dialog from Robolectric's dialog shadow.
 */
package id.melritix.app

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import id.melritix.app.data.model.ExamShortcutModel
import id.melritix.app.ui.activation.ActivationActivity
import id.melritix.app.ui.dashboard.DashboardActivity
import id.melritix.app.ui.dashboard.ShortcutAdapter
import id.melritix.app.ui.dialog.PasswordVerificationDialog
import id.melritix.app.ui.exam.ExamWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class DashboardTest : AppTest() {

    /**
     * Each call builds a new activity, so one test can open the dashboard again after changing
     * stored data or the portal's answers.
     */
    private fun open(): DashboardActivity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()

    private fun DashboardActivity.shortcuts() = requireViewById<RecyclerView>(R.id.rvShortcuts).adapter as ShortcutAdapter

    /** Binds the shortcut at [position] as the list would and returns its row. */
    private fun DashboardActivity.row(position: Int): View {
        val list = requireViewById<RecyclerView>(R.id.rvShortcuts)
        // Creating and binding a holder directly gives a row's views without laying out the
        // RecyclerView; view type 0 is passed for every row.
        val holder = shortcuts().createViewHolder(list, 0)
        shortcuts().bindViewHolder(holder, position)
        return holder.itemView
    }

    /**
     * The stub's default answer has two shortcuts, so a count of 2 means the list has loaded.
     */
    private fun DashboardActivity.loaded() = apply { waitFor("shortcuts") { shortcuts().itemCount == 2 } }

    /**
     * nextStartedActivity removes the intent it returns, so each started activity is seen once;
     * null means nothing was started.
     */
    private fun startedClass(activity: DashboardActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    private fun passwordDialog(dashboard: DashboardActivity): PasswordVerificationDialog {
        // The dialog fragment's view exists only after the fragment manager runs on the looper, so
        // the test waits for it.
        waitFor("password dialog") { dashboard.supportFragmentManager.findFragmentByTag("EntryPasswordDialog")?.view != null }
        return dashboard.supportFragmentManager.findFragmentByTag("EntryPasswordDialog") as PasswordVerificationDialog
    }

    private fun latestUpdateDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test
    fun dashboardShowsTheSchoolAndThePortalsShortcuts() {
        login()
        prefs.setSchoolName("SMA Negeri Contoh")
        prefs.setPrimaryColor("#1B5E20")
        val dashboard = open().loaded()
        assertEquals("SMA Negeri Contoh", dashboard.requireViewById<TextView>(R.id.tvSchoolName).text.toString())
        assertEquals(Color.parseColor("#1B5E20"), dashboard.requireViewById<CardView>(R.id.headerCard).cardBackgroundColor.defaultColor)
        assertFalse(dashboard.requireViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing)
        assertEquals(View.GONE, dashboard.requireViewById<View>(R.id.tvEmptyState).visibility)

        val exitOnly = dashboard.row(0)
        assertEquals("Ujian Matematika", exitOnly.requireViewById<TextView>(R.id.tvTitle).text.toString())
        // The badges show that row 0 needs only an exit password and row 1 only an entry password.
        assertEquals(View.GONE, exitOnly.requireViewById<View>(R.id.badgeEntryPassword).visibility)
        assertEquals(View.VISIBLE, exitOnly.requireViewById<View>(R.id.badgeExitPassword).visibility)
        val entryOnly = dashboard.row(1)
        assertEquals("https://cbt.sekolah.id/ujian/2", entryOnly.requireViewById<TextView>(R.id.tvDescription).text.toString())
        assertEquals(View.VISIBLE, entryOnly.requireViewById<View>(R.id.badgeEntryPassword).visibility)
        assertEquals(View.GONE, entryOnly.requireViewById<View>(R.id.badgeExitPassword).visibility)

        prefs.setPrimaryColor("bukan-warna")
        // An unparsable colour falls back to the default header colour; it is checked right after
        // setup without waiting, since the colour is applied while the activity is created.
        assertEquals(Color.parseColor("#0F2C59"), open().requireViewById<CardView>(R.id.headerCard).cardBackgroundColor.defaultColor)
    }

    @Test
    fun dashboardShowsTheEmptyStateAndDropsARevokedDevice() {
        login()
        // An empty shortcuts array makes the dashboard show its empty state.
        portal.data.add("shortcuts", JsonArray())
        val empty = open()
        waitFor("empty state") { empty.requireViewById<View>(R.id.tvEmptyState).visibility == View.VISIBLE }

        // A token the portal does not know: the dashboard drops it, clears all stored data
        // including the school name, and opens activation.
        prefs.setDeviceToken("dicabut")
        prefs.setSchoolName("SMA Negeri Contoh")
        val revoked = open()
        waitFor("revocation") { revoked.isFinishing }
        assertEquals("Akses dicabut oleh sekolah", ShadowToast.getTextOfLatestToast())
        assertNull(prefs.getDeviceToken())
        assertNull(prefs.getSchoolName())
        assertEquals(ActivationActivity::class.java.name, startedClass(revoked))
    }

    @Test
    fun otherPortalFailuresToastAndKeepTheData() {
        val token = login()
        // Replacing the shortcuts with a string breaks the response, which ends in a toast while
        // the token and the screen stay.
        portal.data.add("shortcuts", JsonPrimitive("rusak"))
        val dashboard = open()
        waitFor("failure toast") { ShadowToast.getTextOfLatestToast() == "Gagal mengambil shortcut ujian" }
        assertEquals(token, prefs.getDeviceToken())
        assertFalse(dashboard.isFinishing)

        portal.data.add("app_update", JsonPrimitive("rusak"))
        // Tapping the app subtitle runs the update check by hand.
        dashboard.requireViewById<TextView>(R.id.tvAppSubtitle).performClick()
        waitFor("update failure toast") { ShadowToast.getTextOfLatestToast() == "Gagal memeriksa pembaruan" }
    }

    @Test
    fun updateCheckIsSilentAtStartAndReportsWhenAskedOrNewer() {
        login()
        val dashboard = open().loaded()
        // With the stub's default version, the check at startup shows neither a toast nor a
        // dialog.
        assertEquals(0, ShadowToast.shownToastCount())
        assertNull(latestUpdateDialog())
        dashboard.requireViewById<TextView>(R.id.tvAppSubtitle).performClick()
        waitFor("up-to-date toast") { ShadowToast.getTextOfLatestToast() == "Aplikasi Anda sudah versi terbaru (v3.8.0)" }

        // A higher latest version code makes the next check find an update.
        portal.data.getAsJsonObject("app_update").addProperty("latest_version_code", 24)
        // Pull to refresh: the listener that the dashboard gave the layout, as a pull would call it.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(dashboard.requireViewById(R.id.swipeRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("update dialog") { latestUpdateDialog()?.isShowing == true }
        val optional = latestUpdateDialog()!!
        assertEquals("Nanti", optional.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        // Without force_update the dialog offers a negative button and can be dismissed.
        assertTrue(shadowOf(optional).isCancelable)
        optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The download starts as a view intent on a later looper pass, so peek waits for it
        // without consuming it.
        waitFor("download") { shadowOf(dashboard).peekNextStartedActivity() != null }
        val download = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("https://updates.sekolah.id/app.apk", download.dataString)

        portal.data.getAsJsonObject("app_update").addProperty("force_update", true)
        val forced = open()
        // The new dashboard checks at start; waiting for a dialog other than the optional one
        // avoids matching the old dialog.
        waitFor("forced dialog") { latestUpdateDialog() != optional && latestUpdateDialog()?.isShowing == true }
        assertEquals(View.GONE, latestUpdateDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        // A forced update hides the negative button and cannot be cancelled, yet the dashboard
        // stays open beneath it.
        assertFalse(shadowOf(latestUpdateDialog()!!).isCancelable)
        assertFalse(forced.isFinishing)
    }

    @Test
    fun logoutClearsTheDataAndShowsActivation() {
        login()
        prefs.setSchoolName("SMA Negeri Contoh")
        val dashboard = open()
        dashboard.requireViewById<ImageButton>(R.id.btnLogout).performClick()
        // Logout needs no network, so its results are checked right after the click.
        assertNull(prefs.getDeviceToken())
        assertNull(prefs.getSchoolName())
        assertTrue(dashboard.isFinishing)
        assertEquals(ActivationActivity::class.java.name, startedClass(dashboard))
    }

    @Test
    fun examOpensAtOnceOrAfterThePortalAcceptsTheEntryPassword() {
        login()
        val dashboard = open().loaded()
        // Row 0 has no entry password, so its start button opens the exam at once with the whole
        // shortcut as a Serializable extra.
        dashboard.row(0).requireViewById<Button>(R.id.btnStartExam).performClick()
        val exam = shadowOf(dashboard).nextStartedActivity
        assertEquals(ExamWebViewActivity::class.java.name, exam.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals(1, (exam.getSerializableExtra("EXTRA_SHORTCUT") as ExamShortcutModel).id)

        // Clicking the row itself, not its button, opens the entry password dialog for row 1.
        dashboard.row(1).performClick()
        val view = passwordDialog(dashboard).requireView()
        val field = view.requireViewById<TextInputLayout>(R.id.tilPassword)
        fun verify(password: String) {
            view.requireViewById<EditText>(R.id.etPassword).setText(password)
            view.requireViewById<Button>(R.id.btnVerify).performClick()
        }
        verify(" ")
        assertEquals("Password tidak boleh kosong", field.error)
        // The built-in supervisor password is a wrong one too: only the portal decides.
        verify("<SUPERVISOR_PASSWORD>")
        waitFor("wrong password") { field.error == "Password salah" }
        assertNull(shadowOf(dashboard).nextStartedActivity)
        // With the portal unreachable, the dialog shows its offline error and a toast, and no exam
        // starts.
        portal.offline = true
        verify("masuk456")
        waitFor("offline") { field.error == "Koneksi Terputus: Password salah!" }
        assertEquals("Mode Offline: Periksa koneksi internet lalu coba lagi", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(dashboard).nextStartedActivity)
        portal.offline = false
        verify("masuk456")
        waitFor("exam") { shadowOf(dashboard).peekNextStartedActivity() != null }
        assertEquals(2, (shadowOf(dashboard).nextStartedActivity.getSerializableExtra("EXTRA_SHORTCUT") as ExamShortcutModel).id)

        dashboard.row(1).performClick()
        passwordDialog(dashboard).requireView().requireViewById<Button>(R.id.btnCancel).performClick()
        // Cancel removes the dialog fragment without starting the exam or closing the dashboard.
        waitFor("dismissed") { dashboard.supportFragmentManager.findFragmentByTag("EntryPasswordDialog") == null }
        assertNull(shadowOf(dashboard).nextStartedActivity)
        assertFalse(dashboard.isFinishing)
    }
}
