/*
 * Sends account money queries: assets, payments, income, outcome, orders, cash and cash records.
 * Every method appends the caller's token through buildApiUrl and calls HttpManager's request with
 * tag first. getAssets uses the request overload that takes no params argument; the rest forward a
 * caller-built typed params object unchanged.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import com.cydelix.sk2.entry.CashParams;
import com.cydelix.sk2.entry.CashRecordParams;
import com.cydelix.sk2.entry.ExpendParams;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.IncomeParams;
import com.cydelix.sk2.entry.OrdersParams;
import com.cydelix.sk2.net.HttpManager.HttpCallback;

public class MoneyApi {

    /**
     * No body object is passed, so the token-bearing URL is the only per-call input besides tag.
     */
    public static HttpResp getAssets(String tag, String token, HttpCallback callback) {
        String url = buildApiUrl("money/assets", token);
        return HttpManager.getInstance().request(tag, url, callback);
    }

    /**
     * getPayments and getIncome both take IncomeParams but hit different paths, money/paymentsv3
     * and money/income.
     */
    public static HttpResp getPayments(String tag, IncomeParams params, String token, HttpCallback callback) {
        String url = buildApiUrl("money/paymentsv3", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp getIncome(String tag, IncomeParams params, String token, HttpCallback callback) {
        String url = buildApiUrl("money/income", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp getOutcome(String tag, ExpendParams params, String token, HttpCallback callback) {
        String url = buildApiUrl("money/outcome", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * The path is the literal money/ordersv2; like paymentsv3, the trailing part is fixed in the
     * endpoint string and not taken from an argument.
     */
    public static HttpResp getOrders(String tag, OrdersParams params, String token, HttpCallback callback) {
        String url = buildApiUrl("money/ordersv2", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp getCash(String tag, CashParams params, String token, HttpCallback callback) {
        String url = buildApiUrl("money/getcash", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp getCashRecord(String tag, CashRecordParams params, String token, HttpCallback callback) {
        String url = buildApiUrl("money/cashrecord", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

}
