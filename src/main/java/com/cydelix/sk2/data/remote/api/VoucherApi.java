/*
 * Retrofit interface that posts a Valid body to list vouchers or to fetch voucher size
 * information. Both return a Call of BaseResp.
 */
package com.cydelix.sk2.data.remote.api;

import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.entry.param.Valid;
import com.cydelix.sk2.entry.resp.VoucherInfo;
import com.cydelix.sk2.entry.resp.VoucherSizeResp;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface VoucherApi {

    @POST("voucher/list")
    Call<BaseResp<List<VoucherInfo>>> listVouchers(@Body() Valid valid);

    @POST("voucher/size")
    Call<BaseResp<VoucherSizeResp>> getVoucherSize(@Body Valid valid);
}
