/*
 * Declares the Retrofit description of the app's backend HTTP API. Each abstract method maps to
 * one endpoint, and Retrofit builds the implementation at runtime from the annotations, so nothing
 * here runs on its own. Every method returns an RxJava 2 Observable that emits the parsed reply,
 * which is either a BaseResponse or one of the typed response classes. Inputs reach the server in
 * four ways: path segments, query strings, form-encoded fields, and bodies that are either
 * serialized by the configured converter or passed through as raw OkHttp bodies. The interface
 * holds no state: the base URL, converter, call adapter and HTTP client all come from the Retrofit
 * instance that creates it.
 */
package com.belronex.lock.model.api.service;

import com.belronex.lock.model.autotest.HardwareVersionResponse;
import com.belronex.lock.model.entity.request.AddAdminBody;
import com.belronex.lock.model.entity.request.AddAuthCharacteristicBody;
import com.belronex.lock.model.entity.request.AddCompanionBody;
import com.belronex.lock.model.entity.request.AddDevice2GroupBody;
import com.belronex.lock.model.entity.request.AddMerchantBody;
import com.belronex.lock.model.entity.request.AddMerchantManager;
import com.belronex.lock.model.entity.request.AddPwdFailBody;
import com.belronex.lock.model.entity.request.AddRemindKeyBody;
import com.belronex.lock.model.entity.request.AllReadBody;
import com.belronex.lock.model.entity.request.AskAsManagerBody;
import com.belronex.lock.model.entity.request.AuthVisitorBody;
import com.belronex.lock.model.entity.request.CharacteristicBody;
import com.belronex.lock.model.entity.request.CheckKeyNameBody;
import com.belronex.lock.model.entity.request.CheckOutBody;
import com.belronex.lock.model.entity.request.CheckPhoneExistBody;
import com.belronex.lock.model.entity.request.CreateEIDBody;
import com.belronex.lock.model.entity.request.CreateRenterBody;
import com.belronex.lock.model.entity.request.DeviceHWBody;
import com.belronex.lock.model.entity.request.DeviceIDsBody;
import com.belronex.lock.model.entity.request.DoubleCheckBody;
import com.belronex.lock.model.entity.request.FingerprintEntrySettinsBody;
import com.belronex.lock.model.entity.request.ICIDBody;
import com.belronex.lock.model.entity.request.ICResultBody;
import com.belronex.lock.model.entity.request.InitDeviceRecordBody;
import com.belronex.lock.model.entity.request.KeepConnectCmdBody;
import com.belronex.lock.model.entity.request.MerchantCommonSettingsBody;
import com.belronex.lock.model.entity.request.ModeSettingsResponseBody;
import com.belronex.lock.model.entity.request.ModifyCloudKeyNameBody;
import com.belronex.lock.model.entity.request.ModifyDeviceNameBody;
import com.belronex.lock.model.entity.request.ModifyKeepUnlockModeBody;
import com.belronex.lock.model.entity.request.ModifyKeyMessageBody;
import com.belronex.lock.model.entity.request.ModifyLockParamsBody;
import com.belronex.lock.model.entity.request.ModifyMerchantDeviceBody;
import com.belronex.lock.model.entity.request.ModifyMerchantManagerBody;
import com.belronex.lock.model.entity.request.ModifyMessageSettingsBody;
import com.belronex.lock.model.entity.request.ModifyNicknameBody;
import com.belronex.lock.model.entity.request.ModifyPermissionBody;
import com.belronex.lock.model.entity.request.ModifyPhoneBody;
import com.belronex.lock.model.entity.request.ModifyRentTimeBody;
import com.belronex.lock.model.entity.request.PwdSettingsBody;
import com.belronex.lock.model.entity.request.QuickTempPwdBody;
import com.belronex.lock.model.entity.request.RegisterSwitchBody;
import com.belronex.lock.model.entity.request.RemoteBody;
import com.belronex.lock.model.entity.request.ReportCheckOutBody;
import com.belronex.lock.model.entity.request.ReportTestCountBody;
import com.belronex.lock.model.entity.request.RequestHardwareCmd;
import com.belronex.lock.model.entity.request.SceneSettingsBody;
import com.belronex.lock.model.entity.request.SetEmergencyKeyBody;
import com.belronex.lock.model.entity.request.SetFaceKeyBody;
import com.belronex.lock.model.entity.request.SetPrivacyBody;
import com.belronex.lock.model.entity.request.Share2AccountBody;
import com.belronex.lock.model.entity.request.ShareCloudKeyBody;
import com.belronex.lock.model.entity.request.ShareContactBody;
import com.belronex.lock.model.entity.request.ShareVisitorBody;
import com.belronex.lock.model.entity.request.SwitchResponseBody;
import com.belronex.lock.model.entity.request.SyncRenterCloudKeyBody;
import com.belronex.lock.model.entity.request.SyncResponseBody;
import com.belronex.lock.model.entity.request.TestResultBody;
import com.belronex.lock.model.entity.request.UnbindFailBody;
import com.belronex.lock.model.entity.request.UnlockLogBody;
import com.belronex.lock.model.entity.request.UnlockModeBody;
import com.belronex.lock.model.entity.request.UnlockRecordBody;
import com.belronex.lock.model.entity.request.UpdateVolumeBody;
import com.belronex.lock.model.entity.request.UploadBellBody;
import com.belronex.lock.model.entity.request.UploadFangQiaoBody;
import com.belronex.lock.model.entity.response.ADCValueResponse;
import com.belronex.lock.model.entity.response.AccountPermissionResponse;
import com.belronex.lock.model.entity.response.ActiveICResponse;
import com.belronex.lock.model.entity.response.ActiveIDCmdResponse;
import com.belronex.lock.model.entity.response.AddContactResponse;
import com.belronex.lock.model.entity.response.AddFaceKeyCmdResponse;
import com.belronex.lock.model.entity.response.AddGroupResponse;
import com.belronex.lock.model.entity.response.AddKeyEnableResponse;
import com.belronex.lock.model.entity.response.AddMerchantResponse;
import com.belronex.lock.model.entity.response.AdminResponse;
import com.belronex.lock.model.entity.response.AlarmResponse;
import com.belronex.lock.model.entity.response.AllMerchantResponse;
import com.belronex.lock.model.entity.response.AuthContactResponse;
import com.belronex.lock.model.entity.response.AuthStateResponse;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.BindDeviceListResponse;
import com.belronex.lock.model.entity.response.CharacteristicResponse;
import com.belronex.lock.model.entity.response.CheckOutResponse;
import com.belronex.lock.model.entity.response.CloudKeyDeviceResponse;
import com.belronex.lock.model.entity.response.CloudKeyResponse;
import com.belronex.lock.model.entity.response.CompanionResponse;
import com.belronex.lock.model.entity.response.CreateEIDResponse;
import com.belronex.lock.model.entity.response.CreateRenterKeyResponse;
import com.belronex.lock.model.entity.response.CreateResponse;
import com.belronex.lock.model.entity.response.CreateTempPwdResponse;
import com.belronex.lock.model.entity.response.CreaterResponse;
import com.belronex.lock.model.entity.response.DefaultManagerConfigResponse;
import com.belronex.lock.model.entity.response.DeleteAdminKeyCmdResponse;
import com.belronex.lock.model.entity.response.DeleteICResponse;
import com.belronex.lock.model.entity.response.DeviceDetailResponse;
import com.belronex.lock.model.entity.response.DeviceForGroupManagerResponse;
import com.belronex.lock.model.entity.response.DeviceListResponse;
import com.belronex.lock.model.entity.response.EIDICCardListResponse;
import com.belronex.lock.model.entity.response.EIDMessageResponse;
import com.belronex.lock.model.entity.response.EIDUserInfoResponse;
import com.belronex.lock.model.entity.response.EmergencyKeyDetailResponse;
import com.belronex.lock.model.entity.response.EmergencyKeyResponse;
import com.belronex.lock.model.entity.response.FactorySetResponse;
import com.belronex.lock.model.entity.response.FactorySetUpgradeResponse;
import com.belronex.lock.model.entity.response.FingerprintEntrySettingResponse;
import com.belronex.lock.model.entity.response.GeneralContactResponse;
import com.belronex.lock.model.entity.response.GenerateTempPwdResponse;
import com.belronex.lock.model.entity.response.HiddenDeviceResponse;
import com.belronex.lock.model.entity.response.ICIDResponse;
import com.belronex.lock.model.entity.response.InitPackResponse;
import com.belronex.lock.model.entity.response.KeyListResponse;
import com.belronex.lock.model.entity.response.LockSettingsResponse;
import com.belronex.lock.model.entity.response.LogInResponse;
import com.belronex.lock.model.entity.response.MainTypeResponse;
import com.belronex.lock.model.entity.response.MerchantDetailResponse;
import com.belronex.lock.model.entity.response.MerchantDeviceListResponse;
import com.belronex.lock.model.entity.response.MerchantDeviceResponse;
import com.belronex.lock.model.entity.response.MerchantManagerResponse;
import com.belronex.lock.model.entity.response.MerchantResponse;
import com.belronex.lock.model.entity.response.MerchantlListResponse;
import com.belronex.lock.model.entity.response.MessageDetailResponse;
import com.belronex.lock.model.entity.response.MessageResponse;
import com.belronex.lock.model.entity.response.MessageStatusResponse;
import com.belronex.lock.model.entity.response.ModelResponse;
import com.belronex.lock.model.entity.response.MyAuthStateResponse;
import com.belronex.lock.model.entity.response.MyIDResponse;
import com.belronex.lock.model.entity.response.NeedSyncCloudKeyResponse;
import com.belronex.lock.model.entity.response.NotCloudKeyResponse;
import com.belronex.lock.model.entity.response.NotEmergencyKeyResponse;
import com.belronex.lock.model.entity.response.NoticeResponse;
import com.belronex.lock.model.entity.response.OtherICResponse;
import com.belronex.lock.model.entity.response.PasswordBleCmdResponse;
import com.belronex.lock.model.entity.response.PostCharacteristicResponse;
import com.belronex.lock.model.entity.response.PwdShareResponse;
import com.belronex.lock.model.entity.response.QADetailResponse;
import com.belronex.lock.model.entity.response.QAResponse;
import com.belronex.lock.model.entity.response.QueryRecordCmdResponse;
import com.belronex.lock.model.entity.response.QuestListResponse;
import com.belronex.lock.model.entity.response.QuestionDetailResponse;
import com.belronex.lock.model.entity.response.QuickTempPwdResponse;
import com.belronex.lock.model.entity.response.RealNameAuthKeyResponse;
import com.belronex.lock.model.entity.response.RemindKeyListResponse;
import com.belronex.lock.model.entity.response.RemoteUnlockResponse;
import com.belronex.lock.model.entity.response.RentOrdersResponse;
import com.belronex.lock.model.entity.response.RenterCheckOutCmdResponse;
import com.belronex.lock.model.entity.response.RenterDetailResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.RoomMessageResponse;
import com.belronex.lock.model.entity.response.SearchKeywordResponse;
import com.belronex.lock.model.entity.response.SetNormalICUidResponse;
import com.belronex.lock.model.entity.response.SetTempPwdResponse;
import com.belronex.lock.model.entity.response.ShareDetailResponse;
import com.belronex.lock.model.entity.response.ShareOrderResponse;
import com.belronex.lock.model.entity.response.ShareParamsResponse;
import com.belronex.lock.model.entity.response.ShareVisitorResponse;
import com.belronex.lock.model.entity.response.ShowRedDotResponse;
import com.belronex.lock.model.entity.response.SwitchDataResponse;
import com.belronex.lock.model.entity.response.SwitchStateResponse;
import com.belronex.lock.model.entity.response.SyncCmdResponse;
import com.belronex.lock.model.entity.response.TodayTestDataResponse;
import com.belronex.lock.model.entity.response.TotalMessageResponse;
import com.belronex.lock.model.entity.response.UncompletedTestDeviceResponse;
import com.belronex.lock.model.entity.response.UnlockRecordResponse;
import com.belronex.lock.model.entity.response.UnreadMessageCountResponse;
import com.belronex.lock.model.entity.response.UpdateHardwareResponse;
import com.belronex.lock.model.entity.response.UploadAvatarResponse;
import com.belronex.lock.model.entity.response.UploadIDResponse;
import com.belronex.lock.model.entity.response.UploadRecordResponse;
import com.belronex.lock.model.entity.response.UserInfoResponse;
import com.belronex.lock.model.entity.response.ValidateKeyResponse;
import com.belronex.lock.model.entity.response.VersionResponse;
import com.belronex.lock.model.entity.response.VisitorHistoryResponse;
import com.belronex.lock.model.entity.response.VoltageResponse;
import com.belronex.lock.model.entity.response.WeixinLogInResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * A path without a leading slash is appended to the base URL's own path, and Retrofit refuses a
 * base URL that does not end in a slash. With Retrofit's RxJava 2 adapter, each subscription sends
 * a fresh request. For Observables of a parsed type, a non-2xx status arrives as an HttpException
 * through onError rather than as an emitted item.
 */
public interface MainService {

    /**
     * Posts to the verify-store path but parses the reply into the same PostCharacteristicResponse
     * as postCharacteristic, so code that reads that reply can serve both calls; only the path and
     * the body type differ.
     */
    @POST("finger-characteristic/verify-store")
    Observable<PostCharacteristicResponse> addAuthCharacteristic(@Body AddAuthCharacteristicBody body);

    /**
     * The id fills the {id} placeholder in decimal, e.g. 15 gives device-group/update/15. The body
     * is serialized by whichever converter the Retrofit instance was built with.
     */
    @POST("device-group/update/{id}")
    Observable<BaseResponse> addDevice2Group(@Path("id") long id, @Body AddDevice2GroupBody body);

    /**
     * Shares the POST lease-business endpoint with requestAddMerchant. This variant serializes a
     * typed AddMerchantBody and reads the reply as AddMerchantResponse, whereas the other sends a
     * raw RequestBody and reads only BaseResponse.
     */
    @POST("lease-business")
    Observable<AddMerchantResponse> addMerchant(@Body AddMerchantBody body);

    /**
     * The reply parses into AddGroupResponse, not BaseResponse, even though the path is a
     * lease-business device route and the body is ModifyMerchantDeviceBody.
     */
    @POST("lease-business/device/{id}")
    Observable<AddGroupResponse> addMerchantDevice(@Path("id") long id, @Body ModifyMerchantDeviceBody body);

    /**
     * A raw OkHttp RequestBody skips the converter and is sent unchanged, so the caller decides
     * its content type and encoding.
     */
    @POST("questions")
    Observable<BaseResponse> addQuestion(@Body RequestBody body);

    @FormUrlEncoded
    @POST("cohabitants/agree/{id}")
    Observable<BaseResponse> agreeCohabitants(@Path("id") long id, @Field("token") String token);

    /**
     * Has the same shape as the agree and refuse calls: the order id travels in the path and the
     * token is the only form field.
     */
    @FormUrlEncoded
    @POST("order/cancel-tenant/{id}")
    Observable<BaseResponse> cancelOrder(@Path("id") long id, @Field("token") String token);

    /**
     * Takes the same RemoteBody as requestRemoteUnlock but posts it to open-door-cancel instead of
     * open-door-remote, so any change to that body type affects both calls.
     */
    @POST("device/open-door-cancel/{id}")
    Observable<BaseResponse> cancelRemoteUnlock(@Path("id") long id, @Body RemoteBody body);

    /**
     * Agree and refuse endpoints come in pairs for cohabitants, device-user and
     * lease-business-admin. All six take the id in the path and the token as their single form
     * field, and they differ only in path.
     */
    @FormUrlEncoded
    @POST("device-user/agree/{id}")
    Observable<BaseResponse> confirmAsManager(@Path("id") long id, @Field("token") String token);

    @FormUrlEncoded
    @POST("lease-business-admin/agree/{id}")
    Observable<BaseResponse> confirmAsMerchantManager(@Path("id") long id, @Field("token") String token);

    /**
     * The card number is an int written into the path in decimal, e.g. 1024 gives
     * ic-card/failure/1024. createSuccess and deleteIC use the same int form, whereas
     * requestCardNumber takes a long under the same placeholder name.
     */
    @FormUrlEncoded
    @POST("ic-card/failure/{card_number}")
    Observable<BaseResponse> createFailed(@Path("card_number") int cardNumber, @Field("token") String token);

    @FormUrlEncoded
    @POST("ic-card/create")
    Observable<CreateResponse> createIC(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("ic-card/success/{card_number}")
    Observable<BaseResponse> createSuccess(@Path("card_number") int cardNumber, @Field("token") String token);

    /**
     * This DELETE carries no body, so the token travels in the query string. The path targets
     * id-card-finger-characteristic, not the user-finger-characteristic resource that
     * deleteCloudKey uses.
     */
    @DELETE("id-card-finger-characteristic/{id}")
    Observable<BaseResponse> deleteAuthCloudKey(@Path("id") long id, @Query("token") String token);

    /**
     * There is no path id, so whatever selects the key to delete must be supplied as query entries
     * in the map; Retrofit appends them in the map's iteration order.
     */
    @DELETE("user-finger-characteristic")
    Observable<BaseResponse> deleteCloudKey(@QueryMap Map<String, String> params);

    @DELETE("ic-card/{card_number}")
    Observable<DeleteICResponse> deleteIC(@Path("card_number") int cardNumber, @Query("token") String token);

    /**
     * hideDevice, requestShowDevice and requestResortDevice all post a DeviceIDsBody under
     * device-personal-setting, and only the path (hide, display or sort) tells them apart.
     */
    @POST("device-personal-setting/hide")
    Observable<BaseResponse> hideDevice(@Body DeviceIDsBody body);

    @GET("auth/is-can-cancel")
    Observable<BaseResponse> isUserCancelable(@Query("token") String token);

    @GET
    Observable<MessageResponse> loadMoreMessage(@Url String url);

    /**
     * This is one of four PUT routes here; the others are postDoubleCheckResponse, postLockParams
     * and requestAskAsManager. Every other write uses POST or DELETE.
     */
    @PUT("finger-characteristic/name")
    Observable<BaseResponse> modifyCloudKeyName(@Body ModifyCloudKeyNameBody body);

    @POST("ic-card/activate")
    Observable<ActiveICResponse> postActiveICResult(@Body ICResultBody body);

    /**
     * Failure and success for an added key go to key/failure/{id} and key/success/{id}. The
     * failure call sends a serialized AddPwdFailBody, while postKeyAddSuccess sends only the token
     * as a form field.
     */
    @POST("key/failure/{id}")
    Observable<BaseResponse> postAddPasswordFailed(@Path("id") long id, @Body AddPwdFailBody addPwdFailBody);

    /**
     * The auto-exec path family mirrors the sync one. requestAutoSyncCmd and requestSyncCmd both
     * return SyncCmdResponse, and this method and postSyncResponse both send a SyncResponseBody;
     * each pair differs only in path.
     */
    @POST("device/handle-auto-exec-cmd-reply/{id}")
    Observable<BaseResponse> postAutoSyncResponse(@Path("id") long id, @Body SyncResponseBody body);

    /**
     * This route lives under link-device, while requestKeepConnectCmdForBind posts a
     * KeepConnectCmdBody to device/decode-bind-info. The two share the decode-bind-info suffix but
     * differ in prefix, body and reply type.
     */
    @POST("link-device/decode-bind-info")
    Observable<SwitchStateResponse> postBindSwitchResponse(@Body SwitchResponseBody body);

    @POST("finger-characteristic")
    Observable<PostCharacteristicResponse> postCharacteristic(@Body CharacteristicBody body);

    /**
     * Pairs by path with requestCheckOut at order/withdraw/{id}. Renter check-out follows the same
     * split under tenants/withdraw and tenants/withdraw-result.
     */
    @POST("order/withdraw-result/{id}")
    Observable<BaseResponse> postCheckOutResult(@Path("id") long id, @Body CheckOutBody body);

    @GET("device-user/delete-result/{id}")
    Observable<BaseResponse> postDeleteAdminKeyResponse(@Path("id") long id, @Query("token") String token,
            @Query("cmd") List<String> cmd);

    @POST("device/update")
    Observable<UpdateHardwareResponse> postDeviceHWModel(@Body DeviceHWBody body);

    /**
     * PUT counterpart of requestDoubleCheckCmd, which is a GET on
     * device/set-double-check-cmd/{id}. This call sends its body to device/double-check/{id}.
     */
    @PUT("device/double-check/{id}")
    Observable<BaseResponse> postDoubleCheckResponse(@Path("id") long id, @Body DoubleCheckBody body);

    /**
     * Like postEIDIC below, a form post whose fields come entirely from the map. The two differ
     * only in path (bind-user versus create-ic-card-uid), and both reply with BaseResponse.
     */
    @FormUrlEncoded
    @POST("ic-card/bind-user")
    Observable<BaseResponse> postEIDEncryptIC(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("ic-card/create-ic-card-uid")
    Observable<BaseResponse> postEIDIC(@FieldMap Map<String, String> params);

    /**
     * Pairs with postFactorySetSuccess: the same path id goes either to destroy-uncompleted or to
     * success under init-device, each with only the token as a form field.
     */
    @FormUrlEncoded
    @POST("init-device/destroy-uncompleted/{id}")
    Observable<BaseResponse> postFactorySetFail(@Path("id") long id, @Field("token") String token);

    @FormUrlEncoded
    @POST("init-device/success/{id}")
    Observable<BaseResponse> postFactorySetSuccess(@Path("id") long id, @Field("token") String token);

    @POST("key/set-ic-card")
    Observable<ICIDResponse> postICID(@Body ICIDBody body);

    /**
     * The leading slash makes this path absolute. Retrofit resolves it from the host root, so any
     * path prefix in the base URL, such as a trailing api/ segment, is dropped for this request
     * only, unlike every other path annotation in this interface.
     */
    @POST("/device-init-time-log/insert-init")
    Observable<BaseResponse> postInitTimeRecord(@Body InitDeviceRecordBody body);

    @FormUrlEncoded
    @POST("key/success/{id}")
    Observable<BaseResponse> postKeyAddSuccess(@Path("id") long id, @Field("token") String token);

    /**
     * Sends lock parameters with PUT to device/unlock-time/{id}, whereas requestLockParametersCmd
     * is a GET on device/set-unlock-time-cmd with a query map.
     */
    @PUT("device/unlock-time/{id}")
    Observable<BaseResponse> postLockParams(@Path("id") long id, @Body ModifyLockParamsBody body);

    @FormUrlEncoded
    @POST("key/set-ic-card-uid")
    Observable<SetNormalICUidResponse> postNormalICUID(@FieldMap Map<String, String> params);

    /**
     * Posts a raw body to lease-rooms. The matching read is requestRoomMessage at
     * lease-rooms/show, which takes its filters from a query map.
     */
    @POST("lease-rooms")
    Observable<BaseResponse> postRoomMessage(@Body RequestBody body);

    /**
     * The path uses underscores in open_switch, as requestUnlockModeCommand does in
     * open_switch_cmd. Server routes match exactly, so changing these to hyphens would reach a
     * different route.
     */
    @POST("device/open_switch/{id}")
    Observable<BaseResponse> postSettingsResponse(@Path("id") long id, @Body ModeSettingsResponseBody body);

    @POST("device/handle-sync-cmd-reply/{id}")
    Observable<BaseResponse> postSyncResponse(@Path("id") long id, @Body SyncResponseBody body);

    @POST("init-device/store-test-result/{id}")
    Observable<BaseResponse> postTestResult(@Path("id") long id, @Body TestResultBody body);

    /**
     * The id goes in the path and the token in the query, e.g. id 9 and token t give
     * device/show/9?token=t.
     */
    @GET("device/show/{id}")
    Observable<DeviceDetailResponse> refreshDeviceDetail(@Path("id") long id, @Query("token") String token);

    @FormUrlEncoded
    @POST("cohabitants/refuse/{id}")
    Observable<BaseResponse> refuseCohabitants(@Path("id") long id, @Field("token") String token);

    @POST("link-device/register-onenet/{id}")
    Observable<BaseResponse> registerSwitch(@Path("id") long id, @Body RegisterSwitchBody body);

    @FormUrlEncoded
    @POST("device-user/refuse/{id}")
    Observable<BaseResponse> rejectAsManager(@Path("id") long id, @Field("token") String token);

    @FormUrlEncoded
    @POST("lease-business-admin/refuse/{id}")
    Observable<BaseResponse> rejectAsMerchantManager(@Path("id") long id, @Field("token") String token);

    /**
     * Unlike most report calls, this one replies with RequestCmdResponse, the type returned by
     * many of the GET command routes, so the caller receives a further payload rather than a bare
     * status.
     */
    @POST("device/bind-success")
    Observable<RequestCmdResponse> reportBindSuccess(@Body RequestHardwareCmd body);

    @POST("tenants/withdraw-result/{id}")
    Observable<BaseResponse> reportRenterCheckOutResponse(@Path("id") long id, @Body ReportCheckOutBody body);

    @POST("device-test-count/report")
    Observable<BaseResponse> reportTestCount(@Body ReportTestCountBody body);

    /**
     * Unbind outcomes are split by HTTP method: failure is a POST with an UnbindFailBody, while
     * reportUnbindSuccess is a DELETE on device/unbind/{id} that carries only the token.
     */
    @POST("device/unbind-fail/{id}")
    Observable<BaseResponse> reportUnbindFailed(@Path("id") long id, @Body UnbindFailBody body);

    @DELETE("device/unbind/{id}")
    Observable<BaseResponse> reportUnbindSuccess(@Path("id") long id, @Query("token") String token);

    @GET("device-init-setting/adc")
    Observable<ADCValueResponse> requestADCValue(@QueryMap Map<String, String> params);

    @GET("device-user/manageable-permissions")
    Observable<AccountPermissionResponse> requestAccountPermission(@QueryMap Map<String, String> params);

    /**
     * A form post whose reply is ActiveIDCmdResponse. Its fields come only from the map, so a null
     * key or value makes Retrofit throw before any request is sent.
     */
    @FormUrlEncoded
    @POST("key/set-id-card")
    Observable<ActiveIDCmdResponse> requestActiveIDCmd(@FieldMap Map<String, String> params);

    @POST("device-user/create-admin")
    Observable<BaseResponse> requestAddAdmin(@Body AddAdminBody body);

    @POST("cohabitants")
    Observable<BaseResponse> requestAddCompanion(@Body AddCompanionBody body);

    @GET("faces/commands/set-add-key")
    Observable<RequestCmdResponse> requestAddFaceSettingsCmd(@QueryMap Map<String, String> params);

    @GET("key/is-up-to-limit")
    Observable<AddKeyEnableResponse> requestAddKeyEnable(@QueryMap Map<String, String> params);

    @POST("lease-business")
    Observable<BaseResponse> requestAddMerchant(@Body RequestBody body);

    @POST("lease-business-admin")
    Observable<BaseResponse> requestAddMerchantManager(@Body AddMerchantManager body);

    @POST("operate-remind/create")
    Observable<BaseResponse> requestAddRemindKey(@Body AddRemindKeyBody body);

    @GET("device-user/list-admin")
    Observable<AdminResponse> requestAdminList(@QueryMap Map<String, String> params);

    @GET("aging-test/start-cmd")
    Observable<RequestCmdResponse> requestAgingTestCommand(@QueryMap Map<String, String> params);

    /**
     * Reads the same GET key/alarm_contacts/{id} as requestEmergencyKeyDetail but parses the reply
     * into AlarmResponse. The same path also takes a POST in requestSetEmergencyKey and a DELETE
     * in unbindAlarmKey.
     */
    @GET("key/alarm_contacts/{id}")
    Observable<AlarmResponse> requestAlarmMessage(@Path("id") long id, @Query("token") String token);

    @GET("device-test-setting/in-code")
    Observable<HardwareVersionResponse> requestAllHardwareVersion(@Query("token") String token);

    @GET("lease-business/name")
    Observable<AllMerchantResponse> requestAllMerchant(@Query("token") String token);

    @POST("notice/all-read")
    Observable<BaseResponse> requestAllRead(@Body AllReadBody body);

    @GET("device/other-upgrade-pack/{id}")
    Observable<RequestCmdResponse> requestAnotherFirmware(@Path("id") long id, @Query("token") String token);

    @PUT("auth/need-agree")
    Observable<BaseResponse> requestAskAsManager(@Body AskAsManagerBody body);

    @GET("id-cards/contact-users-not-visitor")
    Observable<AuthContactResponse> requestAuthContacts(@QueryMap Map<String, String> params);

    /**
     * Sends the same GET id-cards/verify-status request as requestMyAuthState but parses the reply
     * into AuthStateResponse instead of MyAuthStateResponse.
     */
    @GET("id-cards/verify-status")
    Observable<AuthStateResponse> requestAuthState(@Query("token") String token);

    @POST("visitors/create-users")
    Observable<ShareVisitorResponse> requestAuthVisitor(@Body AuthVisitorBody body);

    @GET("device/auto-exec-cmds/{id}")
    Observable<SyncCmdResponse> requestAutoSyncCmd(@Path("id") long id, @Query("token") String token);

    @GET("device/list-bind")
    Observable<BindDeviceListResponse> requestBindDevice(@Query("token") String token);

    @GET("link-device/bind-cmd")
    Observable<RequestCmdResponse> requestBindSwitchCmd(@QueryMap Map<String, String> params);

    /**
     * Issues a DELETE on the auth resource with parameters only in the query map. isUserCancelable
     * is the separate GET on auth/is-can-cancel, and it reads only BaseResponse.
     */
    @DELETE("auth")
    Observable<BaseResponse> requestCancelUser(@QueryMap Map<String, String> params);

    @GET("auth/captcha")
    Observable<BaseResponse> requestCaptcha(@QueryMap Map<String, String> params);

    /**
     * Takes a long card number under the same card_number placeholder that the int-based IC card
     * calls use, and writes it in decimal.
     */
    @GET("ic-card/show-number/{card_number}")
    Observable<RequestCmdResponse> requestCardNumber(@Path("card_number") long cardNumber, @Query("token") String token);

    /**
     * The path id and the query map are independent: an id entry inside the map becomes a separate
     * id query parameter and does not replace the path segment.
     */
    @GET("finger-characteristic/commands/send-characteristic/{id}")
    Observable<CharacteristicResponse> requestCharacteristic(@Path("id") long id, @QueryMap Map<String, String> params);

    @POST("key/check-title")
    Observable<BaseResponse> requestCheckKeyName(@Body CheckKeyNameBody body);

    @FormUrlEncoded
    @POST("order/withdraw/{id}")
    Observable<CheckOutResponse> requestCheckOut(@Path("id") long id, @Field("token") String token);

    @FormUrlEncoded
    @POST("tenants/withdraw/{id}")
    Observable<RenterCheckOutCmdResponse> requestCheckOutByRenter(@Path("id") long id, @Field("token") String token);

    @POST("auth/check-change-mobile")
    Observable<BaseResponse> requestCheckPhoneExists(@Body CheckPhoneExistBody body);

    @GET("link-device/power-switch-info-cmd")
    Observable<RequestCmdResponse> requestCheckSwitchStateCmd(@Query("token") String token);

    @GET("finger-characteristic")
    Observable<CloudKeyResponse> requestCloudKey(@Query("token") String token);

    @GET("device/list-name-with-cloud-type")
    Observable<CloudKeyDeviceResponse> requestCloudKeyDevice(@QueryMap Map<String, String> params);

    @GET("device/list-collector")
    Observable<DeviceListResponse> requestCollectorList(@QueryMap Map<String, String> params);

    @GET("id-cards/cohabitants")
    Observable<CompanionResponse> requestCompanion(@QueryMap Map<String, String> params);

    @GET("faces/commands/confirm-add-key")
    Observable<RequestCmdResponse> requestConfirmFaceEntryFaceStateCmd(@QueryMap Map<String, String> params);

    /**
     * The placeholder is named number, not id; every other input comes from the query map.
     */
    @GET("key/confirm-set-finger-cmd/{number}")
    Observable<RequestCmdResponse> requestConfirmFingerprintEntryStateCommand(@Path("number") long number,
            @QueryMap Map<String, String> params);

    @POST("auth/verify")
    Observable<CreateEIDResponse> requestCreateEID(@Body CreateEIDBody body);

    /**
     * The temporary password routes differ by suffix and by method. This form post goes to
     * set_temporary_password_remote, requestSetTempPwdCommand posts a form to
     * set_temporary_password, and requestGenerateTempPwd is a GET on temporary_password.
     */
    @FormUrlEncoded
    @POST("key/set_temporary_password_remote")
    Observable<CreateTempPwdResponse> requestCreateTempPwd(@FieldMap Map<String, String> params);

    @GET("ic-card-maker/show/{out_number}")
    Observable<CreaterResponse> requestCreater(@Path("out_number") String outNumber, @Query("token") String token);

    /**
     * requestDeleteAdmin and requestDeleteAdminKey both send a DELETE under device-user.
     * admin/{id} replies with DeleteAdminKeyCmdResponse and admin-key/{id} with
     * RequestCmdResponse, while postDeleteAdminKeyResponse reports back with a GET on
     * delete-result/{id}.
     */
    @DELETE("device-user/admin/{id}")
    Observable<DeleteAdminKeyCmdResponse> requestDeleteAdmin(@Path("id") long id, @Query("token") String token);

    @DELETE("device-user/admin-key/{id}")
    Observable<RequestCmdResponse> requestDeleteAdminKey(@Path("id") long id, @QueryMap Map<String, String> params);

    @DELETE("cohabitants")
    Observable<BaseResponse> requestDeleteCompanion(@QueryMap Map<String, String> params);

    @DELETE("contacts")
    Observable<BaseResponse> requestDeleteContacts(@QueryMap Map<String, String> params);

    @DELETE("ic-card/delete-by-id/{id}")
    Observable<BaseResponse> requestDeleteEIDIC(@Path("id") long id, @Query("token") String token);

    /**
     * Deleting the key record is a DELETE with query-map parameters; requestDeleteKeyCmd is the
     * separate GET on key/delete-command/{id}.
     */
    @DELETE("key/{id}")
    Observable<BaseResponse> requestDeleteKey(@Path("id") long id, @QueryMap Map<String, String> params);

    @GET("key/delete-command/{id}")
    Observable<RequestCmdResponse> requestDeleteKeyCmd(@Path("id") long id, @Query("token") String token);

    /**
     * Sends the same DELETE lease-business/{id} with the same token query as
     * requestDissolutionMerchant, so the two issue identical requests and differ only in name.
     */
    @DELETE("lease-business/{id}")
    Observable<BaseResponse> requestDeleteMerchant(@Path("id") long id, @Query("token") String token);

    @DELETE("lease-business-admin/{id}")
    Observable<BaseResponse> requestDeleteMerchantManager(@Path("id") long id, @Query("token") String token);

    @DELETE("id-cards")
    Observable<BaseResponse> requestDeleteMyID(@Query("token") String token);

    @DELETE("operate-remind/{id}")
    Observable<BaseResponse> requestDeleteRemindKey(@Path("id") long id, @Query("token") String token);

    @DELETE("link-device/{id}")
    Observable<BaseResponse> requestDeleteSwitch(@Path("id") long id, @Query("token") String token);

    @GET("device/list-permission-give-admin")
    Observable<DeviceForGroupManagerResponse> requestDeviceForGroupManager(@QueryMap Map<String, String> params);

    @GET("device/list")
    Observable<DeviceListResponse> requestDeviceList(@QueryMap Map<String, String> params);

    @GET("device/get-info-cmd")
    Observable<RequestCmdResponse> requestDeviceMessageCommand(@Query("token") String token);

    @DELETE("lease-business/{id}")
    Observable<BaseResponse> requestDissolutionMerchant(@Path("id") long id, @Query("token") String token);

    @GET("device/set-double-check-cmd/{id}")
    Observable<RequestCmdResponse> requestDoubleCheckCmd(@Path("id") long id, @QueryMap Map<String, String> params);

    @GET
    @Streaming
    Observable<Response<ResponseBody>> requestDownloadFirmware(@Url String url);

    @GET
    @Streaming
    Observable<Response<ResponseBody>> requestDownloadImage(@Url String url);

    @GET("ic-card/list-in-maker")
    Observable<EIDICCardListResponse> requestEIDICCardList(@QueryMap Map<String, String> params);

    @GET("auth/id-card-relate-id")
    Observable<EIDMessageResponse> requestEIDMessage(@QueryMap Map<String, String> params);

    @GET("auth/user-info/{id}")
    Observable<EIDUserInfoResponse> requestEIDUserInfo(@Path("id") long id, @Query("token") String token);

    @POST("lease-business/update/{id}")
    Observable<BaseResponse> requestEditMerchant(@Path("id") long id, @Body RequestBody body);

    @GET("key/effect-command/{id}")
    Observable<RequestCmdResponse> requestEffectPwdCommand(@Path("id") long id, @Query("token") String token);

    /**
     * Lists through key/list-alarm-contacts, while requestNotEmergencyKey reads
     * key/list-no-alarm-contacts; each has its own response type and both take only a query map.
     */
    @GET("key/list-alarm-contacts")
    Observable<EmergencyKeyResponse> requestEmergencyKey(@QueryMap Map<String, String> params);

    @GET("key/alarm_contacts/{id}")
    Observable<EmergencyKeyDetailResponse> requestEmergencyKeyDetail(@Path("id") long id, @Query("token") String token);

    @GET("id-cards/contacts/no-cohabit")
    Observable<CompanionResponse> requestEnableCompanion(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("lease-business-admin/quit")
    Observable<BaseResponse> requestExitMerchant(@FieldMap Map<String, String> params);

    /**
     * The three fixed query parameters come first, then the map entries, with Integer values
     * written through toString. For example, token t, inCode A1, phoneInfo p and {count=3} give
     * ?token=t&in_code=A1&phone_info=p&count=3. A null fixed argument is left out, but a null map
     * value makes Retrofit throw.
     */
    @GET("device-init-setting/init-cmd")
    Observable<FactorySetResponse> requestFactorySetCmd(@Query("token") String token, @Query("in_code") String inCode,
            @Query("phone_info") String phoneInfo, @QueryMap Map<String, Integer> extraParams);

    @GET("init-device/upgrade-cmd/{id}")
    Observable<FactorySetUpgradeResponse> requestFactorySetUpgradeCmd(@Path("id") long id,
            @QueryMap Map<String, String> params);

    @POST("key/set-finger-cmd")
    Observable<FingerprintEntrySettingResponse> requestFingerprintEntrySettingsCmd(@Body FingerprintEntrySettinsBody body);

    @GET("id-cards/contacts")
    Observable<GeneralContactResponse> requestGeneralContacts(@Query("token") String token);

    @POST("key/set-speed-password")
    Observable<QuickTempPwdResponse> requestGenerateQuickTempPwd(@Body QuickTempPwdBody body);

    @GET("key/temporary_password")
    Observable<GenerateTempPwdResponse> requestGenerateTempPwd(@QueryMap Map<String, String> params);

    @GET("finger-characteristic/commands/get-characteristic")
    Observable<RequestCmdResponse> requestGetCharacteristicCmd(@QueryMap Map<String, String> params);

    /**
     * SceneSettingsBody serves both this group route and requestSceneSettings on
     * device/update-scene/{id}, so a field added to it is sent by both.
     */
    @POST("device-group/update-scene/{id}")
    Observable<BaseResponse> requestGroupSceneSettings(@Path("id") long id, @Body SceneSettingsBody body);

    @GET("device/list-hidden")
    Observable<HiddenDeviceResponse> requestHiddenDevice(@Query("token") String token);

    /**
     * The history route (order/list-tenant-history) and the current route (order/list-tenant) both
     * parse into RentOrdersResponse and both take only a query map.
     */
    @GET("order/list-tenant-history")
    Observable<RentOrdersResponse> requestHistoryRentOrders(@QueryMap Map<String, String> params);

    @GET("test-pack")
    Observable<InitPackResponse> requestInitFirmware(@QueryMap Map<String, String> params);

    @POST("device/decode-bind-info")
    Observable<RequestCmdResponse> requestKeepConnectCmdForBind(@Body KeepConnectCmdBody body);

    @GET("device/keep-connection")
    Observable<RequestCmdResponse> requestKeepConnectCommand(@QueryMap Map<String, String> params);

    @GET("key/list")
    Observable<KeyListResponse> requestKeyList(@QueryMap Map<String, String> params);

    /**
     * open-log/list here and open-log/list-newer in requestRefreshRecord both reply with
     * UnlockRecordResponse and both take only a query map. Which records come back therefore
     * depends entirely on the map entries the caller supplies.
     */
    @GET("open-log/list")
    Observable<UnlockRecordResponse> requestLoadMoreRecord(@QueryMap Map<String, String> params);

    @GET("device/set-unlock-time-cmd")
    Observable<RequestCmdResponse> requestLockParametersCmd(@QueryMap Map<String, String> params);

    @GET("device/settings/{id}")
    Observable<LockSettingsResponse> requestLockSettings(@Path("id") long id, @Query("token") String token);

    /**
     * Each login variant is a form post. auth/login and auth/login-by-password both reply with
     * LogInResponse, while requestWeixinLogin at auth/login-by-union-id has its own response type.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Observable<LogInResponse> requestLogIn(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth/login-by-password")
    Observable<LogInResponse> requestLogInByPassword(@FieldMap Map<String, String> params);

    @GET("lease-business/list-index")
    Observable<MerchantResponse> requestMainMerchantList(@QueryMap Map<String, String> params);

    @GET("auth/index-tabs")
    Observable<MainTypeResponse> requestMainTab(@Query("token") String token);

    @GET("business-admin-default-config")
    Observable<DefaultManagerConfigResponse> requestManagerDefaultConfig(@QueryMap Map<String, String> params);

    @GET("lease-business/{id}")
    Observable<MerchantDetailResponse> requestMerchantDetail(@Path("id") long id, @Query("token") String token);

    @GET("lease-business-admin/devices/{id}")
    Observable<MerchantDeviceResponse> requestMerchantDevice(@Path("id") long id, @Query("token") String token);

    /**
     * device/list-in-lease-business here and device/list-not-in-lease-business in
     * requestNotMerchantDevice share MerchantDeviceListResponse. Only this one accepts a query
     * map; the other sends just the token.
     */
    @GET("device/list-in-lease-business")
    Observable<MerchantDeviceListResponse> requestMerchantDevices(@QueryMap Map<String, String> params);

    @GET("lease-business")
    Observable<MerchantlListResponse> requestMerchantList(@Query("token") String token);

    @GET("lease-business-admin")
    Observable<MerchantManagerResponse> requestMerchantManager(@QueryMap Map<String, String> params);

    @GET("notice/list")
    Observable<MessageResponse> requestMessage(@QueryMap Map<String, String> params);

    @GET("notice/{id}")
    Observable<MessageDetailResponse> requestMessageDetail(@Path("id") long id, @Query("token") String token);

    /**
     * notice/options serves both this GET and the POST in requestModifyMessageSetting, and only
     * the HTTP method separates reading the options from changing them.
     */
    @GET("notice/options")
    Observable<MessageStatusResponse> requestMessageStatus(@QueryMap Map<String, String> params);

    @GET("aging-test/out-codes")
    Observable<ModelResponse> requestModel(@Query("token") String token);

    /**
     * ModifyDeviceNameBody is also the body of requestModifyGroupName, so the device and group
     * rename routes send the same shape.
     */
    @POST("device/update-title/{id}")
    Observable<BaseResponse> requestModifyDeviceName(@Path("id") long id, @Body ModifyDeviceNameBody body);

    @POST("device-group/update-title/{id}")
    Observable<BaseResponse> requestModifyGroupName(@Path("id") long id, @Body ModifyDeviceNameBody body);

    @POST("device/keep-open-mode/{id}")
    Observable<BaseResponse> requestModifyKeepUnlockMode(@Path("id") long id, @Body ModifyKeepUnlockModeBody body);

    @POST("key/update/{id}")
    Observable<BaseResponse> requestModifyKeyMessage(@Path("id") long id, @Body ModifyKeyMessageBody body);

    @POST("lease-business/settings/{id}")
    Observable<BaseResponse> requestModifyMerchantCommonSettings(@Path("id") long id,
            @Body MerchantCommonSettingsBody body);

    @POST("lease-business-admin/update/{id}")
    Observable<BaseResponse> requestModifyMerchantManager(@Path("id") long id, @Body ModifyMerchantManagerBody body);

    @POST("notice/options")
    Observable<BaseResponse> requestModifyMessageSetting(@Body ModifyMessageSettingsBody body);

    @POST("auth/update-name")
    Observable<BaseResponse> requestModifyNickname(@Body ModifyNicknameBody body);

    @POST("device-user/update-admin/{id}")
    Observable<BaseResponse> requestModifyPermission(@Path("id") long id, @Body ModifyPermissionBody body);

    @POST("auth/change-mobile")
    Observable<BaseResponse> requestModifyPhone(@Body ModifyPhoneBody body);

    @POST("order/update-tenant-date/{id}")
    Observable<BaseResponse> requestModifyRentTime(@Path("id") long id, @Body ModifyRentTimeBody body);

    @GET("id-cards/verify-status")
    Observable<MyAuthStateResponse> requestMyAuthState(@Query("token") String token);

    /**
     * id-cards/self and id-cards/{id} both parse into MyIDResponse, so one reply class covers the
     * caller's own record and a record fetched by id.
     */
    @GET("id-cards/self")
    Observable<MyIDResponse> requestMyID(@Query("token") String token);

    @GET("id-cards/{id}")
    Observable<MyIDResponse> requestMyIdDetail(@Path("id") long id, @Query("token") String token);

    @GET("questions")
    Observable<QuestListResponse> requestMyQuestionList(@QueryMap Map<String, String> params);

    @GET("key/invalid-cloud-finger-ids")
    Observable<NeedSyncCloudKeyResponse> requestNeedSyncCloudKey(@QueryMap Map<String, String> params);

    @GET("app-version")
    Observable<VersionResponse> requestNewVersion(@QueryMap Map<String, String> params);

    @GET("key/list-finger-not-in-user-cloud")
    Observable<NotCloudKeyResponse> requestNotCloudKey(@QueryMap Map<String, String> params);

    @GET("key/list-no-alarm-contacts")
    Observable<NotEmergencyKeyResponse> requestNotEmergencyKey(@QueryMap Map<String, String> params);

    @GET("device/list-not-in-lease-business")
    Observable<MerchantDeviceListResponse> requestNotMerchantDevice(@Query("token") String token);

    /**
     * lease-business/{id}/notice is read here with GET and written by uploadNotice with a POST and
     * a raw body. The id sits in the middle of the path, e.g. 4 gives lease-business/4/notice.
     */
    @GET("lease-business/{id}/notice")
    Observable<NoticeResponse> requestNotice(@Path("id") long id, @QueryMap Map<String, String> params);

    @GET("lease-business/notice-template")
    Observable<NoticeResponse> requestNoticeTemplate(@QueryMap Map<String, String> params);

    @GET("ic-card/list-other")
    Observable<OtherICResponse> requestOtherIC(@QueryMap Map<String, String> params);

    /**
     * PwdSettingsBody goes to set_password_cmd here, which replies with PasswordBleCmdResponse,
     * and to set_password_remote in requestPasswordRemoteSettings, which replies with
     * BaseResponse.
     */
    @POST("key/set_password_cmd")
    Observable<PasswordBleCmdResponse> requestPasswordBleCmd(@Body PwdSettingsBody body);

    @POST("key/set_password_remote")
    Observable<BaseResponse> requestPasswordRemoteSettings(@Body PwdSettingsBody body);

    @GET("key/list_temporary")
    Observable<PwdShareResponse> requestPwdShare(@QueryMap Map<String, String> params);

    /**
     * Neither FAQ call sends a token. requestQAList sends its int type as faq_type_id, e.g. 3
     * gives faq/list?faq_type_id=3.
     */
    @GET("faq/show/{id}")
    Observable<QADetailResponse> requestQADetail(@Path("id") long id);

    @GET("faq/list")
    Observable<QAResponse> requestQAList(@Query("faq_type_id") int faqTypeId);

    @GET("open-log/cmds")
    Observable<QueryRecordCmdResponse> requestQueryRecordCmd(@QueryMap Map<String, String> params);

    @GET("questions/{id}")
    Observable<QuestionDetailResponse> requestQuestionDetail(@Path("id") long id, @Query("token") String token);

    @FormUrlEncoded
    @POST("visitors/terminate/{id}")
    Observable<BaseResponse> requestQuitVisitor(@Path("id") long id, @Field("token") String token);

    @GET("ic-card/read-ic-card-cmd")
    Observable<RequestCmdResponse> requestReadICCommand(@Query("token") String token);

    @GET("key/get-uid-cmd")
    Observable<RequestCmdResponse> requestReadIDCmd(@Query("token") String token);

    @GET("finger-characteristic/list-verify")
    Observable<RealNameAuthKeyResponse> requestRealNameAuthKey(@QueryMap Map<String, String> params);

    @GET("open-log/list-newer")
    Observable<UnlockRecordResponse> requestRefreshRecord(@QueryMap Map<String, String> params);

    @GET("operate-remind/list")
    Observable<RemindKeyListResponse> requestRemindKey(@QueryMap Map<String, String> params);

    @POST("device/open-door-remote/{id}")
    Observable<RemoteUnlockResponse> requestRemoteUnlock(@Path("id") long id, @Body RemoteBody body);

    @GET("order/list-tenant")
    Observable<RentOrdersResponse> requestRentOrder(@QueryMap Map<String, String> params);

    @GET("order/{id}/id_cards")
    Observable<RenterDetailResponse> requestRenterDetail(@Path("id") long id, @Query("token") String token);

    @POST("order/create-tenant")
    Observable<CreateRenterKeyResponse> requestRenterKey(@Body CreateRenterBody body);

    @GET("device/get-bind-info-cmd")
    Observable<RequestCmdResponse> requestReportBindMessageCmd(@Query("token") String token);

    @POST("id-cards/reset-uid")
    Observable<BaseResponse> requestResetUid(@Body RequestBody body);

    @POST("device-personal-setting/sort")
    Observable<BaseResponse> requestResortDevice(@Body DeviceIDsBody body);

    @GET("lease-rooms/show")
    Observable<RoomMessageResponse> requestRoomMessage(@QueryMap Map<String, String> params);

    @POST("device/update-scene/{id}")
    Observable<BaseResponse> requestSceneSettings(@Path("id") long id, @Body SceneSettingsBody body);

    @GET("open-log/keywords")
    Observable<SearchKeywordResponse> requestSearchKeyword(@QueryMap Map<String, String> params);

    @POST("key/alarm_contacts/{id}")
    Observable<BaseResponse> requestSetEmergencyKey(@Path("id") long id, @Body SetEmergencyKeyBody body);

    @POST("faces/keys")
    Observable<AddFaceKeyCmdResponse> requestSetFaceKeyCmd(@Body SetFaceKeyBody body);

    @POST("device/set-is-privacy/{id}")
    Observable<BaseResponse> requestSetPrivacyStatus(@Path("id") long id, @Body SetPrivacyBody body);

    @FormUrlEncoded
    @POST("auth/set-password")
    Observable<BaseResponse> requestSetPwd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("key/set_temporary_password")
    Observable<SetTempPwdResponse> requestSetTempPwdCommand(@FieldMap Map<String, String> params);

    @POST("id-cards/share/{id}")
    Observable<BaseResponse> requestShareContact(@Path("id") long id, @Body ShareContactBody body);

    @GET("order/tenant-share-params/{id}")
    Observable<ShareOrderResponse> requestShareData(@Path("id") long id, @Query("token") String token);

    @GET("key/show-temporary/{id}")
    Observable<ShareDetailResponse> requestShareDetail(@Path("id") long id, @Query("token") String token);

    @GET("key/temporary-share-params")
    Observable<ShareParamsResponse> requestShareParams(@QueryMap Map<String, String> params);

    /**
     * ShareVisitorResponse is also the reply of requestAuthVisitor at visitors/create-users, so
     * both visitor routes hand back the same structure.
     */
    @POST("visitors")
    Observable<ShareVisitorResponse> requestShareVisitor(@Body ShareVisitorBody body);

    @POST("device-personal-setting/display")
    Observable<BaseResponse> requestShowDevice(@Body DeviceIDsBody body);

    @GET("auth/is-need-real-name-auth")
    Observable<ShowRedDotResponse> requestShowRedDot(@Query("token") String token);

    /**
     * Both link-device reads take their parameters from query maps: power-switch here and
     * report/{id} in requestSwitchData. Only the report call adds a path id.
     */
    @GET("link-device/power-switch")
    Observable<SwitchStateResponse> requestSwitch(@QueryMap Map<String, String> params);

    @GET("device/set-alarm-report-cmd/{id}")
    Observable<RequestCmdResponse> requestSwitchAlarmNotificationCmd(@Path("id") long id,
            @QueryMap Map<String, String> params);

    @GET("link-device/report/{id}")
    Observable<SwitchDataResponse> requestSwitchData(@Path("id") long id, @QueryMap Map<String, String> params);

    @GET("device/sync-cmds/{id}")
    Observable<SyncCmdResponse> requestSyncCmd(@Path("id") long id, @Query("token") String token);

    /**
     * Posts a body but replies with NeedSyncCloudKeyResponse, the same type as the GET
     * requestNeedSyncCloudKey at key/invalid-cloud-finger-ids.
     */
    @POST("key/tenant-cloud-finger")
    Observable<NeedSyncCloudKeyResponse> requestSyncRenterCloudKey(@Body SyncRenterCloudKeyBody body);

    @GET("device-init-test-log/auth-counts")
    Observable<TodayTestDataResponse> requestTodayTestData(@Query("token") String token);

    @GET("notice/list-category")
    Observable<TotalMessageResponse> requestTotalMessage(@Query("token") String token);

    @FormUrlEncoded
    @POST("lease-business/transfer-devices/{id}")
    Observable<BaseResponse> requestTransfer(@Path("id") long id, @FieldMap Map<String, String> params);

    @GET("link-device/unbind-cmd/{id}")
    Observable<RequestCmdResponse> requestUnbindSwitchCommand(@Path("id") long id, @Query("token") String token);

    @GET("device/list-with-invalid-cloud-finger")
    Observable<CloudKeyDeviceResponse> requestUncompletedCloudKeyDevice(@Query("token") String token);

    @GET("init-device/uncompleted")
    Observable<UncompletedTestDeviceResponse> requestUncompletedDevice(@QueryMap Map<String, String> params);

    @GET("device/open-cmd/{id}")
    Observable<RequestCmdResponse> requestUnlockCommand(@Path("id") long id, @Query("token") String token);

    /**
     * Unlike most command routes, this one is a POST with a body that returns RequestCmdResponse.
     * Its counterpart by path is postSettingsResponse at device/open_switch/{id}.
     */
    @POST("device/open_switch_cmd/{id}")
    Observable<RequestCmdResponse> requestUnlockModeCommand(@Path("id") long id, @Body UnlockModeBody body);

    @GET("notice/unread-count")
    Observable<UnreadMessageCountResponse> requestUnreadMessageCount(@Query("token") String token);

    @GET("device/update-time-cmd")
    Observable<RequestCmdResponse> requestUpdateTimeCommand(@Query("token") String token);

    @POST("device/set-volumes/{id}")
    Observable<BaseResponse> requestUpdateVolume(@Path("id") long id, @Body UpdateVolumeBody body);

    @GET("device/upgrade-cmd/{id}")
    Observable<RequestCmdResponse> requestUpgradeCommand(@Path("id") long id, @QueryMap Map<String, String> params);

    @POST("auth/upload-avatar")
    Observable<UploadAvatarResponse> requestUploadAvatar(@Body RequestBody body);

    /**
     * The doorbell and pry settings each post their own body type, to device/set-doorbell/{id} and
     * device/set-pry/{id}.
     */
    @POST("device/set-doorbell/{id}")
    Observable<BaseResponse> requestUploadBellState(@Path("id") long id, @Body UploadBellBody body);

    @POST("device/set-pry/{id}")
    Observable<BaseResponse> requestUploadFangQiaoState(@Path("id") long id, @Body UploadFangQiaoBody body);

    /**
     * This is a form POST that carries the token in the body, not a GET with a query parameter,
     * although its reply type is UserInfoResponse.
     */
    @FormUrlEncoded
    @POST("auth/info")
    Observable<UserInfoResponse> requestUserInfo(@Field("token") String token);

    @GET("key/list-no-remind")
    Observable<ValidateKeyResponse> requestValidateKey(@QueryMap Map<String, String> params);

    @GET("visitors")
    Observable<VisitorHistoryResponse> requestVisitorHistory(@QueryMap Map<String, String> params);

    @GET("battery/voltage")
    Observable<VoltageResponse> requestVoltage(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth/login-by-union-id")
    Observable<WeixinLogInResponse> requestWeixinLogin(@FieldMap Map<String, String> params);

    /**
     * set-send-characteristic/{id} takes only the token, while requestCharacteristic on
     * send-characteristic/{id} also accepts a query map; both sit under
     * finger-characteristic/commands.
     */
    @GET("finger-characteristic/commands/set-send-characteristic/{id}")
    Observable<RequestCmdResponse> requestWriteCharacteristicCmd(@Path("id") long id, @Query("token") String token);

    /**
     * Cloud-key sharing has two targets: share-to-user with a Share2AccountBody here, and
     * batch-store-keys with a ShareCloudKeyBody in shareCloudKey2Device.
     */
    @POST("finger-characteristic/share-to-user")
    Observable<BaseResponse> shareCloudKey2Account(@Body Share2AccountBody body);

    @POST("finger-characteristic/batch-store-keys")
    Observable<BaseResponse> shareCloudKey2Device(@Body ShareCloudKeyBody body);

    @FormUrlEncoded
    @POST("finger-characteristic/cloud-finger/{id}")
    Observable<BaseResponse> sync2CloudKey(@Path("id") long id, @Field("token") String token);

    /**
     * Sends a DELETE to the same key/alarm_contacts/{id} path that requestSetEmergencyKey posts to
     * and that two GET methods read from.
     */
    @DELETE("key/alarm_contacts/{id}")
    Observable<BaseResponse> unbindAlarmKey(@Path("id") long id, @Query("token") String token);

    /**
     * The unbind result routes for this path family are reportUnbindSuccess and
     * reportUnbindFailed, both keyed by the same path id.
     */
    @GET("device/unbind-cmd/{id}")
    Observable<RequestCmdResponse> unbindDeviceCommand(@Path("id") long id, @Query("token") String token);

    /**
     * The three face uploads share the form-map shape and the id-cards prefix, and choose
     * verify-self, verify or check by path. Only uploadFaceForOthersAuth parses a typed
     * AddContactResponse.
     */
    @FormUrlEncoded
    @POST("id-cards/verify-self")
    Observable<BaseResponse> uploadFaceForAuth(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("id-cards/verify")
    Observable<AddContactResponse> uploadFaceForOthersAuth(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("id-cards/check")
    Observable<BaseResponse> uploadFaceForVerify(@FieldMap Map<String, String> params);

    /**
     * Posts a raw body to id-cards/read and parses the reply as UploadIDResponse; as with the
     * other raw bodies, no converter touches the outgoing bytes.
     */
    @POST("id-cards/read")
    Observable<UploadIDResponse> uploadID(@Body RequestBody body);

    @POST("lease-business/{id}/notice")
    Observable<BaseResponse> uploadNotice(@Path("id") long id, @Body RequestBody body);

    /**
     * Single log entries go to open-log/create as a serialized UnlockLogBody, while
     * uploadUnlockRecord posts an UnlockRecordBody to open-log/sync and parses an
     * UploadRecordResponse.
     */
    @POST("open-log/create")
    Observable<BaseResponse> uploadUnlockLog(@Body UnlockLogBody body);

    @POST("open-log/sync")
    Observable<UploadRecordResponse> uploadUnlockRecord(@Body UnlockRecordBody body);
}
