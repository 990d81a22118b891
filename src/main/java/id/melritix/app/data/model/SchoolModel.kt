package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Both fields are nullable because the server may leave out the name or the colour; callers fall
 * back to their defaults.
 */
data class SchoolModel(
    @SerializedName("name") val name: String?,
    @SerializedName("primary_color") val primaryColor: String?
)
