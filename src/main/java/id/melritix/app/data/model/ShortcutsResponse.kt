/*
 * Shortcut list reply that Gson fills from the success flag and the shortcuts array.
 */
package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName

data class ShortcutsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("shortcuts") val shortcuts: List<ExamShortcutModel>
)
