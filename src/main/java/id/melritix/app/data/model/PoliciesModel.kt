package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing penalty hold keeps the minutes already stored on the device.
 */
data class PoliciesModel(
    @SerializedName("penalty_hold_minutes") val penaltyHoldMinutes: Int?
)
