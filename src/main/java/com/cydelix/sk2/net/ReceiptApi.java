/*
 * Sends the receipt count, invoice submission and receipt history requests, each appending the
 * token through buildApiUrl and going through the HttpManager singleton. getReceiptCount sends no
 * body, submitInvoice sends the caller's InvoiceInfo through request, and getReceiptHistory builds
 * a BaseParam for requestForm.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.BaseParam;
import com.cydelix.sk2.entry.param.InvoiceInfo;
import com.cydelix.sk2.net.HttpManager.HttpCallback;

public class ReceiptApi {

    public static HttpResp getReceiptCount(String tag, String token, HttpCallback callback) {
        String url = buildApiUrl("receipt/count", token);
        return HttpManager.getInstance().request(tag, url, callback);
    }

    public static HttpResp submitInvoice(String tag, InvoiceInfo params, String token, HttpCallback callback) {
        String url = buildApiUrl("receipt/invoice", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp getReceiptHistory(String tag, int page, int count, String token, HttpCallback callback) {
        // page and count are added as int values under "page" and "count"; no defaults are applied
        // here.
        BaseParam params = BaseParam.create().addParam("page", page).addParam("count", count);
        String url = buildApiUrl("receipt/history", token);
        return HttpManager.getInstance().requestForm(tag, url, params, callback);
    }

}
