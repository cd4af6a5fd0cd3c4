/*
 * Acts as the app's single entry point to the backend: this object builds one Retrofit service and
 * one Jackson ObjectMapper the first time they are needed, keeps them, and every call wrapper goes
 * through serverInterface(). Most wrappers first ask UserUtils for an access token; if there is
 * none, they return a Single or Completable that has already failed, and no request is made. Each
 * request runs through an OkHttp chain that rewrites outside URLs, adds signing headers and then
 * logs. The other helpers read error bodies to sign the user out, hide personal values in bodies
 * and headers for logging, and skip error reports for the missing-token case.
 */
package com.fenmero.meadowlark2.server

import android.accounts.AuthenticatorException
import android.content.Context

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fenmero.meadowlark2.model.AccessResponse
import com.fenmero.meadowlark2.model.Conversation
import com.fenmero.meadowlark2.model.ConversationPath
import com.fenmero.meadowlark2.model.DataList
import com.fenmero.meadowlark2.model.DataSyncResponse
import com.fenmero.meadowlark2.model.ErrorResponse
import com.fenmero.meadowlark2.model.FoodResponse
import com.fenmero.meadowlark2.model.LarkConfig
import com.fenmero.meadowlark2.model.ProgramSummary
import com.fenmero.meadowlark2.model.ValidateEmailResponse
import com.fenmero.meadowlark2.model.requests.EvaluateFoodRequest
import com.fenmero.meadowlark2.model.requests.GenerateConversationRequest
import com.fenmero.meadowlark2.model.requests.PasswordAccessRequest
import com.fenmero.meadowlark2.model.requests.ReportInfoRequest
import com.fenmero.meadowlark2.model.requests.SendDeviceTokenRequest
import com.fenmero.meadowlark2.model.requests.SyncRequest
import com.fenmero.meadowlark2.model.requests.ValidateEmailRequest
import com.fenmero.meadowlark2.model.requests.ValidatePurchaseRequest
import com.fenmero.meadowlark2.utility.GeneralUtils
import com.fenmero.meadowlark2.utility.SystemUtils
import com.fenmero.meadowlark2.utility.UserUtils

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.concurrent.TimeUnit

import app.http.ConversationLogger
import app.http.LoggingAuthInterceptor

import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import okio.Buffer

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import timber.log.Timber

object ServerInterface {

    @JvmField var serverConfig: LarkConfig? = null
    /**
     * Set on the first serverInterface() call and never cleared, so the base URL read at that
     * moment is used for the rest of the process.
     */
    private var serverInterface: LarkServerInterface? = null
    private var objectMapper: ObjectMapper? = null

/**
 * Unlike the wrappers below, this one sends without checking for an access token.
 */
@JvmStatic
fun validateEmail2(email: String): Single<ValidateEmailResponse> = serverInterface().validateEmail(ValidateEmailRequest(email))
@JvmStatic
fun evaluateFood2(input: String): Single<FoodResponse> = if (UserUtils.getLarkToken() == null) Single.error(AuthenticatorException("Access token is missing."))
    else serverInterface().evaluateFood(EvaluateFoodRequest(input))

fun fetchProgramSummary(): Single<ProgramSummary> = if (UserUtils.getLarkToken() == null) Single.error(AuthenticatorException("Access token is missing."))
    else serverInterface().getProgramSummary()

@JvmStatic
fun startConversation(path: ConversationPath, filters: MutableList<DataList<*>>, input: String?, resultLimit: Int?, useGPT4: Boolean): Single<Conversation>
   = if (UserUtils.getLarkToken() == null) Single.error(AuthenticatorException("Access token is missing."))
    else serverInterface().generateConversation(GenerateConversationRequest(path, filters, input, resultLimit, useGPT4)).doOnSuccess(ConversationLogger.INSTANCE)

@JvmStatic
fun validatePurchase2(productId: String, purchaseToken: String): Completable
        =  if (UserUtils.getLarkToken() == null) Completable.error(AuthenticatorException("Access token is missing."))
        else serverInterface().validatePurchase(ValidatePurchaseRequest(productId, purchaseToken))

@JvmStatic
fun sendDeviceToken2(deviceToken: String): Completable = if (UserUtils.getLarkToken() == null) Completable.error(AuthenticatorException("Access token is missing."))
    else serverInterface().sendDeviceToken(SendDeviceTokenRequest(deviceToken))

@JvmStatic
fun sync2(mutations: List<DataList<*>>, skipHydration: Boolean): Single<DataSyncResponse>
        = if (UserUtils.getLarkToken() == null) Single.error(AuthenticatorException("Access token is missing."))
        else serverInterface().sync(SyncRequest(mutations, skipHydration))

@JvmStatic
fun createAccount(username: String, password: String): Single<AccessResponse> {
    val extras = UserUtils.getDirtyPreferenceValues()
    // These five keys are removed first, so they are left out of the extras sent with the new
    // account.
    extras.remove("account_skipPreSignUpFlow")
    extras.remove("abTesting_isTestingPreSignUpFlow")
    extras.remove("app_installTimestamp")
    extras.remove("app_preSignUpUIShownAt")
    extras.remove("app_preSignUpConvoStartedAt")
    return serverInterface().createUser(PasswordAccessRequest(username, password, extras))
}

@JvmStatic @JvmName("getServerInterface")
fun serverInterface() : LarkServerInterface {
    if (serverInterface != null) return serverInterface as LarkServerInterface
    // create a retrofit object so we can speak to the server
    val builder = Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .baseUrl(UserUtils.getServerUrl())
            .addConverterFactory(JacksonConverterFactory.create(objectMapper()))

    val level = HttpLoggingInterceptor.Level.BODY

    // Application interceptors run in the order they are added: URL rewrite, then
    // RequestInterceptor, then LoggingAuthInterceptor. Because of this order, the logger sees the
    // headers that RequestInterceptor added.
    val client = OkHttpClient.Builder()
            // an outside URL (getConfig's, a latency report's) goes to lark.outside_url when a run sets it
            .addInterceptor { chain -> val url = chain.request().url.toString()
                // A URL that does not start with the current server URL is replaced by
                // UserUtils.getOutsideUrl(url). Only the URL changes; the method, headers and body
                // are kept.
                chain.proceed(if (url.startsWith(UserUtils.getServerUrl())) chain.request() else chain.request().newBuilder().url(UserUtils.getOutsideUrl(url)).build()) }
            .addInterceptor(RequestInterceptor()) // to add our auth signature/api key
            .addInterceptor(LoggingAuthInterceptor)
            .connectTimeout(120_000L, TimeUnit.MILLISECONDS)
            .writeTimeout(120_000L, TimeUnit.MILLISECONDS)
            .readTimeout(120_000L, TimeUnit.MILLISECONDS)
            .build()

    serverInterface = builder.client(client).build().create(LarkServerInterface::class.java)

    return serverInterface as LarkServerInterface
}

@JvmStatic @JvmName("getObjectMapper")
fun objectMapper() : ObjectMapper {

    if (objectMapper != null) return objectMapper as ObjectMapper

    // The same instance is used by the Retrofit Jackson converter and by handleHttpError, so
    // requests, responses and error bodies all follow the settings below.
    objectMapper = ObjectMapper()
    objectMapper?.let {

        // objectMapper to react more kindly to backend adding new params we aren't expecting
        it.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)

        // allow serializing objects that have no detected properties
        it.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)

        // when encountering serialized null, will omit key/value altogether: "message":"economy jet"
        // else would be "message":null
        it.setSerializationInclusion(JsonInclude.Include.NON_NULL) // defaults to Include.USE_DEFAULTS

        // only explicitly annotated members are (de)serialized
        it.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
    }

    return objectMapper as ObjectMapper
}


@JvmStatic
fun handleHttpError(error: Throwable, activity: Context) {

    // Errors that are not HttpException are ignored. Jackson's parse errors are IOExceptions, so a
    // malformed error body is logged and not thrown.
    if (error is HttpException) {
        // a 502 error code in the error body signs the user out
        try {
            var errorResponse = objectMapper().readValue(error.response()!!.errorBody()!!.byteStream(), ErrorResponse::class.java)
            // Only the first entry in errors is checked; a 502 in a later entry does not sign the
            // user out.
            if (!errorResponse.errors.isEmpty() && errorResponse.errors[0].code == 502) SystemUtils.signOutAuth(activity)

        } catch(e: IOException) {
            Timber.d(e)
        }
    }
}

fun maskRequestBody(request: Request): String {

    // Any URL containing /access/ is masked completely, and its body is never read.
    if (request.url.toString().contains("/access/")) return "MASKED PII"
    return try {
        val copy = request.newBuilder().build()
        val buffer = Buffer()
        // A request with no body returns an empty string.
        copy.body?.writeTo(buffer) ?: return ""
        var requestBody = buffer.readUtf8()

        // A value ends at a quote followed by a comma or a closing brace, and each key prefix
        // includes the opening quote. So only string values are collected, and numbers and
        // booleans are skipped.
        val quotes = listOf("\",","\"}")
        val valuesUserData = ArrayList<String>()

        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"userInput\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"token\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"accessToken\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"user_firstName\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"user_lastName\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"user_email\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"firstName\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"lastName\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"street\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"street2\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"city\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"state\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"postalCode\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"country\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"phone\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"id\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"email\":\"", quotes))
        valuesUserData.addAll(GeneralUtils.extractAllBetween(requestBody, "\"password\":\"", quotes))

        // Each collected value is replaced wherever it appears in the body text, not only inside
        // its own field. For example, if firstName is Ann, any later "Ann" in the body is masked
        // too.
        for (value in valuesUserData) requestBody = requestBody.replace(value, "MASKED PII")
        requestBody
    } catch (io: IOException) {
        "ERROR in reading requestBody"
    }
}

fun maskHeaders(headers: Headers): String {

    val headerBuilder = headers.newBuilder()
    // set replaces every value stored under X-Access-Token. When the header is missing, the
    // original headers are printed unchanged.
    if (headerBuilder.get("X-Access-Token") != null) {
        headerBuilder.set("X-Access-Token","MASKED PII")
        return headerBuilder.build().toString()
    }
    return headers.toString()
}

@JvmStatic
fun reportError2(message: String?): Completable
{
    // a missing access token is not reported
    if ("Access token is missing." == message) return Completable.complete();

    return serverInterface().reportError(ReportInfoRequest(message, null));
}

/**
 * Asks the server for the Cognito state of the signed-in user's email; uid names the account in
 * the log.
 */
@JvmStatic
fun checkUser(uid: String?): Single<ValidateEmailResponse> {
    Timber.d("check user %s", uid)
    // Uses the signed-in user's email, or the login email when that is null.
    return validateEmail2(UserUtils.getUserEmail() ?: UserUtils.getEmailLogin())
}
}
