/*
 * Returns the body only when the status is 2xx and the body is non-null, and otherwise throws
 * HttpException.
 */
package com.velritra.vpn.api

import retrofit2.HttpException
import retrofit2.Response

fun <T> Response<T>.processResponse(): T {
    val body = body()
    if (isSuccessful && body != null) {
        return body
    } else {
        throw HttpException(this)
    }
}
