/*
 * Declares the backend endpoints as suspend Retrofit calls. Each call returns a Response wrapper,
 * so callers check the HTTP status and error body themselves rather than catching an exception for
 * error codes. Activation sends a code and gets back a device token. The other device and exam
 * calls take their Authorization header value from the caller.
 */
package id.melritix.app.data.api

import id.melritix.app.data.model.ActivateRequest
import id.melritix.app.data.model.ActivateResponse
import id.melritix.app.data.model.BaseResponse
import id.melritix.app.data.model.ConfigResponse
import id.melritix.app.data.model.EventLogRequest
import id.melritix.app.data.model.PasswordVerifyRequest
import id.melritix.app.data.model.PasswordVerifyResponse
import id.melritix.app.data.model.ShortcutsResponse
import id.melritix.app.data.model.UpdateCheckResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiService {

    @POST("device/activate")
    suspend fun activateDevice(
        @Body request: ActivateRequest
    ): Response<ActivateResponse>

    /**
     * Decodes into ActivateResponse, so it yields the same fields as activation.
     */
    @POST("device/authenticate")
    suspend fun authenticateDevice(
        @Header("Authorization") authorization: String
    ): Response<ActivateResponse>

    @GET("device/config")
    suspend fun getConfig(
        @Header("Authorization") authorization: String
    ): Response<ConfigResponse>

    @GET("device/shortcuts")
    suspend fun getShortcuts(
        @Header("Authorization") authorization: String
    ): Response<ShortcutsResponse>

    /**
     * The exam id fills the {id} segment. Entry and exit checks share their request and response
     * types and differ only in path.
     */
    @POST("exams/{id}/verify-entry")
    suspend fun verifyEntryPassword(
        @Header("Authorization") authorization: String,
        @Path("id") examId: Int,
        @Body request: PasswordVerifyRequest
    ): Response<PasswordVerifyResponse>

    @POST("exams/{id}/verify-exit")
    suspend fun verifyExitPassword(
        @Header("Authorization") authorization: String,
        @Path("id") examId: Int,
        @Body request: PasswordVerifyRequest
    ): Response<PasswordVerifyResponse>

    /**
     * The data field is typed Any?, so Gson yields maps, lists or doubles for whatever JSON
     * arrives.
     */
    @POST("device/events")
    suspend fun logEvent(
        @Header("Authorization") authorization: String,
        @Body request: EventLogRequest
    ): Response<BaseResponse<Any?>>

    /**
     * This is the only endpoint sent without an Authorization header.
     */
    @GET("app-update")
    suspend fun checkAppUpdate(): Response<UpdateCheckResponse>
}
