/*
 * Shows the exam shortcuts for an activated device and opens the exam screen for the one the user
 * picks, first asking for an entry password when the shortcut requires one. onCreate clears the
 * clipboard, builds the header and list, starts tracking network status, loads shortcuts with the
 * stored device token and runs a silent update check. Pull-to-refresh repeats both loads, and this
 * time update results are always shown to the user. Logout, a missing token and a 401/403 reply
 * all return to activation; logout and 401/403 first clear stored preferences. The network
 * callback is kept in a field so onDestroy can unregister it.
 */
package id.melritix.app.ui.dashboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import id.melritix.app.BuildConfig
import id.melritix.app.MelriTixApp
import id.melritix.app.data.api.ApiClient
import id.melritix.app.data.model.ExamShortcutModel
import id.melritix.app.data.model.UpdateCheckResponse
import id.melritix.app.data.pref.PreferenceManager
import id.melritix.app.databinding.ActivityDashboardBinding
import id.melritix.app.ui.activation.ActivationActivity
import id.melritix.app.ui.dialog.PasswordVerificationDialog
import id.melritix.app.ui.exam.ExamWebViewActivity
import kotlinx.coroutines.launch

class DashboardActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before setupUI, so every method that reads it must run after that
     * point.
     */
    private lateinit var binding: ActivityDashboardBinding
    private lateinit var shortcutAdapter: ShortcutAdapter

    /**
     * Resolved on first use from the application singleton, so the preferences object is shared
     * with the rest of the app.
     */
    private val prefManager: PreferenceManager by lazy {
        MelriTixApp.instance.preferenceManager
    }

    /**
     * Stays null below API 24 (N), where no callback is created, so onDestroy has nothing to
     * unregister there.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keamanan Clipboard: Kosongkan clipboard otomatis saat Dashboard dibuka
        clearClipboard()

        // Must come before setupUI, setupNetworkMonitoring and fetchShortcuts, because all three
        // touch views through the binding.
        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupUI()
        setupNetworkMonitoring()
        fetchShortcuts()
        checkForAppUpdate(false)
    }

    // Utilitas pembersih clipboard sistem
    private fun clearClipboard() {
        try {
            // A safe cast, so a missing service gives null and both branches below then do
            // nothing.
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 (P) the clip can be removed outright. Older versions can only
                // overwrite it, so they get an empty plain-text clip instead. Any exception is
                // swallowed, so a clipboard failure never blocks the screen.
                clipboard?.clearPrimaryClip()
            } else {
                val emptyClip = ClipData.newPlainText("", "")
                clipboard?.setPrimaryClip(emptyClip)
            }
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Pastikan clipboard tetap bersih saat app kembali difokuskan
        clearClipboard()
    }

    private fun setupUI() {
        // Fallback text is used when no school name has been stored.
        binding.tvSchoolName.text = prefManager.getSchoolName() ?: "Sekolah Harapan Bangsa"
        binding.tvAppSubtitle.text = "Nusaujian Exam Browser v${BuildConfig.VERSION_NAME}"
        
        // Klik subtitle untuk cek manual update
        binding.tvAppSubtitle.setOnClickListener {
            checkForAppUpdate(true)
        }
        
        // Terapkan warna primary secara dinamis
        try {
            // A stored color that Color.parseColor rejects throws, and the catch then applies the
            // same default color.
            val primaryHex = prefManager.getPrimaryColor() ?: "#0F2C59"
            binding.headerCard.setCardBackgroundColor(android.graphics.Color.parseColor(primaryHex))
        } catch (e: Exception) {
            binding.headerCard.setCardBackgroundColor(android.graphics.Color.parseColor("#0F2C59"))
        }

        shortcutAdapter = ShortcutAdapter { shortcut: ExamShortcutModel ->
            onShortcutClicked(shortcut)
        }
        
        binding.rvShortcuts.layoutManager = LinearLayoutManager(this)
        binding.rvShortcuts.adapter = shortcutAdapter

        // A manual refresh reloads the list and runs the update check with isManual true, so
        // "already up to date" and error toasts appear too.
        binding.swipeRefresh.setOnRefreshListener {
            fetchShortcuts()
            checkForAppUpdate(true)
        }

        binding.btnLogout.setOnClickListener {
            // Hapus data lokal dan kembalikan ke layar aktivasi
            prefManager.clearAll()
            startActivity(Intent(this, ActivationActivity::class.java))
            finish()
        }
    }

    /**
     * isManual only controls feedback. The automatic launch check stays silent unless an update is
     * found, while clicks and refreshes also report "up to date" and failures.
     */
    private fun checkForAppUpdate(isManual: Boolean = false) {
        lifecycleScope.launch {
            try {
                val response = ApiClient.instance.checkAppUpdate()
                // The body must exist and report success, which makes the later non-null assertion
                // hold.
                if (response.isSuccessful && response.body()?.success == true) {
                    val data = response.body()!!
                    val latestVersionCode = data.latestVersionCode ?: 0
                    // Only a server version code above the installed one opens the update dialog.
                    // A missing latestVersionCode becomes 0 and never triggers the dialog.
                    if (latestVersionCode > BuildConfig.VERSION_CODE) {
                        showUpdateDialog(data)
                    } else {
                        if (isManual) {
                            Toast.makeText(
                                this@DashboardActivity,
                                "Aplikasi Anda sudah versi terbaru (v${BuildConfig.VERSION_NAME})",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else if (isManual) {
                    Toast.makeText(this@DashboardActivity, "Gagal memeriksa pembaruan", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                if (isManual) {
                    Toast.makeText(this@DashboardActivity, "Koneksi pembaruan terputus: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun showUpdateDialog(updateData: UpdateCheckResponse) {
        // The request can finish after the user has left, and showing a dialog on a finishing or
        // destroyed activity would fail.
        if (isFinishing || isDestroyed) return

        val title = updateData.title ?: "🚀 Pembaruan Aplikasi Tersedia!"
        val version = updateData.latestVersionName ?: "3.0.0"
        val notes = updateData.changelog ?: "Versi baru telah tersedia dengan peningkatan stabilitas dan keamanan."
        // Each missing field in the reply falls back to a fixed title, version, changelog or
        // download link, so the dialog always has content.
        val downloadUrl = updateData.downloadUrl ?: "https://updates.example/downloads/NusaujianExam-v3.0.0.apk"
        val isForce = updateData.forceUpdate == true

        val dialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage("Versi Terbaru: v$version\n\n$notes")
            .setPositiveButton("Unduh Langsung (APK)") { _, _ ->
                try {
                    // Opens the link in whatever app handles ACTION_VIEW. If no handler exists,
                    // the exception is caught and a toast is shown instead.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
                    startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(this, "Tidak dapat membuka link download", Toast.LENGTH_SHORT).show()
                }
            }

        // A forced update gets no "Nanti" button and cannot be dismissed by Back or by tapping
        // outside, so the download button is the only way out.
        if (isForce) {
            dialog.setCancelable(false)
        } else {
            dialog.setNegativeButton("Nanti", null)
        }

        dialog.show()
    }

    private fun setupNetworkMonitoring() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Network callbacks arrive off the main thread, so view updates are posted to
                    // the UI thread.
                    runOnUiThread {
                        updateNetworkStatusUi(true)
                    }
                }

                override fun onLost(network: Network) {
                    runOnUiThread {
                        updateNetworkStatusUi(false)
                    }
                }
            }
            try {
                // registerDefaultNetworkCallback calls onAvailable soon after registering when a
                // default network exists, which sets the first status. If registration throws, a
                // one-time check is used instead.
                connectivityManager?.registerDefaultNetworkCallback(networkCallback!!)
            } catch (e: Exception) {
                updateNetworkStatusUi(checkIsNetworkConnected())
            }
        } else {
            // Below API 24 the status is checked once and not updated afterwards.
            updateNetworkStatusUi(checkIsNetworkConnected())
        }
    }

    /**
     * Reports the active network's connected state. For example, a null manager or no active
     * network gives false, but any exception gives true, so failures show as Online.
     */
    private fun checkIsNetworkConnected(): Boolean {
        return try {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            @Suppress("DEPRECATION")
            val activeNetwork = cm?.activeNetworkInfo
            @Suppress("DEPRECATION")
            activeNetwork?.isConnected == true
        } catch (e: Exception) {
            true
        }
    }

    private fun updateNetworkStatusUi(isConnected: Boolean) {
        if (isConnected) {
            binding.tvNetworkStatus.text = "🟢 Online"
            binding.tvNetworkStatus.setTextColor(android.graphics.Color.parseColor("#34D399")) // green
        } else {
            binding.tvNetworkStatus.text = "🔴 Offline"
            binding.tvNetworkStatus.setTextColor(android.graphics.Color.parseColor("#FCA5A5")) // red
        }
    }

    private fun fetchShortcuts() {
        val deviceToken = prefManager.getDeviceToken()
        // Without a token there is nothing to authorize, so the user goes back to activation. The
        // early return skips the spinner and the request.
        if (deviceToken.isNullOrBlank()) {
            startActivity(Intent(this, ActivationActivity::class.java))
            finish()
            return
        }

        binding.swipeRefresh.isRefreshing = true

        lifecycleScope.launch {
            try {
                val response = ApiClient.instance.getShortcuts("Bearer $deviceToken")

                // The spinner is turned off before the response is examined, so it stops on every
                // reply code. The catch block stops it when the request throws.
                binding.swipeRefresh.isRefreshing = false

                if (response.isSuccessful && response.body()?.success == true) {
                    val shortcuts = response.body()!!.shortcuts
                    shortcutAdapter.submitList(shortcuts)
                    
                    // The empty-state label is shown only for a successful but empty list.
                    binding.tvEmptyState.visibility = if (shortcuts.isEmpty()) View.VISIBLE else View.GONE
                } else if (response.code() == 401 || response.code() == 403) {
                    // Akses ditolak server, hapus data lokal dan kembali ke aktivasi
                    Toast.makeText(this@DashboardActivity, "Akses dicabut oleh sekolah", Toast.LENGTH_LONG).show()
                    prefManager.clearAll()
                    startActivity(Intent(this@DashboardActivity, ActivationActivity::class.java))
                    finish()
                } else {
                    Toast.makeText(this@DashboardActivity, "Gagal mengambil shortcut ujian", Toast.LENGTH_SHORT).show()
                }

            } catch (e: Exception) {
                binding.swipeRefresh.isRefreshing = false
                Toast.makeText(this@DashboardActivity, "Koneksi terputus: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun onShortcutClicked(shortcut: ExamShortcutModel) {
        // A failed or cancelled verification (isSuccess false) leaves the user on the dashboard.
        if (shortcut.hasEntryPassword) {
            // Tampilkan dialog verifikasi password masuk
            val dialog = PasswordVerificationDialog.newInstance(
                examId = shortcut.id,
                title = "Password Masuk ${shortcut.title}",
                isEntry = true
            ) { isSuccess: Boolean ->
                if (isSuccess) {
                    launchExamScreen(shortcut)
                }
            }
            dialog.show(supportFragmentManager, "EntryPasswordDialog")
        } else {
            // Langsung buka halaman ujian tanpa password
            launchExamScreen(shortcut)
        }
    }

    private fun launchExamScreen(shortcut: ExamShortcutModel) {
        val intent = Intent(this, ExamWebViewActivity::class.java).apply {
            // The whole model is passed as an extra, which means ExamShortcutModel must be
            // Parcelable or Serializable for putExtra to accept it.
            putExtra("EXTRA_SHORTCUT", shortcut)
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering only where registration could have happened. Unregistering a callback that
        // was never registered throws, and the empty catch absorbs that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkCallback?.let {
                try {
                    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    cm?.unregisterNetworkCallback(it)
                } catch (e: Exception) {}
            }
        }
    }
}
