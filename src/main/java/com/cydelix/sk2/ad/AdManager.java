package com.cydelix.sk2.ad;

import com.cydelix.sk2.data.remote.api.AdApi;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.request.Ad;

import io.reactivex.b.j;

public class AdManager {
    private static volatile AdManager instance;
    private AdApi adService;
    private static j<BaseResp<Object>> successFilter =
            new j<BaseResp<Object>>() {
                @Override
                public boolean a(BaseResp<Object> resp) throws Exception {
                    // Only a non-null response with code 1 counts as success. Anything else is
                    // filtered out.
                    return resp != null && resp.getCode() == 1;
                }
            };


    private AdManager() {
        adService = ApiClient.createService(AdApi.class);
    }

    public static AdManager getInstance() {
        // Double-checked locking. The volatile field makes sure other threads see a fully built
        // instance once it is non-null.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    // 信息流广告上报 “浏览”
    public void reportShow(Ad ad) {
        // The report is fire-and-forget. Nothing is returned, so callers cannot see whether it
        // failed. AdActionLogger is the callback attached for this action.
        adService.showAd(ad)
                .b(io.reactivex.f.a_2.b())
                .a(successFilter)
                .b()
                .a(io.reactivex.a.b.a_2.a())
                .b(new AdActionLogger(ad, "onShow"))
                .c();
    }

    // 信息流广告上报 “点击”
    public void onClick(Ad ad) {
        adService.onClick(ad)
                .b(io.reactivex.f.a_2.b())
                .a(successFilter)
                .b()
                .a(io.reactivex.a.b.a_2.a())
                .b(new AdActionLogger(ad, "onClick"))
                .c();
    }



    // 信息流广告上报 “转化”
    public void reportConvert(Ad ad) {
        adService.convertAd(ad)
                .b(io.reactivex.f.a_2.b())
                .a(successFilter)
                .b()
                .a(io.reactivex.a.b.a_2.a())
                .b(new AdActionLogger(ad, "onConvert"))
                .c();
    }



    private class AdActionLogger implements io.reactivex.b.a_2 {
        private Ad ad;
        private String action;

        public AdActionLogger(Ad ad, String action) {
            this.ad = ad;
            this.action = action;
        }

        @Override
        public void a() throws Exception {
            // The same message is used for every report, and only the action string tells them
            // apart. ad must be non-null here.
            c.a.a_2.c("error. ad: %s, action: %s", ad.toString(), action);
        }
    }
}
