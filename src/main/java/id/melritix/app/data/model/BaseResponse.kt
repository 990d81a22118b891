/*
 * Generic envelope. Gson fills data according to the T declared on the endpoint.
 */
package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: T?
)
