/*
 * Runs one exam inside a locked-down, full-screen WebView, configured from the ExamShortcutModel
 * passed in the launching intent. onCreate sets up the window and clipboard guards first, then the
 * header, the WebView, the back handling and the network label, and pins the task last. Lifecycle
 * callbacks keep re-applying the guards while the exam runs: they clear the clipboard, restore
 * full screen, restart lock task and relaunch the activity when it is left. Leaving the app raises
 * violationCount, and the third violation shows a timed penalty overlay that a timer or a proctor
 * password removes. The isExiting flag, set only by cleanUpAndFinish, turns the relaunch and
 * re-pinning off so the activity can close.
 */
package id.melritix.app.ui.exam

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import id.melritix.app.BuildConfig
import id.melritix.app.MelriTixApp
import id.melritix.app.data.api.ApiClient
import id.melritix.app.data.model.EventLogRequest
import id.melritix.app.data.model.ExamShortcutModel
import id.melritix.app.databinding.ActivityExamWebViewBinding
import id.melritix.app.ui.dialog.PasswordVerificationDialog

import kotlinx.coroutines.launch

/**
 * The shortcut field is read from the intent once in onCreate and drives every per-exam switch:
 * reload, back, upload, exit password, user agent, domain list and start URL.
 */
class ExamWebViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityExamWebViewBinding
    private var shortcut: ExamShortcutModel? = null

    // Keamanan & Monitoring Tindak-Tanduk (Anti-Cheat Multi-Layer)
    private var violationCount: Int = 0
    /**
     * True while the penalty overlay is shown. The back handler checks it, and both unlock paths
     * reset it together with violationCount.
     */
    private var isPenaltyLocked: Boolean = false
    /**
     * Only one hold timer runs at a time, because showPenaltyLockScreen cancels the previous timer
     * before it starts a new one.
     */
    private var penaltyHoldTimer: CountDownTimer? = null
    /**
     * Set once in cleanUpAndFinish and never reset. It stops onPause and onUserLeaveHint from
     * relaunching the activity and stops safeStartLockTask from pinning again while the activity
     * finishes.
     */
    private var isExiting: Boolean = false


    /**
     * Kept only so onDestroy can unregister the same callback object. It stays null below API 24,
     * where no callback is registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Kept so onDestroy can remove the same listener instance that setupClipboardProtection added.
     */
    private var clipListener: ClipboardManager.OnPrimaryClipChangedListener? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The clipboard is cleared and guarded before the shortcut is validated, so the listener
        // is registered even when the activity finishes right away; onDestroy still removes it.
        super.onCreate(savedInstanceState)

        // FLAG_SECURE: Prevents screenshots/screen recordings and hides activity in recents previews
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Disable all Autofill systems dynamically for high-security exams (Android 8.0+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        // Enterprise Stealth Security:
        // Clear any copied / leaked text left over from previous apps when the student enters the exam
        clearClipboard()
        setupClipboardProtection()

        // The binding must exist before any setup method below runs, because each of them reads
        // views from it.
        binding = ActivityExamWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The typed getSerializableExtra overload exists from API 33 on; older releases use the
        // untyped call with a safe cast, so an extra of the wrong type gives null.
        shortcut = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("EXTRA_SHORTCUT", ExamShortcutModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("EXTRA_SHORTCUT") as? ExamShortcutModel
        }

        // Without a shortcut nothing below runs, so the activity finishes without a WebView, lock
        // task or network callback.
        if (shortcut == null) {
            Toast.makeText(this, "Shortcut ujian tidak valid", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The order is needed: setupHeader and setupWebView read the shortcut, and lock task
        // starts last, after the UI exists.
        setupImmersiveFullscreen()
        setupHeader()
        setupWebView()
        setupBackNavigation()
        setupNetworkMonitoring()

        // Enforce App Pinning / Lock Task Mode
        safeStartLockTask()
    }

    /**
     * Pins the task only when it is not already pinned on API 23+, so the repeated calls from
     * onResume do nothing once pinning is active. Below API 23 it always calls startLockTask. Any
     * refusal by the system is swallowed.
     */
    private fun safeStartLockTask() {
        if (isExiting) return
        try {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If the ActivityManager is missing, pinning is still attempted.
                if (am == null || am.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_NONE) {
                    startLockTask()
                }
            } else {
                startLockTask()
            }
        } catch (e: Exception) {
            // Lock task is not permitted in current device state
        }
    }

    /**
     * The mirror of safeStartLockTask: on API 23+ it stops only when some lock task mode is
     * active, and below that it always calls stopLockTask. Errors are swallowed.
     */
    private fun safeStopLockTask() {
        try {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (am != null && am.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE) {
                    stopLockTask()
                }
            } else {
                stopLockTask()
            }
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * The wipe inside the listener is what keeps copied text from surviving while the exam is
     * open. onPageStarted, onPageFinished and the lifecycle callbacks also clear the clipboard at
     * fixed points.
     */
    private fun setupClipboardProtection() {
        // Initial snapshot cleansing
        clearClipboard()

        try {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // The listener stays registered until onDestroy and empties the clipboard whenever it
            // changes. Emptying it fires the listener again, so an empty clip, or the empty text
            // written before API 28, is left.
            clipListener = ClipboardManager.OnPrimaryClipChangedListener {
                // Instantly wipe any copied content inside the exam environment
                val item = clipboard?.primaryClip?.getItemAt(0)
                // Only a first item with non-empty text, a URI or an intent counts as content.
                // This stops the loop that the clear would otherwise start, because a cleared or
                // empty-text clip fails the test.
                if (item != null && (!item.text.isNullOrEmpty() || item.uri != null || item.intent != null)) {
                    clearClipboard()
                }
            }.also { clipboard?.addPrimaryClipChangedListener(it) }
        } catch (e: Exception) {}
    }

    /**
     * Used from nearly every lifecycle callback and on each page load. A missing clipboard service
     * or a thrown exception leaves the clipboard unchanged.
     */
    private fun clearClipboard() {
        try {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // clearPrimaryClip exists from API 28 on. Older releases get a plain-text clip with
            // empty label and text instead, which the listener treats as already clean.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                clipboard?.clearPrimaryClip()
            } else {
                val clip = ClipData.newPlainText("", "")
                clipboard?.setPrimaryClip(clip)
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Fills the version label and keeps the online/offline label in step with the default network.
     */
    private fun setupNetworkMonitoring() {
        // Show active version string
        binding.tvVersion.text = "v${BuildConfig.VERSION_NAME}"

        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // registerDefaultNetworkCallback needs API 24, so older releases get one status check here
        // and are never updated again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Network callbacks do not arrive on the main thread, so view updates are
                    // posted to the UI thread.
                    runOnUiThread { updateNetworkStatusUi(true) }
                }

                override fun onLost(network: Network) {
                    runOnUiThread { updateNetworkStatusUi(false) }
                }
            }
            networkCallback = callback
            try {
                // If the ConnectivityManager is null, the safe call skips registration without
                // throwing, and the label keeps its layout default.
                cm?.registerDefaultNetworkCallback(callback)
            } catch (e: Exception) {
                // Fallback when the callback cannot be registered
                updateNetworkStatusUi(checkIsNetworkConnected())
            }
        } else {
            updateNetworkStatusUi(checkIsNetworkConnected())
        }
    }

    /**
     * Reads the deprecated activeNetworkInfo. A null result counts as offline, and any exception
     * counts as online.
     */
    private fun checkIsNetworkConnected(): Boolean {
        return try {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetwork = cm?.activeNetworkInfo
            activeNetwork != null && activeNetwork.isConnected
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Only changes the label text and color; nothing else in the activity reads the network state.
     */
    private fun updateNetworkStatusUi(isOnline: Boolean) {
        if (isOnline) {
            binding.tvNetworkStatus.text = "🟢 Online"
            binding.tvNetworkStatus.setTextColor(android.graphics.Color.parseColor("#34D399"))
        } else {
            binding.tvNetworkStatus.text = "🔴 Offline"
            binding.tvNetworkStatus.setTextColor(android.graphics.Color.parseColor("#FCA5A5"))
        }
    }

    /**
     * Called again from onResume and on focus regain, because the bars can come back during use.
     */
    private fun setupImmersiveFullscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.let { controller ->
                controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                // With this behavior a swipe shows the bars only for a short time and they hide
                // again by themselves.
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
        }
    }

    /**
     * A null or missing title falls back to the fixed default, the same default that
     * onTokenReceived later uses.
     */
    private fun setupHeader() {
        binding.tvExamTitle.text = shortcut?.title ?: "Ujian CBT"

        // Toggle visibility of Reload button as per teacher configuration
        binding.btnReload.visibility = if (shortcut?.allowReload == true) View.VISIBLE else View.GONE
        // The button is gone unless allowReload is exactly true; a null shortcut or null flag
        // hides it.
        binding.btnReload.setOnClickListener {
            binding.webView.reload()
        }

        binding.btnExit.setOnClickListener {
            handleExitAttempt()
        }

        // The unlock button sits on the penalty overlay. A verified proctor password clears the
        // lock through unlockPenaltyByProctor; a failed or cancelled check leaves it in place.
        binding.btnUnlockPenalty.setOnClickListener {
            val s = shortcut ?: return@setOnClickListener
            PasswordVerificationDialog.newInstance(
                examId = s.id,
                title = "Password Buka Kunci Pengawas",
                isEntry = false
            ) { verified ->
                if (verified) {
                    unlockPenaltyByProctor()
                }
            }.show(supportFragmentManager, "UnlockPenaltyDialog")
        }
    }

    /**
     * Applies the settings, the bridge, the clients and the user agent before the start URL loads,
     * so the first page already runs under them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val webView = binding.webView
        val settings = webView.settings

        // Core Performance & Compatibility Configurations
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(false)
        // File access follows the upload switch, and a missing value means no file access.
        settings.allowFileAccess = shortcut?.allowUpload ?: false
        settings.javaScriptCanOpenWindowsAutomatically = true

        // Disable WebView native password/form data saving prompts
        settings.savePassword = false
        settings.saveFormData = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        // Optimize font rendering and accelerated graphics
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Enforce keyboard text input focus on focus/tap
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        webView.requestFocus(android.view.View.FOCUS_DOWN)
        // Returns false so the WebView still handles every touch; the listener only moves focus to
        // the WebView on press or release when it lacks focus.
        webView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP) {
                if (!v.hasFocus()) {
                    v.requestFocus()
                    v.requestFocusFromTouch()
                }
            }
            false
        }



        // Consume long-press so no selection/context menu appears
        webView.isLongClickable = false
        // Returning true consumes the long press, so the WebView never starts text selection or
        // shows a context menu.
        webView.setOnLongClickListener { true }

        // JavaScript bridge receiving the student name and exam token from the page
        webView.addJavascriptInterface(object {
            @android.webkit.JavascriptInterface
            fun onStudentIdentified(name: String) {
                // Calls from the page arrive on a background thread, hence runOnUiThread. Blank
                // values are ignored, and stored names are trimmed, so "  Ana " is saved as "Ana".
                if (!name.isNullOrBlank()) {
                    runOnUiThread {
                        MelriTixApp.instance.preferenceManager.setStudentName(name.trim())
                    }
                }
            }

            @android.webkit.JavascriptInterface
            fun onTokenReceived(token: String) {
                if (!token.isNullOrBlank()) {
                    runOnUiThread {
                        val baseTitle = shortcut?.title ?: "Ujian CBT"
                        // The title is rebuilt from the base title each time, so a second token
                        // replaces the first instead of stacking.
                        binding.tvExamTitle.text = "$baseTitle  [🔑 $token]"
                    }
                }
            }
        }, "AndroidBridge")

        // Custom User-Agent handling
        val customUa = shortcut?.customUserAgent
        // The custom agent is used only when the flag is true and the string is not blank.
        // Otherwise the WebView default is kept and the app suffix is appended.
        if (shortcut?.useCustomUserAgent == true && !customUa.isNullOrBlank()) {
            settings.userAgentString = customUa
        } else {
            val defaultUa = settings.userAgentString
            settings.userAgentString = "$defaultUa MelriTix/3.3 (Android; SecureBrowser)"
        }

        // WebViewClient for Domain Whitelisting & Scraping
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A request without a URL is allowed through; for the rest, a true result from
                // shouldBlockUrl cancels the navigation.
                val url = request?.url?.toString() ?: return false
                return shouldBlockUrl(url, view)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Extra safety: Clear clipboard again when student navigates to different questions/pages
                clearClipboard()
            }

            // The script runs again on every finished page, because each new document needs its
            // own listeners and observer.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progressBar.visibility = View.GONE
                clearClipboard()

                // Inject JavaScript that blocks copy/paste and autofill and captures the student username
                val script = """
                    (function() {
                        // Disable Copy / Cut / Paste / Context Menu
                        document.addEventListener('copy', function(e) { e.preventDefault(); return false; }, true);
                        document.addEventListener('cut', function(e) { e.preventDefault(); return false; }, true);
                        document.addEventListener('paste', function(e) { e.preventDefault(); return false; }, true);
                        document.addEventListener('contextmenu', function(e) { e.preventDefault(); return false; }, true);

                        // Completely Disable Autofill, Google Password Manager & Password Saving Hints
                        function disableAutofillOnForm() {
                            try {
                                document.querySelectorAll('form').forEach(function(f) {
                                    f.setAttribute('autocomplete', 'off');
                                    f.setAttribute('data-lpignore', 'true');
                                    f.setAttribute('data-form-type', 'other');
                                });
                                document.querySelectorAll('input').forEach(function(i) {
                                    i.setAttribute('autocomplete', 'off');
                                    i.setAttribute('autocorrect', 'off');
                                    i.setAttribute('autocapitalize', 'off');
                                    i.setAttribute('spellcheck', 'false');
                                    i.setAttribute('data-lpignore', 'true');
                                    i.setAttribute('data-google-autofill', 'false');
                                    if (i.type === 'password') {
                                        i.setAttribute('autocomplete', 'new-password');
                                    }
                                });
                            } catch(e) {}
                        }

                        disableAutofillOnForm();

                        // Observer for dynamically rendered inputs (Laravel/React/Vue/Moodle forms)
                        try {
                            var observer = new MutationObserver(function(mutations) {
                                disableAutofillOnForm();
                            });
                            observer.observe(document.body, { childList: true, subtree: true });
                        } catch(e) {}

                        function extractUser() {
                            var u = document.querySelector('input[name="user_id"]') || 
                                    document.querySelector('#exampleInputEmail') ||
                                    document.querySelector('.user_id') ||
                                    document.querySelector('.username');
                            if (u && u.value && window.AndroidBridge) {
                                window.AndroidBridge.onStudentIdentified(u.value);
                            }
                        }

                        extractUser();
                        document.addEventListener('submit', function(e) { extractUser(); }, true);
                        document.addEventListener('change', function(e) { extractUser(); }, true);
                    })();
                """.trimIndent()
                // No result callback is passed, so script errors are not reported back to the
                // activity.
                view?.evaluateJavascript(script, null)
            }

            // Hides the spinner on errors, because onPageFinished may not run for the failed
            // resource. No error page or retry is shown.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                binding.progressBar.visibility = View.GONE
            }
        }

        // WebChromeClient for progress bar
        webView.webChromeClient = object : WebChromeClient() {
            // Progress below 100 shows the bar and updates it; 100 hides it. Example: 40 shows 40,
            // then 100 hides the bar.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress < 100) {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.progressBar.progress = newProgress
                } else {
                    binding.progressBar.visibility = View.GONE
                }
            }
        }

        // Load start URL
        shortcut?.startUrl?.let { url ->
            webView.loadUrl(url)
        }
    }

    /**
     * An empty or missing domain list allows every URL. Otherwise the lowercased host must equal
     * an entry or end with "." plus that entry. For the entry example.org, cbt.example.org and
     * example.org pass, while badexample.org is blocked. A URL with no host, or a parse error, is
     * blocked.
     */
    private fun shouldBlockUrl(url: String, view: WebView?): Boolean {
        val allowed = shortcut?.allowedDomains ?: emptyList()
        if (allowed.isEmpty()) return false

        try {
            val host = Uri.parse(url).host?.lowercase() ?: return true
            val isAllowed = allowed.any { domain ->
                host == domain.lowercase() || host.endsWith(".${domain.lowercase()}")
            }
            // Each blocked navigation shows a toast and sends a domain.blocked event with the full
            // URL and the host.
            if (!isAllowed) {
                Toast.makeText(this, "Akses domain $host dibatasi saat Ujian", Toast.LENGTH_SHORT).show()
                logSecurityEvent("domain.blocked", mapOf("blocked_url" to url, "host" to host))
                return true
            }
        } catch (e: Exception) {
            // block navigation on errors
            return true
        }
        return false
    }

    /**
     * Called on the third or any later violation. A violation while already locked restarts the
     * full hold time, because the old timer is cancelled first.
     */
    private fun showPenaltyLockScreen() {
        isPenaltyLocked = true
        binding.penaltyOverlay.visibility = View.VISIBLE

        penaltyHoldTimer?.cancel()
        // The stored minutes are raised to at least 1, so a stored 0 or negative value still gives
        // 60000 ms.
        val holdMinutes = MelriTixApp.instance.preferenceManager.getPenaltyHoldMinutes().coerceAtLeast(1)
        val durationMillis = holdMinutes * 60 * 1000L

        penaltyHoldTimer = object : CountDownTimer(durationMillis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: 125000 ms left gives 125 seconds, which shows as 02:05. The violation
                // count in the text is read on each tick, so it stays current.
                val totalSeconds = millisUntilFinished / 1000
                val minutes = totalSeconds / 60
                val seconds = totalSeconds % 60
                val timeStr = String.format(java.util.Locale.getDefault(), "%02d:%02d", minutes, seconds)
                binding.tvPenaltyDescription.text = "Anda terdeteksi membelakangi/keluar aplikasi sebanyak $violationCount kali.\n\n🚨 UJAN TERKUNCI AKIBAT SANKSI!\nDurasi Sanksi Sisa: $timeStr\n\nSilakan tunggu hingga waktu sanksi selesai, atau panggil Pengawas Ruangan untuk Buka Kunci."
            }

            // When the hold time runs out without a proctor, the lock is removed automatically.
            override fun onFinish() {
                unlockPenaltyBySystem()
            }
        }.start()
    }

    /**
     * Differs from unlockPenaltyByProctor only in the toast and the logged event. Both reset
     * violationCount to 0, so three new violations are needed for the next lock.
     */
    private fun unlockPenaltyBySystem() {
        penaltyHoldTimer?.cancel()
        penaltyHoldTimer = null
        violationCount = 0
        isPenaltyLocked = false
        binding.penaltyOverlay.visibility = View.GONE
        Toast.makeText(this, "✅ Masa Sanksi Waktu Selesai. Silakan Lanjutkan Ujian.", Toast.LENGTH_LONG).show()
        logSecurityEvent("penalty.auto_unlocked", mapOf("reason" to "timer_expired"))
    }

    private fun unlockPenaltyByProctor() {
        penaltyHoldTimer?.cancel()
        penaltyHoldTimer = null
        violationCount = 0
        isPenaltyLocked = false
        binding.penaltyOverlay.visibility = View.GONE
        Toast.makeText(this, "✅ Kunci Ujian Berhasil Dibuka oleh Pengawas", Toast.LENGTH_SHORT).show()
        logSecurityEvent("penalty.proctor_unlocked", mapOf("reason" to "proctor_password"))
    }

    /**
     * The callback is always enabled, so back never reaches the default handling that would close
     * the activity.
     */
    private fun setupBackNavigation() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // While locked, back does nothing except show a warning.
                if (isPenaltyLocked) {
                    Toast.makeText(this@ExamWebViewActivity, "🔒 Layar terkunci akibat sanksi pelanggaran. Lapor ke Pengawas.", Toast.LENGTH_SHORT).show()
                    return
                }

                // If the shortcut allows navigation back and we can go back in history
                if (shortcut?.allowBack == true && binding.webView.canGoBack()) {
                    binding.webView.goBack()
                } else {
                    // Try to exit the exam
                    handleExitAttempt()
                }
            }
        })
    }

    /**
     * Does nothing without a shortcut. With an exit password, the activity closes only after the
     * dialog reports a successful check.
     */
    private fun handleExitAttempt() {
        val s = shortcut ?: return
        if (s.hasExitPassword) {
            PasswordVerificationDialog.newInstance(
                examId = s.id,
                title = "Password Keluar Ujian",
                isEntry = false
            ) { verified ->
                if (verified) {
                    cleanUpAndFinish()
                }
            }.show(supportFragmentManager, "ExitPasswordDialog")
        } else {
            cleanUpAndFinish()
        }
    }

    /**
     * Without a device token nothing is sent. A stored non-blank student name is added as
     * student_name, which replaces any caller entry with that key.
     */
    private fun logSecurityEvent(eventType: String, metadata: Map<String, Any>) {
        val token = MelriTixApp.instance.preferenceManager.getDeviceToken() ?: return
        val studentName = MelriTixApp.instance.preferenceManager.getStudentName()

        val mutableMetadata = metadata.toMutableMap()
        if (!studentName.isNullOrBlank()) {
            mutableMetadata["student_name"] = studentName
        }

        // The request runs in lifecycleScope, so it is cancelled if the activity is destroyed
        // first. Network or server failures are dropped without retry.
        lifecycleScope.launch {
            try {
                ApiClient.instance.logEvent(
                    "Bearer $token",
                    EventLogRequest(eventType, mutableMetadata)
                )
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /**
     * The only path that sets isExiting.
     */
    private fun cleanUpAndFinish() {
        // Must come before finish: the onPause that finish triggers would otherwise call
        // bringAppToFront again, and a later onResume would re-pin the task.
        isExiting = true
        clearClipboard()
        safeStopLockTask()

        // Clean up WebView Cache, Cookies, and Storage to maintain local system absolute privacy
        try {
            // WebStorage and CookieManager are app-wide instances, so this removes the stored data
            // and cookies of every WebView in the process, not only this one.
            binding.webView.clearCache(true)
            binding.webView.clearHistory()
            binding.webView.clearFormData()
            android.webkit.WebStorage.getInstance().deleteAllData()
            android.webkit.CookieManager.getInstance().removeAllCookies(null)
            android.webkit.CookieManager.getInstance().flush()
        } catch (e: Exception) {
            // ignore
        }

        finish()
    }

    /**
     * Starts this same activity again with the same shortcut extra. REORDER_TO_FRONT and
     * SINGLE_TOP move an existing instance forward instead of stacking a new one, and the class
     * has no onNewIntent override to read the extra again. Failures are ignored.
     */
    private fun bringAppToFront() {
        try {
            val intent = Intent(this, ExamWebViewActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("EXTRA_SHORTCUT", shortcut)
            }
            startActivity(intent)
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-clear and verify clipboard is clean
        clearClipboard()
        // Re-apply flags & fullscreen modes when coming back into focus
        setupImmersiveFullscreen()
        // Re-pins on each return to the foreground; isExiting stops this during shutdown.
        safeStartLockTask()
    }

    override fun onPause() {
        super.onPause()
        clearClipboard()
        // Any pause outside the exit path brings the exam back to the front. No violation is
        // counted here; only onUserLeaveHint counts violations.
        if (!isExiting) {
            // Instant fullscreen enforcement: Relaunches bringing app instantly to front when minimized!
            bringAppToFront()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        clearClipboard()
        if (hasFocus) {
            // Full screen is re-applied only when focus returns, while the clipboard is cleared on
            // both gain and loss.
            setupImmersiveFullscreen()
        }
    }

    /**
     * Vibrates with no delay, then 400 ms on, 200 ms off, 400 ms on, without repeating. It also
     * plays an alarm-stream tone for 1500 ms. A failure in either step is swallowed and skips the
     * rest.
     */
    private fun playViolationAlarm() {
        try {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? android.os.Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(android.os.VibrationEffect.createWaveform(longArrayOf(0, 400, 200, 400), -1))
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(longArrayOf(0, 400, 200, 400), -1)
            }

            val toneGen = android.media.ToneGenerator(android.media.AudioManager.STREAM_ALARM, android.media.ToneGenerator.MAX_VOLUME)
            toneGen.startTone(android.media.ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 1500)
            // Releases the generator after the same 1500 ms the tone lasts, so the tone can finish
            // first.
            android.os.Handler(mainLooper).postDelayed({ toneGen.release() }, 1500)
        } catch (e: Exception) {}
    }

    /**
     * Runs when the user leaves the activity on their own, for example with Home. Each time, it
     * counts a violation, relaunches the exam, sounds the alarm and logs an event with the new
     * count.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        clearClipboard()
        if (!isExiting) {
            // Immediately force relaunch and count anti-cheat violation!
            violationCount++
            bringAppToFront()
            playViolationAlarm()

            logSecurityEvent("app.backgrounded", mapOf(
                "timestamp" to System.currentTimeMillis(),
                "violation_count" to violationCount
            ))

            // Example: the first leave gives count 1 and shows 2 remaining; the second shows 1;
            // the third locks. A count already at or above 3 locks again.
            if (violationCount >= 3) {
                showPenaltyLockScreen()
            } else {
                Toast.makeText(this, "🚨 DILARANG KELUAR DARI APLIKASI SAAT UJIAN! (Sisa toleransi: ${3 - violationCount})", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Releases what was registered in onCreate: it stops the hold timer, then removes the
     * clipboard listener and, on API 24+, the network callback. Unregister errors are ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        penaltyHoldTimer?.cancel()
        clearClipboard()
        clipListener?.let { (getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.removePrimaryClipChangedListener(it) }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            networkCallback?.let {
                try {
                    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    cm?.unregisterNetworkCallback(it)
                } catch (e: Exception) {}
            }
        }
    }
}
