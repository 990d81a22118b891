package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Everything but success may be missing; the dashboard falls back to its own texts.
 */
data class UpdateCheckResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("latest_version_code") val latestVersionCode: Int?,
    @SerializedName("latest_version_name") val latestVersionName: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("changelog") val changelog: String?,
    @SerializedName("download_url") val downloadUrl: String?,
    @SerializedName("force_update") val forceUpdate: Boolean?
)
