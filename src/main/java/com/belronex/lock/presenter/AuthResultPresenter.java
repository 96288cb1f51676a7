/*
 * Uploads a face picture and reports the server's verdict through the Message, in one of three
 * cases: authentication of the user, authentication of another person, or verification. Each
 * method unpacks a positional Object array from message.obj and starts from a token map. It adds
 * the optional fields only when they are nonzero or non-empty, and subscribes through
 * subscribeWithRelease. That helper drops 401 replies, shows no loading indicator and recycles the
 * message when the request ends, so the results here are sent without recycling.
 */
package com.belronex.lock.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bootstrap.ResponseObserver;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.response.AddContactResponse;
import com.belronex.lock.model.entity.response.BaseResponse;

import me.jessyan.art.di.component.AppComponent;

import java.util.Map;

import me.jessyan.art.mvp.Message;

public class AuthResultPresenter extends BaseNormalPresenter<MainRepository> {

    public AuthResultPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
    }

    public void uploadAuthFace(Message message) {
        // message.obj must be an Object[] with at least seven entries: picture, zid value, a boxed
        // Long id, name, ID number, issue date and expiry date. The (long) cast throws
        // ClassCastException if index 2 holds an Integer.
        Object[] params = (Object[]) message.obj;
        String picture = (String) params[0];
        String manufacture = (String) params[1];
        long userId = (long) params[2];
        String nameStr = (String) params[3];
        String idCardNumberStr = (String) params[4];
        String issueDateStr = (String) params[5];
        String expireDateStr = (String) params[6];
        Map<String, String> map = tokenParams();
        map.put("platform", "android");
        map.put("zid", manufacture);
        map.put("picture", picture);
        // An id of 0 leaves "id" out of the request entirely.
        if (userId != 0) {
            map.put("id", String.valueOf(userId));
        }
        // TextUtils.isEmpty counts null and "" alike, so both leave the field out.
        if (!TextUtils.isEmpty(nameStr)) {
            map.put("name", nameStr);
        }
        if (!TextUtils.isEmpty(idCardNumberStr)) {
            map.put("number", idCardNumberStr);
        }
        if (!TextUtils.isEmpty(issueDateStr)) {
            map.put("issuing_date", issueDateStr);
        }
        if (!TextUtils.isEmpty(expireDateStr)) {
            map.put("expiry_date", expireDateStr);
        }

        // The message is recycled in doFinally, after onNext has already sent it.
        subscribeWithRelease(((MainRepository) mModel).uploadFaceForAuth(map), message,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(@NonNull BaseResponse authResponse) {
                        // Codes 2502 and 2506 are checked before isSuccess, so they set message.what
                        // to 2 and 1 whatever isSuccess returns.
                        if (authResponse.getCode() == 2502) {
                            message.what = 2;
                        } else if (authResponse.getCode() == 2506) {
                            message.what = 1;
                        } else if (!authResponse.isSuccess()) {
                            // A success that matches neither code leaves message.what and message.obj
                            // as they were. Every branch ends in message.handleMessageToTargetUnrecycle().
                            message.what = -1;
                            message.obj = authResponse.getMessage();
                        }
                        message.handleMessageToTargetUnrecycle();
                    }
                });

    }

    public void uploadOthersAuthFace(Message message) {
        // The array has the same first seven entries as in uploadAuthFace, plus an eighth boxed
        // Long. Index 2 is sent as "id" and index 7 as "user_id".
        Object[] params = (Object[]) message.obj;
        String picture = (String) params[0];
        String manufacture = (String) params[1];
        long id = (long) params[2];
        String nameStr = (String) params[3];
        String idCardNumberStr = (String) params[4];
        String issueDateStr = (String) params[5];
        String expireDateStr = (String) params[6];
        long userId = (long) params[7];

        Map<String, String> map = tokenParams();
        map.put("platform", "android");
        map.put("zid", manufacture);
        map.put("picture", picture);
        if (id != 0) {
            map.put("id", String.valueOf(id));
        }

        if (!TextUtils.isEmpty(nameStr)) {
            map.put("name", nameStr);
        }
        if (!TextUtils.isEmpty(idCardNumberStr)) {
            map.put("number", idCardNumberStr);
        }
        if (!TextUtils.isEmpty(issueDateStr)) {
            map.put("issuing_date", issueDateStr);
        }
        if (!TextUtils.isEmpty(expireDateStr)) {
            map.put("expiry_date", expireDateStr);
        }

        // A user id of 0 sends no "user_id".
        if (userId != 0) {
            map.put("user_id", String.valueOf(userId));
        }

        subscribeWithRelease(((MainRepository) mModel).uploadFaceForOthersAuth(map), message,
                new ResponseObserver<AddContactResponse>() {
                    @Override
                    public void onNext(@NonNull AddContactResponse addContactResponse) {
                        // Success is checked first here. It replaces message.obj with the id of the
                        // created record.
                        if (addContactResponse.isSuccess()) {
                            message.obj = addContactResponse.getData().getId();
                        } else if (addContactResponse.getCode() == 2502) {
                            message.what = 2;
                        } else if (addContactResponse.getCode() == 2506) {
                            message.what = 1;
                        } else if (!addContactResponse.isSuccess()) {
                            // Any other failed reply sends -1 with the server's message text.
                            message.what = -1;
                            message.obj = addContactResponse.getMessage();
                        }
                        message.handleMessageToTargetUnrecycle();
                    }
                });
    }

    public void verifyFace(Message message) {
        // message.obj holds four entries: picture, zid value, a boxed Integer mode sent as
        // "scene", and a boxed Long id.
        Object[] params = (Object[]) message.obj;
        String picture = (String) params[0];
        String manufacture = (String) params[1];
        int mode = (int) params[2];
        long id = (long) params[3];
        Map<String, String> map = tokenParams();
        map.put("platform", "android");
        map.put("picture", picture);
        map.put("zid", manufacture);
        map.put("scene", String.valueOf(mode));
        if (id != 0) {
            map.put("id", String.valueOf(id));
        }
        subscribeWithRelease(((MainRepository) mModel).uploadFaceForVerify(map), message,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(@NonNull BaseResponse authResponse) {
                        if (authResponse.isSuccess()) {
                            // On success message.what is sent unchanged, with no data.
                            sendNotRecycled(message, message.what);
                        } else {
                            // A failed reply sends the server's message text under -1.
                            sendWithData(message, -1, authResponse.getMessage());
                        }
                    }
                });
    }
}
