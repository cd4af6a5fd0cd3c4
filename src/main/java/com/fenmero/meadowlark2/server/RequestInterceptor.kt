/*
 * Adds authentication and client headers to each outgoing OkHttp request. When a request has a
 * body, the body is buffered and signed with HMAC-SHA1 under a fixed key, and the Base64 digest
 * goes out with a static key, client identity and a fresh nonce. Instance-ID and access-token
 * headers are added only when the utilities can supply them, and then the rebuilt request
 * continues down the chain.
 */
package com.fenmero.meadowlark2.server

import android.os.Build

import com.fenmero.meadowlark2.utility.GeneralUtils
import com.fenmero.meadowlark2.utility.SystemUtils
import com.fenmero.meadowlark2.utility.UserUtils

import java.util.UUID

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

import okio.Buffer
import okio.ByteString.Companion.encodeUtf8

class RequestInterceptor: Interceptor {

    companion object {
        /**
         * Built once when the class loads, so the version strings stay fixed for the rest of the
         * process.
         */
        @JvmField val userAgent = "Meadowlark-a/" + GeneralUtils.getAppVersion()
        @JvmField val osVersion = "Android " + Build.VERSION.RELEASE
        @JvmField val signingKey = "HMAC_SIGNING_KEY_PLACEHOLDER".encodeUtf8()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        chain as RealInterceptorChain

        val request = chain.request()
        // Stays empty when the request has no body, so X-Meadowlark-Sig is still sent, with an
        // empty value.
        var sigAsBase64 = ""

        val requestBody = request.body
        if (requestBody != null) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            // HMAC-SHA1 of the request body
            sigAsBase64 = buffer.hmacSha1(signingKey).base64()
        }

        val key = "API_KEY_PLACEHOLDER"
        // One random UUID is made per request and sent under both nonce header names.
        val nonce = UUID.randomUUID().toString()
        val builder = request.newBuilder()
                .addHeader("X-Meadowlark-Key", key)
                .addHeader("X-Meadowlark-Sig", sigAsBase64)
                .addHeader("User-Agent", userAgent)
                .addHeader("OS-Version", osVersion)
                .addHeader("X-Nonce", nonce)
                .addHeader("Nonce", nonce)

        if (SystemUtils.getFirebaseInstanceId() != null) builder.addHeader("X-App-Instance-ID", SystemUtils.getFirebaseInstanceId()!!)

        UserUtils.getLarkToken()?.let  { accessToken ->
            builder.addHeader("X-Access-Token", accessToken)
        }

        return chain.proceed(builder.build())
    }
}
