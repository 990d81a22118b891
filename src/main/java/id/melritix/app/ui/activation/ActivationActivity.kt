/*
 * Turns an activation code, typed or scanned as a QR code, into a device token from the portal and
 * then opens the dashboard. activate sends the code with the installation id and device model,
 * stores the token and school branding on success, awaits fetchConfig and only then switches
 * screens. When a token is already stored, onCreate goes to the dashboard before the layout is
 * inflated, so binding stays uninitialised on that path.
 */
package id.melritix.app.ui.activation

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import id.melritix.app.MelriTixApp
import id.melritix.app.data.api.ApiClient
import id.melritix.app.data.model.ActivateRequest
import id.melritix.app.data.model.ActivateResponse
import id.melritix.app.data.pref.PreferenceManager
import id.melritix.app.databinding.ActivityActivationBinding
import id.melritix.app.ui.dashboard.DashboardActivity
import kotlinx.coroutines.launch

class ActivationActivity : AppCompatActivity() {

    private lateinit var binding: ActivityActivationBinding

    private val prefManager: PreferenceManager by lazy {
        MelriTixApp.instance.preferenceManager
    }

    // A scanned code fills the field and activates at once, as if the button had been pressed.
    private val scanLauncher = registerForActivityResult(ScanContract()) { result ->
        val contents = result.contents ?: return@registerForActivityResult
        // Filling the field first lets activate read the scanned code the same way as a typed one;
        // a cancelled scan has null contents and returns above.
        binding.etActivationCode.setText(contents)
        activate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Perangkat sudah aktif: langsung ke dashboard
        if (!prefManager.getDeviceToken().isNullOrBlank()) {
            openDashboard()
            return
        }

        binding = ActivityActivationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnActivate.setOnClickListener { activate() }
        binding.btnScanQr.setOnClickListener {
            scanLauncher.launch(ScanOptions().setPrompt("Arahkan kamera ke QR kode aktivasi"))
        }
    }

    private fun activate() {
        // Trimming makes a code of only spaces count as blank, so it is refused here without a
        // network call.
        val code = binding.etActivationCode.text.toString().trim()
        if (code.isBlank()) {
            binding.tilActivationCode.error = "Kode aktivasi tidak boleh kosong"
            return
        }
        binding.tilActivationCode.error = null
        showLoading(true)

        lifecycleScope.launch {
            try {
                val request = ActivateRequest(code, prefManager.getInstallationId(), Build.MODEL)
                val response = ApiClient.instance.activateDevice(request)
                // A refusal may come as a 2xx with success false or as an error code whose body
                // carries the message.
                val body = response.body() ?: response.errorBody()?.string()?.let {
                    try {
                        Gson().fromJson(it, ActivateResponse::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
                val token = body?.deviceToken

                // All three checks must pass: a 2xx whose body says success but carries a blank
                // token is still treated as a failure.
                if (response.isSuccessful && body?.success == true && !token.isNullOrBlank()) {
                    prefManager.setDeviceToken(token)
                    prefManager.setSchoolName(body.school?.name)
                    prefManager.setPrimaryColor(body.school?.primaryColor)
                    // Awaited before openDashboard, so the dashboard starts with the config values
                    // already stored.
                    fetchConfig(token)
                    openDashboard()
                } else {
                    showLoading(false)
                    // Prefers the server's message and falls back to a fixed text when no body
                    // could be read.
                    binding.tilActivationCode.error = body?.message ?: "Aktivasi gagal"
                }
            } catch (e: Exception) {
                // Exceptions from the request, such as a lost connection, end here; the form is
                // enabled again and the field keeps its code.
                showLoading(false)
                Toast.makeText(this@ActivationActivity, "Koneksi terputus: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The device is already activated at this point, so a failed config call is ignored and the
     * stored defaults stay.
     */
    private suspend fun fetchConfig(token: String) {
        try {
            // A missing body leaves every stored value as it was.
            val config = ApiClient.instance.getConfig("Bearer $token").body() ?: return
            config.school?.let {
                prefManager.setSchoolName(it.name)
                prefManager.setPrimaryColor(it.primaryColor)
            }
            config.policies?.penaltyHoldMinutes?.let { prefManager.setPenaltyHoldMinutes(it) }
        } catch (e: Exception) {
        }
    }

    private fun openDashboard() {
        startActivity(Intent(this, DashboardActivity::class.java))
        // Finishing removes this screen, so going back from the dashboard does not return to
        // activation.
        finish()
    }

    private fun showLoading(isLoading: Boolean) {
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        // Both buttons are disabled during a request, so neither a second click nor a scan can
        // start another one.
        binding.btnActivate.isEnabled = !isLoading
        binding.btnScanQr.isEnabled = !isLoading
    }
}
