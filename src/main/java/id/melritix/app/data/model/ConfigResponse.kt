/*
 * Device configuration. School or policies is null when the server omits it.
 */
package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName

data class ConfigResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("school") val school: SchoolModel?,
    @SerializedName("policies") val policies: PoliciesModel?
)
