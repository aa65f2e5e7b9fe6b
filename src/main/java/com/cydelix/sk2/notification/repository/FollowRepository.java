/*
 * Sends follow and unfollow requests for a user id and, when the server answers with code 1,
 * mirrors the change into UserInfoCache and reports the outcome as a (uid, relation) pair. One
 * eagerly built instance holds the UserApi service. Each call returns a Maybe that emits once on
 * code 1, or completes empty on any other code or on error. The request is subscribed on the io
 * scheduler and the result is delivered on the Android main thread.
 */
package com.cydelix.sk2.notification.repository;

import android.util.Pair;

import com.cydelix.sk2.app.UserInfoCache;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.entry.param.FollowUid;
import com.cydelix.sk2.entry.param.Uid;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FollowRepository {
    /**
     * Created when the class loads, so getInstance needs no locking and every caller shares the
     * same UserApi service.
     */
    private static FollowRepository instance = new FollowRepository();

    public static FollowRepository getInstance() {
        return instance;
    }

    private UserApi api;

    private FollowRepository() {
        api = ApiClient.createService(UserApi.class);
    }

    public Maybe<Pair<Integer, Integer>> follow(final int uid) {
        return api.observeFollowUser(new FollowUid(uid))
                .filter(new Predicate<BaseResp<Object>>() {
                    @Override
                    public boolean test(BaseResp<Object> objectBaseResp) throws Exception {
                        return objectBaseResp.getCode() == 1;
                    }
                })
                .map(new Function<BaseResp<Object>, Pair<Integer, Integer>>() {
                    @Override
                    public Pair<Integer, Integer> apply(BaseResp<Object> objectBaseResp) throws Exception {
                        // The cache write sits inside map, after the code-1 filter, so a rejected
                        // or failed request never records the follow; it also runs before the
                        // switch to the main thread.
                        UserInfoCache.getInstance().edit().addFollow(uid).commit();
                        List<Integer> fans = UserInfoCache.getInstance().getUserInfo().getFans();
                        int relation;
                        // Relation 1 unless uid is among the current user's fans, then 2; e.g.
                        // with fans [5, 7], follow(7) gives (7, 2) and follow(9) gives (9, 1), and
                        // a null or empty fans list gives 1.
                        if (fans == null || fans.size() <= 0 || !fans.contains(uid))
                            relation = 1;//单向关注
                        else
                            relation = 2;//互相关注
                        return new Pair<>(uid, relation);
                    }
                }).onErrorComplete()
                .subscribeOn(Schedulers.io())    //上游线程
                .observeOn(AndroidSchedulers.mainThread());    //下游线程
    }

    public Maybe<Pair<Integer, Integer>> unfollow(final int uid) {
        return api.cancelFollow(new Uid(uid))
                .filter(new Predicate<BaseResp<Object>>() {
                    @Override
                    public boolean test(BaseResp<Object> objectBaseResp) throws Exception {
                        return objectBaseResp.getCode() == 1;
                    }
                })
                .map(new Function<BaseResp<Object>, Pair<Integer, Integer>>() {
                    @Override
                    public Pair<Integer, Integer> apply(BaseResp<Object> objectBaseResp) throws Exception {
                        // Every successful unfollow reports relation 0, next to the 1 and 2 that
                        // follow produces; the cached follow is removed only after a code-1
                        // response.
                        UserInfoCache.getInstance().edit().removeFollow(uid).commit();
                        return new Pair<>(uid, 0);
                    }
                }).onErrorComplete()
                .subscribeOn(Schedulers.io())    //上游线程
                .observeOn(AndroidSchedulers.mainThread());    //下游线程
    }
}
