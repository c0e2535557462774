/*
 * Exception with a fixed message saying the pin is expired.
 */
package com.velritra.vpn.api

class ExpiredException : Exception("Pin is expired")
