/*
 * Talks to the Falcon API through a Retrofit service built once in init, and keeps authorization
 * state in UserPreferences. Each public call goes through exchange, which runs the request on the
 * IO dispatcher and turns either the processed response or any thrown error into a Result.
 * authorize and renew turn expired responses into ExpiredException failures, and they store the
 * pin and certificate hash only when the call succeeds. report sends whatever pin and hash were
 * last stored, together with the device uuid.
 */
package com.velritra.vpn.api.repository

import com.velritra.vpn.api.ExpiredException
import com.velritra.vpn.api.FalconService
import com.velritra.vpn.api.gson
import com.velritra.vpn.api.model.auth.AuthorizationResponse
import com.velritra.vpn.api.model.auth.RenewResponse
import com.velritra.vpn.api.processResponse
import com.velritra.vpn.prefs.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class FalconRepository(
    baseUrl: String,
    private val userPreferences: UserPreferences
) {
    private val falconService: FalconService

    init {
        val httpClient = OkHttpClient.Builder().apply {
            // Both limits are 10 seconds: callTimeout bounds the whole call, including reading the
            // response, while connectTimeout bounds only connection setup.
            callTimeout(10000L, TimeUnit.MILLISECONDS)
            connectTimeout(10000L, TimeUnit.MILLISECONDS)
            addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
        }.build()

        val retrofit = Retrofit.Builder().apply {
            baseUrl(baseUrl)
            addConverterFactory(GsonConverterFactory.create(gson))
            client(httpClient)
        }.build()
        falconService = retrofit.create(FalconService::class.java)
    }

    // Runs the request on the IO dispatcher and wraps the processed response or the error in a Result
    private suspend fun <Model> exchange(block: suspend () -> Response<Model>): Result<Model> = withContext(Dispatchers.IO) {
        try {
            // Catching Throwable means errors from the request, from processResponse and also
            // coroutine cancellation all come back as a failed Result instead of propagating.
            Result.success(block().processResponse())
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    suspend fun authorize(pin: String) = exchange { falconService.authorize(pin, userPreferences.uuid) }.mapCatching { result ->
            result.also {
                if (it.isExpired) {
                    // Thrown inside mapCatching, so expiry reaches the caller as a failed Result
                    // carrying ExpiredException, and the pin and hash below are not stored.
                    throw ExpiredException()
                }
                // Scales expTime by 1000; for example, 1700000 is stored as 1700000000. This runs
                // before the expiry check result is known to the caller.
                userPreferences.vpnExpireDate = it.expTime * 1000
            }
    }.also { result ->
        if (result.isSuccess) {
            // getOrThrow cannot throw here because isSuccess was checked just above.
            val response = result.getOrThrow()
            userPreferences.pin = pin
            userPreferences.certHash = response.hash
        }
    }

    /**
     * Unlike authorize, a successful renew leaves vpnExpireDate unchanged.
     */
    suspend fun renew(pin: String) = exchange { falconService.renew(pin, userPreferences.uuid) }.mapCatching { result ->
            result.also {
                if (it.isExpired) {
                    throw ExpiredException()
                }
            }
    }.also { result ->
        if (result.isSuccess) {
            val response = result.getOrThrow()
            userPreferences.pin = pin
            userPreferences.certHash = response.hash
        }
    }

    suspend fun report() = exchange {
        falconService.report(userPreferences.pin, userPreferences.uuid, userPreferences.certHash)
    }
}
