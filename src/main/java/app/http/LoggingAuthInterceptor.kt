/*
 * Intercepts each OkHttp call, logging the request with masked headers and body before sending it
 * on. When an analytics endpoint flag is set, it hands the request and response to LatencyRecorder
 * through a lazily created InstrumentationProvider. A non-2xx response has its body parsed as
 * ErrorResponse. Body error code 502 gets a new device token and a retry. Other failures are
 * logged, and some 400s are reported to the server.
 */
package app.http

import com.amazonaws.regions.Regions
import com.google.android.gms.common.internal.Preconditions
import com.fenmero.meadowlark2.RxBus
import com.fenmero.meadowlark2.model.ErrorResponse
import com.fenmero.meadowlark2.model.LarkConfig
import com.fenmero.meadowlark2.server.InstrumentationProvider
import com.fenmero.meadowlark2.server.ServerInterface
import com.fenmero.meadowlark2.utility.UserUtils
import io.reactivex.Single
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleJust
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

object LoggingAuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var message = StringBuilder("HTTP request: ")
            .append(request.url)
            .append("\nwith headers: ")
            .append(ServerInterface.maskHeaders(request.headers))
            .append("\nrequest body:")
            .append(ServerInterface.maskRequestBody(request))
            .toString()

        Timber.i(message, *arrayOfNulls(0))
        var response = chain.proceed(request)
        val valueAWSRegion: Regions = UserUtils.awsRegion
        val urlAnalytics = UserUtils.getFlagValue("endpointLarkAnalytics")
        // The flag is compared with the literal string "null", so this branch runs for any other
        // value.
        if (urlAnalytics != "null") {
            val provider = InstrumentationProvider.instance
            val single: Single<InstrumentationProvider>
            if (provider == null) {
                // The instance is set before the config Single resolves, so later calls take the
                // else branch and use this new instance directly.
                InstrumentationProvider.instance = InstrumentationProvider()
                val larkConfig = ServerInterface.serverConfig
                val configSingle: Single<LarkConfig>
                // With no cached config, it is fetched and passed to ConfigSaver on success. On
                // failure, ConfigLoader supplies the fallback value.
                if (larkConfig == null) {
                    configSingle = SingleOnErrorReturn(
                        ServerInterface.serverInterface().getConfig().doOnSuccess(ConfigSaver.INSTANCE),
                        ConfigLoader.INSTANCE,
                        null
                    )
                } else {
                    configSingle = SingleJust(larkConfig)
                }
                single = configSingle.map(ConfigToProvider.INSTANCE).doOnError(ErrorLogger.INSTANCE)
            } else {
                single = SingleJust(provider)
            }
            // This is not awaited, so the error handling below runs on the first response whatever
            // the analytics outcome.
            single.subscribe(LatencyRecorder(urlAnalytics, request, response), Functions.ON_ERROR_MISSING)
        }
        var tryCount = 0
        // Only the retry branch's continue repeats this loop; every other non-2xx path returns
        // inside it. Example: a 401 whose body has errors[0].code 502 retries at tryCount 0, 1 and
        // 2, so chain.proceed runs at most four times.
        while (response.code / 100 != 2) {
            var errorMessage: String? = "ERROR in reading response"
            try {
                // peekBody copies the body without consuming it, so the caller can still read the
                // returned response; an IOException leaves the placeholder text.
                errorMessage = response.peekBody(Int.MAX_VALUE.toLong()).string()
            } catch (ex: IOException) {
                //failed to read error body
            }

            var errorNumber = 0
            var errorDesc = ""

            //Parse error code and message from the body
            try {
                val errorResponse = ServerInterface.objectMapper().readValue(
                    errorMessage,
                    ErrorResponse::class.java
                )
                // Only the first error is used; a missing or empty list leaves errorNumber 0,
                // which rules out the retry.
                if (errorResponse.errors != null && !errorResponse.errors.isEmpty()) {
                    errorNumber = errorResponse.getErrors().get(0).getCode()
                    errorDesc = errorResponse.getErrors().get(0).getMessage()
                }
            } catch (e: IOException) {
                //failed to parse error body
                Timber.d(e)
            }

            if (errorNumber == 502 && tryCount < 3) {
                Timber.e(
                    "Request failed due to invalid auth, checking for new cognito auth and retrying, try count: $tryCount",
                    *arrayOfNulls(0)
                )
                tryCount++

                val larkCognitoToken = UserUtils.getDeviceTokenOrLogout().blockingGet() as String
                // A token equal to the string "null" stops retrying and returns the failed
                // response; blockingGet holds this network thread until the token arrives.
                if (larkCognitoToken == "null") return response
                UserUtils.setLarkToken(larkCognitoToken, false)

                //Retry request with new token
                val oldRequest = request

                //Build new request with new token
                val builder: Request.Builder = oldRequest.newBuilder()
                // Removing before adding leaves one X-Access-Token header rather than two.
                builder.removeHeader("X-Access-Token")
                builder.addHeader("X-Access-Token", larkCognitoToken)
                request = builder.build()
                // The old response is closed before the next call so its body and connection are
                // released.
                response.close()
                response = chain.proceed(request)
                continue
            }

            if (errorNumber == 502) {
                RxBus.post(4)
            }

            var message2: String
            val url = request.url.toString()
            // Only a 400 whose code is outside 501–507, whose message lacks "password" and whose
            // URL is not reportInfo or reportError gets the full dump and report. For example, a
            // 400 with code 12 is reported, while a 400 with code 503 or any 500 just logs the
            // short line.
            if (response.code != 400 || errorNumber >= 501 && errorNumber <= 507 || errorDesc.contains(
                    "password"
                ) || url.contains("reportInfo") || url.contains("reportError")
            ) {
                message2 = StringBuilder("HTTP response code : ")
                    .append(response.code)
                    .append(" ")
                    .append(request.url)
                    .toString()

                Timber.i(message2, *arrayOfNulls(0))
            } else {
                message2 = StringBuilder("API Error: http status code ")
                    .append(response.code)
                    .append(" in url: ")
                    .append(request.url)
                    .append(" with headers: ")
                    .append(ServerInterface.maskHeaders(request.headers))
                    .append("\nrequest body:")
                    .append(
                        ServerInterface.maskRequestBody(
                            request
                        )
                    )
                    .append("\nresponse:")
                    .append(errorMessage)
                    .toString()

                val errString =
                    "error : " + message2
                Timber.d(errString, *arrayOfNulls(0))

                // The report's errors go to ErrorLogger and never fail this request.
                ServerInterface.reportError2(message2)
                    .subscribe(
                        Functions.EMPTY_ACTION,
                        ErrorLogger.INSTANCE
                    )
            }
            return response
        }
        // This is reached only once the latest response is 2xx, whether on the first try or after
        // a retry.
        message = StringBuilder("HTTP response code : ")
            .append(response.code)
            .append(" ")
            .append(request.url)
            .toString()

        Timber.i(message, *arrayOfNulls(0))
        return response
    }
}
