/*
 * Declares the app's HTTP API for Retrofit: each method maps to one endpoint, and relative paths
 * resolve against the base URL the Retrofit instance is built with. Calls return RxJava types that
 * do nothing until subscribed. Completable marks calls whose response body is not read, and Single
 * marks calls whose body is decoded into the named model. The config call uses an absolute
 * address, and the latency report and order submission take their whole URL as an argument, so
 * those three bypass the base URL.
 */
package com.fenmero.meadowlark2.server;

import com.fenmero.meadowlark2.model.AccessResponse;
import com.fenmero.meadowlark2.model.BrazeIdResponse;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.model.FoodResponse;
import com.fenmero.meadowlark2.model.FormGenerationResponse;
import com.fenmero.meadowlark2.model.LarkConfig;
import com.fenmero.meadowlark2.model.MissionsOverview;
import com.fenmero.meadowlark2.model.ProgramSummary;
import com.fenmero.meadowlark2.model.SuggestionsResponse;
import com.fenmero.meadowlark2.model.UserHistory;
import com.fenmero.meadowlark2.model.UserInfo;
import com.fenmero.meadowlark2.model.ValidateEmailResponse;
import com.fenmero.meadowlark2.model.requests.ChangeEmailRequest;
import com.fenmero.meadowlark2.model.requests.EditUserInfoRequest;
import com.fenmero.meadowlark2.model.requests.EvaluateFoodRequest;
import com.fenmero.meadowlark2.model.requests.ExternalEventRequest;
import com.fenmero.meadowlark2.model.requests.FlushBackgroundTasksRequest;
import com.fenmero.meadowlark2.model.requests.FormGenerationRequest;
import com.fenmero.meadowlark2.model.requests.FormSubmissionRequest;
import com.fenmero.meadowlark2.model.requests.GenerateConversationRequest;
import com.fenmero.meadowlark2.model.requests.GetUserInfoRequest;
import com.fenmero.meadowlark2.model.requests.LatencyRequest;
import com.fenmero.meadowlark2.model.requests.MissionDetailRequest;
import com.fenmero.meadowlark2.model.requests.PasswordAccessRequest;
import com.fenmero.meadowlark2.model.requests.ReportInfoRequest;
import com.fenmero.meadowlark2.model.requests.ResetPasswordRequest;
import com.fenmero.meadowlark2.model.requests.SavePathRequest;
import com.fenmero.meadowlark2.model.requests.SendDeviceTokenRequest;
import com.fenmero.meadowlark2.model.requests.SubmitOrderRequest;
import com.fenmero.meadowlark2.model.requests.SuggestByHistoryRequest;
import com.fenmero.meadowlark2.model.requests.SyncRequest;
import com.fenmero.meadowlark2.model.requests.ThirdPartyAccessRequest;
import com.fenmero.meadowlark2.model.requests.TransferPurchaseRequest;
import com.fenmero.meadowlark2.model.requests.ValidateEmailRequest;
import com.fenmero.meadowlark2.model.requests.ValidatePurchaseRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface LarkServerInterface {
    /**
     * used to save the path choices in the server
     */
    @POST("convo/savePath")
    Completable savePath(@Body SavePathRequest savePathRequest);

    /**
     * Email and password sign-in decodes AccessResponse, the same type that every login and
     * account-creation call here returns.
     */
    @POST("access/login")
    Single<AccessResponse> login(@Body PasswordAccessRequest passwordAccessRequest);

    /**
     * Takes the same request type as login, so both send the same credential fields.
     */
    @POST("access/createUser")
    Single<AccessResponse> createUser(@Body PasswordAccessRequest passwordAccessRequest);

    /**
     * Unlike createUser, this builds its body from EditUserInfoRequest, the type that editUserInfo
     * also sends.
     */
    @POST("access/createPreSignUpUser")
    Single<AccessResponse> preSignUp(@Body EditUserInfoRequest editUserInfoRequest);

    /**
     * Returns its own ValidateEmailResponse rather than an AccessResponse.
     */
    @POST("access/validateEmail")
    Single<ValidateEmailResponse> validateEmail(
            @Body ValidateEmailRequest validateEmailRequest);

    /**
     * The three third-party logins differ only in path, and all post a ThirdPartyAccessRequest.
     */
    @POST("access/googleLogin")
    Single<AccessResponse> googleLogin(@Body ThirdPartyAccessRequest thirdPartyAccessRequest);

    @POST("access/anthemLogin")
    Single<AccessResponse> anthemLogin(@Body ThirdPartyAccessRequest thirdPartyAccessRequest);

    @POST("access/facebookLogin")
    Single<AccessResponse> facebookLogin(@Body ThirdPartyAccessRequest thirdPartyAccessRequest);

    /**
     * Only success or failure comes back, and the Rx call adapter turns a non-2xx status into an
     * error.
     */
    @POST("access/emailPasswordCode")
    Completable resetPassword(@Body ResetPasswordRequest resetPasswordRequest);

    @POST("access/changeEmail")
    Single<AccessResponse> changeEmail(@Body ChangeEmailRequest changeEmailRequest);

    /**
     * Neither logout nor deleteAccount takes arguments or sends a body.
     */
    @POST("access/logout")
    Completable logout();

    @POST("access/deleteAccount")
    Completable deleteAccount();


    /**
     * The URL is absolute, so Retrofit ignores the base URL for this call.
     */
    @GET("https://config.example/appconfig.json")
    Single<LarkConfig> getConfig();

    // For reporting latencies.
    @POST
    Completable reportLatencies(@Url String url, @Body LatencyRequest request);


    /**
     * Both sync and editUserInfo decode into DataSyncResponse.
     */
    @POST("data/sync")
    Single<DataSyncResponse> sync(@Body SyncRequest syncRequest);

    /**
     * reportError and reportInfo post the same ReportInfoRequest type and differ only in path.
     */
    @POST("data/reportError")
    Completable reportError(@Body ReportInfoRequest reportErrorRequest);

    @POST("data/reportInfo")
    Completable reportInfo(@Body ReportInfoRequest reportErrorRequest);

    @POST("data/getUserInfo")
    Single<UserInfo> getUserInfo(@Body GetUserInfoRequest getUserInfoRequest);

    /**
     * flushes all of the background tasks
     */
    @POST("data/flushBackgroundTasks")
    Completable flushBackgroundTasks(@Body FlushBackgroundTasksRequest flushBackgroundTasksRequest);


    /**
     * Methods returning ResponseBody skip the converter and hand back the raw reply, which the
     * caller parses and must close or fully read.
     */
    @GET("data/getMissions")
    Single<ResponseBody> getMissions();

    @GET("data/getMissionsList")
    Single<ResponseBody> getMissionsList();

    /**
     * Decodes one MissionsOverview.Mission, the nested type, not a whole overview.
     */
    @POST("data/getUserMissionDetails")
    Single<MissionsOverview.Mission> getMissionDetail(
            @Body MissionDetailRequest missionDetailRequest);

    /**
     * getMissionSummary and getUserMissionSummary share MissionsOverview as their result and
     * differ only in path.
     */
    @GET("data/getMissionSummary")
    Single<MissionsOverview> getMissionSummary();

    @GET("data/getUserMissionSummary")
    Single<MissionsOverview> getUserMissionSummary();

    @POST("data/editUserInfo")
    Single<DataSyncResponse> editUserInfo(@Body EditUserInfoRequest editUserInfoRequest);

    @GET("data/getReferralProgramDetails")
    Single<ResponseBody> getReferralProgramDetails();

    @GET("data/getSuccessfulReferrals")
    Single<ResponseBody> getSuccessfulReferrals();

    @GET("data/getUserProgramSummary")
    Single<ProgramSummary> getProgramSummary();

    @GET("data/getRecovery")
    Single<UserHistory> getRecovery();


    @POST("convo/generateConversation")
    Single<Conversation> generateConversation(@Body GenerateConversationRequest generateConversationRequest);


    @GET("externalevent/generateBrazeId")
    Single<BrazeIdResponse> generateBrazeId();

    @POST("externalevent/sendEvent")
    Completable sendExternalEvent(@Body ExternalEventRequest externalEventRequest);

    @POST 
    Single<String> submitOrder(@Url String url, @Body SubmitOrderRequest submitOrderRequest);

    /**
     * The uri argument replaces {uri} in the path. Retrofit percent-encodes path values by
     * default, so a "/" inside it does not add a path segment.
     */
    @POST("{uri}")
    Completable submitForm(@Path("uri") String uri, @Body FormSubmissionRequest formSubmissionRequest);

    /**
     * validatePurchase and transferPurchase only signal success or failure, and no reply data is
     * read.
     */
    @POST("iap/validatePurchase")
    Completable validatePurchase(@Body ValidatePurchaseRequest validatePurchaseRequest);

    @POST("iap/transferPurchase")
    Completable transferPurchase(@Body TransferPurchaseRequest transferPurchaseRequest);

    /**
     * Returns the raw body, which the caller parses into the program list.
     */
    @GET("iap/getProgramsList")
    Single<ResponseBody> getProgramsList();

    /* Forms */
    @POST("form/generate")
    Single<FormGenerationResponse> generateForm(@Body FormGenerationRequest formGenerationRequest);

    /**
     * Registers a device token for notifications, and only success or failure comes back.
     */
    @POST("notification/registerDevice")
    Completable sendDeviceToken(@Body SendDeviceTokenRequest deviceTokenRequest);

    /**
     * evaluateFood and suggestByHistory decode into their own response types, FoodResponse and
     * SuggestionsResponse.
     */
    @POST("food/analyzeSingleItem")
    Single<FoodResponse> evaluateFood(@Body EvaluateFoodRequest evaluateFoodRequest);

    @POST("food/suggestByHistory")
    Single<SuggestionsResponse> suggestByHistory(@Body SuggestByHistoryRequest suggestByHistoryRequest);
}
