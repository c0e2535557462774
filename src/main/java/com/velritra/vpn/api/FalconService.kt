/*
 * Declares three form-encoded POST calls to the backend, and each sends the pin and device id as
 * fields. Callers get the raw Retrofit Response and must check its status and body themselves, for
 * example with processResponse.
 */
package com.velritra.vpn.api

import com.velritra.vpn.api.model.auth.AuthorizationResponse
import com.velritra.vpn.api.model.auth.RenewResponse

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FalconService {

    @FormUrlEncoded
    @POST("authorization/set/")
    suspend fun authorize(
        @Field("pinword") pin: String,
        @Field("device_id") deviceId: String
    ): Response<AuthorizationResponse>

    @FormUrlEncoded
    @POST("credentails/renew/")
    suspend fun renew(
        @Field("pinword") pin: String,
        @Field("device_id") deviceId: String
    ): Response<RenewResponse>

    /**
     * Adds a hash string to the pin and device id, and reads the reply body as Unit.
     */
    @FormUrlEncoded
    @POST("report/send/")
    suspend fun report(
        @Field("pinword") pin: String,
        @Field("device_id") deviceId: String,
        @Field("hash") hash: String
    ): Response<Unit>
}
