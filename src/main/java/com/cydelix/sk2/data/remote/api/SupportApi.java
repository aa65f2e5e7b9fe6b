/*
 * Retrofit interface for support utilities: image upload, log upload, raw file download and
 * suggestion submission. The transfer calls add Client-Write-Timeout (300000) and
 * Client-Read-Timeout (350000) request headers. These headers have an effect only if the HTTP
 * client reads them.
 */
package com.cydelix.sk2.data.remote.api;

import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.entry.param.SuggestionParams;
import com.cydelix.sk2.entry.param.UploadImageParams;
import com.cydelix.sk2.entry.resp.UploadImageResp;
import com.cydelix.sk2.entry.resp.UploadLogResp;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface SupportApi {
    @Headers({
            "Client-Write-Timeout: 300000",
            "Client-Read-Timeout: 350000",
    })
    @POST("utils/uploadfile")
    Call<BaseResp<UploadImageResp>> uploadImage(@Body UploadImageParams params);

    /**
     * Multipart request with a single part, so the caller builds the MultipartBody.Part, including
     * its name and media type.
     */
    @Multipart
    @Headers({
            "Client-Write-Timeout: 300000",
            "Client-Read-Timeout: 350000",
    })
    @POST("user/uploadlog")
    Call<BaseResp<UploadLogResp>> uploadLog(@Part MultipartBody.Part part);

    /**
     * Returns the raw ResponseBody instead of BaseResp, so no code check applies. The URL is
     * supplied in full per call.
     */
    @Headers({
            "Client-Write-Timeout: 300000",
            "Client-Read-Timeout: 350000",
    })
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    @POST("suggestion/commit")
    Call<BaseResp<Object>> commitSuggestion(@Body() SuggestionParams param);
}
