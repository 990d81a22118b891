/*
 * JSON request body with one field, the password sent for verification.
 */
package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName

data class PasswordVerifyRequest(
    @SerializedName("password") val password: String
)
