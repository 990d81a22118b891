/*
 * Body of the activation call. Platform and appVersion default to constants. A null name is left
 * out of the JSON, because the default Gson skips null fields.
 */
package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName
import id.melritix.app.BuildConfig

data class ActivateRequest(
    @SerializedName("activation_code") val activationCode: String,
    @SerializedName("installation_id") val installationId: String,
    @SerializedName("name") val name: String?,
    @SerializedName("platform") val platform: String = "android",
    @SerializedName("app_version") val appVersion: String = BuildConfig.VERSION_NAME
)
