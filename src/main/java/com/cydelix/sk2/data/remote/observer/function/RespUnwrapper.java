/*
 * RxJava function that unwraps a BaseResp. It returns the data when the code is 1 and throws
 * RespException otherwise, so the error reaches the stream's onError.
 */
package com.cydelix.sk2.data.remote.observer.function;

import com.cydelix.sk2.data.remote.RespException;
import com.cydelix.sk2.data.remote.data.BaseResp;

import io.reactivex.functions.Function;

public class RespUnwrapper<T> implements Function<BaseResp<T>, T> {

    @Override
    public T apply(BaseResp<T> resp) throws Exception {
        return unwrap(resp);
    }

    public T unwrap(BaseResp<T> resp) throws Exception {
        // Code 1 returns getData as it is, even if that is null. Any other code throws with the
        // whole response. A null response throws code -1000 with the message "result data is
        // empty".
        if (resp != null && resp.getCode() == 1) {
            return resp.getData();
        } else if (resp != null) {
            throw new RespException(resp);
        } else {
            throw new RespException(-1000, "result data is empty");
        }
    }
}
