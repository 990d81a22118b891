/*
 * Device record. Gson ignores Kotlin nullability, so fields typed non-null can still be null.
 */
package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName

data class DeviceModel(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String?,
    @SerializedName("platform") val platform: String,
    @SerializedName("installation_id") val installationId: String
)
