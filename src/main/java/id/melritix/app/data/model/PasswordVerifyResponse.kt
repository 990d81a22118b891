package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Message is nullable; callers show their own text when the server sends none.
 */
data class PasswordVerifyResponse(
    @SerializedName("valid") val valid: Boolean,
    @SerializedName("message") val message: String?
)
