/*
 * Shares a webpage link to Weibo, a WeChat chat or the WeChat timeline and reports the outcome to
 * a ShareListener as 0 success, 1 cancelled or 2 failed. share() either sends at once or first
 * loads a 150x150 thumbnail with Glide behind a cancelable progress dialog, then shareTo picks the
 * per-target message builder. Results arrive later through the static onWxResponse and
 * onWeiboResponse, which map SDK codes and notify every registered helper whose activity is still
 * alive. Helpers with a listener stay in a static list until release() is called or their weakly
 * held activity is collected.
 */
package com.cydelix.sk2.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.dialog.ProgressDialogHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ThirdShareHelper {

    /**
     * Share targets, each carrying an integer code in its to field.
     */
    public enum ShareTo {
        WEIBO(1), WECHAT(2), TIMELINE(3);

        public final int to;

        ShareTo(int to) {
            this.to = to;
        }
    }

    /**
     * resultCode: 0 success, 1 cancelled, 2 failed
     */
    public interface ShareListener {
        /**
         * message is the app's string for resultCode, resolved in notifyListener.
         */
        void onShareResult(ShareTo shareTo, int resultCode, String message);
    }

    /**
     * Helpers created with a listener, kept so the static SDK callbacks can reach them; entries
     * leave through release(), which getActivity also calls once the weak activity reference is
     * cleared.
     */
    private static final List<ThirdShareHelper> instances = new LinkedList<>();

    public static ThirdShareHelper create(Activity activity, ShareListener listener) {
        return new ThirdShareHelper(activity, listener);
    }

    public static void onWxResponse(BaseResp resp) {
        // Only responses whose getType() is 2 are handled and others are ignored; WeChat OK maps
        // to 0, user cancel to 1, anything else to 2.
        if (resp != null && resp.getType() == 2) {
            ShareTo to = ShareTo.WECHAT;
            int resultCode;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    resultCode = 0;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    resultCode = 1;
                    break;
                default:
                    resultCode = 2;
                    break;
            }
            dispatchResult(to, resultCode);
        }
    }

    public static void onWeiboResponse(BaseResponse response) {
        if (response != null) {
            ShareTo to = ShareTo.WEIBO;
            int resultCode;
            // Weibo codes 0 and 1 pass through unchanged and every other code becomes 2 (failed).
            switch (response.errCode) {
                case 0:
                    resultCode = 0;
                    break;
                case 1:
                    resultCode = 1;
                    break;
                default:
                    resultCode = 2;
                    break;
            }
            dispatchResult(to, resultCode);
        }
    }

    /**
     * The result is not tied to the helper that started the share: every registered helper whose
     * activity is still alive is notified.
     */
    private static void dispatchResult(ShareTo to, int resultCode) {
        // iterate over a copy, as getActivity() removes helpers whose activity is gone
        for (Iterator<ThirdShareHelper> iterator = new ArrayList<>(instances).iterator(); iterator.hasNext(); ) {
            ThirdShareHelper helper = iterator.next();
            if (!helper.isActivityGone()) {
                helper.notifyListener(to, resultCode);
            }
        }
    }

    /**
     * Held weakly so a finished activity can be collected while the helper is still in the static
     * list.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Application context, used for string resources and the app icon when the activity may be
     * gone.
     */
    private Context context;

    private ShareListener listener;

    private IWXAPI wxApi;
    private IWeiboShareAPI weiboApi;

    /**
     * Set when the user cancels the loading dialog, so the pending Glide callback does nothing.
     */
    private boolean cancelled;

    private ThirdShareHelper(Activity activity, ShareListener listener) {
        activityRef = new WeakReference<>(activity);
        context = activity.getApplicationContext();
        this.listener = listener;
        // Both SDK handles are created and registered here, so a helper can share right after
        // construction; activity must not be null.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();

        // Without a listener the helper is not registered and never receives SDK results.
        if (listener != null) {
            instances.add(this);
        }
    }

    /**
     * Afterwards the activity reference is empty, so share returns false and dispatched results
     * skip this helper.
     */
    public void release() {
        instances.remove(this);
        activityRef.clear();
        listener = null;
    }

    public boolean share(ShareTo to, String image, String title, String description, String url) {
        if (to == null) {
            return false;
        }
        // False when no target is given or the activity has been collected.
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // An image path not ending in .png or .jpg is shared at once without a thumbnail, and the
        // SDK send result is returned.
        if (isNotImagePath(image)) {
            return shareTo(to, null, title, description, url);
        } else {
            DialogInterface.OnCancelListener imageLoadingListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelled = true;
                    notifyListener(to, 1);
                }
            };
            // Back cancels the dialog but touching outside does not; a cancel reports result 1 to
            // the listener.
            ProgressDialogHelper.show(activity, true, imageLoadingListener).setCanceledOnTouchOutside(false);
            // Reset after the dialog is shown so a cancel from an earlier share does not suppress
            // this load.
            cancelled = false;
            // Glide centre-crops the image into a 150x150 bitmap and may reuse a transformed copy
            // from its disk cache.
            Glide.with(activity)
                    .load(image)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>(150, 150) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            if (!cancelled) {
                                ProgressDialogHelper.dismiss();
                                // The return of shareTo is not used here; the send outcome reaches
                                // the listener later through onWxResponse or onWeiboResponse.
                                shareTo(to, bitmap, title, description, url);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (!cancelled) {
                                ProgressDialogHelper.dismiss();
                                notifyListener(to, 2);
                            }
                        }
                    });
            // True only means the thumbnail load has started, not that anything was sent.
            return true;
        }
    }

    public boolean shareTo(ShareTo to, Bitmap image, String title, String description, String url) {
        if (to == null) {
            return false;
        }
        boolean send = false;
        switch (to) {
            case WEIBO:
                send = shareToWeibo(image, title, description, url);
                break;
            case WECHAT:
                send = shareToWechat(image, title, description, url);
                break;
            case TIMELINE:
                send = shareToTimeline(image, title, description, url);
                break;
            default:
                break;
        }
        return send;
    }

    public boolean shareToWechat(Bitmap thumb, String title, String description, String url) {
        // Sharing is refused with a dialog when the installed WeChat reports a supported API level
        // below the SDK's timeline constant.
        if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {
            showNotSupportedToast(ShareTo.WECHAT);
            return false;
        } else {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = title;
            // Descriptions over 300 characters are cut to their first 300, e.g. 450 becomes 300;
            // null, empty and shorter ones pass unchanged.
            if (TextUtils.isEmpty(description) || description.length() <= 300) {
                msg.description = description;
            } else {
                msg.description = description.substring(0, 300);
            }
            if (thumb != null) {
                msg.setThumbImage(thumb);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag is "webpage" followed by the current time in milliseconds.
            req.transaction = createTransactionId("webpage");
            req.message = msg;
            // The session scene sends to a chat; shareToTimeline builds the same message with the
            // timeline scene.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            return wxApi.sendReq(req);
        }
    }

    public boolean shareToTimeline(Bitmap thumb, String title, String description, String url) {
        if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {
            showNotSupportedToast(ShareTo.TIMELINE);
            return false;
        } else {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = title;
            if (TextUtils.isEmpty(description) || description.length() <= 300) {
                msg.description = description;
            } else {
                msg.description = description.substring(0, 300);
            }
            if (thumb != null) {
                msg.setThumbImage(thumb);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransactionId("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            return wxApi.sendReq(req);
        }
    }

    public boolean shareToWeibo(Bitmap thumb, String title, String description, String url) {
        if (!weiboApi.isWeiboAppSupportAPI()) {
            showNotSupportedToast(ShareTo.WEIBO);
            return false;
        }
        int supportApi = weiboApi.getWeiboAppSupportAPI();
        // Weibo apps reporting API level 10351 or higher get the multi-message request; lower
        // levels get the single-message request.
        if (supportApi >= 10351) {
            return sendWeiboMultiMessage(thumb, title, description, url);
        } else {
            return sendWeiboMessage(thumb, title, description, url);
        }
    }

    private static String createTransactionId(String type) {
        // A null type yields only the milliseconds digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    private boolean sendWeiboMultiMessage(Bitmap thumb, String title, String description, String url) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;

        // The webpage card's thumbnail is always the app icon shrunk to at most 32768 bytes; a
        // given thumb is sent separately as an image object below.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_without_radius);
        int maxByteCount = 32768;
        bitmap = ImageUtil.scaleDownToByteCount(bitmap, maxByteCount);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "示例应用";

        TextObject textObject = new TextObject();
        textObject.text = description;

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;
        weiboMessage.textObject = textObject;
        if (thumb != null) {
            ImageObject imageObject = new ImageObject();
            // The shared image is capped at 2 * 1024 * 1024 = 2,097,152 bytes by
            // scaleDownToByteCount.
            imageObject.setImageObject(ImageUtil.scaleDownToByteCount(thumb, 2 * 1024 * 1024));
            weiboMessage.imageObject = imageObject;
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        Activity activity = getActivity();
        // The request is sent only while the activity is alive; otherwise false is returned.
        return activity != null && weiboApi.sendRequest(activity, request);
    }

    private boolean sendWeiboMessage(Bitmap thumb, String title, String description, String url) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;
        // The single-message path has no separate image slot, so the given thumb, or else the app
        // icon, becomes the card thumbnail, capped at 32768 bytes either way.
        if (thumb == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_without_radius);
            int maxByteCount = 32768;
            bitmap = ImageUtil.scaleDownToByteCount(bitmap, maxByteCount);
            mediaObject.setThumbImage(bitmap);
        } else {
            int maxByteCount = 32768;
            thumb = ImageUtil.scaleDownToByteCount(thumb, maxByteCount);
            mediaObject.setThumbImage(thumb);
        }
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "示例应用";

        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = mediaObject;

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        Activity activity = getActivity();
        return activity != null && weiboApi.sendRequest(activity, request);
    }

    private Activity getActivity() {
        // A cleared reference triggers release(), so asking for the activity also unregisters
        // stale helpers.
        Activity activity = activityRef.get();
        if (activity == null) {
            release();
        }
        return activity;
    }

    private boolean isActivityGone() {
        // Going through getActivity, this check can remove the helper from the static list as a
        // side effect.
        return getActivity() == null;
    }

    private void showNotSupportedToast(ShareTo to) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int resId;
        switch (to) {
            case WEIBO:
                resId = R.string.weibosdk_demo_not_support_api_hint;
                break;
            case WECHAT:
            case TIMELINE:
                resId = R.string.wechatsdk_demo_not_support_api_hint;
                break;
            default:
                resId = R.string.default_demo_not_support_api_hint;
        }
        // Shows a single-button dialog titled with the share-failed text, with a target-specific
        // hint as its body.
        PromptDialogUtils.showSingleButtonDialog(activity,
                activity.getString(R.string.weibosdk_demo_toast_share_failed),
                activity.getString(resId), null);
    }

    private static boolean isNotImagePath(String path) {
        // The suffix check is case-sensitive and limited to two extensions, so "a.JPG" or "a.jpeg"
        // counts as not an image and is shared without thumbnail.
        return TextUtils.isEmpty(path) || (!path.endsWith(".png") && !path.endsWith(".jpg"));
    }

    private void notifyListener(ShareTo to, int resultCode) {
        // A failed Weibo share re-registers the app with the Weibo SDK before the result is
        // reported.
        if (to == ShareTo.WEIBO && resultCode == 2) {
            weiboApi.registerApp();
        }
        int messageResId;
        switch (resultCode) {
            case 0:
                messageResId = R.string.weibosdk_demo_toast_share_success;
                break;
            case 1:
                messageResId = R.string.weibosdk_demo_toast_share_canceled;
                break;
            default:
                messageResId = R.string.weibosdk_demo_toast_share_failed;
        }
        // Resolved through the application context so it works after the activity is gone; after
        // release the listener is null and nothing is delivered.
        String message = context.getString(messageResId);
        if (listener != null) {
            listener.onShareResult(to, resultCode, message);
        }
    }
}
