/*
 * Retrofit interface that pays with a voucher by posting a CouponPay body. The result comes back
 * as a VoucherPayResp inside BaseResp.
 */
package com.cydelix.sk2.data.remote.api;

import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.entry.param.CouponPay;
import com.cydelix.sk2.entry.resp.VoucherPayResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PayApi {

    @POST("pay/voucher")
    Call<BaseResp<VoucherPayResp>> payVoucher(@Body() CouponPay couponPay);
}
