/*
 * Presenter for the app's main screens, forwarding view requests to the remote repository and
 * sending replies back through the same Message object. Each public request method reads its
 * arguments from msg.obj, often as an Object[] in a fixed order, and calls one repository endpoint
 * through the inherited subscribe helpers. Most replies follow one convention: on success msg.what
 * is left unchanged and msg.obj carries the data, and on failure msg.what becomes -1 and msg.obj
 * carries the server message; a few methods use other codes. A few methods also keep ObjectBox
 * Device and Upgrade rows or SPUtils values in step with successful replies. Deletions of contacts
 * chain a second request that reloads the contact list.
 */
package com.belronex.lock.presenter;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.AppUtils;

import app.bootstrap.AppInitializer;
import app.bootstrap.ResponseObserver;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.model.database.Device_;
import com.belronex.lock.model.database.Upgrade;
import com.belronex.lock.model.database.Upgrade_;
import com.belronex.lock.model.entity.EditDevice;
import com.belronex.lock.model.entity.request.AddAdminBody;
import com.belronex.lock.model.entity.request.AllReadBody;
import com.belronex.lock.model.entity.request.AskAsManagerBody;
import com.belronex.lock.model.entity.request.CheckPhoneExistBody;
import com.belronex.lock.model.entity.request.DeviceIDsBody;
import com.belronex.lock.model.entity.request.ModifyDeviceNameBody;
import com.belronex.lock.model.entity.request.ModifyNicknameBody;
import com.belronex.lock.model.entity.request.ModifyPermissionBody;
import com.belronex.lock.model.entity.request.SetEmergencyKeyBody;
import com.belronex.lock.model.entity.request.ShareContactBody;
import com.belronex.lock.model.entity.response.AccountPermissionResponse;
import com.belronex.lock.model.entity.response.AdminResponse;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.DeleteAdminKeyCmdResponse;
import com.belronex.lock.model.entity.response.DeviceListResponse;
import com.belronex.lock.model.entity.response.EmergencyKeyDetailResponse;
import com.belronex.lock.model.entity.response.GeneralContactResponse;
import com.belronex.lock.model.entity.response.HiddenDeviceResponse;
import com.belronex.lock.model.entity.response.MainTypeResponse;
import com.belronex.lock.model.entity.response.MerchantResponse;
import com.belronex.lock.model.entity.response.MessageDetailResponse;
import com.belronex.lock.model.entity.response.MessageResponse;
import com.belronex.lock.model.entity.response.MyIDResponse;
import com.belronex.lock.model.entity.response.NotEmergencyKeyResponse;
import com.belronex.lock.model.entity.response.PwdShareResponse;
import com.belronex.lock.model.entity.response.QADetailResponse;
import com.belronex.lock.model.entity.response.QAResponse;
import com.belronex.lock.model.entity.response.TotalMessageResponse;
import com.belronex.lock.model.entity.response.UnreadMessageCountResponse;
import com.belronex.lock.model.entity.response.UploadAvatarResponse;
import com.belronex.lock.model.entity.response.VersionResponse;

import io.objectbox.Box;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Generic parameter MainRepository is the model type; calls below go through the inherited mModel,
 * and most methods read the auth token either from the inherited token field or freshly from
 * SPUtils under key "token".
 */
public class MainPresenter extends BaseNormalPresenter<MainRepository> {
    public RxErrorHandler errorHandler;

    /**
     * Builds the MainRepository through the app component's repository manager and hands it to the
     * base presenter; the component's RxErrorHandler is kept in errorHandler.
     */
    public MainPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
        this.errorHandler = appComponent.rxErrorHandler();
    }

    /**
     * Sends the installed version name, the fixed platform "android" and the stored token as query
     * parameters, so the server can compare against the running build.
     */
    public void checkNewVersion(Message msg) {
        Map<String, String> params = new HashMap<>();
        params.put("version", AppUtils.getAppVersionName());
        params.put("platform", "android");
        params.put("token", SPUtils.getInstance().getString("token"));
        subscribeWithRelease(mModel.requestNewVersion(params), msg,
                new ResponseObserver<VersionResponse>() {
                    @Override
                    public void onNext(VersionResponse response) {
                        // Only a successful reply reaches the view; a failed reply sends nothing,
                        // so the caller hears nothing back in that case.
                        if (response.isSuccess()) {
                            msg.obj = response.getData();
                            msg.handleMessageToTarget();
                        }
                    }

                    // Overriding onError with an empty body means network failures are dropped
                    // silently instead of going through ResponseObserver's own handling.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * msg.obj must hold a boxed Long id on entry; it is replaced by the reply data, or by the
     * server message with what set to -1.
     */
    public void getMyIdDetail(Message msg) {
        long id = (long) msg.obj;
        String token = SPUtils.getInstance().getString("token");
        subscribeLogged(mModel.requestMyIdDetail(id, token), msg, new ResponseObserver<MyIDResponse>() {
            @Override
            public void onNext(@NonNull MyIDResponse response) {
                if (response.isSuccess()) {
                    msg.obj = response.getData();
                } else {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTarget();
            }
        });
    }

    /**
     * Unlike getMyIdDetail, this uses the inherited token field rather than reading SPUtils again.
     */
    public void getMyId(Message msg) {
        subscribeLogged(mModel.requestMyID(token), msg, new ResponseObserver<MyIDResponse>() {
            @Override
            public void onNext(MyIDResponse response) {
                if (response.isSuccess()) {
                    // A successful reply with no data still succeeds with id 0L; for example, data
                    // null sends 0L, while data with id 42 sends 42L, both with the original what.
                    sendWithData(msg, msg.what, response.getData() == null ? 0L : response.getData().getId());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Expects msg.obj to be Object[]{ModifyPermissionBody, Long id}; swapping the order throws
     * ClassCastException before any request is sent.
     */
    public void modifyPermission(Message msg) {
        Object[] objects = (Object[]) msg.obj;
        ModifyPermissionBody body = (ModifyPermissionBody) objects[0];
        long id = (long) objects[1];
        subscribeLogged(mModel.requestModifyPermission(id, body), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (!response.isSuccess()) {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTarget();
            }
        });
    }

    /**
     * On success msg.obj still holds the request body, since only failures overwrite it.
     */
    public void modifyNickname(Message msg) {
        ModifyNicknameBody body = (ModifyNicknameBody) msg.obj;
        subscribeLogged(mModel.requestModifyNickname(body), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                // The new name is written to SPUtils only after the server accepts it, so the
                // locally cached name never runs ahead of the server.
                if (response.isSuccess()) {
                    SPUtils.getInstance().put("name", body.getName());
                } else {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTarget();
            }
        });
    }

    /**
     * Expects Object[]{Long deviceId, ModifyDeviceNameBody}, note the order is the reverse of
     * modifyPermission.
     */
    public void modifyGroupName(Message msg) {
        Object[] objects = (Object[]) msg.obj;
        final long deviceId = (long) objects[0];
        final ModifyDeviceNameBody body = (ModifyDeviceNameBody) objects[1];
        subscribeLogged(mModel.requestModifyGroupName(deviceId, body), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    // Mirrors the accepted title into the local Device row before replying, so
                    // screens reading ObjectBox see the new title; msg.obj then carries the title
                    // instead of the server data.
                    callUpdateDeviceTitle(MainPresenter.this, deviceId, body.getTitle());
                    msg.obj = body.getTitle();
                } else {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTarget();
            }
        });
    }

    /**
     * Static forwarder taking the presenter explicitly; it adds nothing beyond calling
     * updateDeviceTitle on ref.
     */
    public static void callUpdateDeviceTitle(final MainPresenter ref, long deviceId, String title) {
        ref.updateDeviceTitle(deviceId, title);
    }

    /**
     * Runs a synchronous ObjectBox query and write on the calling thread, here the observer's
     * onNext thread.
     */
    public final void updateDeviceTitle(long deviceId, String title) {
        Box<Device> box = AppInitializer.getBoxStore().boxFor(Device.class);
        // Matches on the server device id stored in deviceID, not on the ObjectBox row id.
        List<Device> devices = box.query().equal(Device_.deviceID, deviceId).build().find();
        // If no local row exists the title change is only on the server; if several rows match,
        // only the first found is updated.
        if (!devices.isEmpty()) {
            Device device = devices.get(0);
            device.setTitle(title);
            box.put(device);
        }
    }

    /**
     * Same flow and argument order as modifyGroupName, but calls the device-name endpoint; both
     * update the same local Device title.
     */
    public void modifyDeviceName(Message msg) {
        Object[] objects = (Object[]) msg.obj;
        final long deviceId = (long) objects[0];
        final ModifyDeviceNameBody body = (ModifyDeviceNameBody) objects[1];
        subscribeLogged(mModel.requestModifyDeviceName(deviceId, body), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    callUpdateDeviceTitle(MainPresenter.this, deviceId, body.getTitle());
                    msg.obj = body.getTitle();
                } else {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTarget();
            }
        });
    }

    /**
     * msg.obj must be a Long message id; the token comes first in the repository call here, unlike
     * most other id-based calls.
     */
    public void getMessageDetail(Message msg) {
        long id = (long) msg.obj;
        String token = SPUtils.getInstance().getString("token");
        subscribeLogged(mModel.requestMessageDetail(token, id), msg, new ResponseObserver<MessageDetailResponse>() {
            @Override
            public void onNext(MessageDetailResponse response) {
                if (response.isSuccess()) {
                    msg.obj = response.getData();
                } else {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTarget();
            }
        });
    }

    /**
     * Expects Object[]{Integer category, Boolean showDialog}; the category is sent as a string,
     * e.g. category 2 becomes "2".
     */
    public void getMessages(Message msg) {
        Object[] objects = (Object[]) msg.obj;
        boolean showDialog = (boolean) objects[1];
        int category = (int) objects[0];
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("category", String.valueOf(category));
        // showDialog only chooses which subscribe helper runs the request; both branches handle
        // the reply identically.
        if (showDialog) {
            subscribeLogged(mModel.requestMessage(params), msg, new ResponseObserver<MessageResponse>() {
                @Override
                public void onNext(MessageResponse response) {
                    if (response.isSuccess()) {
                        msg.obj = response.getData();
                    } else {
                        msg.what = -1;
                        msg.obj = response.getMessage();
                    }
                    msg.handleMessageToTarget();
                }
            });
        } else {
            subscribeWithRelease(mModel.requestMessage(params), msg, new ResponseObserver<MessageResponse>() {
                @Override
                public void onNext(MessageResponse response) {
                    if (response.isSuccess()) {
                        msg.obj = response.getData();
                    } else {
                        msg.what = -1;
                        msg.obj = response.getMessage();
                    }
                    msg.handleMessageToTarget();
                }
            });
        }

    }

    /**
     * msg.obj must be an Integer page number, sent as the "page" query parameter with the
     * inherited token.
     */
    public void getMainMerchantList(Message msg) {
        int page = (int) msg.obj;
        Map<String, String> query = new HashMap<>();
        query.put("token", token);
        query.put("page", String.valueOf(page));
        subscribeWithRelease(mModel.requestMainMerchantList(query), msg, new ResponseObserver<MerchantResponse>() {
            @Override
            public void onNext(MerchantResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Takes no input from msg.obj; the tab data or the error message replaces it via sendWithData.
     */
    public void getMainTabs(Message msg) {
        subscribeWithRelease(mModel.requestMainTab(token), msg, new ResponseObserver<MainTypeResponse>() {
            @Override
            public void onNext(MainTypeResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Only delegates to the base class; no resources are released here beyond what the base does.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reply data is the list of HiddenDeviceResponse.DataBean that showDevices later takes back as
     * its input.
     */
    public void getHiddenDevices(Message msg) {
        subscribeLogged(mModel.requestHiddenDevice(token), msg, new ResponseObserver<HiddenDeviceResponse>() {
            @Override
            public void onNext(HiddenDeviceResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Result list is the same shape that deleteMyId and deleteContacts deliver after their chained
     * reload.
     */
    public void getGeneralContacts(Message msg) {
        String token = SPUtils.getInstance().getString("token");
        subscribeLogged(mModel.requestGeneralContacts(token), msg, new ResponseObserver<GeneralContactResponse>() {
            @Override
            public void onNext(@NonNull GeneralContactResponse response) {
                if (response.isSuccess()) {
                    msg.obj = response.getData();
                } else {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTarget();
            }
        });
    }

    /**
     * msg.obj must be a Long key id; id is passed before the token in this endpoint.
     */
    public void getEmergencyKeyDetail(Message msg) {
        String token = SPUtils.getInstance().getString("token");
        long id = (long) msg.obj;
        subscribeLogged(mModel.requestEmergencyKeyDetail(id, token), msg, new ResponseObserver<EmergencyKeyDetailResponse>() {
            @Override
            public void onNext(EmergencyKeyDetailResponse response) {
                if (response.isSuccess()) {
                    msg.obj = response.getData();
                } else {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTarget();
            }
        });
    }

    /**
     * True when no Upgrade row exists for the given server device id; ensureUpgradeRecord creates
     * that row, so after it runs this returns false for the same id.
     */
    public boolean isUpgradeMissing(long deviceId) {
        return AppInitializer.getBoxStore().boxFor(Upgrade.class)
                .query().equal(Upgrade_.deviceID, deviceId).build().count() == 0L;
    }

    /**
     * Converts each server DataBean into a fresh Device entity for the view; these objects are
     * sent only and are not written to ObjectBox here.
     */
    public void getDeviceList(Message msg) {
        int page = (int) msg.obj;
        Map<String, String> query = new HashMap<>();
        query.put("page", String.valueOf(page));
        query.put("token", token);
        subscribeWithRelease(mModel.requestDeviceList(query), msg, new ResponseObserver<DeviceListResponse>() {
            @Override
            public void onNext(DeviceListResponse response) {
                if (response.isSuccess()) {
                    // A successful reply with null data still yields an empty list rather than an
                    // error.
                    List<Device> devices = new ArrayList<>();
                    if (response.getData() != null) {
                        for (DeviceListResponse.DataBean deviceBean : response.getData()) {
                            Device device = new Device();
                            device.setDeviceID(deviceBean.getId());
                            // Model type 1 stays 1; every other type value, such as 0 or 3,
                            // collapses to 2.
                            device.setType(deviceBean.getDevice_model().getType() == 1 ? 1 : 2);
                            device.setPicture(deviceBean.getPicture());
                            device.setTitle(deviceBean.getTitle());
                            device.setUpgrade(deviceBean.isUpgrade());
                            device.setDeviceStatus(deviceBean.getStatus());
                            device.setMac(deviceBean.getMac());
                            device.setBattery((int) deviceBean.getBattery());
                            device.setSoftZone(deviceBean.getSoftware_zone());
                            // Without hardware version info the url, upgrade version and upgrade
                            // content stay at the Device defaults.
                            if (deviceBean.getHardware_version() != null) {
                                device.setUrl(deviceBean.getHardware_version().getUrl());
                                device.setUpgradeVersion(deviceBean.getHardware_version().getSoftware());
                                device.setUpgradeContent(deviceBean.getHardware_version().getContent());
                            }

                            // Merchant manager is true only when is_business_admin equals exactly
                            // 1.
                            if (deviceBean.getDevice_user() != null) {
                                device.setUserStatus(deviceBean.getDevice_user().getStatus());
                                device.setUserType(deviceBean.getDevice_user().getType());
                                device.setMerchantManager(deviceBean.getDevice_user().getIs_business_admin() == 1);
                            }

                            // The tenant status is written both as rent status and as user status,
                            // overriding the device_user status set just above.
                            if (deviceBean.getTenant() != null) {
                                device.setCheckInTime(deviceBean.getTenant().getStart_at());
                                device.setCheckOutTime(deviceBean.getTenant().getEnd_at());
                                device.setRentStatus(deviceBean.getTenant().getStatus());
                                device.setUserStatus(deviceBean.getTenant().getStatus());
                            }

                            // Restores the device_user status when both blocks ran, so the tenant
                            // status only stands as user status when there is no device_user; for
                            // example, device_user status 1 and tenant status 2 give user status 1
                            // and rent status 2.
                            if (deviceBean.getDevice_user() != null && deviceBean.getTenant() != null) {
                                device.setUserStatus(deviceBean.getDevice_user().getStatus());
                            }

                            // Any non-null visitor object marks the device as visitor; its
                            // contents are not read.
                            if (deviceBean.getVisitor() != null) {
                                device.setVisitor(true);
                            }
                            devices.add(device);
                        }
                    }

                    // The list order follows the server order, since entries are appended in
                    // iteration order.
                    sendWithData(msg, msg.what, devices);
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Deletes the user's own ID card and, if that succeeds, fetches the updated contact list in
     * the same chain, so the view gets the new list in one reply.
     */
    public void deleteMyId(Message msg) {
        String token = SPUtils.getInstance().getString("token");
        // flatMap makes the contacts request start only after the delete reply arrives; a failed
        // delete never triggers the reload.
        subscribeLogged(mModel.requestDeleteMyID(token).flatMap(response -> afterDeleteMyId(token, response)),
                msg, new ResponseObserver<GeneralContactResponse>() {
                    @Override
                    public void onNext(@NonNull GeneralContactResponse response) {
                        if (!response.isSuccess()) {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        } else {
                            msg.obj = response.getData();
                        }

                        msg.handleMessageToTarget();
                    }
                });
    }

    // On success reloads the contact list, otherwise passes the error on as a contact response.
    private ObservableSource afterDeleteMyId(String token, BaseResponse response) throws Exception {
        // Returning Observable.just keeps the chain emitting one item either way, so the
        // observer's isSuccess check sees the copied failure code and message.
        if (response.isSuccess()) {
            return mModel.requestGeneralContacts(token);
        } else {
            BaseResponse temp = new GeneralContactResponse();
            temp.setCode(response.getCode());
            temp.setMessage(response.getMessage());
            return Observable.just(temp);
        }
    }

    /**
     * msg.obj must be a Long ID card id, sent as "id_card_id" in a form map together with the
     * stored token.
     */
    public void deleteContacts(Message msg) {
        long id = (long) msg.obj;
        String token = SPUtils.getInstance().getString("token");
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("id_card_id", String.valueOf(id));

        // Same delete-then-reload pattern as deleteMyId, using afterDeleteContacts to keep the
        // reply type GeneralContactResponse.
        subscribeLogged(mModel.requestDeleteContacts(map).flatMap(response -> afterDeleteContacts(token, response)),
                msg, new ResponseObserver<GeneralContactResponse>() {
                    @Override
                    public void onNext(GeneralContactResponse response) {
                        if (response.isSuccess()) {
                            msg.obj = response.getData();
                        } else {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    // On success reloads the contact list, otherwise passes the error on as a contact response.
    private ObservableSource afterDeleteContacts(String token, BaseResponse response) throws Exception {
        if (response.isSuccess()) {
            return mModel.requestGeneralContacts(token);
        } else {
            BaseResponse temp = new GeneralContactResponse();
            temp.setCode(response.getCode());
            temp.setMessage(response.getMessage());
            return Observable.just(temp);
        }
    }

    /**
     * msg.obj must be a Long device id; the admin list or error message replaces it.
     */
    public void getAdminList(Message msg) {
        long deviceId = (long) msg.obj;
        String token = SPUtils.getInstance().getString("token");
        Map<String, String> query = new HashMap<>();
        query.put("token", token);
        query.put("device_id", String.valueOf(deviceId));

        subscribeLogged(mModel.requestAdminList(query), msg,
                new ResponseObserver<AdminResponse>() {
                    @Override
                    public void onNext(AdminResponse response) {
                        if (!response.isSuccess()) {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        } else {
                            msg.obj = response.getData();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * msg.obj must be a Long admin key command id, used as the path id of the delete.
     */
    public void deleteAdmin(Message msg) {
        long admin_key_cmd_id = (long) msg.obj;
        String token = SPUtils.getInstance().getString("token");
        subscribeLogged(mModel.requestDeleteAdmin(admin_key_cmd_id, token), msg,
                new ResponseObserver<DeleteAdminKeyCmdResponse>() {
                    @Override
                    public void onNext(DeleteAdminKeyCmdResponse response) {
                        // Code 4404 is tested before isSuccess, so that reply becomes what 4 with
                        // its data attached instead of a generic -1 failure; other failures give
                        // -1 with the message, and success leaves msg untouched.
                        if (response.getCode() == 4404) {
                            msg.obj = response.getData();
                            msg.what = 4;
                        } else if (!response.isSuccess()) {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }

                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * msg.obj must be the phone number string; success leaves the number in msg.obj, since only
     * failures replace it.
     */
    public void checkPhoneExists(Message msg) {
        String phone = (String) msg.obj;
        String token = SPUtils.getInstance().getString("token");
        CheckPhoneExistBody body = new CheckPhoneExistBody();
        body.setMobile(phone);
        body.setToken(token);

        subscribeLogged(mModel.requestCheckPhoneExists(body), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (!response.isSuccess()) {
                            msg.obj = response.getMessage();
                            msg.what = -1;
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * msg.obj must be an Integer flag sent as is_add_admin_need_agree; failures here use what 1
     * instead of -1.
     */
    public void askAsManager(Message msg) {
        final int b = (int) msg.obj;
        AskAsManagerBody body = new AskAsManagerBody();
        body.setIs_add_admin_need_agree(b);
        body.setToken(SPUtils.getInstance().getString("token"));
        subscribeLogged(mModel.requestAskAsManager(body), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(@NonNull BaseResponse response) {
                        if (!response.isSuccess()) {
                            msg.obj = response.getMessage();
                            msg.what = 1;
                        } else {
                            // The flag is cached in SPUtils under "ask_as_manager" only after the
                            // server accepts it.
                            SPUtils.getInstance().put("ask_as_manager", b);
                        }
                        msg.handleMessageToTarget();
                    }

                    // Network or other stream errors are reported with the same what 1 as a server
                    // refusal, carrying a fixed text instead of a server message.
                    @Override
                    public void onError(@NonNull Throwable t) {
                        msg.what = 1;
                        msg.obj = "暂无网络";
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * msg.obj may be null or an Integer category; null sends an empty category string, and
     * category 3 sends "3".
     */
    public void markAllRead(Message msg) {
        AllReadBody body = new AllReadBody();
        body.setToken(SPUtils.getInstance().getString("token"));
        if (msg.obj != null) {
            body.setCategory(String.valueOf((int) msg.obj));
        } else {
            body.setCategory("");
        }
        
        // Only success notifies the view; both a failed reply and a stream error end silently.
        subscribeWithRelease(mModel.requestAllRead(body), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            msg.handleMessageToTarget();
                        }
                    }

                    // Empty on purpose in effect: errors from this request are swallowed and never
                    // reach the view.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * On success msg.obj carries the count data; failures and errors send nothing back.
     */
    public void getUnreadMessageCount(Message msg) {
        String token = SPUtils.getInstance().getString("token");
        subscribeWithRelease(mModel.requestUnreadMessageCount(token), msg,
                new ResponseObserver<UnreadMessageCountResponse>() {
                    @Override
                    public void onNext(UnreadMessageCountResponse response) {
                        if (response.isSuccess()) {
                            msg.obj = response.getData();
                            msg.handleMessageToTarget();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * msg.obj must be the next-page URL from an earlier message reply; the token is appended with
     * "&", so the URL is expected to already carry a query string.
     */
    public void loadMoreMessages(Message msg) {
        String url = (String) msg.obj;
        // For example "…/messages?page=2" becomes "…/messages?page=2&token=<stored token>".
        url += ("&token=" + SPUtils.getInstance().getString("token"));
        subscribeWithRelease(mModel.loadMoreMessage(url), msg,
                new ResponseObserver<MessageResponse>() {
                    @Override
                    public void onNext(MessageResponse response) {
                        if (response.isSuccess()) {
                            msg.obj = response.getData();
                        } else {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * Failures here use what 3, and success leaves msg unchanged so the view can tell the two
     * apart by what.
     */
    public void checkUserCancelable(Message msg) {
        String token = SPUtils.getInstance().getString("token");
        subscribeWithRelease(mModel.isUserCancelable(token), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(@NonNull BaseResponse response) {
                        if (!response.isSuccess()) {
                            msg.what = 3;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }

                    // Stream errors are turned into the same what 3 reply with a fixed text, so
                    // the view always gets an answer.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        msg.what = 3;
                        msg.obj = "暂无网络";
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * msg.obj must be a Long request id; confirm and reject below share this shape and differ only
     * in the repository call.
     */
    public void confirmMerchantManager(Message msg) {
        final long id = (long) msg.obj;
        subscribeLogged(mModel.confirmAsMerchantManager(id, token), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(@NonNull BaseResponse response) {
                        if (!response.isSuccess()) {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    public void rejectMerchantManager(Message msg) {
        final long id = (long) msg.obj;
        subscribeLogged(mModel.rejectAsMerchantManager(id, token), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(@NonNull BaseResponse response) {
                        if (!response.isSuccess()) {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * Same reply handling as confirmMerchantManager, for the ordinary manager endpoint.
     */
    public void confirmManager(Message msg) {
        final long id = (long) msg.obj;
        subscribeLogged(mModel.confirmAsManager(id, token), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(@NonNull BaseResponse response) {
                        if (!response.isSuccess()) {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    public void rejectManager(Message msg) {
        final long id = (long) msg.obj;
        subscribeLogged(mModel.rejectAsManager(id, token), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(@NonNull BaseResponse response) {
                        if (!response.isSuccess()) {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * msg.obj must be a Long device id, sent with the inherited token as query parameters.
     */
    public void getAccountPermission(Message msg) {
        long deviceId = (long) msg.obj;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        subscribeLogged(mModel.requestAccountPermission(params), msg,
                new ResponseObserver<AccountPermissionResponse>() {
                    @Override
                    public void onNext(AccountPermissionResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(msg, msg.what, response.getData());
                        } else {
                            // Failure here uses what 6 rather than -1, so the view must check 6
                            // for this request.
                            sendWithData(msg, 6, response.getMessage());
                        }
                    }
                });
    }

    /**
     * msg.obj must already be a filled AddAdminBody; the token is not added here.
     */
    public void addAdmin(Message msg) {
        AddAdminBody body = (AddAdminBody) msg.obj;
        subscribeLogged(mModel.requestAddAdmin(body), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (!response.isSuccess()) {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * Static forwarder used from the Luban callback to reach uploadAvatar on this presenter.
     */
    public static void callUploadAvatar(MainPresenter ref, File image, Message msg) {
        ref.uploadAvatar(image, msg);
    }

    /**
     * Sends the image as a multipart form with the inherited token and a "picture" part named
     * after the file.
     */
    public final void uploadAvatar(File image, Message msg) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("picture", image.getName(),
                        RequestBody.create(MediaType.parse("image/*"), image))
                .build();
        subscribeLogged(mModel.requestUploadAvatar(body), msg,
                new ResponseObserver<UploadAvatarResponse>() {
                    @Override
                    public void onNext(UploadAvatarResponse response) {
                        if (!response.isSuccess()) {
                            sendWithData(msg, -1, response.getMessage());
                        } else {
                            // On success only the avatar value from the reply data is passed on,
                            // not the whole data object.
                            sendWithData(msg, msg.what, response.getData().getAvatar());
                        }
                    }
                });
    }

    /**
     * msg.obj must be a local image path; Luban compresses it asynchronously, and whichever file
     * results is uploaded with the same msg.
     */
    public void compressAndUploadImage(Message msg) {
        String filePath = (String) msg.obj;
        Luban.with(AppInitializer.getApplication())
                .load(filePath)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        callUploadAvatar(MainPresenter.this, file, msg);
                    }

                    // Either outcome leads to exactly one upload, so the view always gets a reply
                    // from uploadAvatar.
                    @Override
                    public void onError(Throwable e) {
                        // Fall back to the original file when compression fails
                        File image = new File(filePath);
                        callUploadAvatar(MainPresenter.this, image, msg);
                    }
                }).launch();
    }

    /**
     * msg.obj must be a List of EditDevice; only their ids are sent, and an empty list sends an
     * empty id list.
     */
    public void hideDevices(Message msg) {
        List<EditDevice> deviceList = (List<EditDevice>) msg.obj;
        List<Long> ids = new ArrayList<>();
        for (EditDevice device : deviceList) {
            ids.add(device.getId());
        }

        DeviceIDsBody body = new DeviceIDsBody();
        body.setToken(token);
        body.setDevice_ids(ids);

        subscribeLogged(mModel.hideDevice(body), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            sendNotRecycled(msg, msg.what);
                        } else {
                            sendWithData(msg, -1, response.getMessage());
                        }
                    }
                });
    }

    /**
     * Expects Object[]{Long deviceId, String title, String content, String[] image paths}, and
     * adds the phone brand, model and Android release to the form.
     */
    public void addQuestion(Message msg) {
        Object[] objects = (Object[]) msg.obj;
        long id = (long) objects[0];
        String title = (String) objects[1];
        String content = (String) objects[2];
        String[] slaves = (String[]) objects[3];

        String phoneBrand = android.os.Build.BRAND; // 手机品牌例如：xiaomi
        String phoneModel = android.os.Build.MODEL; // 手机型号例如：2013022
        String phoneVersion = android.os.Build.VERSION.RELEASE; // 手机系统版本：4.3

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("device_id", String.valueOf(id))
                .addFormDataPart("title", title)
                .addFormDataPart("description", content)
                .addFormDataPart("phone_brand", phoneBrand)
                .addFormDataPart("phone_model", phoneModel)
                .addFormDataPart("phone_version", phoneVersion);
        // Null or empty paths are skipped, so the array may hold unused slots; each other path
        // adds one "slaves[]" image part.
        for (String path : slaves) {
            if (!TextUtils.isEmpty(path)) {
                File image = new File(path);
                builder.addFormDataPart("slaves[]",
                        image.getName(),
                        RequestBody.create(MediaType.parse("image/*"), image));
            }
        }

        MultipartBody body = builder.build();

        subscribeLogged(mModel.addQuestion(body), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            sendNotRecycled(msg, msg.what);
                        } else {
                            sendWithData(msg, -1, response.getMessage());
                        }
                    }
                });
    }

    /**
     * msg.obj must be a Long key id; success leaves it in msg.obj.
     */
    public void unbindAlarmKey(Message msg) {
        final long id = (long) msg.obj;
        String token = SPUtils.getInstance().getString("token");
        subscribeLogged(mModel.unbindAlarmKey(id, token), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (!response.isSuccess()) {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * Expects Object[]{Long id, String mobile, Boolean needAuth}; needAuth true sends 1, false
     * sends 0.
     */
    public void shareContact(Message msg) {
        Object[] objects = (Object[]) msg.obj;
        long id = (long) objects[0];
        String mobile = (String) objects[1];
        boolean needAuth = (boolean) objects[2];
        ShareContactBody body = new ShareContactBody();

        body.setIs_share_auth_key(needAuth ? 1 : 0);
        body.setToken(SPUtils.getInstance().getString("token"));
        body.setMobile(mobile);

        subscribeLogged(mModel.requestShareContact(id, body), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(@NonNull BaseResponse response) {
                        if (!response.isSuccess()) {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * Expects Object[]{Long id, SetEmergencyKeyBody}; the body must already hold everything except
     * what the repository adds.
     */
    public void setEmergencyKey(Message msg) {
        Object[] objects = (Object[]) msg.obj;
        long id = (long) objects[0];
        SetEmergencyKeyBody body = (SetEmergencyKeyBody) objects[1];

        subscribeLogged(mModel.requestSetEmergencyKey(id, body), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (!response.isSuccess()) {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * The order of the EditDevice list is the new order sent to the server, since ids are copied
     * in iteration order.
     */
    public void resortDevices(Message msg) {
        List<EditDevice> devices = (List<EditDevice>) msg.obj;

        DeviceIDsBody body = new DeviceIDsBody();
        body.setToken(token);
        List<Long> ids = new ArrayList<>();
        for (EditDevice device : devices) {
            ids.add(device.getId());
        }
        body.setDevice_ids(ids);

        subscribeLogged(mModel.requestResortDevice(body), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            sendNotRecycled(msg, msg.what);
                        } else {
                            sendWithData(msg, -1, response.getMessage());
                        }
                    }
                });
    }

    /**
     * msg.obj must be a ready query map, passed to the repository without adding the token.
     */
    public void getNotEmergencyKey(Message msg) {
        Map<String, String> body = (Map<String, String>) msg.obj;

        subscribeLogged(mModel.requestNotEmergencyKey(body), msg,
                new ResponseObserver<NotEmergencyKeyResponse>() {
                    @Override
                    public void onNext(NotEmergencyKeyResponse response) {
                        if (response.isSuccess()) {
                            msg.obj = response.getData();
                        } else {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * Same shape as getNotEmergencyKey: the caller supplies the full parameter map.
     */
    public void getPwdShare(Message msg) {
        Map<String, String> body = (Map<String, String>) msg.obj;

        subscribeLogged(mModel.requestPwdShare(body), msg,
                new ResponseObserver<PwdShareResponse>() {
                    @Override
                    public void onNext(PwdShareResponse response) {
                        if (response.isSuccess()) {
                            msg.obj = response.getData();
                        } else {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * msg.obj must be an Integer page; no token is sent with this request.
     */
    public void getQAList(Message msg) {
        int page = (int) msg.obj;

        subscribeLogged(mModel.requestQAList(page), msg,
                new ResponseObserver<QAResponse>() {
                    @Override
                    public void onNext(QAResponse response) {
                        if (response.isSuccess()) {
                            msg.obj = response.getData();
                        } else {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * msg.obj must be a Long question id; no token is sent.
     */
    public void getQADetail(Message msg) {
        long id = (long) msg.obj;
        subscribeLogged(mModel.requestQADetail(id), msg,
                new ResponseObserver<QADetailResponse>() {
                    @Override
                    public void onNext(QADetailResponse response) {
                        if (response.isSuccess()) {
                            msg.obj = response.getData();
                        } else {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        }
                        msg.handleMessageToTarget();
                    }
                });
    }

    /**
     * msg.obj must be the hidden device list as received from getHiddenDevices; their ids are sent
     * to make them visible again.
     */
    public void showDevices(Message msg) {
        List<HiddenDeviceResponse.DataBean> hiddenDevices = (List<HiddenDeviceResponse.DataBean>) msg.obj;
        List<Long> ids = new ArrayList<>();
        for (HiddenDeviceResponse.DataBean bean : hiddenDevices) {
            ids.add(bean.getId());
        }

        DeviceIDsBody body = new DeviceIDsBody();
        body.setToken(token);
        body.setDevice_ids(ids);

        subscribeLogged(mModel.requestShowDevice(body), msg,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            sendNotRecycled(msg, msg.what);
                        } else {
                            sendWithData(msg, -1, response.getMessage());
                        }
                    }
                });
    }

    /**
     * The reply data or the server message replaces msg.obj, and failures set what -1.
     */
    public void getTotalMessage(Message msg) {
        String token = SPUtils.getInstance().getString("token");
        subscribeWithRelease(mModel.requestTotalMessage(token), msg,
                new ResponseObserver<TotalMessageResponse>() {
                    @Override
                    public void onNext(TotalMessageResponse response) {
                        if (response.isSuccess()) {
                            msg.obj = response.getData();
                        } else {
                            msg.obj = response.getMessage();
                            msg.what = -1;
                        }
                        msg.handleMessageToTarget();
                    }

                });
    }

    /**
     * Runs synchronously on the caller's thread and sends no reply; msg.obj must be a Long server
     * device id.
     */
    public void ensureUpgradeRecord(Message msg) {
        long deviceId = (long) msg.obj;
        Box<Upgrade> box = AppInitializer.getBoxStore().boxFor(Upgrade.class);
        // The count check before put prevents duplicate Upgrade rows, so calling this twice for
        // device 7 still leaves one row.
        if (box.query().equal(Upgrade_.deviceID, deviceId).build().count() == 0L) {
            Upgrade upgrade = new Upgrade();
            upgrade.setDeviceID(deviceId);
            box.put(upgrade);
        }
    }
}
