/*
 * Event body. A null metadata map is omitted from the JSON.
 */
package id.melritix.app.data.model

import com.google.gson.annotations.SerializedName

data class EventLogRequest(
    @SerializedName("event") val event: String,
    @SerializedName("metadata") val metadata: Map<String, Any>? = null
)
