/*
 * Stores one notification as an ORMLite row keyed by msgId and lets it travel between Android
 * components as a Parcelable. The full constructor takes the raw JSON msgContent, the msgType and
 * an optional sender User, and copies the sender into the who* columns. It then calls initMore,
 * which parses msgContent with Gson according to msgType and flattens the comment, video and
 * sender details into plain columns. Objects built by the no-argument constructor or rebuilt from
 * a Parcel skip that parsing and keep the stored values. getContent can parse msgContent again
 * into any class on demand.
 */
package com.cydelix.sk2.entry.notify;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cydelix.sk2.data.remote.data.modul.Answer;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.entry.notify.Content.ForwardContent;
import com.cydelix.sk2.entry.notify.Content.LikeContent;
import com.cydelix.sk2.entry.notify.Content.NotifyUser;
import com.cydelix.sk2.entry.notify.Content.PayContent;
import com.cydelix.sk2.entry.notify.Content.ShareContent;
import com.cydelix.sk2.entry.notify.Content.SystemContent;
import com.cydelix.sk2.util.GsonHolder;
import com.cydelix.sk2.util.UserDisplayText;

@DatabaseTable
public class CommonNotify implements Parcelable {
    /**
     * Primary key of the table (id = true) and the value getId returns; two notifications with the
     * same msgId map to the same row.
     */
    @DatabaseField(id = true)
    private int msgId;
    @DatabaseField
    private int groupId;
    @DatabaseField
    private int msgType;
    @DatabaseField
    private String msgContent;
    @DatabaseField
    private boolean read;
    @DatabaseField
    private int uid;  //这个属于谁的消息
    @DatabaseField
    private long time;
    @DatabaseField
    private int videoId;
    @DatabaseField
    private int feedId;
    @DatabaseField
    private String videoTitle;
    @DatabaseField
    private int commentId;
    @DatabaseField
    private String commentContent;
    @DatabaseField
    private String commentCreator;
    /**
     * Sender columns: filled from the User passed to the constructor, then overwritten by initMore
     * for types 301, 401, 601, 701 and 901 when their content parses.
     */
    @DatabaseField
    private int whoId;
    @DatabaseField
    private String whoName;
    /**
     * whoHospital and whoSection come only from the constructor's User; initMore never changes
     * them.
     */
    @DatabaseField
    private String whoHospital;
    @DatabaseField
    private String whoSection;
    @DatabaseField
    private String msgAction;  //用于系统消息

    /**
     * Set only by type 301 from the liked comment's base id; the other parsing branches reset it
     * to 0 or leave it unset.
     */
    @DatabaseField
    private int baseCid;
    @DatabaseField
    private String whoAvatar;
    @DatabaseField
    private int answerId;

    /**
     * Shorthand for an unread notification with no sender and no action; the who* fields stay 0 or
     * null unless initMore fills them.
     */
    public CommonNotify(int id, int groupId, int msgType, long time, String content, int uid) {
        this(id, groupId, msgType, time, content, false, uid, null, null);
    }

    /**
     * Same as above but with a sender and an action; read still starts false.
     */
    public CommonNotify(int id, int groupId, int msgType, long time, String content, int uid, User who,
                        String action) {
        this(id, groupId, msgType,time,  content, false, uid, who, action);
    }

    /**
     * Assigns the raw fields first and calls initMore last, because initMore reads msgType and
     * msgContent and may overwrite the sender and msgAction just set. Example: type 101 with
     * action "a" whose content parses to a SystemContent replaces "a" with that content's
     * notify_action, even when that is null.
     */
    public CommonNotify(int msgId, int groupId, int msgType, long time, String content,
                        boolean read, int uid, User who, String action) {
        this.msgId = msgId;
        this.groupId = groupId;
        this.msgType = msgType;
        this.msgContent = content;
        this.read = read;
        this.uid = uid;
        this.time = time;
        // With who null, whoId stays 0 and the name, avatar, hospital and section stay null unless
        // initMore sets them.
        if (who != null) {
            this.whoId = who.getId();
            this.whoName = who.getName();
            this.whoAvatar = who.getAvatar();
            this.whoHospital = UserDisplayText.hospitalName(who.getHospital());
            this.whoSection = UserDisplayText.sectionName(who.getSection());
        }
        this. msgAction = action;
        initMore ();
    }

    /**
     * ORMLite builds rows through a no-argument constructor and then sets the annotated fields;
     * initMore does not run here, so the parsed columns come from the database as stored.
     */
    public CommonNotify() {

    }

    /**
     * Parses msgContent afresh with the shared Gson on every call. A null msgContent gives null,
     * and malformed JSON makes Gson throw, which initMore catches but other callers must handle.
     */
    public <T> T getContent(Class<T> clazz) {
        return GsonHolder.getGson().fromJson(this.msgContent, clazz);
    }

    public int getMsgType() {
        return msgType;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getId() {
        return msgId;
    }

    /**
     * Prints only id, group, type, raw content and read flag; the flattened columns are left out.
     */
    @Override
    public String toString() {
        return "CommonNotify{" +
                "id=" + msgId +
                ", msgGroup=" + groupId +
                ", msgType=" + msgType +
                ", msgContent='" + msgContent + '\'' +
                ", read=" + read +
                '}';
    }

    public int getUid() {
        return uid;
    }

    public long getTime() {
        return time;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentCreator() {
        return commentCreator;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public int getWhoId() {
        return whoId;
    }

    public String getWhoName() {
        return whoName;
    }

    public String getWhoAvatar() {
        return whoAvatar;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public int getBaseCid() {
        return baseCid;
    }

    public int getFeedId() {
        return feedId;
    }

    public String getWhoHospital() {
        return whoHospital;
    }

    public String getWhoSection() {
        return whoSection;
    }

    public String getMsgAction() {
        return msgAction;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getAnswerId() {
        return answerId;
    }

    // 按消息类型从 msgContent 中解析出展示用的字段
    private void initMore () {
        // Every parse runs inside one try, so malformed JSON or a null nested object throws, gets
        // printed and stops parsing. Fields assigned before the throw keep their new values; the
        // rest keep what they had. Example: for type 301, if getVideo() returns null, the four
        // comment fields are already set, then getVideo().getId() throws, so videoId, feedId,
        // videoTitle and the who fields stay as before.
        try {
            switch (msgType) {
                //  系统消息
                case 101:
                case 102:
                case 103:
                case 104:
                    // Cases 101 to 104 share this branch, which only replaces msgAction; comment,
                    // video and sender fields keep their values.
                    SystemContent systemNotify = getContent(SystemContent.class);
                    if(systemNotify!=null){
                        msgAction = systemNotify.getNotify_action ();
                    }
                    break;


                // A like carries a comment, its video and the sender, all flattened here; this is
                // the only branch that takes baseCid and commentCreator from the content.
                case 301:
                    LikeContent likeContent = getContent(LikeContent.class);
                    if (likeContent != null) {
                        this.commentId = likeContent.getComment().getId();
                        this.baseCid = likeContent.getComment().getBaseCId();
                        this.commentContent = likeContent.getComment().getContent();
                        this.commentCreator = likeContent.getComment().getCreator().getName();
                        this.videoId = likeContent.getVideo().getId();
                        this.feedId = likeContent.getVideo().getFid();
                        this.videoTitle = likeContent.getVideo().getTitle();
                        this.whoId = likeContent.getWho().getId();
                        this.whoName = likeContent.getWho().getName();
                        this.whoAvatar = likeContent.getWho().getAvatar();
                    }
                    break;
                // Only answerId is taken; the sender set by the constructor is kept.
                case 302:
                    Answer answer = getContent(Answer.class);
                    if (answer != null) {
                        this.answerId =  answer.getId();
                    }
                    break;

                // A follow has no comment or video, so those columns are reset and the sender
                // comes from NotifyUser.
                case 401:
                    //  关注用户
                    NotifyUser notifyUser = getContent(NotifyUser.class);
                    if (notifyUser != null) {
                        this.commentId =  0;
                        this.baseCid =  0;
                        this.commentContent = null;
                        this.commentCreator = null;
                        this.videoId = 0;
                        this.feedId = 0;
                        this.videoTitle = null;
                        this.whoId = notifyUser.getId();
                        this.whoName = notifyUser.getName();
                        this.whoAvatar = notifyUser.getAvatar();
                    }
                    break;
                // Types 601, 701 and 901 share one shape: comment columns are reset, and the video
                // and sender come from the parsed content.
                case 601:
                    //  转发视频
                    ForwardContent forwardContent = getContent(ForwardContent.class);
                    if (forwardContent != null) {
                        this.commentId = 0;
                        this.baseCid = 0;
                        this.commentContent = null;
                        this.commentCreator = null;
                        this.videoId = forwardContent.getVideo().getId();
                        this.feedId = forwardContent.getVideo().getFid();
                        this.videoTitle = forwardContent.getVideo().getTitle();
                        this.whoId = forwardContent.getWho().getId();
                        this.whoName = forwardContent.getWho().getName();
                        this.whoAvatar = forwardContent.getWho().getAvatar();
                    }
                    break;
                case 701:
                    //  分享视频

                    ShareContent shareContent = getContent(ShareContent.class);
                    if (shareContent != null) {
                        this.commentId = 0;
                        this.baseCid = 0;
                        this.commentContent = null;
                        this.commentCreator = null;
                        this.videoId = shareContent.getVideo().getId();
                        this.feedId = shareContent.getVideo().getFid();
                        this.videoTitle = shareContent.getVideo().getTitle();
                        this.whoId = shareContent.getWho().getId();
                        this.whoName = shareContent.getWho().getName();
                        this.whoAvatar = shareContent.getWho().getAvatar();
                    }
                    break;
                case 901:
                    //  支付消息

                    PayContent payContent = getContent(PayContent.class);
                    if (payContent != null) {
                        this.commentId = 0;
                        this.baseCid = 0;
                        this.commentContent = null;
                        this.commentCreator = null;
                        this.videoId = payContent.getVideo().getId();
                        this.feedId = payContent.getVideo().getFid();
                        this.videoTitle = payContent.getVideo().getTitle();
                        this.whoId = payContent.getWho().getId();
                        this.whoName = payContent.getWho().getName();
                        this.whoAvatar = payContent.getWho().getAvatar();
                    }
                    break;
                // Unknown types reset the comment columns and the video id and title, but leave
                // feedId, msgAction and the sender as the constructor set them. Because initMore
                // runs only from the constructor, these resets act on fields still at their
                // defaults.
                default:
                    this.commentId = 0;
                    this.baseCid = 0;
                    this.commentContent = null;
                    this.commentCreator = null;
                    this.videoId = 0;
                    this.videoTitle = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor read for read. baseCid, feedId and
        // answerId are written last.
        dest.writeInt(this.msgId);
        dest.writeInt(this.msgType);
        dest.writeString(this.msgContent);
        // The boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeInt(this.uid);
        dest.writeLong(this.time);
        dest.writeInt(this.groupId);
        dest.writeInt(this.commentId);
        dest.writeString(this.commentContent);
        dest.writeString(this.commentCreator);
        dest.writeInt(this.videoId);
        dest.writeString(this.videoTitle);
        dest.writeInt(this.whoId);
        dest.writeString(this.whoName);
        dest.writeString(this.whoAvatar);
        dest.writeString(this.whoHospital);
        dest.writeString(this.whoSection);
        dest.writeString(this.msgAction);
        dest.writeInt(this.baseCid);
        dest.writeInt(this.feedId);
        dest.writeInt(this.answerId);

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added on one side must
     * be added at the same position on the other, or every later value is read from the wrong
     * slot. initMore is not run, so the flattened columns are restored as they were written.
     */
    protected CommonNotify(Parcel in) {
        this.msgId = in.readInt();
        this.msgType = in.readInt();
        this.msgContent = in.readString();
        this.read = in.readByte() != 0;
        this.uid = in.readInt();
        this.time = in.readLong();
        this.groupId = in.readInt();
        this.commentId = in.readInt();
        this.commentContent = in.readString();
        this.commentCreator = in.readString();
        this.videoId = in.readInt();
        this.videoTitle = in.readString();
        this.whoId = in.readInt();
        this.whoName = in.readString();
        this.whoAvatar = in.readString();
        this.whoHospital = in.readString();
        this.whoSection = in.readString();
        this.msgAction = in.readString();
        this.baseCid = in.readInt();
        this.feedId = in.readInt();
        this.answerId = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild CommonNotify objects
     * and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CommonNotify> CREATOR = new Parcelable.Creator<CommonNotify>() {
        @Override
        public CommonNotify createFromParcel(Parcel source) {
            return new CommonNotify(source);
        }

        @Override
        public CommonNotify[] newArray(int size) {
            return new CommonNotify[size];
        }
    };
}
