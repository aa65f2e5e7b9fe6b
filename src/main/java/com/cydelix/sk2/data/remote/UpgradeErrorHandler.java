/*
 * One shared instance that RequestManager consults before any other handler, so the upgrade code
 * is acted on even when a screen passes its own handler.
 */
package com.cydelix.sk2.data.remote;

import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;
import com.cydelix.sk2.util.GsonHolder;
import com.cydelix.sk2.util.UpgradeChecker;

import org.xutils.x;

/**
 * Takes the "client must upgrade" answer (code 100398): shows the upgrade the data carries, or asks
 * for one when there is none. Every other error is left to the next handler.
 */
public class UpgradeErrorHandler implements ErrorHandler {
    public static final int CODE_UPGRADE = 100398;

    private static final UpgradeErrorHandler instance = new UpgradeErrorHandler();

    public static UpgradeErrorHandler getInstance() {
        return instance;
    }

    @Override
    public boolean handle(Throwable throwable) {
        if (!(throwable instanceof RespException) || ((RespException) throwable).getCode() != CODE_UPGRADE) {
            return false;
        }
        BaseResp<?> resp = ((RespException) throwable).getResp();
        if (resp != null && resp.getData() != null) {
            // The data's runtime type is whatever Gson produced for the response's type parameter,
            // so it is turned back into a JSON tree and read as UpgradeContent.
            UpgradeContent upgrade = GsonHolder.getGson().fromJson(
                    GsonHolder.getGson().toJsonTree(resp.getData()), UpgradeContent.class);
            UpgradeChecker.showUpgradeIfNeeded(x.app(), upgrade);
        } else {
            UpgradeChecker.checkUpgrade(x.app());
        }
        // Both branches return true, so later handlers never see this code.
        return true;
    }
}
