package id.melritix.app.data.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * Retrofit requires this base to end with a slash; relative endpoint paths are resolved
     * against it. The system property melritix.api.url points the app at another portal.
     */
    private val BASE_URL = System.getProperty("melritix.api.url") ?: "https://portal.example/api/"

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        // Level NONE keeps the interceptor in the chain but logs nothing, so headers such as
        // Authorization are not printed.
        level = HttpLoggingInterceptor.Level.NONE
    }

    /**
     * One shared client so every call reuses the same connection pool; connect, read and write
     * each give up after 15 seconds.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Built on first use and then shared by all callers.
     */
    val instance: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
