/*
 * Exposes each remote call the app makes as a method that returns an RxJava Observable. Each
 * method asks the IRepositoryManager held in mManager for a MainService and hands its arguments to
 * the matching MainService method. Retrofit Observables are cold, so nothing goes over the network
 * until a caller subscribes, and each further subscription to the same Observable sends the
 * request again. Several method names here differ from the MainService method they call:
 * postDelete calls deleteIC, requestID calls createIC, postCreateSuccess and postCreateFailed call
 * createSuccess and createFailed, and requestUnbindCommand calls unbindDeviceCommand. Many flows
 * split into two calls, one that asks for a device command and a later one that reports the
 * result, and nothing here links the two, so the caller must pass the same device id to both.
 */
package com.belronex.lock.model;

import com.belronex.lock.model.api.service.MainService;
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

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Thin facade over MainService. Every public method looks up MainService through
 * mManager.createRetrofitService(MainService.class) on each call and returns that Observable unchanged. This class
 * adds no caching, retries, mapping, error handling or scheduling, and never subscribes. Callers
 * own subscription, threading and disposal. Arguments pass straight through, with three exceptions
 * where the order is swapped: requestDeleteKey, requestAlarmMessage and requestMessageDetail.
 */
public class MainRepository implements IModel {

    /**
     * The only state in the class, read by every request method and set only in the constructor.
     * Nothing checks it for null, so a null manager fails with a NullPointerException at the first
     * request method, not at construction.
     */
    private IRepositoryManager mManager;

    /**
     * Stores the manager without copying or checking it. Every later call goes through this
     * manager's createRetrofitService, so the manager's own configuration, such as base URL and
     * interceptors, decides how each request is actually sent.
     */
    public MainRepository(IRepositoryManager manager) {
        mManager = manager;
    }

    /**
     * Empty because the class keeps no subscriptions, buffers or listeners. Destroying the model
     * does not cancel requests already subscribed to; whoever subscribed must dispose them.
     */
    @Override
    public void onDestroy() {
    }

    /**
     * Takes a typed ICResultBody, while postICID, postNormalICUID, postDelete and requestID take a
     * body, a map or an int id. Pick the method by the argument shape MainService expects rather
     * than by its name.
     */
    public Observable<ActiveICResponse> postActiveICResult(ICResultBody body) {
        return mManager.createRetrofitService(MainService.class).postActiveICResult(body);
    }

    /**
     * Pairs with postCreateFailed: both take the same int id and token, and only the MainService
     * method differs (createSuccess here). The caller reports exactly one outcome per id. Because
     * the id is an int, any value above Integer.MAX_VALUE has to be narrowed before the call,
     * unlike the long ids used elsewhere.
     */
    public Observable<BaseResponse> postCreateSuccess(int id, String token) {
        return mManager.createRetrofitService(MainService.class).createSuccess(id, token);
    }

    /**
     * Failure half of the pair with postCreateSuccess; it calls MainService.createFailed with the
     * id and token in the same order.
     */
    public Observable<BaseResponse> postCreateFailed(int id, String token) {
        return mManager.createRetrofitService(MainService.class).createFailed(id, token);
    }

    /**
     * Reports a key addition by id. The id is a long here, unlike the int id of postCreateSuccess,
     * so values beyond the int range pass through.
     */
    public Observable<BaseResponse> postKeyAddSuccess(long id, String token) {
        return mManager.createRetrofitService(MainService.class).postKeyAddSuccess(id, token);
    }

    /**
     * Forwards the map unchanged. This layer adds no paging or default keys, so any paging fields
     * must already be in the map.
     */
    public Observable<QuestListResponse> requestMyQuestionList(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestMyQuestionList(map);
    }

    /**
     * Loads one question by its long id, authenticated with the token. The list that usually
     * supplies that id comes from requestMyQuestionList.
     */
    public Observable<QuestionDetailResponse> requestQuestionDetail(long id, String token) {
        return mManager.createRetrofitService(MainService.class).requestQuestionDetail(id, token);
    }

    /**
     * Takes a raw OkHttp RequestBody, so the caller must build the media type and content,
     * including any multipart parts; nothing here serializes or validates it.
     */
    public Observable<BaseResponse> addQuestion(RequestBody body) {
        return mManager.createRetrofitService(MainService.class).addQuestion(body);
    }

    /**
     * Token-only query whose reply is typed ModelResponse. Like the other token-only calls, the
     * token is forwarded as given, empty or null included.
     */
    public Observable<ModelResponse> requestModel(String token) {
        return mManager.createRetrofitService(MainService.class).requestModel(token);
    }

    /**
     * Sends the result of a check for the device identified by doorId. Its command comes from
     * requestDoubleCheckCmd, so both calls should use the same device id.
     */
    public Observable<BaseResponse> postDoubleCheckResponse(long doorId, DoubleCheckBody body) {
        return mManager.createRetrofitService(MainService.class).postDoubleCheckResponse(doorId, body);
    }

    /**
     * The map goes through untouched, with no keys added or removed here.
     */
    public Observable<OtherICResponse> requestOtherIC(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestOtherIC(map);
    }

    /**
     * Sends a QuickTempPwdBody and emits a QuickTempPwdResponse, a different reply type from
     * requestGenerateTempPwd and requestCreateTempPwd, which take maps.
     */
    public Observable<QuickTempPwdResponse> requestGenerateQuickTempPwd(QuickTempPwdBody body) {
        return mManager.createRetrofitService(MainService.class).requestGenerateQuickTempPwd(body);
    }

    /**
     * Posts the ICIDBody; the ICIDResponse it emits is not stored or merged here.
     */
    public Observable<ICIDResponse> postICID(ICIDBody body) {
        return mManager.createRetrofitService(MainService.class).postICID(body);
    }

    /**
     * Named postDelete here but calls MainService.deleteIC. The id is an int, so a long id from
     * elsewhere has to be narrowed by the caller first.
     */
    public Observable<DeleteICResponse> postDelete(int id, String token) {
        return mManager.createRetrofitService(MainService.class).deleteIC(id, token);
    }

    /**
     * Map-based counterpart to postICID that emits a SetNormalICUidResponse.
     */
    public Observable<SetNormalICUidResponse> postNormalICUID(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).postNormalICUID(map);
    }

    /**
     * Emits an ActiveIDCmdResponse; postActiveICResult carries a result through a separate call.
     */
    public Observable<ActiveIDCmdResponse> requestActiveIDCmd(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestActiveIDCmd(map);
    }

    /**
     * Named requestID here but calls MainService.createIC, and its reply is a CreateResponse.
     */
    public Observable<CreateResponse> requestID(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).createIC(map);
    }

    /**
     * Command request for querying records; the map goes through unchanged.
     */
    public Observable<QueryRecordCmdResponse> requestQueryRecordCmd(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestQueryRecordCmd(map);
    }

    /**
     * Token-only call that emits a plain BaseResponse, so the caller reads the outcome from that
     * response's fields.
     */
    public Observable<BaseResponse> isUserCancelable(String token) {
        return mManager.createRetrofitService(MainService.class).isUserCancelable(token);
    }

    /**
     * Takes the target id and token in that order, matching the MainService method.
     */
    public Observable<CheckOutResponse> requestCheckOut(long id, String token) {
        return mManager.createRetrofitService(MainService.class).requestCheckOut(id, token);
    }

    /**
     * Token-only command request whose reply is a RequestCmdResponse, the reply type shared by
     * most command-fetching methods in this class.
     */
    public Observable<RequestCmdResponse> requestDeviceMessageCommand(String token) {
        return mManager.createRetrofitService(MainService.class).requestDeviceMessageCommand(token);
    }

    /**
     * Fetches device detail by long id. Each call creates a new request, so calling it repeatedly
     * gives fresh data with no caching here.
     */
    public Observable<DeviceDetailResponse> refreshDeviceDetail(long id, String token) {
        return mManager.createRetrofitService(MainService.class).refreshDeviceDetail(id, token);
    }

    /**
     * Uploads an UnlockLogBody, distinct from uploadUnlockRecord, which takes an UnlockRecordBody
     * and emits an UploadRecordResponse.
     */
    public Observable<BaseResponse> uploadUnlockLog(UnlockLogBody body) {
        return mManager.createRetrofitService(MainService.class).uploadUnlockLog(body);
    }

    /**
     * Body-based variant of requestKeepConnectCommand; both emit RequestCmdResponse, and this one
     * takes a KeepConnectCmdBody.
     */
    public Observable<RequestCmdResponse> requestKeepConnectCmdForBind(KeepConnectCmdBody body) {
        return mManager.createRetrofitService(MainService.class).requestKeepConnectCmdForBind(body);
    }

    /**
     * Map-based variant of requestKeepConnectCmdForBind with the same reply type.
     */
    public Observable<RequestCmdResponse> requestKeepConnectCommand(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestKeepConnectCommand(map);
    }

    /**
     * Map in, command reply out, with no changes to the map.
     */
    public Observable<RequestCmdResponse> requestConfirmFaceEntryFaceStateCmd(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestConfirmFaceEntryFaceStateCmd(map);
    }

    /**
     * Takes a FingerprintEntrySettinsBody and emits a FingerprintEntrySettingResponse rather than
     * the shared RequestCmdResponse.
     */
    public Observable<FingerprintEntrySettingResponse> requestFingerprintEntrySettingsCmd(FingerprintEntrySettinsBody body) {
        return mManager.createRetrofitService(MainService.class).requestFingerprintEntrySettingsCmd(body);
    }

    /**
     * First step of the switch binding shown here; postBindSwitchResponse sends the outcome
     * afterwards.
     */
    public Observable<RequestCmdResponse> requestBindSwitchCmd(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestBindSwitchCmd(map);
    }

    /**
     * Reports binding with a SwitchResponseBody and emits a SwitchStateResponse, the same reply
     * type as requestSwitch.
     */
    public Observable<SwitchStateResponse> postBindSwitchResponse(SwitchResponseBody body) {
        return mManager.createRetrofitService(MainService.class).postBindSwitchResponse(body);
    }

    /**
     * Token-only command request; the switch it concerns is not part of the arguments here.
     */
    public Observable<RequestCmdResponse> requestCheckSwitchStateCmd(String token) {
        return mManager.createRetrofitService(MainService.class).requestCheckSwitchStateCmd(token);
    }

    /**
     * Forwards the id first and the map second, in the same order MainService takes them.
     */
    public Observable<BaseResponse> requestTransfer(long id, Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestTransfer(id, map);
    }

    /**
     * Reuses ModifyDeviceNameBody, the same body type as requestModifyDeviceName. The long id
     * decides whether a group or a device is renamed, so passing a device id here sends it to the
     * group endpoint.
     */
    public Observable<BaseResponse> requestModifyGroupName(long id, ModifyDeviceNameBody body) {
        return mManager.createRetrofitService(MainService.class).requestModifyGroupName(id, body);
    }

    /**
     * Device id first, map second, forwarded unchanged.
     */
    public Observable<RequestCmdResponse> requestConfirmFingerprintEntryStateCommand(long doorId, Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestConfirmFingerprintEntryStateCommand(doorId, map);
    }

    /**
     * Emits a VoltageResponse; requestADCValue right after it uses the same map shape but has its
     * own reply type.
     */
    public Observable<VoltageResponse> requestVoltage(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestVoltage(map);
    }

    /**
     * Map in, ADCValueResponse out.
     */
    public Observable<ADCValueResponse> requestADCValue(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestADCValue(map);
    }

    /**
     * Token-only call whose reply is a TotalMessageResponse.
     */
    public Observable<TotalMessageResponse> requestTotalMessage(String token) {
        return mManager.createRetrofitService(MainService.class).requestTotalMessage(token);
    }

    /**
     * Map in, AddKeyEnableResponse out, with no keys added here.
     */
    public Observable<AddKeyEnableResponse> requestAddKeyEnable(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestAddKeyEnable(map);
    }

    /**
     * Looks up by long id and token and emits a MerchantDeviceResponse, a single-item type
     * distinct from MerchantDeviceListResponse.
     */
    public Observable<MerchantDeviceResponse> requestMerchantDevice(long id, String token) {
        return mManager.createRetrofitService(MainService.class).requestMerchantDevice(id, token);
    }

    /**
     * Acts on the order identified by id. It returns a BaseResponse, so success must be read from
     * the response.
     */
    public Observable<BaseResponse> cancelOrder(long id, String token) {
        return mManager.createRetrofitService(MainService.class).cancelOrder(id, token);
    }

    /**
     * Forwards merchantId and token in that order.
     */
    public Observable<BaseResponse> requestDeleteMerchantManager(long merchantId, String token) {
        return mManager.createRetrofitService(MainService.class).requestDeleteMerchantManager(merchantId, token);
    }

    /**
     * Map in, AccountPermissionResponse out.
     */
    public Observable<AccountPermissionResponse> requestAccountPermission(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestAccountPermission(map);
    }

    /**
     * Map in, MerchantManagerResponse out.
     */
    public Observable<MerchantManagerResponse> requestMerchantManager(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestMerchantManager(map);
    }

    /**
     * The group id travels separately from the AddDevice2GroupBody, so the body does not need to
     * repeat it.
     */
    public Observable<BaseResponse> addDevice2Group(long groupId, AddDevice2GroupBody body) {
        return mManager.createRetrofitService(MainService.class).addDevice2Group(groupId, body);
    }

    /**
     * Typed AddMerchantBody version; requestAddMerchant below takes a raw RequestBody and returns
     * only a BaseResponse.
     */
    public Observable<AddMerchantResponse> addMerchant(AddMerchantBody body) {
        return mManager.createRetrofitService(MainService.class).addMerchant(body);
    }

    /**
     * Lock id first, token second.
     */
    public Observable<EIDUserInfoResponse> requestEIDUserInfo(long lockId,String token){
        return mManager.createRetrofitService(MainService.class).requestEIDUserInfo(lockId,token);
    }

    /**
     * Pairs in shape with postEIDEncryptIC: both take a string map and emit BaseResponse,
     * differing only in the MainService method they call.
     */
    public Observable<BaseResponse> postEIDIC(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).postEIDIC(map);
    }

    /**
     * Map-based post like postEIDIC, sent through a different MainService method.
     */
    public Observable<BaseResponse> postEIDEncryptIC(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).postEIDEncryptIC(map);
    }

    /**
     * Typed body in, CreateEIDResponse out.
     */
    public Observable<CreateEIDResponse> requestCreateEID(CreateEIDBody body){
        return mManager.createRetrofitService(MainService.class).requestCreateEID(body);
    }

    /**
     * Map in, list response out; paging keys, if any, come from the caller.
     */
    public Observable<EIDICCardListResponse> requestEIDICCardList(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestEIDICCardList(params);
    }

    /**
     * Deletes by long id with the token.
     */
    public Observable<BaseResponse> requestDeleteEIDIC(long id, String token) {
        return mManager.createRetrofitService(MainService.class).requestDeleteEIDIC(id, token);
    }

    /**
     * Map in, EIDMessageResponse out.
     */
    public Observable<EIDMessageResponse> requestEIDMessage(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestEIDMessage(map);
    }

    /**
     * Typed AddCompanionBody; requestCompanion, requestEnableCompanion and requestDeleteCompanion
     * use string maps.
     */
    public Observable<BaseResponse> requestAddCompanion(AddCompanionBody body){
        return mManager.createRetrofitService(MainService.class).requestAddCompanion(body);
    }

    /**
     * Map in, BaseResponse out, with no confirmation step in this layer.
     */
    public Observable<BaseResponse> requestCancelUser(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestCancelUser(map);
    }

    /**
     * Raw RequestBody, so encoding and media type are the caller's job.
     */
    public Observable<BaseResponse> postRoomMessage(RequestBody body) {
        return mManager.createRetrofitService(MainService.class).postRoomMessage(body);
    }

    /**
     * Takes the map first and the id second, but MainService.requestDeleteKey receives the id
     * first: requestDeleteKey(params, 42L) calls requestDeleteKey(42L, params). Keep this order
     * when editing either side.
     */
    public Observable<BaseResponse> requestDeleteKey(Map<String, String> map, long id) {
        return mManager.createRetrofitService(MainService.class).requestDeleteKey(id, map);
    }

    /**
     * Token-only query emitting ShowRedDotResponse.
     */
    public Observable<ShowRedDotResponse> requestShowRedDot(String token) {
        return mManager.createRetrofitService(MainService.class).requestShowRedDot(token);
    }

    /**
     * Typed UnlockRecordBody in, UploadRecordResponse out.
     */
    public Observable<UploadRecordResponse> uploadUnlockRecord(UnlockRecordBody unlockRecordBody) {
        return mManager.createRetrofitService(MainService.class).uploadUnlockRecord(unlockRecordBody);
    }

    /**
     * Map-based; its reply type GenerateTempPwdResponse differs from those of the quick and create
     * variants.
     */
    public Observable<GenerateTempPwdResponse> requestGenerateTempPwd(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestGenerateTempPwd(map);
    }

    /**
     * Lock id first, map second.
     */
    public Observable<CharacteristicResponse> requestCharacteristic(long lockId, Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestCharacteristic(lockId, map);
    }

    /**
     * Shares PostCharacteristicResponse with addAuthCharacteristic, but takes a
     * CharacteristicBody.
     */
    public Observable<PostCharacteristicResponse> postCharacteristic(CharacteristicBody body){
        return mManager.createRetrofitService(MainService.class).postCharacteristic(body);
    }

    /**
     * Same reply type as postCharacteristic, with an AddAuthCharacteristicBody instead.
     */
    public Observable<PostCharacteristicResponse> addAuthCharacteristic(AddAuthCharacteristicBody body){
        return mManager.createRetrofitService(MainService.class).addAuthCharacteristic(body);
    }

    /**
     * Command request keyed only by the map; requestWriteCharacteristicCmd below is keyed by lock
     * id and token.
     */
    public Observable<RequestCmdResponse> requestGetCharacteristicCmd(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestGetCharacteristicCmd(map);
    }

    /**
     * Lock id first, token second.
     */
    public Observable<RequestCmdResponse> requestWriteCharacteristicCmd(long lockId, String token){
        return mManager.createRetrofitService(MainService.class).requestWriteCharacteristicCmd(lockId, token);
    }

    /**
     * Passes the mac string as is; nothing here checks or normalizes its format.
     */
    public Observable<BindDeviceListResponse> requestBindDevice(String mac){
        return mManager.createRetrofitService(MainService.class).requestBindDevice(mac);
    }

    /**
     * Device id first, map second.
     */
    public Observable<RequestCmdResponse> requestSwitchAlarmNotificationCmd(long doorId, Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestSwitchAlarmNotificationCmd(doorId, map);
    }

    /**
     * Map in, AddContactResponse out.
     */
    public Observable<AddContactResponse> uploadFaceForOthersAuth(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).uploadFaceForOthersAuth(map);
    }

    /**
     * Map in, AdminResponse out.
     */
    public Observable<AdminResponse> requestAdminList(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestAdminList(map);
    }

    /**
     * Map in, PwdShareResponse out.
     */
    public Observable<PwdShareResponse> requestPwdShare(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestPwdShare(map);
    }

    /**
     * Shares ShareVisitorResponse with requestAuthVisitor but takes a ShareVisitorBody.
     */
    public Observable<ShareVisitorResponse> requestShareVisitor(ShareVisitorBody body) {
        return mManager.createRetrofitService(MainService.class).requestShareVisitor(body);
    }

    /**
     * The card number is a String, so leading zeros or non-digit characters reach MainService
     * unchanged.
     */
    public Observable<RequestCmdResponse> requestCardNumber(long doorId,String cardNum){
        return mManager.createRetrofitService(MainService.class).requestCardNumber(doorId,cardNum);
    }

    /**
     * Pairs with cancelRemoteUnlock: both take a device id and a RemoteBody.
     */
    public Observable<RemoteUnlockResponse> requestRemoteUnlock(long doorId, RemoteBody body){
        return mManager.createRetrofitService(MainService.class).requestRemoteUnlock(doorId,body);
    }

    /**
     * Door id first, token second.
     */
    public Observable<RequestCmdResponse> requestAnotherFirmware(long doorId, String token){
        return mManager.createRetrofitService(MainService.class).requestAnotherFirmware(doorId,token);
    }

    /**
     * Map in, DefaultManagerConfigResponse out.
     */
    public Observable<DefaultManagerConfigResponse> requestManagerDefaultConfig(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestManagerDefaultConfig(map);
    }

    /**
     * Map-based delete; deleteAuthCloudKey uses a lock id and key id instead.
     */
    public Observable<BaseResponse> deleteCloudKey(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).deleteCloudKey(params);
    }

    /**
     * Typed body in, BaseResponse out.
     */
    public Observable<BaseResponse> modifyCloudKeyName(ModifyCloudKeyNameBody body) {
        return mManager.createRetrofitService(MainService.class).modifyCloudKeyName(body);
    }

    /**
     * Map in, InitPackResponse out.
     */
    public Observable<InitPackResponse> requestInitFirmware(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestInitFirmware(map);
    }

    /**
     * The element type is retrofit2.Response, so Retrofit's RxJava adapter emits non-2xx replies
     * rather than erroring. The caller must check isSuccessful() and close the ResponseBody after
     * reading the download. The url is forwarded as given.
     */
    public Observable<Response<ResponseBody>> requestDownloadFirmware(String url){
        return mManager.createRetrofitService(MainService.class).requestDownloadFirmware(url);
    }

    /**
     * Same wrapped Response shape as requestDownloadFirmware: check isSuccessful(), then consume
     * and close the body.
     */
    public Observable<Response<ResponseBody>> requestDownloadImage(String url){
        return mManager.createRetrofitService(MainService.class).requestDownloadImage(url);
    }

    /**
     * Shares MerchantDeviceListResponse with requestNotMerchantDevice, which takes only a token.
     */
    public Observable<MerchantDeviceListResponse> requestMerchantDevices(Map<String, String> params){
        return mManager.createRetrofitService(MainService.class).requestMerchantDevices(params);
    }

    /**
     * Unlike most map methods, the hooks map holds Integer values. All four arguments go through
     * in the same order: uid, timestamp, callbackUrl, hooks.
     */
    public Observable<FactorySetResponse> requestFactorySetCmd(String uid, String timestamp, String callbackUrl, Map<String, Integer> hooks) {
        return mManager.createRetrofitService(MainService.class).requestFactorySetCmd(uid, timestamp, callbackUrl, hooks);
    }

    /**
     * Raw RequestBody version of addMerchant, emitting only BaseResponse.
     */
    public Observable<BaseResponse> requestAddMerchant(RequestBody body) {
        return mManager.createRetrofitService(MainService.class).requestAddMerchant(body);
    }

    /**
     * Shares DeviceIDsBody with hideDevice and requestShowDevice; the MainService method called
     * decides the effect of the same id list.
     */
    public Observable<BaseResponse> requestResortDevice(DeviceIDsBody body) {
        return mManager.createRetrofitService(MainService.class).requestResortDevice(body);
    }

    /**
     * Merchant id first, body second.
     */
    public Observable<BaseResponse> requestModifyPermission(long merchantId, ModifyPermissionBody body) {
        return mManager.createRetrofitService(MainService.class).requestModifyPermission(merchantId, body);
    }

    /**
     * Hides the devices listed in DeviceIDsBody; requestShowDevice takes the same body type.
     */
    public Observable<BaseResponse> hideDevice(DeviceIDsBody body) {
        return mManager.createRetrofitService(MainService.class).hideDevice(body);
    }

    /**
     * Merchant id first, token second.
     */
    public Observable<MerchantDetailResponse> requestMerchantDetail(long merchantId, String token) {
        return mManager.createRetrofitService(MainService.class).requestMerchantDetail(merchantId, token);
    }

    /**
     * Lock id first, token second.
     */
    public Observable<LockSettingsResponse> requestLockSettings(long lockId,String token){
        return mManager.createRetrofitService(MainService.class).requestLockSettings(lockId,token);
    }

    /**
     * Shares NoticeResponse with requestNoticeTemplate, which takes no group id.
     */
    public Observable<NoticeResponse> requestNotice(long groupId, Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestNotice(groupId,map);
    }

    /**
     * Door id first, keyId second.
     */
    public Observable<BaseResponse> requestDeleteSwitch(long doorId,String keyId){
        return mManager.createRetrofitService(MainService.class).requestDeleteSwitch(doorId,keyId);
    }

    /**
     * Takes keyId first and doorId second, but MainService.requestAlarmMessage receives doorId
     * first: requestAlarmMessage(keyId, 7L) calls requestAlarmMessage(7L, keyId).
     */
    public Observable<AlarmResponse> requestAlarmMessage(String keyId, long doorId){
        return mManager.createRetrofitService(MainService.class).requestAlarmMessage(doorId,keyId);
    }

    /**
     * Same doorId, keyId order as requestDeleteSwitch, with no swap.
     */
    public Observable<BaseResponse> unbindAlarmKey(long doorId, String keyId){
        return mManager.createRetrofitService(MainService.class).unbindAlarmKey(doorId,keyId);
    }

    /**
     * Takes only a keyId string.
     */
    public Observable<AllMerchantResponse> requestAllMerchant(String keyId){
        return mManager.createRetrofitService(MainService.class).requestAllMerchant(keyId);
    }

    /**
     * Map in, BaseResponse out.
     */
    public Observable<BaseResponse> requestSetPwd(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestSetPwd(map);
    }

    /**
     * Operator id first, body second.
     */
    public Observable<BaseResponse> requestModifyMerchantManager(long operatorId,ModifyMerchantManagerBody body){
        return mManager.createRetrofitService(MainService.class).requestModifyMerchantManager(operatorId,body);
    }

    /**
     * Map in, SetTempPwdResponse out.
     */
    public Observable<SetTempPwdResponse> requestSetTempPwdCommand(Map<String, String> params){
        return mManager.createRetrofitService(MainService.class).requestSetTempPwdCommand(params);
    }

    /**
     * Shares MyIDResponse with requestMyID, which takes only a token.
     */
    public Observable<MyIDResponse> requestMyIdDetail(long eidId,String keyId){
        return mManager.createRetrofitService(MainService.class).requestMyIdDetail(eidId,keyId);
    }

    /**
     * Lock id first, keyId second.
     */
    public Observable<BaseResponse> deleteAuthCloudKey(long lockId,String keyId){
        return mManager.createRetrofitService(MainService.class).deleteAuthCloudKey(lockId,keyId);
    }

    /**
     * Takes only the long faqId, with no token argument.
     */
    public Observable<QADetailResponse> requestQADetail(long faqId) {
        return mManager.createRetrofitService(MainService.class).requestQADetail(faqId);
    }

    /**
     * Typed ModifyPhoneBody in, BaseResponse out.
     */
    public Observable<BaseResponse> requestModifyPhone(ModifyPhoneBody body) {
        return mManager.createRetrofitService(MainService.class).requestModifyPhone(body);
    }

    /**
     * Typed ModifyNicknameBody in, BaseResponse out.
     */
    public Observable<BaseResponse> requestModifyNickname(ModifyNicknameBody body) {
        return mManager.createRetrofitService(MainService.class).requestModifyNickname(body);
    }

    /**
     * Its reply type, HardwareVersionResponse, comes from the autotest package rather than
     * entity.response.
     */
    public Observable<HardwareVersionResponse> requestAllHardwareVersion(String keyId){
        return mManager.createRetrofitService(MainService.class).requestAllHardwareVersion(keyId);
    }

    /**
     * Map in, RealNameAuthKeyResponse out.
     */
    public Observable<RealNameAuthKeyResponse> requestRealNameAuthKey(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestRealNameAuthKey(map);
    }

    /**
     * Takes a RequestHardwareCmd as the request body and emits a RequestCmdResponse.
     */
    public Observable<RequestCmdResponse> reportBindSuccess(RequestHardwareCmd cmd) {
        return mManager.createRetrofitService(MainService.class).reportBindSuccess(cmd);
    }

    /**
     * Token-only command request.
     */
    public Observable<RequestCmdResponse> requestReportBindMessageCmd(String token) {
        return mManager.createRetrofitService(MainService.class).requestReportBindMessageCmd(token);
    }

    /**
     * Token-only query for hidden devices; hideDevice and requestShowDevice change that set.
     */
    public Observable<HiddenDeviceResponse> requestHiddenDevice(String token) {
        return mManager.createRetrofitService(MainService.class).requestHiddenDevice(token);
    }

    /**
     * Shares SyncCmdResponse with requestAutoSyncCmd; postSyncResponse sends the result later.
     */
    public Observable<SyncCmdResponse> requestSyncCmd(long deviceId,String keyId){
        return mManager.createRetrofitService(MainService.class).requestSyncCmd(deviceId,keyId);
    }

    /**
     * The device id and keyId go through in order, and the reply is a RenterCheckOutCmdResponse.
     */
    public Observable<RenterCheckOutCmdResponse> requestCheckOutByRenter(long devcieId, String keyId){
        return mManager.createRetrofitService(MainService.class).requestCheckOutByRenter(devcieId,keyId);
    }

    /**
     * Door id first, body second.
     */
    public Observable<BaseResponse> requestSetEmergencyKey(long doorId, SetEmergencyKeyBody body){
        return mManager.createRetrofitService(MainService.class).requestSetEmergencyKey(doorId,body);
    }

    /**
     * Door id first, keyId second; the reply is the shared command type.
     */
    public Observable<RequestCmdResponse> requestDeleteKeyCmd(long doorId,String keyId){
        return mManager.createRetrofitService(MainService.class).requestDeleteKeyCmd(doorId,keyId);
    }

    /**
     * Lock id first, keyId second.
     */
    public Observable<RequestCmdResponse> requestEffectPwdCommand(long lockId,String keyId){
        return mManager.createRetrofitService(MainService.class).requestEffectPwdCommand(lockId,keyId);
    }

    /**
     * Shares PwdSettingsBody with requestPasswordRemoteSettings but emits a
     * PasswordBleCmdResponse.
     */
    public Observable<PasswordBleCmdResponse> requestPasswordBleCmd(PwdSettingsBody body){
        return mManager.createRetrofitService(MainService.class).requestPasswordBleCmd(body);
    }

    /**
     * Same body type as requestPasswordBleCmd; the reply is only a BaseResponse.
     */
    public Observable<BaseResponse> requestPasswordRemoteSettings(PwdSettingsBody body){
        return mManager.createRetrofitService(MainService.class).requestPasswordRemoteSettings(body);
    }

    /**
     * Door id first, map second.
     */
    public Observable<RequestCmdResponse> requestUpgradeCommand(long doorId,Map<String, String> params){
        return mManager.createRetrofitService(MainService.class).requestUpgradeCommand(doorId,params);
    }

    /**
     * Lock id first, body second.
     */
    public Observable<BaseResponse> postTestResult(long lockId, TestResultBody body) {
        return mManager.createRetrofitService(MainService.class).postTestResult(lockId, body);
    }

    /**
     * Map in, command reply out.
     */
    public Observable<RequestCmdResponse> requestAgingTestCommand(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestAgingTestCommand(params);
    }

    /**
     * Map in, ShareParamsResponse out.
     */
    public Observable<ShareParamsResponse> requestShareParams(Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestShareParams(map);
    }

    /**
     * Map in, command reply out.
     */
    public Observable<RequestCmdResponse> requestAddFaceSettingsCmd(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestAddFaceSettingsCmd(params);
    }

    /**
     * Token-only command request; requestReadIDCmd has the same shape.
     */
    public Observable<RequestCmdResponse> requestReadICCommand(String token) {
        return mManager.createRetrofitService(MainService.class).requestReadICCommand(token);
    }

    /**
     * Shares its map-to-BaseResponse shape with uploadFaceForVerify, but calls a different
     * MainService method.
     */
    public Observable<BaseResponse> uploadFaceForAuth(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).uploadFaceForAuth(params);
    }

    /**
     * Typed AskAsManagerBody in, BaseResponse out.
     */
    public Observable<BaseResponse> requestAskAsManager(AskAsManagerBody body) {
        return mManager.createRetrofitService(MainService.class).requestAskAsManager(body);
    }

    /**
     * Door id first, keyId second.
     */
    public Observable<BaseResponse> requestDissolutionMerchant(long doorId, String keyId) {
        return mManager.createRetrofitService(MainService.class).requestDissolutionMerchant(doorId,keyId);
    }

    /**
     * Map in, MerchantResponse out.
     */
    public Observable<MerchantResponse> requestMainMerchantList(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestMainMerchantList(params);
    }

    /**
     * Pairs with confirmAsManager: both take a merchant id and signUuid in the same order.
     */
    public Observable<BaseResponse> rejectAsManager(long merchantId, String signUuid) {
        return mManager.createRetrofitService(MainService.class).rejectAsManager(merchantId,signUuid);
    }

    /**
     * Accept half of the pair with rejectAsManager.
     */
    public Observable<BaseResponse> confirmAsManager(long merchantId, String signUuid) {
        return mManager.createRetrofitService(MainService.class).confirmAsManager(merchantId,signUuid);
    }

    /**
     * Map in, BaseResponse out.
     */
    public Observable<BaseResponse> requestCaptcha(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestCaptcha(params);
    }

    /**
     * Shares LogInResponse with requestLogInByPassword; the two differ only in the MainService
     * method called and the map contents the caller supplies.
     */
    public Observable<LogInResponse> requestLogIn(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestLogIn(params);
    }

    /**
     * Token-only query.
     */
    public Observable<CloudKeyResponse> requestCloudKey(String token) {
        return mManager.createRetrofitService(MainService.class).requestCloudKey(token);
    }

    /**
     * Door id first, body second; requestCheckOut makes the earlier request for the same id.
     */
    public Observable<BaseResponse> postCheckOutResult(long doorId, CheckOutBody body) {
        return mManager.createRetrofitService(MainService.class).postCheckOutResult(doorId, body);
    }

    /**
     * Shares RentOrdersResponse with requestRentOrder.
     */
    public Observable<RentOrdersResponse> requestHistoryRentOrders(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestHistoryRentOrders(params);
    }

    /**
     * The key id is a long here, while many other calls pass keyId as a String.
     */
    public Observable<ShareDetailResponse> requestShareDetail(long keyId, String token) {
        return mManager.createRetrofitService(MainService.class).requestShareDetail(keyId, token);
    }

    /**
     * Key id first, body second.
     */
    public Observable<BaseResponse> requestModifyRentTime(long keyId, ModifyRentTimeBody body) {
        return mManager.createRetrofitService(MainService.class).requestModifyRentTime(keyId, body);
    }

    /**
     * Typed CreateRenterBody in, CreateRenterKeyResponse out.
     */
    public Observable<CreateRenterKeyResponse> requestRenterKey(CreateRenterBody body) {
        return mManager.createRetrofitService(MainService.class).requestRenterKey(body);
    }

    /**
     * Key id first, token second.
     */
    public Observable<BaseResponse> requestDeleteRemindKey(long keyId, String token) {
        return mManager.createRetrofitService(MainService.class).requestDeleteRemindKey(keyId, token);
    }

    /**
     * Adds using a typed body; requestRemindKey lists the entries and requestDeleteRemindKey
     * removes one.
     */
    public Observable<BaseResponse> requestAddRemindKey(AddRemindKeyBody body) {
        return mManager.createRetrofitService(MainService.class).requestAddRemindKey(body);
    }

    /**
     * Map in, RemindKeyListResponse out.
     */
    public Observable<RemindKeyListResponse> requestRemindKey(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestRemindKey(params);
    }

    /**
     * Shares its BaseResponse reply with shareCloudKey2Account but takes a ShareCloudKeyBody.
     */
    public Observable<BaseResponse> shareCloudKey2Device(ShareCloudKeyBody body) {
        return mManager.createRetrofitService(MainService.class).shareCloudKey2Device(body);
    }

    /**
     * Takes a Share2AccountBody.
     */
    public Observable<BaseResponse> shareCloudKey2Account(Share2AccountBody body) {
        return mManager.createRetrofitService(MainService.class).shareCloudKey2Account(body);
    }

    /**
     * Merchant id first, token second.
     */
    public Observable<ShareOrderResponse> requestShareData(long merchantId, String token) {
        return mManager.createRetrofitService(MainService.class).requestShareData(merchantId, token);
    }

    /**
     * Token-only query.
     */
    public Observable<GeneralContactResponse> requestGeneralContacts(String token) {
        return mManager.createRetrofitService(MainService.class).requestGeneralContacts(token);
    }

    /**
     * Reverses hideDevice using the same DeviceIDsBody type.
     */
    public Observable<BaseResponse> requestShowDevice(DeviceIDsBody body) {
        return mManager.createRetrofitService(MainService.class).requestShowDevice(body);
    }

    /**
     * Raw RequestBody, so the caller builds the content.
     */
    public Observable<BaseResponse> requestResetUid(RequestBody body) {
        return mManager.createRetrofitService(MainService.class).requestResetUid(body);
    }

    /**
     * Door id first, body second.
     */
    public Observable<BaseResponse> requestUpdateVolume(long doorId, UpdateVolumeBody body) {
        return mManager.createRetrofitService(MainService.class).requestUpdateVolume(doorId, body);
    }

    /**
     * Merchant id first, body second.
     */
    public Observable<BaseResponse> requestModifyMerchantCommonSettings(long merchantId, MerchantCommonSettingsBody body) {
        return mManager.createRetrofitService(MainService.class).requestModifyMerchantCommonSettings(merchantId, body);
    }

    /**
     * Shares NeedSyncCloudKeyResponse with requestSyncRenterCloudKey.
     */
    public Observable<NeedSyncCloudKeyResponse> requestNeedSyncCloudKey(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestNeedSyncCloudKey(params);
    }

    /**
     * Typed body, same reply type as requestNeedSyncCloudKey.
     */
    public Observable<NeedSyncCloudKeyResponse> requestSyncRenterCloudKey(SyncRenterCloudKeyBody body) {
        return mManager.createRetrofitService(MainService.class).requestSyncRenterCloudKey(body);
    }

    /**
     * Map in, RoomMessageResponse out.
     */
    public Observable<RoomMessageResponse> requestRoomMessage(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestRoomMessage(params);
    }

    /**
     * Door id first, body second.
     */
    public Observable<BaseResponse> requestUploadFangQiaoState(long doorId, UploadFangQiaoBody body) {
        return mManager.createRetrofitService(MainService.class).requestUploadFangQiaoState(doorId, body);
    }

    /**
     * Shares SceneSettingsBody with requestGroupSceneSettings; only the MainService method called
     * differs.
     */
    public Observable<BaseResponse> requestSceneSettings(long doorId, SceneSettingsBody body) {
        return mManager.createRetrofitService(MainService.class).requestSceneSettings(doorId, body);
    }

    /**
     * Same argument shape as requestSceneSettings, sent through the group method.
     */
    public Observable<BaseResponse> requestGroupSceneSettings(long doorId, SceneSettingsBody body) {
        return mManager.createRetrofitService(MainService.class).requestGroupSceneSettings(doorId, body);
    }

    /**
     * Typed body in, BaseResponse out.
     */
    public Observable<BaseResponse> requestModifyMessageSetting(ModifyMessageSettingsBody body) {
        return mManager.createRetrofitService(MainService.class).requestModifyMessageSetting(body);
    }

    /**
     * Switch id first, body second.
     */
    public Observable<BaseResponse> registerSwitch(long switchId, RegisterSwitchBody body) {
        return mManager.createRetrofitService(MainService.class).registerSwitch(switchId, body);
    }

    /**
     * Device id first, body second.
     */
    public Observable<BaseResponse> requestSetPrivacyStatus(long deviceId, SetPrivacyBody body) {
        return mManager.createRetrofitService(MainService.class).requestSetPrivacyStatus(deviceId, body);
    }

    /**
     * Typed body in, BaseResponse out.
     */
    public Observable<BaseResponse> postInitTimeRecord(InitDeviceRecordBody body) {
        return mManager.createRetrofitService(MainService.class).postInitTimeRecord(body);
    }

    /**
     * Command half of admin-key deletion; postDeleteAdminKeyResponse reports the outcome for the
     * same device id.
     */
    public Observable<RequestCmdResponse> requestDeleteAdminKey(long deviceId, Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestDeleteAdminKey(deviceId, params);
    }

    /**
     * The name list is forwarded as the same List reference. Changes the caller makes to it before
     * the request is built can affect what is sent.
     */
    public Observable<BaseResponse> postDeleteAdminKeyResponse(long deviceId, String userId, List<String> nameList) {
        return mManager.createRetrofitService(MainService.class).postDeleteAdminKeyResponse(deviceId, userId, nameList);
    }

    /**
     * Group id first, body second; the reply is an AddGroupResponse.
     */
    public Observable<AddGroupResponse> addMerchantDevice(long groupId, ModifyMerchantDeviceBody body) {
        return mManager.createRetrofitService(MainService.class).addMerchantDevice(groupId, body);
    }

    /**
     * Pairs with confirmAsMerchantManager.
     */
    public Observable<BaseResponse> rejectAsMerchantManager(long merchantId, String signUuid) {
        return mManager.createRetrofitService(MainService.class).rejectAsMerchantManager(merchantId,signUuid);
    }

    /**
     * The first argument is named groupId here and merchantId in rejectAsMerchantManager, but both
     * are forwarded as the first argument.
     */
    public Observable<BaseResponse> confirmAsMerchantManager(long groupId, String signUuid) {
        return mManager.createRetrofitService(MainService.class).confirmAsMerchantManager(groupId,signUuid);
    }

    /**
     * Typed body in, BaseResponse out.
     */
    public Observable<BaseResponse> requestAddMerchantManager(AddMerchantManager body) {
        return mManager.createRetrofitService(MainService.class).requestAddMerchantManager(body);
    }

    /**
     * Map in, DeviceForGroupManagerResponse out.
     */
    public Observable<DeviceForGroupManagerResponse> requestDeviceForGroupManager(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestDeviceForGroupManager(params);
    }

    /**
     * Merchant id first, raw RequestBody second.
     */
    public Observable<BaseResponse> requestEditMerchant(long merchantId, RequestBody body) {
        return mManager.createRetrofitService(MainService.class).requestEditMerchant(merchantId, body);
    }

    /**
     * Named requestUnbindCommand here but calls MainService.unbindDeviceCommand. The outcome is
     * reported through reportUnbindSuccess or reportUnbindFailed.
     */
    public Observable<RequestCmdResponse> requestUnbindCommand(long merchantId, String signUuid) {
        return mManager.createRetrofitService(MainService.class).unbindDeviceCommand(merchantId,signUuid);
    }

    /**
     * The success report carries only a token, while the failure report carries an UnbindFailBody.
     */
    public Observable<BaseResponse> reportUnbindSuccess(long id, String token) {
        return mManager.createRetrofitService(MainService.class).reportUnbindSuccess(id,token);
    }

    /**
     * Failure half of the unbind report, with id first and body second.
     */
    public Observable<BaseResponse> reportUnbindFailed(long id, UnbindFailBody unbindFailBody) {
        return mManager.createRetrofitService(MainService.class).reportUnbindFailed(id,unbindFailBody);
    }

    /**
     * Device id first, body second.
     */
    public Observable<BaseResponse> reportRenterCheckOutResponse(long deviceId, ReportCheckOutBody body) {
        return mManager.createRetrofitService(MainService.class).reportRenterCheckOutResponse(deviceId,body);
    }

    /**
     * Pairs with postLockParams, which sends the parameters for a device id.
     */
    public Observable<RequestCmdResponse> requestLockParametersCmd(Map<String, String> params){
        return mManager.createRetrofitService(MainService.class).requestLockParametersCmd(params);
    }

    /**
     * Device id first, body second.
     */
    public Observable<BaseResponse> postLockParams(long deviceId, ModifyLockParamsBody body){
        return mManager.createRetrofitService(MainService.class).postLockParams(deviceId,body);
    }

    /**
     * Token-only query.
     */
    public Observable<MerchantlListResponse> requestMerchantList(String token){
        return mManager.createRetrofitService(MainService.class).requestMerchantList(token);
    }

    /**
     * Shares NoticeResponse with requestNotice.
     */
    public Observable<NoticeResponse> requestNoticeTemplate(Map<String, String> params){
        return mManager.createRetrofitService(MainService.class).requestNoticeTemplate(params);
    }

    /**
     * Takes only an int page number, with no token and no bounds check here.
     */
    public Observable<QAResponse> requestQAList(int page) {
        return mManager.createRetrofitService(MainService.class).requestQAList(page);
    }

    /**
     * Group id first, raw RequestBody second.
     */
    public Observable<BaseResponse> uploadNotice(long groupId, RequestBody body){
        return mManager.createRetrofitService(MainService.class).uploadNotice(groupId,body);
    }

    /**
     * Map in, NotEmergencyKeyResponse out.
     */
    public Observable<NotEmergencyKeyResponse> requestNotEmergencyKey(Map<String, String> params){
        return mManager.createRetrofitService(MainService.class).requestNotEmergencyKey(params);
    }

    /**
     * The first argument is named keyId but is forwarded as the merchant-deletion id.
     */
    public Observable<BaseResponse> requestDeleteMerchant(long keyId, String token){
        return mManager.createRetrofitService(MainService.class).requestDeleteMerchant(keyId,token);
    }

    /**
     * Map in, EmergencyKeyResponse out.
     */
    public Observable<EmergencyKeyResponse> requestEmergencyKey(Map<String, String> params){
        return mManager.createRetrofitService(MainService.class).requestEmergencyKey(params);
    }

    /**
     * Switch id first, map second.
     */
    public Observable<SwitchDataResponse> requestSwitchData(long switchId,Map<String, String> params){
        return mManager.createRetrofitService(MainService.class).requestSwitchData(switchId,params);
    }

    /**
     * Key id first, token second.
     */
    public Observable<EmergencyKeyDetailResponse> requestEmergencyKeyDetail(long keyId, String token){
        return mManager.createRetrofitService(MainService.class).requestEmergencyKeyDetail(keyId,token);
    }

    /**
     * Reports the result of requestSyncCmd; postAutoSyncResponse uses the same body type for the
     * auto variant.
     */
    public Observable<BaseResponse> postSyncResponse(long deviceId, SyncResponseBody body) {
        return mManager.createRetrofitService(MainService.class).postSyncResponse(deviceId,body);
    }

    /**
     * Shares DeviceListResponse with requestDeviceList.
     */
    public Observable<DeviceListResponse> requestCollectorList(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestCollectorList(map);
    }

    /**
     * Map in, DeviceListResponse out.
     */
    public Observable<DeviceListResponse> requestDeviceList(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestDeviceList(params);
    }

    /**
     * Device id first, body second.
     */
    public Observable<BaseResponse> postSettingsResponse(long deviceId, ModeSettingsResponseBody body) {
        return mManager.createRetrofitService(MainService.class).postSettingsResponse(deviceId,body);
    }

    /**
     * Pairs with refuseCohabitants; both take the request id and a token.
     */
    public Observable<BaseResponse> agreeCohabitants(long friendRequestId, String token) {
        return mManager.createRetrofitService(MainService.class).agreeCohabitants(friendRequestId,token);
    }

    /**
     * Refuse half of the pair.
     */
    public Observable<BaseResponse> refuseCohabitants(long friendRequestId, String token) {
        return mManager.createRetrofitService(MainService.class).refuseCohabitants(friendRequestId,token);
    }

    /**
     * Shares CompanionResponse with requestEnableCompanion.
     */
    public Observable<CompanionResponse> requestCompanion(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestCompanion(params);
    }

    /**
     * Map in, BaseResponse out.
     */
    public Observable<BaseResponse> requestDeleteCompanion(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestDeleteCompanion(params);
    }

    /**
     * Map in, CompanionResponse out.
     */
    public Observable<CompanionResponse> requestEnableCompanion(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestEnableCompanion(params);
    }

    /**
     * Map in, VisitorHistoryResponse out.
     */
    public Observable<VisitorHistoryResponse> requestVisitorHistory(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestVisitorHistory(params);
    }

    /**
     * Key id first, token second.
     */
    public Observable<BaseResponse> requestQuitVisitor(long keyId, String token) {
        return mManager.createRetrofitService(MainService.class).requestQuitVisitor(keyId,token);
    }

    /**
     * The map is passed as is, search terms included.
     */
    public Observable<SearchKeywordResponse> requestSearchKeyword(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestSearchKeyword(params);
    }

    /**
     * Same reply type as requestHistoryRentOrders.
     */
    public Observable<RentOrdersResponse> requestRentOrder(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestRentOrder(params);
    }

    /**
     * Map in, BaseResponse out.
     */
    public Observable<BaseResponse> requestExitMerchant(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestExitMerchant(params);
    }

    /**
     * Device id first, body second; the reply is a command.
     */
    public Observable<RequestCmdResponse> requestUnlockModeCommand(long deviceId, UnlockModeBody body) {
        return mManager.createRetrofitService(MainService.class).requestUnlockModeCommand(deviceId, body);
    }

    /**
     * Key id first, body second.
     */
    public Observable<BaseResponse> requestModifyKeyMessage(long keyId,ModifyKeyMessageBody body){
        return mManager.createRetrofitService(MainService.class).requestModifyKeyMessage(keyId,body);
    }

    /**
     * Token-only counterpart to requestMerchantDevices.
     */
    public Observable<MerchantDeviceListResponse> requestNotMerchantDevice(String token){
        return mManager.createRetrofitService(MainService.class).requestNotMerchantDevice(token);
    }

    /**
     * Raw RequestBody, typically built by the caller with its own media type.
     */
    public Observable<UploadIDResponse> uploadID(RequestBody body) {
        return mManager.createRetrofitService(MainService.class).uploadID(body);
    }

    /**
     * Map in, AuthContactResponse out.
     */
    public Observable<AuthContactResponse> requestAuthContacts(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestAuthContacts(params);
    }

    /**
     * Same reply type as requestShareVisitor, with an AuthVisitorBody.
     */
    public Observable<ShareVisitorResponse> requestAuthVisitor(AuthVisitorBody body) {
        return mManager.createRetrofitService(MainService.class).requestAuthVisitor(body);
    }

    /**
     * Token-only query.
     */
    public Observable<TodayTestDataResponse> requestTodayTestData(String token) {
        return mManager.createRetrofitService(MainService.class).requestTodayTestData(token);
    }

    /**
     * Map in, UncompletedTestDeviceResponse out.
     */
    public Observable<UncompletedTestDeviceResponse> requestUncompletedDevice(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestUncompletedDevice(params);
    }

    /**
     * Device id first, body second.
     */
    public Observable<BaseResponse> requestUploadBellState(long deviceId, UploadBellBody body) {
        return mManager.createRetrofitService(MainService.class).requestUploadBellState(deviceId, body);
    }

    /**
     * Typed body in, BaseResponse out.
     */
    public Observable<BaseResponse> requestCheckPhoneExists(CheckPhoneExistBody body) {
        return mManager.createRetrofitService(MainService.class).requestCheckPhoneExists(body);
    }

    /**
     * Device id first, body second.
     */
    public Observable<BaseResponse> requestShareContact(long deviceId, ShareContactBody body) {
        return mManager.createRetrofitService(MainService.class).requestShareContact(deviceId, body);
    }

    /**
     * Pairs with postFactorySetFail; both take a device id and userId.
     */
    public Observable<BaseResponse> postFactorySetSuccess(long deviceId, String userId) {
        return mManager.createRetrofitService(MainService.class).postFactorySetSuccess(deviceId, userId);
    }

    /**
     * Failure half of the factory-set report.
     */
    public Observable<BaseResponse> postFactorySetFail(long deviceId, String userId) {
        return mManager.createRetrofitService(MainService.class).postFactorySetFail(deviceId, userId);
    }

    /**
     * Same body type as requestModifyGroupName, sent to the device method.
     */
    public Observable<BaseResponse> requestModifyDeviceName(long deviceId, ModifyDeviceNameBody body) {
        return mManager.createRetrofitService(MainService.class).requestModifyDeviceName(deviceId, body);
    }

    /**
     * Typed body in, AddFaceKeyCmdResponse out.
     */
    public Observable<AddFaceKeyCmdResponse> requestSetFaceKeyCmd(SetFaceKeyBody body) {
        return mManager.createRetrofitService(MainService.class).requestSetFaceKeyCmd(body);
    }

    /**
     * Command half; postDoubleCheckResponse reports the outcome for the same device id.
     */
    public Observable<RequestCmdResponse> requestDoubleCheckCmd(long deviceId, Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestDoubleCheckCmd(deviceId, params);
    }

    /**
     * Map in, CreateTempPwdResponse out.
     */
    public Observable<CreateTempPwdResponse> requestCreateTempPwd(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestCreateTempPwd(params);
    }

    /**
     * Auto variant of requestSyncCmd, whose result is reported through postAutoSyncResponse.
     */
    public Observable<SyncCmdResponse> requestAutoSyncCmd(long deviceId, String userId) {
        return mManager.createRetrofitService(MainService.class).requestAutoSyncCmd(deviceId, userId);
    }

    /**
     * Device id first, userId second.
     */
    public Observable<RequestCmdResponse> requestUnlockCommand(long deviceId, String userId) {
        return mManager.createRetrofitService(MainService.class).requestUnlockCommand(deviceId, userId);
    }

    /**
     * Lock id first, keyId second.
     */
    public Observable<BaseResponse> sync2CloudKey(long lockId, String keyId) {
        return mManager.createRetrofitService(MainService.class).sync2CloudKey(lockId,keyId);
    }

    /**
     * Reports the auto sync with the same SyncResponseBody type as postSyncResponse.
     */
    public Observable<BaseResponse> postAutoSyncResponse(long deviceId, SyncResponseBody body) {
        return mManager.createRetrofitService(MainService.class).postAutoSyncResponse(deviceId,body);
    }

    /**
     * Typed body in, BaseResponse out.
     */
    public Observable<BaseResponse> reportTestCount(ReportTestCountBody body) {
        return mManager.createRetrofitService(MainService.class).reportTestCount(body);
    }

    /**
     * Takes a url string rather than a map, so the caller supplies the full next-page location;
     * requestMessage fetches the first page.
     */
    public Observable<MessageResponse> loadMoreMessage(String url) {
        return mManager.createRetrofitService(MainService.class).loadMoreMessage(url);
    }

    /**
     * Shares UnlockRecordResponse with requestRefreshRecord; which page comes back depends on the
     * map contents and the method called.
     */
    public Observable<UnlockRecordResponse> requestLoadMoreRecord(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestLoadMoreRecord(params);
    }

    /**
     * Same map shape and reply type as requestLoadMoreRecord.
     */
    public Observable<UnlockRecordResponse> requestRefreshRecord(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestRefreshRecord(params);
    }

    /**
     * Same argument shape as requestRemoteUnlock.
     */
    public Observable<BaseResponse> cancelRemoteUnlock(long deviceId, RemoteBody body) {
        return mManager.createRetrofitService(MainService.class).cancelRemoteUnlock(deviceId, body);
    }

    /**
     * Takes only the model string.
     */
    public Observable<RequestCmdResponse> requestUpdateTimeCommand(String model) {
        return mManager.createRetrofitService(MainService.class).requestUpdateTimeCommand(model);
    }

    /**
     * Map in, MessageStatusResponse out.
     */
    public Observable<MessageStatusResponse> requestMessageStatus(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestMessageStatus(params);
    }

    /**
     * Takes the token first and the message id second, but MainService.requestMessageDetail
     * receives the id first: requestMessageDetail(token, 15L) calls requestMessageDetail(15L,
     * token).
     */
    public Observable<MessageDetailResponse> requestMessageDetail(String token, long messageId) {
        return mManager.createRetrofitService(MainService.class).requestMessageDetail(messageId, token);
    }

    /**
     * Token-only query, distinct from requestAuthState despite the similar name.
     */
    public Observable<MyAuthStateResponse> requestMyAuthState(String token) {
        return mManager.createRetrofitService(MainService.class).requestMyAuthState(token);
    }

    /**
     * Map in, WeixinLogInResponse out.
     */
    public Observable<WeixinLogInResponse> requestWeixinLogin(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestWeixinLogin(params);
    }

    /**
     * Map in, KeyListResponse out.
     */
    public Observable<KeyListResponse> requestKeyList(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestKeyList(params);
    }

    /**
     * Token-only query.
     */
    public Observable<MainTypeResponse> requestMainTab(String token) {
        return mManager.createRetrofitService(MainService.class).requestMainTab(token);
    }

    /**
     * Raw RequestBody built by the caller.
     */
    public Observable<UploadAvatarResponse> requestUploadAvatar(RequestBody body) {
        return mManager.createRetrofitService(MainService.class).requestUploadAvatar(body);
    }

    /**
     * Same reply type as requestMyIdDetail.
     */
    public Observable<MyIDResponse> requestMyID(String token) {
        return mManager.createRetrofitService(MainService.class).requestMyID(token);
    }

    /**
     * First page of messages; later pages go through loadMoreMessage.
     */
    public Observable<MessageResponse> requestMessage(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestMessage(params);
    }

    /**
     * Device id first, body second.
     */
    public Observable<BaseResponse> requestModifyKeepUnlockMode(long deviceId, ModifyKeepUnlockModeBody body) {
        return mManager.createRetrofitService(MainService.class).requestModifyKeepUnlockMode(deviceId, body);
    }

    /**
     * Token-only query.
     */
    public Observable<AuthStateResponse> requestAuthState(String token) {
        return mManager.createRetrofitService(MainService.class).requestAuthState(token);
    }

    /**
     * Typed body in, BaseResponse out.
     */
    public Observable<BaseResponse> requestAllRead(AllReadBody body) {
        return mManager.createRetrofitService(MainService.class).requestAllRead(body);
    }

    /**
     * Door id first, keyId second; the reply is a DeleteAdminKeyCmdResponse.
     */
    public Observable<DeleteAdminKeyCmdResponse> requestDeleteAdmin(long doorId, String keyId) {
        return mManager.createRetrofitService(MainService.class).requestDeleteAdmin(doorId, keyId);
    }

    /**
     * Token-only delete.
     */
    public Observable<BaseResponse> requestDeleteMyID(String token) {
        return mManager.createRetrofitService(MainService.class).requestDeleteMyID(token);
    }

    /**
     * Token-only query.
     */
    public Observable<UnreadMessageCountResponse> requestUnreadMessageCount(String token) {
        return mManager.createRetrofitService(MainService.class).requestUnreadMessageCount(token);
    }

    /**
     * Lock id first, token second.
     */
    public Observable<RenterDetailResponse> requestRenterDetail(long lockId,String token){
        return mManager.createRetrofitService(MainService.class).requestRenterDetail(lockId,token);
    }

    /**
     * Map in, BaseResponse out.
     */
    public Observable<BaseResponse> requestDeleteContacts(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestDeleteContacts(map);
    }

    /**
     * Map in, ValidateKeyResponse out.
     */
    public Observable<ValidateKeyResponse> requestValidateKey(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestValidateKey(map);
    }

    /**
     * Typed body in, BaseResponse out.
     */
    public Observable<BaseResponse> requestAddAdmin(AddAdminBody addAdminBody){
        return mManager.createRetrofitService(MainService.class).requestAddAdmin(addAdminBody);
    }

    /**
     * Switch id first, keyId second.
     */
    public Observable<RequestCmdResponse> requestUnbindSwitchCommand(long switchId,String keyId){
        return mManager.createRetrofitService(MainService.class).requestUnbindSwitchCommand(switchId,keyId);
    }

    /**
     * Map in, NotCloudKeyResponse out.
     */
    public Observable<NotCloudKeyResponse> requestNotCloudKey(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestNotCloudKey(map);
    }

    /**
     * Typed body in, UpdateHardwareResponse out.
     */
    public Observable<UpdateHardwareResponse> postDeviceHWModel(DeviceHWBody deviceHWBody){
        return mManager.createRetrofitService(MainService.class).postDeviceHWModel(deviceHWBody);
    }

    /**
     * Same reply type as postBindSwitchResponse.
     */
    public Observable<SwitchStateResponse> requestSwitch(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestSwitch(map);
    }

    /**
     * Token-only query.
     */
    public Observable<UserInfoResponse> requestUserInfo(String token){
        return mManager.createRetrofitService(MainService.class).requestUserInfo(token);
    }

    /**
     * Map in, VersionResponse out.
     */
    public Observable<VersionResponse> requestNewVersion(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestNewVersion(map);
    }

    /**
     * Same argument shape as uploadFaceForAuth.
     */
    public Observable<BaseResponse> uploadFaceForVerify(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).uploadFaceForVerify(map);
    }

    /**
     * Id first, map second; the reply is a FactorySetUpgradeResponse.
     */
    public Observable<FactorySetUpgradeResponse> requestFactorySetUpgradeCmd(long id, Map<String, String> map) {
        return mManager.createRetrofitService(MainService.class).requestFactorySetUpgradeCmd(id, map);
    }

    /**
     * Token-only command request.
     */
    public Observable<RequestCmdResponse> requestReadIDCmd(String token){
        return mManager.createRetrofitService(MainService.class).requestReadIDCmd(token);
    }

    /**
     * Door id first, body second.
     */
    public Observable<BaseResponse> postAddPasswordFailed(long doorId, AddPwdFailBody body){
        return mManager.createRetrofitService(MainService.class).postAddPasswordFailed(doorId,body);
    }

    /**
     * Shares LogInResponse with requestLogIn.
     */
    public Observable<LogInResponse> requestLogInByPassword(Map<String, String> params) {
        return mManager.createRetrofitService(MainService.class).requestLogInByPassword(params);
    }

    /**
     * Shares CloudKeyDeviceResponse with requestUncompletedCloudKeyDevice.
     */
    public Observable<CloudKeyDeviceResponse> requestCloudKeyDevice(Map<String, String> map){
        return mManager.createRetrofitService(MainService.class).requestCloudKeyDevice(map);
    }

    /**
     * Token-only counterpart to requestCloudKeyDevice.
     */
    public Observable<CloudKeyDeviceResponse> requestUncompletedCloudKeyDevice(String token){
        return mManager.createRetrofitService(MainService.class).requestUncompletedCloudKeyDevice(token);
    }


}
