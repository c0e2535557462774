/*
 * Outcome flag of an auth reply; isExpired checks for error.
 */
package com.velritra.vpn.api.model.auth

enum class ResultType {
    success,
    error
}
