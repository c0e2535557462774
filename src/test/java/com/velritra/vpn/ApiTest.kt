/*
 * Exercises the API layer: the repository's authorize, renew and report calls, gson reading of
 * authorization and renew answers, Parcel round trips of Shadowsocks configs, and UserPreferences
 * with its auth listener. The HTTP tests start either ApiServerStandIn, which records each request
 * path with its form fields, or TestServer, which answers by path. UserPreferences is one global
 * object, so each test sets the values it relies on before calling the repository.
 */
package com.velritra.vpn

import android.os.Parcel
import apistandin.ApiServerStandIn
import com.google.gson.JsonParseException
import com.velritra.vpn.api.ExpiredException
import com.velritra.vpn.api.gson
import com.velritra.vpn.api.model.auth.AuthorizationResponse
import com.velritra.vpn.api.model.auth.ConfigType
import com.velritra.vpn.api.model.auth.RenewResponse
import com.velritra.vpn.api.model.auth.ShadowsocksConfig
import com.velritra.vpn.api.repository.FalconRepository
import com.velritra.vpn.prefs.UserPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import store.falconvpn.R

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    /**
     * A getter, so each use builds a new repository on the baseUrl resource. The tests that use
     * TestServer rely on this URL reaching that server on localhost.
     */
    private val repository get() = FalconRepository(RuntimeEnvironment.getApplication().getString(R.string.baseUrl), UserPreferences)

    @Test
    fun refusalsFailAndReportSendsSavedPinAndHash() = runBlocking {
        val server = ApiServerStandIn().start()
        try {
            UserPreferences.pin = "1111"
            UserPreferences.certHash = "hash1"
            UserPreferences.vpnExpireDate = 5L
            // Both calls send a pin other than the saved one. The server refuses each with HTTP
            // 403, which reaches the test as an HttpException inside a failed Result rather than
            // as a throw.
            for (result in listOf(repository.authorize("2222"), repository.renew("2222"))) {
                assertEquals(403, (result.exceptionOrNull() as HttpException).code())
            }
            // report takes no arguments: it sends the saved pin and hash, as the last recorded
            // request shows.
            assertTrue(repository.report().isSuccess)
            // A refused authorize or renew must leave the saved pin, hash and expiry unchanged.
            assertEquals(listOf("1111", "hash1", 5L), listOf(UserPreferences.pin, UserPreferences.certHash, UserPreferences.vpnExpireDate))
            val device = UserPreferences.uuid
            // Checks the order and the fields of every request. device_id is the saved uuid in all
            // three, and only report adds the hash.
            assertEquals(listOf(
                "authorization/set/" to mapOf("pinword" to "2222", "device_id" to device),
                "credentails/renew/" to mapOf("pinword" to "2222", "device_id" to device),
                "report/send/" to mapOf("pinword" to "1111", "device_id" to device, "hash" to "hash1")
            ), server.requests)
        } finally {
            server.stop()
        }
    }

    @Test
    fun expiredAnswersFailWithExpiredException() = runBlocking {
        // EXPIRED_ANSWER comes with status 200, yet the repository turns it into a failed Result
        // holding an ExpiredException.
        TestServer { 200 to EXPIRED_ANSWER }.use {
            UserPreferences.pin = ""
            assertTrue(repository.authorize("3333").exceptionOrNull() is ExpiredException)
            assertTrue(repository.renew("3333").exceptionOrNull() is ExpiredException)
            // The pin was blank before these calls and is still blank, so an expired answer saves
            // nothing.
            assertEquals("", UserPreferences.pin)
        }
    }

    @Test
    fun answersOfBothTypesAreRead() {
        // A success answer of type shadowsocks: the nested object is read into a
        // ShadowsocksConfig, v2rayNg stays null and isExpired is false.
        val auth = gson.fromJson("""{"result":"success","message":"ok","exp_time":90,"hash":"h1","type":"shadowsocks",
            "shadowsocks":${shadowsocksJson(8388)}}""", AuthorizationResponse::class.java)
        assertEquals(listOf(90L, "h1", ConfigType.SHADOWSOCKS, null, false), listOf(auth.expTime, auth.hash, auth.type, auth.v2rayNg, auth.isExpired))
        assertEquals(gson.fromJson(shadowsocksJson(8388), ShadowsocksConfig::class.java), auth.shadowsocks)

        // For v2ray_ng the nested object is kept as its raw JSON text, {"a":1}, not parsed. A
        // result of error with the message expired makes isExpired true.
        val renew = gson.fromJson("""{"result":"error","message":"expired","hash":"h2","type":"v2ray_ng","v2ray_ng":{"a":1}}""", RenewResponse::class.java)
        assertEquals(listOf("h2", ConfigType.V2RAY_NG, """{"a":1}""", null, true), listOf(renew.hash, renew.type, renew.v2rayNg, renew.shadowsocks, renew.isExpired))
    }

    @Test
    fun missingOptionalFieldsAreNullAndMissingRequiredFail() {
        // Without a message, isExpired is false even though result is error, so isExpired depends
        // on the message.
        val renew = gson.fromJson("""{"result":"error","hash":"h","type":"shadowsocks"}""", RenewResponse::class.java)
        assertNull(renew.v2rayNg)
        assertFalse(renew.isExpired)
        val auth = gson.fromJson("""{"result":"error","exp_time":1,"hash":"h","type":"v2ray_ng"}""", AuthorizationResponse::class.java)
        assertEquals(listOf(null, null, false), listOf(auth.v2rayNg, auth.shadowsocks, auth.isExpired))
        // A success answer missing exp_time, or one missing hash, must fail to read. Any
        // RuntimeException is accepted, not one gson type.
        for (json in listOf("""{"result":"success","hash":"h","type":"shadowsocks"}""", """{"result":"success","exp_time":1,"type":"shadowsocks"}""")) {
            assertThrows(RuntimeException::class.java) { gson.fromJson(json, AuthorizationResponse::class.java) }
        }
        // RenewResponse reads without exp_time, as shown above, but not without hash.
        assertThrows(RuntimeException::class.java) { gson.fromJson("""{"result":"success","type":"shadowsocks"}""", RenewResponse::class.java) }
    }

    @Test
    fun shadowsocksConfigsComeBackFromParcel() {
        // Inserts a udp_fallback object before the closing brace, so a config with a nested
        // fallback server is round-tripped as well.
        val withFallback = shadowsocksJson(8388).dropLast(1) + ""","udp_fallback":{"server":"localhost","server_port":53,"password":"p","method":"m"}}"""
        for (json in listOf(shadowsocksJson(8388), withFallback)) {
            val config = gson.fromJson(json, ShadowsocksConfig::class.java)
            val parcel = Parcel.obtain()
            config.writeToParcel(parcel, 0)
            // Rewinds the parcel. Without this, createFromParcel would start reading at the end of
            // the written data.
            parcel.setDataPosition(0)
            assertEquals(config, ShadowsocksConfig.CREATOR.createFromParcel(parcel))
        }
    }

    @Test
    fun preferencesKeepValuesAndTellAuthListener() {
        // Collects every value the auth listener receives, in order.
        val told = mutableListOf<Boolean>()
        // Clears any authorization left by earlier tests, so the values told start from a
        // signed-out state.
        UserPreferences.unAuthorize()
        UserPreferences.registerAuthListener { told += it }
        UserPreferences.pin = "1"
        UserPreferences.certHash = "h"
        UserPreferences.vpnExpireDate = 7L
        UserPreferences.reportCount = 3
        assertEquals(listOf("1", "h", 7L, 3), listOf(UserPreferences.pin, UserPreferences.certHash, UserPreferences.vpnExpireDate, UserPreferences.reportCount))
        UserPreferences.unAuthorize()
        // Removes the listener so that it does not stay in the global object for later tests.
        UserPreferences.unregisterAllAuthListeners()
        // The expected list fixes how many calls the listener gets and in what order, so adding or
        // dropping a notification in UserPreferences changes it.
        assertEquals(listOf(false, true, true, true, false, false), told)
    }
}
