/*
 * Maps a CommonNotify's message type to the row model the list shows, and links each row model
 * class to a view type and a holder through one ordered class list. createNotification chooses the
 * model. getViewType turns the model's class into its index in that list, and createViewHolder
 * turns the index back into a holder, so the two stay consistent as long as both read the same
 * list.
 */
package com.cydelix.sk2.notification;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.notification.constant.Group;
import com.cydelix.sk2.notification.modul.AnswerNotification;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.notification.modul.BaseNotification;
import com.cydelix.sk2.notification.modul.Broadcast;
import com.cydelix.sk2.notification.modul.CommentReply;
import com.cydelix.sk2.notification.modul.FeedCollapse;
import com.cydelix.sk2.notification.modul.HomeGroup;
import com.cydelix.sk2.notification.modul.LikeAnswer;
import com.cydelix.sk2.notification.modul.LikeCommit;
import com.cydelix.sk2.notification.modul.MoneyNotification;
import com.cydelix.sk2.notification.modul.PayNotification;
import com.cydelix.sk2.notification.modul.QuestionNotification;
import com.cydelix.sk2.notification.modul.SalonNotification;
import com.cydelix.sk2.notification.modul.SalonReview;
import com.cydelix.sk2.notification.modul.UnSupport;
import com.cydelix.sk2.notification.modul.UnSystemSupport;
import com.cydelix.sk2.notification.modul.UserVerify;
import com.cydelix.sk2.notification.modul.WhoNotification;
import com.cydelix.sk2.notification.viewholder.AnswerVH;
import com.cydelix.sk2.notification.viewholder.BaseNotificationVH;
import com.cydelix.sk2.notification.viewholder.BroadCastVH;
import com.cydelix.sk2.notification.viewholder.CommentReplyVH;
import com.cydelix.sk2.notification.viewholder.FeedCollapseVH;
import com.cydelix.sk2.notification.viewholder.GroupVH;
import com.cydelix.sk2.notification.viewholder.LikeAnswerVH;
import com.cydelix.sk2.notification.viewholder.LikeCommitVH;
import com.cydelix.sk2.notification.viewholder.MoneyVH;
import com.cydelix.sk2.notification.viewholder.NVHConfig;
import com.cydelix.sk2.notification.viewholder.PayNotificationVH;
import com.cydelix.sk2.notification.viewholder.QuestionVH;
import com.cydelix.sk2.notification.viewholder.SalonReviewVH;
import com.cydelix.sk2.notification.viewholder.SalonVH;
import com.cydelix.sk2.notification.viewholder.UnCompleteVH;
import com.cydelix.sk2.notification.viewholder.UnSupportVH;
import com.cydelix.sk2.notification.viewholder.UnSystemSupportVH;
import com.cydelix.sk2.notification.viewholder.UserVerifyVH;
import com.cydelix.sk2.notification.viewholder.WhoVH;

import java.util.Arrays;
import java.util.List;

/**
 * Turns a stored notify into its row model (by message type), and a row model class into its
 * view type and holder. Message types are numbered group * 100 + n (group 10: 1001 question,
 * 1002 answer); 105 is the result of a salon creation review.
 */
public class NotificationFactory {

    /** Row model classes; the index is the view type. Anything else gets UnCompleteVH. */
    private static final List<Class<? extends BaseItem>> TYPES = Arrays.<Class<? extends BaseItem>>asList(
            HomeGroup.class, Broadcast.class, CommentReply.class, AnswerNotification.class,
            QuestionNotification.class, MoneyNotification.class, PayNotification.class,
            SalonReview.class, SalonNotification.class, UserVerify.class, WhoNotification.class,
            FeedCollapse.class, LikeCommit.class, LikeAnswer.class, UnSystemSupport.class,
            UnSupport.class);

    /**
     * Alias of createNotification.
     */
    public static BaseNotification create(CommonNotify notify) {
        return createNotification(notify);
    }

    public static BaseNotification createNotification(CommonNotify notify) {
        // notify must not be null, because getMsgType is called on it without a check.
        int type = notify.getMsgType();
        switch (type) {
            // Example: msgType 103 gives a Broadcast, view type 1, held by BroadCastVH.
            case 101:
            case 102:
            case 103:
            case 104:
                return new Broadcast(notify);
            case 105:
                return new SalonReview(notify);
            case 106:
            case 107:
            case 108:
            case 109:
                return new SalonNotification(notify);
            // Types from several groups share WhoNotification: 301, 302, 401, 601, 701 and 901 all
            // render with WhoVH.
            case 301:
            case 302:
            case 401:
            case 601:
            case 701:
            case 901:
                return new WhoNotification(notify);
            case 501:
            case 502:
                return new CommentReply(notify);
            case 801:
                return new UserVerify(notify);
            // 902–903 and 904–906 share group 9 but use different models: PayNotification (view
            // type 6) and MoneyNotification (view type 5).
            case 902:
            case 903:
                return new PayNotification(notify);
            case 904:
            case 905:
            case 906:
                return new MoneyNotification(notify);
            // Any other four-digit type, such as 1003, falls to the default branch.
            case 1001:
                return new QuestionNotification(notify);
            case 1002:
                return new AnswerNotification(notify);
            default:
                // Unknown types are split by group: type 200, or any type in the system group,
                // gives UnSystemSupport (view type 14), while for example 201 in another group
                // gives UnSupport (view type 15).
                if (type == 200 || notify.getGroupId() == Group.SYSTEM.id)
                    return new UnSystemSupport(notify);
                return new UnSupport(notify);
        }
    }

    /**
     * indexOf compares classes exactly, so a subclass of a listed model or an unlisted class gives
     * -1, which createViewHolder maps to UnCompleteVH. HomeGroup, FeedCollapse, LikeCommit and
     * LikeAnswer have view types even though createNotification never returns them.
     */
    public static int getViewType(Class<? extends BaseItem> itemClass) {
        return TYPES.indexOf(itemClass);
    }

    public static BaseNotificationVH createViewHolder(int viewType, LayoutInflater inflater, ViewGroup parent, NVHConfig config) {
        // Any index outside the list, including -1, becomes null and falls through every check to
        // UnCompleteVH.
        Class<? extends BaseItem> itemClass = viewType >= 0 && viewType < TYPES.size() ? TYPES.get(viewType) : null;
        // These checks must name the same classes as the list; a class missing here gets
        // UnCompleteVH even though getViewType gives it a valid index.
        if (itemClass == HomeGroup.class) return new GroupVH(inflater, parent, config);
        if (itemClass == Broadcast.class) return new BroadCastVH(inflater, parent, config);
        if (itemClass == CommentReply.class) return new CommentReplyVH(inflater, parent, config);
        if (itemClass == AnswerNotification.class) return new AnswerVH(inflater, parent, config);
        if (itemClass == QuestionNotification.class) return new QuestionVH(inflater, parent, config);
        if (itemClass == MoneyNotification.class) return new MoneyVH(inflater, parent, config);
        if (itemClass == PayNotification.class) return new PayNotificationVH(inflater, parent, config);
        if (itemClass == SalonReview.class) return new SalonReviewVH(inflater, parent, config);
        if (itemClass == SalonNotification.class) return new SalonVH(inflater, parent, config);
        if (itemClass == UserVerify.class) return new UserVerifyVH(inflater, parent, config);
        if (itemClass == WhoNotification.class) return new WhoVH(inflater, parent, config);
        if (itemClass == FeedCollapse.class) return new FeedCollapseVH(inflater, parent, config);
        if (itemClass == LikeCommit.class) return new LikeCommitVH(inflater, parent, config);
        if (itemClass == LikeAnswer.class) return new LikeAnswerVH(inflater, parent, config);
        if (itemClass == UnSystemSupport.class) return new UnSystemSupportVH(inflater, parent, config);
        if (itemClass == UnSupport.class) return new UnSupportVH(inflater, parent, config);
        return new UnCompleteVH(inflater, parent, config);
    }
}
