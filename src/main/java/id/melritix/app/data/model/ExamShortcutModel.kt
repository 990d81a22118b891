package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable because the dashboard hands the whole shortcut to the exam screen as the
 * "EXTRA_SHORTCUT" extra. A missing allowlist allows every host.
 */
data class ExamShortcutModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String?,
    @SerializedName("start_url") val startUrl: String,
    @SerializedName("has_entry_password") val hasEntryPassword: Boolean,
    @SerializedName("has_exit_password") val hasExitPassword: Boolean,
    @SerializedName("allowed_domains") val allowedDomains: List<String>?,
    @SerializedName("allow_back") val allowBack: Boolean,
    @SerializedName("allow_reload") val allowReload: Boolean,
    @SerializedName("allow_upload") val allowUpload: Boolean,
    @SerializedName("use_custom_user_agent") val useCustomUserAgent: Boolean,
    @SerializedName("custom_user_agent") val customUserAgent: String?
) : Serializable
