// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.HashMap;
import java.util.Map;

public final class NimUIKit {
    private static Context context;
    private static String account;
    private static UserInfoProvider userInfoProvider;
    private static ContactProvider contactProvider;
    private static SessionEventListener sessionListener;
    private static int defaultAvatarResId;
    private static final ImageLoaderKit imageLoaderKit = new ImageLoaderKit();
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    private NimUIKit() {
    }

    public static void init(Context ctx, UserInfoProvider userInfo, ContactProvider contacts, int defaultAvatar) {
        context = ctx.getApplicationContext();
        userInfoProvider = userInfo;
        contactProvider = contacts;
        defaultAvatarResId = defaultAvatar;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static ImageLoaderKit getImageLoaderKit() {
        return imageLoaderKit;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    /** The view holder registered for an attachment's class, or null. */
    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(Class<? extends MsgAttachment> attach) {
        return viewHolders.get(attach);
    }

    /** Opens the chat with one account (P2P) or one team. */
    public static void startChatting(Context ctx, String id, SessionTypeEnum sessionType, SessionCustomization customization) {
        // Every session type opens P2PMessageActivity here, with the type only passed as an extra,
        // and the customization is ignored; the NetEase kit opens a team session in its team
        // activity and hands the customization on.
        Intent intent = new Intent(ctx, P2PMessageActivity.class);
        intent.putExtra(P2PMessageActivity.EXTRA_ACCOUNT, id);
        intent.putExtra(P2PMessageActivity.EXTRA_TYPE, sessionType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
