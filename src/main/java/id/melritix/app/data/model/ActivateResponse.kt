/*
 * Result of activation or authentication. If success is missing from the JSON, Gson leaves it
 * false.
 */
package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName

data class ActivateResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("device_token") val deviceToken: String?,
    @SerializedName("device") val device: DeviceModel?,
    @SerializedName("school") val school: SchoolModel?
)
