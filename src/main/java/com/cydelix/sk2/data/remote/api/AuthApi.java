/*
 * Retrofit interface that fetches temporary storage credentials as a Call, which OssManager's
 * credential provider executes synchronously.
 */
package com.cydelix.sk2.data.remote.api;

import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.modul.StsModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AuthApi {
    @GET("auths/ali-oss")
    Call<BaseResp<StsModel>> getStsToken();
}
