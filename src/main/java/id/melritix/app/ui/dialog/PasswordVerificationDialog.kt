/*
 * Modal dialog that asks for an exam's entry or exit password and reports the outcome through a
 * callback. newInstance stores the exam id, title and entry/exit flag in arguments, which onCreate
 * reads back, while the callback is set directly on the instance. The verify button rejects blank
 * input, then verifyPassword calls the matching server endpoint in the fragment's lifecycle scope
 * and toggles the loading state around the call. Only a successful response with valid true
 * invokes the callback with true and dismisses. Cancel invokes it with false.
 */
package id.melritix.app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import id.melritix.app.MelriTixApp
import id.melritix.app.data.api.ApiClient
import id.melritix.app.data.model.PasswordVerifyRequest
import id.melritix.app.databinding.DialogPasswordVerificationBinding
import kotlinx.coroutines.launch

class PasswordVerificationDialog : DialogFragment() {

    private var _binding: DialogPasswordVerificationBinding? = null
    /**
     * Non-null accessor, usable only between onCreateView and onDestroyView, where _binding is
     * cleared.
     */
    private val binding get() = _binding!!

    private var examId: Int = 0
    private var dialogTitle: String = "Verifikasi Password"
    private var isEntry: Boolean = true
    /**
     * Kept only in memory, not in the arguments bundle; newInstance assigns it.
     */
    private var onResult: ((Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            examId = it.getInt(ARG_EXAM_ID)
            dialogTitle = it.getString(ARG_TITLE) ?: "Verifikasi Password"
            // A missing flag defaults to entry verification.
            isEntry = it.getBoolean(ARG_IS_ENTRY, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogPasswordVerificationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Back presses and outside taps can't close the dialog, so it closes only through cancel
        // or a successful check.
        isCancelable = false

        binding.tvDialogTitle.text = dialogTitle

        binding.btnCancel.setOnClickListener {
            onResult?.invoke(false)
            dismiss()
        }

        binding.btnVerify.setOnClickListener {
            // Input is trimmed, so " abc " is sent as "abc" and whitespace-only input counts as
            // blank.
            val password = binding.etPassword.text.toString().trim()
            if (password.isBlank()) {
                binding.tilPassword.error = "Password tidak boleh kosong"
                return@setOnClickListener
            }
            // Clears an error left from an earlier attempt before the new request.
            binding.tilPassword.error = null
            verifyPassword(password)
        }
    }

    private fun verifyPassword(password: String) {
        // Every password, supervisors' included, is verified by the server
        val deviceToken = MelriTixApp.instance.preferenceManager.getDeviceToken() ?: ""
        showLoading(true)

        lifecycleScope.launch {
            try {
                val verifyReq = PasswordVerifyRequest(password)
                // isEntry picks the endpoint. Both calls take the same bearer header, exam id and
                // request body.
                val response = if (isEntry) {
                    ApiClient.instance.verifyEntryPassword("Bearer $deviceToken", examId, verifyReq)
                } else {
                    ApiClient.instance.verifyExitPassword("Bearer $deviceToken", examId, verifyReq)
                }

                showLoading(false)
                // Requires both an HTTP success status and valid == true in the body. A 2xx
                // response with valid false or no body goes to the error branch.
                if (response.isSuccessful && response.body()?.valid == true) {
                    Toast.makeText(context, response.body()?.message ?: "Verifikasi Berhasil", Toast.LENGTH_SHORT).show()
                    onResult?.invoke(true)
                    dismiss()
                } else {
                    // Shows the server's message when present, otherwise a fixed fallback. The
                    // dialog stays open so the user can try again, and the callback is not
                    // invoked.
                    binding.tilPassword.error = response.body()?.message ?: "Password salah!"
                }
            } catch (e: Exception) {
                // Any exception from the call, such as a network failure, re-enables the buttons
                // and shows an error without invoking the callback.
                showLoading(false)
                binding.tilPassword.error = "Koneksi Terputus: Password salah!"
                Toast.makeText(context, "Mode Offline: Periksa koneksi internet lalu coba lagi", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showLoading(isLoading: Boolean) {
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        // Both buttons stay disabled while a request runs, so a second verify or a cancel can't
        // start mid-request.
        binding.btnVerify.isEnabled = !isLoading
        binding.btnCancel.isEnabled = !isLoading
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding, since the fragment can outlive its view.
        _binding = null
    }

    companion object {
        private const val ARG_EXAM_ID = "exam_id"
        private const val ARG_TITLE = "title"
        private const val ARG_IS_ENTRY = "is_entry"

        fun newInstance(
            examId: Int,
            title: String,
            isEntry: Boolean,
            onResult: (Boolean) -> Unit
        ): PasswordVerificationDialog {
            val dialog = PasswordVerificationDialog()
            // The callback is set on the instance because a function can't be stored in the
            // Bundle.
            dialog.onResult = onResult
            val args = Bundle().apply {
                putInt(ARG_EXAM_ID, examId)
                putString(ARG_TITLE, title)
                putBoolean(ARG_IS_ENTRY, isEntry)
            }
            dialog.arguments = args
            return dialog
        }
    }
}
