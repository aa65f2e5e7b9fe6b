/*
 * Sends feed-ad show, click and conversion reports to the server through one AdApi service built
 * on first use, and ignores the response body. Each report method builds the same chain: the
 * request runs on the IO scheduler, only responses with code 1 pass the shared filter, later
 * callbacks move to the main thread, an AdActionLogger writes a warning with the ad and action on
 * completion, and any error is logged as a warning. The Disposable from subscribe is not kept, so
 * a report cannot be cancelled once started.
 */
package com.cydelix.sk2.ad;

import timber.log.Timber;

import com.cydelix.sk2.data.remote.api.AdApi;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.request.Ad;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class AdManager {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile AdManager instance;
    private AdApi adService;
    /**
     * Shared by all three report methods; a null response or any code other than 1 is dropped
     * before it reaches the consumers.
     */
    private static Predicate<BaseResp<Object>> successFilter =
            new Predicate<BaseResp<Object>>() {
                @Override
                public boolean test(BaseResp<Object> resp) throws Exception {
                    return resp != null && resp.getCode() == 1;
                }
            };
    private static Consumer<Object> ignoreResult = new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
        }
    };
    /**
     * Supplying an error consumer keeps a failed request from reaching RxJava's global error
     * handler.
     */
    private static Consumer<Throwable> errorLogger = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable t) throws Exception {
            Timber.w(t, "ad report request failed");
        }
    };


    private AdManager() {
        adService = ApiClient.createService(AdApi.class);
    }

    /**
     * The first call builds the AdApi service through ApiClient; after that, the outer null check
     * returns without taking the lock.
     */
    public static AdManager getInstance() {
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
        // Nothing is sent until subscribe runs at the end of this chain.
        adService.showAd(ad)
                .subscribeOn(Schedulers.io())
                .filter(successFilter)
                .hide()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new AdActionLogger(ad, "onShow"))
                .subscribe(ignoreResult, errorLogger);
    }

    // 信息流广告上报 “点击”
    public void onClick(Ad ad) {
        adService.onClick(ad)
                .subscribeOn(Schedulers.io())
                .filter(successFilter)
                .hide()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new AdActionLogger(ad, "onClick"))
                .subscribe(ignoreResult, errorLogger);
    }



    // 信息流广告上报 “转化”
    public void reportConvert(Ad ad) {
        adService.convertAd(ad)
                .subscribeOn(Schedulers.io())
                .filter(successFilter)
                .hide()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new AdActionLogger(ad, "onConvert"))
                .subscribe(ignoreResult, errorLogger);
    }



    /**
     * A non-static inner class, so each instance also holds its AdManager; it reads ad and action
     * only when run is called.
     */
    private class AdActionLogger implements Action {
        private Ad ad;
        private String action;

        public AdActionLogger(Ad ad, String action) {
            this.ad = ad;
            this.action = action;
        }

        @Override
        public void run() throws Exception {
            Timber.w("error. ad: %s, action: %s", ad.toString(), action);
        }
    }
}
