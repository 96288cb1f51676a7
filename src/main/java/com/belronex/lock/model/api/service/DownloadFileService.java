/*
 * Retrofit download call: the caller passes the full URL, and the body streams rather than being
 * buffered whole.
 */
package com.belronex.lock.model.api.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadFileService {

    @GET
    @Streaming
    Call<ResponseBody> downloadNewAPK(@Url String path);


}
