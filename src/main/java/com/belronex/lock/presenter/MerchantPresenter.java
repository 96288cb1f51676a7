/*
 * Turns requests from the merchant screens into server calls through MainRepository and reports
 * each outcome by rewriting the same Message before handing it back to its target. Inputs arrive
 * in message.obj, either as a single ID, name or body, or as an Object[] whose index layout each
 * method fixes, and the base presenter's token is attached to most requests. Pictures take two
 * steps: compressPictures or compressNoticePicture compress them with Luban, then editMerchant or
 * uploadNotice send them as multipart forms, falling back to the uncompressed files on a
 * compression error. downloadImages saves images to the app cache, and saveUpgrade and
 * hasNoUpgradeRecord keep per-device Upgrade records in ObjectBox.
 */
package com.belronex.lock.presenter;

import android.os.Environment;

import androidx.annotation.NonNull;

import app.bootstrap.AppInitializer;
import app.bootstrap.ResponseObserver;
import com.orhanobut.logger.Logger;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.database.Upgrade;
import com.belronex.lock.model.database.Upgrade_;
import com.belronex.lock.model.entity.request.AddMerchantBody;
import com.belronex.lock.model.entity.request.AddMerchantManager;
import com.belronex.lock.model.entity.request.MerchantCommonSettingsBody;
import com.belronex.lock.model.entity.request.ModifyMerchantDeviceBody;
import com.belronex.lock.model.entity.request.ModifyMerchantManagerBody;
import com.belronex.lock.model.entity.response.AddGroupResponse;
import com.belronex.lock.model.entity.response.AddMerchantResponse;
import com.belronex.lock.model.entity.response.AllMerchantResponse;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.DefaultManagerConfigResponse;
import com.belronex.lock.model.entity.response.MerchantDetailResponse;
import com.belronex.lock.model.entity.response.MerchantDeviceListResponse;
import com.belronex.lock.model.entity.response.MerchantDeviceResponse;
import com.belronex.lock.model.entity.response.MerchantManagerResponse;
import com.belronex.lock.model.entity.response.MyIDResponse;
import com.belronex.lock.model.entity.response.NoticeResponse;

import io.objectbox.Box;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Presenter for the merchant screens. Each public method reads its input from message.obj. On a
 * failed server response it usually sets message.what to -1 and puts the server's message text in
 * message.obj. On success message.obj is replaced with the response data where there is any.
 */
public class MerchantPresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Builds the MainRepository from the component's repository manager and hands it to the base
     * class. Every server call below goes through the inherited mModel.
     */
    public MerchantPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
    }

    /**
     * Reads nothing from message.obj. Both outcomes overwrite it. Unlike most methods here, it
     * subscribes through subscribeWithRelease rather than subscribeLogged.
     */
    public void fetchAllMerchants(Message message) {
        subscribeWithRelease(mModel.requestAllMerchant(token), message, new ResponseObserver<AllMerchantResponse>() {
            @Override
            public void onNext(AllMerchantResponse response) {
                if (response.isSuccess()) {
                    message.obj = response.getData();
                } else {
                    message.obj = response.getMessage();
                    message.what = -1;
                }
                // Called on both branches, so the target hears about failures as well as
                // successes.
                message.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * message.obj must be the new merchant's name as a String. Any other type fails the cast at
     * once, before a request is made.
     */
    public void addMerchant(Message message) {
        String name = (String) message.obj;
        AddMerchantBody bodyModel = new AddMerchantBody();
        bodyModel.setName(name);
        // The token goes inside the body rather than as a separate parameter.
        bodyModel.setToken(token);
        subscribeLogged(
                mModel.addMerchant(bodyModel),
                message,
                new ResponseObserver<AddMerchantResponse>() {
                    @Override
                    public void onNext(AddMerchantResponse response) {
                        if (!response.isSuccess()) {
                            message.obj = response.getMessage();
                            message.what = -1;
                        } else {
                            message.obj = response.getData();
                        }
                        message.handleMessageToTargetUnrecycle();
                    }
                }
        );
    }

    /**
     * message.obj must hold the merchant ID boxed as a Long. The cast unboxes it, so a null obj
     * throws NullPointerException and an Integer throws ClassCastException.
     */
    public void fetchMerchantDetail(Message message) {
        long merchantID = (long) message.obj;
        subscribeLogged(
                mModel.requestMerchantDetail(merchantID, token),
                message,
                new ResponseObserver<MerchantDetailResponse>() {
                    @Override
                    public void onNext(MerchantDetailResponse response) {
                        if (response.isSuccess()) {
                            message.obj = response.getData();
                        } else {
                            message.what = -1;
                            message.obj = response.getMessage();
                        }
                        message.handleMessageToTargetUnrecycle();
                    }
                }
        );
    }

    /**
     * Here message.obj is a device ID, not a merchant ID, and it is sent to requestMerchantDevice
     * with the token.
     */
    public void fetchMerchantDevice(Message message) {
        long deviceID = (long) message.obj;
        subscribeLogged(mModel.requestMerchantDevice(deviceID, token),
                message,
                new ResponseObserver<MerchantDeviceResponse>() {
                    @Override
                    public void onNext(MerchantDeviceResponse response) {
                        if (response.isSuccess()) {
                            message.obj = response.getData();
                        } else {
                            message.what = -1;
                            // Unlike the other fetches, a failed response here puts the fixed text
                            // in message.obj rather than the server's message.
                            message.obj = "暂无网络";
                        }
                        message.handleMessageToTargetUnrecycle();
                    }
                }
        );
    }

    /**
     * Asks for the devices that no merchant holds. Nothing is read from message.obj, and it is
     * overwritten with the list or the failure text.
     */
    public void fetchUnboundDevices(Message message) {
        subscribeLogged(
                mModel.requestNotMerchantDevice(token),
                message,
                new ResponseObserver<MerchantDeviceListResponse>() {
                    @Override
                    public void onNext(MerchantDeviceListResponse response) {
                        if (response.isSuccess()) {
                            message.obj = response.getData();
                        } else {
                            message.what = -1;
                            message.obj = response.getMessage();
                        }
                        message.handleMessageToTargetUnrecycle();
                    }
                }
        );
    }

    /**
     * message.obj must be an Object[] holding the merchant ID (long) at index 0 and a List<Long> of
     * device IDs at index 1.
     */
    public void addMerchantDevices(Message message) {
        Object[] objects = (Object[]) message.obj;
        long merchantID = (long) objects[0];
        List<Long> devices = (List<Long>) objects[1];

        // Joins the IDs into one comma-separated string for the device_ids field. For example, the
        // list [3, 7, 9] becomes "3,7,9", with no comma after the last ID, and an empty list gives
        // an empty string. The comma test compares indexOf with the last index, so each step scans
        // the list from its start.
        StringBuilder builder = new StringBuilder();
        // The loop unboxes each Long, so a null entry in the list throws NullPointerException
        // before any request is built.
        for (long deviceID : devices) {
            builder.append(deviceID);
            if (devices.indexOf(deviceID) != devices.size() - 1) {
                builder.append(",");
            }
        }

        ModifyMerchantDeviceBody bodyModel = new ModifyMerchantDeviceBody();
        bodyModel.setDevice_ids(builder.toString());
        bodyModel.setToken(token);

        subscribeLogged(
                mModel.addMerchantDevice(merchantID, bodyModel),
                message,
                new ResponseObserver<AddGroupResponse>() {
                    @Override
                    public void onNext(AddGroupResponse response) {
                        // On success message.obj keeps the input array, since the response data is
                        // not read.
                        if (!response.isSuccess()) {
                            message.obj = response.getMessage();
                            message.what = -1;
                        }
                        message.handleMessageToTargetUnrecycle();
                    }
                }
        );
    }

    /**
     * Sends the merchant ID in string form as lease_business_id, so 15 becomes "15", together with
     * the token.
     */
    public void fetchMerchantManagers(Message message) {
        long merchantID = (long) message.obj;
        Map<String, String> params = new HashMap<>();

        params.put("token", token);
        params.put("lease_business_id", String.valueOf(merchantID));

        subscribeLogged(
                mModel.requestMerchantManager(params),
                message,
                new ResponseObserver<MerchantManagerResponse>() {
                    @Override
                    public void onNext(MerchantManagerResponse response) {
                        if (response.isSuccess()) {
                            message.obj = response.getData();
                        } else {
                            message.what = -1;
                            message.obj = response.getMessage();
                        }

                        message.handleMessageToTargetUnrecycle();
                    }
                }
        );
    }

    /**
     * Builds the same two parameters as fetchMerchantManagers but asks for the merchant's devices.
     * The device list or the failure text replaces message.obj.
     */
    public void fetchMerchantDevices(Message message) {
        long merchantID = (long) message.obj;
        Map<String, String> params = new HashMap<>();

        params.put("token", token);
        params.put("lease_business_id", String.valueOf(merchantID));

        subscribeLogged(
                mModel.requestMerchantDevices(params),
                message,
                new ResponseObserver<MerchantDeviceListResponse>() {
                    @Override
                    public void onNext(MerchantDeviceListResponse response) {
                        if (response.isSuccess()) {
                            message.obj = response.getData();
                        } else {
                            message.what = -1;
                            message.obj = response.getMessage();
                        }
                        message.handleMessageToTargetUnrecycle();
                    }
                }
        );
    }

    /**
     * The merchant ID goes to the repository as its own argument, while the map carries the token
     * and the fixed type value "text".
     */
    public void fetchNotice(Message message) {
        long merchantID = (long) message.obj;
        Map<String, String> params = new HashMap<>();

        params.put("token", token);
        params.put("type", "text");

        subscribeLogged(
                mModel.requestNotice(merchantID, params),
                message,
                new ResponseObserver<NoticeResponse>() {
                    @Override
                    public void onNext(NoticeResponse response) {
                        if (response.isSuccess()) {
                            // Success hands back message.what unchanged along with the data; failure
                            // replaces it with -1.
                            sendWithData(message, message.what, response.getData());
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * Unlike fetchNotice, the merchant ID travels inside the parameters under the key "id", and no
     * type value is sent.
     */
    public void fetchNoticeTemplate(Message message) {
        long merchantID = (long) message.obj;
        Map<String, String> params = new HashMap<>();

        params.put("token", token);
        params.put("id", String.valueOf(merchantID));

        subscribeLogged(
                mModel.requestNoticeTemplate(params),
                message,
                new ResponseObserver<NoticeResponse>() {
                    @Override
                    public void onNext(NoticeResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(message, message.what, response.getData());
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                }
        );
    }

    public void submitNoticeText(Message message) {
        // message.obj is an Object[] with the merchant ID at index 0 and the notice text at index 1.
        // uploadNotice reads index 0 again, so the array must stay in place.
        Object[] objects = (Object[]) message.obj;
        // Only the text is taken here. A non-String at index 1 fails the cast before any upload
        // starts.
        String text = (String) objects[1];
        uploadNoticeText(message, text);
    }

    /**
     * message.obj must already be a complete AddMerchantManager body. It is passed to the
     * repository unchanged, with no token added here, and on success obj still holds that body.
     */
    public void addMerchantManager(Message message) {
        AddMerchantManager params = (AddMerchantManager) message.obj;
        subscribeLogged(
                mModel.requestAddMerchantManager(params),
                message,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (!response.isSuccess()) {
                            message.what = -1;
                            message.obj = response.getMessage();
                        }
                        message.handleMessageToTargetUnrecycle();
                    }

                    // Errors are only logged here; message.handleMessageToTargetUnrecycle() is not called for them.
                    @Override
                    public void onError(@NonNull Throwable t) {
                        Logger.d("error ---> " + t.getMessage());
                    }
                }
        );
    }

    /**
     * The merchant ID is added as lease_business_id to the map returned by tokenParams. A failure
     * is reported through sendWithData with what set to -1.
     */
    public void exitMerchant(Message message) {
        long merchantID = (long) message.obj;
        Map<String, String> params = tokenParams();
        params.put("lease_business_id", String.valueOf(merchantID));

        subscribeLogged(
                mModel.requestExitMerchant(params),
                message,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            // On success message.obj keeps its input and message.what keeps its
                            // incoming value.
                            sendNotRecycled(message, message.what);
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * The merchant ID and the token go to requestDissolutionMerchant. On success message.obj still
     * holds the merchant ID and what keeps its incoming value.
     */
    public void dissolveMerchant(Message message) {
        long merchantID = (long) message.obj;
        subscribeLogged(
                mModel.requestDissolutionMerchant(merchantID,token),
                message,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (!response.isSuccess()) {
                            message.what = -1;
                            message.obj = response.getMessage();
                        }
                        message.handleMessageToTargetUnrecycle();
                    }
                }
        );
    }

    public void transferMerchant(Message message) {
        // message.obj holds the merchant ID at index 0 and a phone number at index 1. The phone
        // number is sent as "mobile".
        Object[] objects = (Object[]) message.obj;
        long merchantID = (long) objects[0];
        String phoneNumber = (String) objects[1];

        // The token parameters come from tokenParams, while the merchant ID is passed to
        // requestTransfer as a separate argument.
        Map<String, String> params = tokenParams();
        params.put("mobile", phoneNumber);

        subscribeWithOptions(mModel.requestTransfer(merchantID, params), message, true, true, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    sendNotRecycled(message, message.what);
                } else {
                    sendWithData(message, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Reads no input. Success passes the ID data on through sendWithData and keeps the incoming
     * what value.
     */
    public void fetchMyId(Message message) {
        subscribeWithOptions(mModel.requestMyID(token), message, true, true, new ResponseObserver<MyIDResponse>() {
            @Override
            public void onNext(MyIDResponse response) {
                if (response.isSuccess()) {
                    sendWithData(message, message.what, response.getData());
                } else {
                    sendWithData(message, -1, response.getMessage());
                }
            }
        });
    }

    public void modifyMerchantCommonSettings(Message message) {
        // message.obj holds the merchant ID (long) at index 0 and the settings body at index 1.
        Object[] objects = (Object[]) message.obj;
        long merchantID = (long) objects[0];
        final MerchantCommonSettingsBody body = (MerchantCommonSettingsBody) objects[1];

        // The settings body is sent as given, and unlike the map-based calls no token is added to
        // it here. On success message.obj keeps the input array.
        subscribeLogged(
                mModel.requestModifyMerchantCommonSettings(merchantID, body),
                message,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(@NonNull BaseResponse response) {
                        if (!response.isSuccess()) {
                            message.what = -1;
                            message.obj = response.getMessage();
                        }
                        message.handleMessageToTargetUnrecycle();
                    }
                }
        );
    }

    public void modifyMerchantManager(Message message) {
        // message.obj holds the manager's ID (long) at index 0, not the merchant's, and the body at
        // index 1.
        Object[] objects = (Object[]) message.obj;
        long managerID = (long) objects[0];
        final ModifyMerchantManagerBody body = (ModifyMerchantManagerBody) objects[1];

        // As with the settings call, the body is sent without adding the token here, and success
        // leaves the input array in message.obj.
        subscribeLogged(
                mModel.requestModifyMerchantManager(managerID, body),
                message,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (!response.isSuccess()) {
                            message.what = -1;
                            message.obj = response.getMessage();
                        }
                        message.handleMessageToTargetUnrecycle();
                    }
                }
        );
    }

    /**
     * message.obj must be a List<String> of image URLs. concatMap downloads them one at a time in
     * list order, and each finished image produces one onNext, so the target hears once per URL
     * with either the saved path or a failure text.
     */
    public void downloadImages(final Message message) {
        // The first subscribeOn puts the downloads on the io scheduler. The later
        // subscribeOn(mainThread) makes doOnSubscribe, and so addDisposable, run on the main
        // thread. Results arrive on the main thread, and message.recycle() runs once the stream ends or
        // is disposed.
        Observable
                .fromIterable((List<String>) message.obj)
                .concatMap(MerchantPresenter.this::downloadImage)
                .flatMap((Response<ResponseBody> response) -> {
                    String[] split = response.raw().request().url().toString().split("/");
                    String name = split[split.length - 1];
                    BaseResponse base = new BaseResponse();
                    if (response.body() != null) {
                        // Files go to /data/data/<package name>/cache/, built from the
                        // application's package name. mkdirs creates the folder on first use.
                        String dirPath = File.separator + "data" + File.separator + "data" + File.separator + AppInitializer.getApplication().getPackageName() + File.separator + "cache" + File.separator;
                        File dir = new File(dirPath);
                        File saved = new File(dir, name);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // An existing file of that name is deleted and recreated, so each download
                        // replaces it rather than appending to it.
                        if (saved.exists()) {
                            saved.delete();
                        }
                        saved.createNewFile();
                        BufferedSink sink = Okio.buffer(Okio.sink(saved));
                        // The finally block closes both the file sink and the response body, even
                        // when writing throws.
                        try {
                            sink.writeAll(response.body().source());
                        } finally {
                            sink.close();
                            response.body().close();
                        }
                        base.setCode(BaseResponse.CODE_SUCCESS);
                        // On success the BaseResponse message field carries the absolute path of
                        // the saved file, which onNext hands to the target as the data.
                        base.setMessage(saved.getAbsolutePath());
                    } else {
                        // A null body gives code -1 and a fixed failure text instead of an
                        // exception, so the remaining URLs still download.
                        base.setCode(-1);
                        base.setMessage("图片下载失败");
                    }

                    return Observable.just(base);
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(MerchantPresenter.this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(message::recycle)
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {

                        if (response.getCode() == 401) {
                            return;
                        }

                        if (response.isSuccess()) {
                            sendWithData(message, message.what, response.getMessage());
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        // A thrown error, such as a failed file write, ends the whole stream after
                        // one failure report, so URLs after the failing one are not tried.
                        Logger.d("error ---> " + t.getMessage());
                        sendWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * Wrapped as a method so it can serve as the concatMap method reference. The throws clause
     * matches the RxJava Function interface that concatMap takes.
     */
    private ObservableSource<Response<ResponseBody>> downloadImage(String url) throws Exception {
        return mModel.requestDownloadImage(url);
    }

    /**
     * message.obj is the merchant ID, sent as lease_business_id with the token. On success obj
     * becomes the default manager configuration.
     */
    public void fetchDefaultManagerConfig(Message message) {
        long merchantID = (long) message.obj;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("lease_business_id", String.valueOf(merchantID));

        // Only a successful response calls message.handleMessageToTargetUnrecycle(). A failed response leaves the message
        // untouched.
        subscribeWithRelease(mModel.requestManagerDefaultConfig(params), message, new ResponseObserver<DefaultManagerConfigResponse>() {
            @Override
            public void onNext(DefaultManagerConfigResponse response) {
                if (response.isSuccess()) {
                    message.obj = response.getData();
                    message.handleMessageToTargetUnrecycle();
                }
            }

            @Override
            public void onError(Throwable t) {
                // failures are ignored here
            }
        });
    }

    /**
     * 编辑商家
     * 图片先进行压缩 再提交给服务器
     *
     * @param message
     */
    public void compressPictures(Message message) {
        // message.obj holds the list of picture paths at index 7. editMerchant reads indexes 0 to 6.
        Object[] objects = (Object[]) message.obj;
        final List<String> pictures = (List<String>) objects[7];
        final List<File> compressedPictures = new ArrayList<>();
        // A one-element array lets the anonymous listener change the flag. It limits the
        // uncompressed fallback to one submission even if onError fires more than once.
        final boolean[] fallbackSubmitted = {false};
        // The listener only submits after adding a file. With no pictures, the edit is sent
        // directly here with an empty file list and no picture parts.
        if (pictures.isEmpty()) {
            submitCompressedPictures(this, compressedPictures, message);
            return;
        }

        Luban.with(AppInitializer.getApplication())
                .load(pictures)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // editMerchant runs once a compressed file has arrived for every picture.
                        // It uses the files in the order onSuccess() delivered them.
                        compressedPictures.add(file);
                        // For three pictures, the third onSuccess makes the sizes equal and starts
                        // the edit. Until then each call only collects its file.
                        if (compressedPictures.size() == pictures.size()) {
                            submitCompressedPictures(MerchantPresenter.this, compressedPictures, message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (fallbackSubmitted[0]) {
                            return;
                        }
                        fallbackSubmitted[0] = true;
                        // The fallback sends every original path as an uncompressed file, in input
                        // order, and leaves out any files already compressed.
                        List<File> files = new ArrayList<>();
                        for (String picture : pictures) {
                            files.add(new File(picture));
                        }
                        submitCompressedPictures(MerchantPresenter.this, files, message);
                    }
                })
                .launch();
    }

    /**
     * Static bridge from the listener callbacks to the given presenter's editMerchant. It adds
     * nothing else to the call.
     */
    public static void submitCompressedPictures(MerchantPresenter presenter, List<File> pictures, Message message) {
        presenter.editMerchant(pictures, message);
    }

    /**
     * 编辑商家
     *
     * @param pictures
     * @param message
     */
    public final void editMerchant(List<File> pictures, Message message) {
        // message.obj must be an Object[] holding, in order: merchant ID (long), name, phone,
        // address, latitude (double), longitude (double) and backup address.
        Object[] objects = (Object[]) message.obj;
        // The casts need a boxed Long at index 0 and boxed Doubles at indexes 4 and 5. An Integer
        // ID or a Float coordinate throws ClassCastException, and a null at those indexes throws
        // NullPointerException.
        long merchantID = (long) objects[0];
        String name = (String) objects[1];
        String phone = (String) objects[2];
        String address = (String) objects[3];
        double latitude = (double) objects[4];
        double longitude = (double) objects[5];
        String backup_address = (String) objects[6];

        // Text fields come first in the form, then one pictures[] part per file. Coordinates are
        // written with String.valueOf, so 30.5 becomes "30.5".
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("name", name)
                .addFormDataPart("phone", phone)
                .addFormDataPart("address", address)
                .addFormDataPart("backup_address", backup_address)
                .addFormDataPart("longitude", String.valueOf(longitude))
                .addFormDataPart("latitude", String.valueOf(latitude));

        for (File file : pictures) {
            builder.addFormDataPart("pictures[]", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }

        MultipartBody body = builder.build();

        // The flatMap passes the response through unchanged. On success it first runs the folder
        // cleanup, before the result reaches the observer.
        mModel.requestEditMerchant(merchantID, body)
                .flatMap((response) -> {
                            if (response.isSuccess()) {
                                // After a successful edit, every entry directly inside the
                                // BelronexLock/images folder of public external storage is deleted,
                                // but the folder itself stays. Nothing is deleted when the edit
                                // fails.
                                File file = Environment.getExternalStoragePublicDirectory("/BelronexLock/images");
                                if (file.exists() && file.isDirectory()) {
                                    // listFiles can return null for an unreadable folder, hence
                                    // the null check. The delete results are not checked, and
                                    // subfolders that are not empty stay, since File.delete cannot
                                    // remove them.
                                    File[] files = file.listFiles();
                                    if (files != null && files.length > 0) {
                                        for (File f : files) {
                                            f.delete();
                                        }
                                    }
                                }
                            }
                            return Observable.just(response);
                        }
                )
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((d) -> showProgress(message, d))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // This runs on completion, error or disposal alike and pairs with the
                    // message.getTarget().showLoading() call in showProgress.
                    message.getTarget().hideLoading();
                    message.recycle();
                })
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // A 401 response returns without calling message.handleMessageToTargetUnrecycle().
                        if (response.getCode() == 401) {
                            return;
                        }

                        if (!response.isSuccess()) {
                            message.obj = response.getMessage();
                            message.what = -1;
                        }
                        message.handleMessageToTargetUnrecycle();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network and other errors set message.what to -1 with the fixed text.
                        message.obj = "暂无网络";
                        message.what = -1;
                        message.handleMessageToTargetUnrecycle();
                    }
                });
    }

    /**
     * Runs from doOnSubscribe, which the later subscribeOn(mainThread) puts on the main thread. It
     * registers the disposable through addDispose and shows the loading state that editMerchant's
     * doFinally hides.
     */
    private void showProgress(Message message, Disposable disposable) throws Exception {
        addDispose(disposable);
        message.getTarget().showLoading();
    }

    /**
     * message.obj is the device ID (long). An Upgrade is created only when the lookup on
     * Upgrade_.deviceID gives 0, the same test hasNoUpgradeRecord uses.
     */
    public void saveUpgrade(Message message) {
        // The count and the put run synchronously on the caller's thread. A device that already
        // has a record is left alone, so repeated calls from one thread keep one record per ID.
        long deviceID = (long) message.obj;
        Box upgradeBox = AppInitializer.getBoxStore().boxFor(Upgrade.class);
        if (upgradeBox.query().equal(Upgrade_.deviceID, deviceID).build().count() == 0) {
            Upgrade upgrade = new Upgrade();
            upgrade.setDeviceID(deviceID);
            upgradeBox.put(upgrade);
        }
    }

    /**
     * Returns true when no Upgrade row holds this device ID. After saveUpgrade with ID 42,
     * hasNoUpgradeRecord(42) returns false.
     */
    public boolean hasNoUpgradeRecord(long deviceID) {
        Box upgradeBox = AppInitializer.getBoxStore().boxFor(Upgrade.class);
        return upgradeBox.query().equal(Upgrade_.deviceID, deviceID).build().count() == 0;
    }

    public void compressNoticePicture(Message message) {
        // message.obj holds the merchant ID at index 0 and the picture path at index 1.
        Object[] objects = (Object[]) message.obj;
        // The picture path must be a String at index 1, while index 0 stays for uploadNotice to
        // read the merchant ID.
        String picturePath = (String) objects[1];

        Luban.with(AppInitializer.getApplication())
                .load(picturePath)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is uploaded in place of the original picture.
                        pushNoticePicture(MerchantPresenter.this, message, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a compression error, the original file at the same path is uploaded
                        // instead, so the notice is still sent.
                        File file = new File(picturePath);
                        pushNoticePicture(MerchantPresenter.this, message, file);
                    }
                })
                .launch();
    }

    /**
     * Static bridge from the compression listener to the presenter's uploadNoticePicture.
     */
    public static void pushNoticePicture(MerchantPresenter presenter, Message message, File file) {
        presenter.uploadNoticePicture(message, file);
    }

    /**
     * Sends the picture form by passing a null text to uploadNotice.
     */
    public final void uploadNoticePicture(Message message, File file) {
        uploadNotice(message, null, file);
    }

    /**
     * Sends the text form by passing a null file to uploadNotice.
     */
    public final void uploadNoticeText(Message message, String noticeText) {
        uploadNotice(message, noticeText, null);
    }

    public final void uploadNotice(Message message, String noticeText, File file) {
        // message.obj must be an Object[] with the merchant ID (long) at index 0.
        Object[] objects = (Object[]) message.obj;
        long merchantID = (long) objects[0];

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A non-null text selects the text form and the file is ignored. Only when the text is
        // null is the picture part built, so the file must then be non-null or file.getName()
        // throws NullPointerException.
        if (noticeText != null) {
            builder.addFormDataPart("token", token)
                    .addFormDataPart("id", String.valueOf(merchantID))
                    .addFormDataPart("notice", noticeText);
        } else {
            builder.addFormDataPart("token", token)
                    .addFormDataPart("id", String.valueOf(merchantID))
                    .addFormDataPart("picture", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }

        MultipartBody body = builder.build();

        // Both forms go to the same repository call. On success message.obj keeps the input array
        // and what keeps its incoming value.
        subscribeLogged(
                mModel.uploadNotice(merchantID, body),
                message,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            sendNotRecycled(message, message.what);
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * 删除商家管理员
     *
     * @param message
     */
    public void deleteMerchantManager(Message message) {
        // message.obj is the manager's ID (long), sent with the token.
        long id = (long) message.obj;
        // On success message.obj still holds the manager ID. On failure it becomes the server's
        // text, with what set to -1.
        subscribeLogged(
                mModel.requestDeleteMerchantManager(id, token),
                message,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (!response.isSuccess()) {
                            message.what = -1;
                            message.obj = response.getMessage();
                        }
                        message.handleMessageToTargetUnrecycle();
                    }
                }
        );
    }

}
