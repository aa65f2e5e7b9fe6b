// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), not served: only what the app calls.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM service kept in memory: accounts logged in, messages, sessions (recent contacts), teams and
 * chat rooms. Results go to the callbacks the app hands in, on the main thread, and changes go to the
 * observers the app registered. Tests drive incoming traffic through the public static methods
 * ({@link #receiveMessage}, {@link #deliverCustomNotification}, {@link #reset}).
 */
public final class InMemoryIM {
    static volatile StatusCode status = StatusCode.UNLOGIN;
    static volatile boolean notificationOn = true;
    private static volatile String account;
    private static MsgAttachmentParser attachmentParser;

    private static final Map<String, Message> messages = Collections.synchronizedMap(new LinkedHashMap<String, Message>());
    private static final Map<String, Contact> sessions = Collections.synchronizedMap(new LinkedHashMap<String, Contact>());
    private static final Map<String, TeamImpl> teams = Collections.synchronizedMap(new LinkedHashMap<String, TeamImpl>());
    private static final Map<String, ChatRoomInfo> rooms = Collections.synchronizedMap(new LinkedHashMap<String, ChatRoomInfo>());

    private static final List<Observer<StatusCode>> onlineObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<CustomNotification>> customObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<ChatRoomStatusChangeData>> roomStatusObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<List<IMMessage>>> roomMessageObservers = new CopyOnWriteArrayList<>();

    private static final Map<Class<?>, Object> services = new LinkedHashMap<>();

    static {
        services.put(AuthService.class, new Auth());
        services.put(AuthServiceObserver.class, new AuthObserve());
        services.put(MsgService.class, new Msg());
        services.put(MsgServiceObserve.class, new MsgObserve());
        services.put(TeamService.class, new Teams());
        services.put(ChatRoomService.class, new Rooms());
        services.put(ChatRoomServiceObserver.class, new RoomsObserve());
    }

    private InMemoryIM() {
    }

    static void init(Context context, LoginInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getAccount())) {
            account = info.getAccount();
            status = StatusCode.LOGINED;
        }
    }

    static <T> T service(Class<T> clazz) {
        Object s = services.get(clazz);
        if (s == null) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return clazz.cast(s);
    }

    /** The account logged in, or null. */
    public static String account() {
        return account;
    }

    // ---- test hooks -------------------------------------------------------------------------

    /** A message that arrives from another account: stored, counted unread, observers told. */
    public static void receiveMessage(IMMessage message) {
        store(message, false);
    }

    /** A custom (system) notification that arrives: every registered observer gets it. */
    public static void deliverCustomNotification(String content, SessionTypeEnum sessionType) {
        CustomNotification n = new CustomNotification();
        n.setContent(content);
        n.setSessionType(sessionType);
        for (Observer<CustomNotification> o : customObservers) {
            o.onEvent(n);
        }
    }

    /** Changes the online status, as the server would (e.g. KICKOUT), and tells the observers. */
    public static void setStatus(StatusCode code) {
        status = code;
        // These observers run at once on the calling thread, as do the custom-notification and
        // kick-out observers; the SDK delivers observer events on the main thread.
        for (Observer<StatusCode> o : onlineObservers) {
            o.onEvent(code);
        }
    }

    /** Kicks the account out of a chat room it entered. */
    public static void kickOutOfRoom(String roomId, ChatRoomKickOutEvent.ChatRoomKickOutReason reason) {
        rooms.remove(roomId);
        ChatRoomKickOutEvent event = new ChatRoomKickOutEvent(roomId, reason);
        for (Observer<ChatRoomKickOutEvent> o : kickOutObservers) {
            o.onEvent(event);
        }
    }

    /** Forgets everything (accounts, messages, sessions, teams, rooms, observers). */
    public static void reset() {
        status = StatusCode.UNLOGIN;
        account = null;
        notificationOn = true;
        messages.clear();
        sessions.clear();
        teams.clear();
        rooms.clear();
        onlineObservers.clear();
        recentObservers.clear();
        customObservers.clear();
        roomStatusObservers.clear();
        kickOutObservers.clear();
        roomMessageObservers.clear();
    }

    public static List<IMMessage> messages() {
        synchronized (messages) {
            return new ArrayList<IMMessage>(messages.values());
        }
    }

    public static MsgAttachmentParser attachmentParser() {
        return attachmentParser;
    }

    // ---- internals --------------------------------------------------------------------------

    private static <T> void register(List<Observer<T>> list, Observer<T> o, boolean register) {
        if (register) {
            if (!list.contains(o)) {
                list.add(o);
            }
        } else {
            list.remove(o);
        }
    }

    private static void store(IMMessage message, boolean own) {
        if (message instanceof Message) {
            ((Message) message).status = MsgStatusEnum.success;
        }
        messages.put(message.getUuid(), asMessage(message));
        String key = message.getSessionType() + "/" + message.getSessionId();
        Contact c;
        synchronized (sessions) {
            c = sessions.remove(key);
            if (c == null) {
                c = new Contact(message.getSessionId(), message.getSessionType());
            }
            c.last = asMessage(message);
            if (!own) {
                c.unread++;
            }
            sessions.put(key, c);
        }
        notifyRecent(Collections.<RecentContact>singletonList(c));
    }

    private static Message asMessage(IMMessage m) {
        if (m instanceof Message) {
            return (Message) m;
        }
        Message copy = new Message(m.getSessionId(), m.getSessionType(), m.getFromAccount(), m.getMsgType(),
                m.getContent(), m.getAttachment());
        copy.uuid = m.getUuid();
        copy.remoteExtension = m.getRemoteExtension();
        return copy;
    }

    private static void notifyRecent(final List<RecentContact> changed) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<RecentContact>> o : recentObservers) {
                    o.onEvent(new ArrayList<>(changed));
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A call's result, handed to the callback on the main thread once one is set. */
    static final class Future<T> implements AbortableFuture<T> {
        private final T result;
        private final int code;
        private volatile boolean aborted;

        Future(T result) {
            this(result, 200);
        }

        Future(T result, int code) {
            this.result = result;
            this.code = code;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (aborted) {
                        return;
                    }
                    if (code == 200) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }

        @Override
        public boolean abort() {
            aborted = true;
            return true;
        }
    }

    /** A message kept in memory. */
    public static final class Message implements IMMessage {
        private String uuid = UUID.randomUUID().toString();
        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final String fromAccount;
        private final MsgTypeEnum msgType;
        private final String content;
        private final MsgAttachment attachment;
        private final long time = System.currentTimeMillis();
        private MsgStatusEnum status = MsgStatusEnum.sending;
        private Map<String, Object> remoteExtension;

        public Message(String sessionId, SessionTypeEnum sessionType, String fromAccount, MsgTypeEnum msgType,
                       String content, MsgAttachment attachment) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.fromAccount = fromAccount;
            this.msgType = msgType;
            this.content = content;
            this.attachment = attachment;
        }

        @Override public String getUuid() { return uuid; }
        @Override public String getSessionId() { return sessionId; }
        @Override public SessionTypeEnum getSessionType() { return sessionType; }
        @Override public String getFromAccount() { return fromAccount; }
        @Override public MsgTypeEnum getMsgType() { return msgType; }
        @Override public MsgStatusEnum getStatus() { return status; }
        @Override public String getContent() { return content; }
        @Override public long getTime() { return time; }
        @Override public MsgAttachment getAttachment() { return attachment; }
        @Override public Map<String, Object> getRemoteExtension() { return remoteExtension; }
        @Override public void setRemoteExtension(Map<String, Object> extension) { this.remoteExtension = extension; }
    }

    /** A session: the last message with one account or team, and its unread count. */
    static final class Contact implements RecentContact {
        final String contactId;
        final SessionTypeEnum type;
        Message last;
        int unread;
        long tag;

        Contact(String contactId, SessionTypeEnum type) {
            this.contactId = contactId;
            this.type = type;
        }

        @Override public String getContactId() { return contactId; }
        @Override public String getFromAccount() { return last.getFromAccount(); }
        @Override public SessionTypeEnum getSessionType() { return type; }
        @Override public String getRecentMessageId() { return last.getUuid(); }
        @Override public long getTag() { return tag; }
        @Override public void setTag(long tag) { this.tag = tag; }
        @Override public int getUnreadCount() { return unread; }
        @Override public MsgTypeEnum getMsgType() { return last.getMsgType(); }
        @Override public MsgStatusEnum getMsgStatus() { return last.getStatus(); }
        @Override public MsgAttachment getAttachment() { return last.getAttachment(); }
        @Override public String getContent() { return last.getContent(); }
        @Override public long getTime() { return last.getTime(); }
    }

    static final class TeamImpl implements Team {
        final String id;
        final String name;
        final TeamTypeEnum type;
        final String creator;
        final List<String> members = new CopyOnWriteArrayList<>();

        TeamImpl(String id, String name, TeamTypeEnum type, String creator) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.creator = creator;
        }

        @Override public String getId() { return id; }
        @Override public String getName() { return name; }
        @Override public TeamTypeEnum getType() { return type; }
        @Override public String getCreator() { return creator; }
        @Override public int getMemberCount() { return members.size(); }
    }

    static final class Member implements TeamMember {
        final String tid;
        final String account;

        Member(String tid, String account) {
            this.tid = tid;
            this.account = account;
        }

        @Override public String getTid() { return tid; }
        @Override public String getAccount() { return account; }
    }

    static final class Auth implements AuthService {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            if (info == null || TextUtils.isEmpty(info.getAccount())) {
                return new Future<>(null, 302);
            }
            // Any token is accepted without a server check, and the status goes straight to
            // LOGINED; the SDK verifies the credentials with its server first.
            account = info.getAccount();
            setStatus(StatusCode.LOGINED);
            return new Future<>(info);
        }

        @Override
        public void logout() {
            account = null;
            setStatus(StatusCode.UNLOGIN);
        }
    }

    static final class AuthObserve implements AuthServiceObserver {
        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            InMemoryIM.register(onlineObservers, observer, register);
        }
    }

    static final class Msg implements MsgService {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            if (account == null) {
                if (message instanceof Message) {
                    ((Message) message).status = MsgStatusEnum.fail;
                }
                return new Future<>(null, 1000);
            }
            // The message is marked success and stored at once, before the callback runs, and
            // reaches no other account; in the SDK the status stays sending until the server
            // acknowledges the message.
            store(message, true);
            return new Future<>(null);
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            List<RecentContact> list;
            synchronized (sessions) {
                list = new ArrayList<RecentContact>(sessions.values());
            }
            Collections.reverse(list);
            return new Future<>(list);
        }

        @Override
        public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
            List<IMMessage> list = new ArrayList<>();
            if (uuids != null) {
                for (String uuid : uuids) {
                    IMMessage m = messages.get(uuid);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
            return list;
        }

        @Override
        public int getTotalUnreadCount() {
            int n = 0;
            synchronized (sessions) {
                for (Contact c : sessions.values()) {
                    n += c.unread;
                }
            }
            return n;
        }

        @Override
        public void clearAllUnreadCount() {
            List<RecentContact> changed = new ArrayList<>();
            synchronized (sessions) {
                for (Contact c : sessions.values()) {
                    if (c.unread > 0) {
                        c.unread = 0;
                        changed.add(c);
                    }
                }
            }
            if (!changed.isEmpty()) {
                notifyRecent(changed);
            }
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            attachmentParser = parser;
        }
    }

    static final class MsgObserve implements MsgServiceObserve {
        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            InMemoryIM.register(recentObservers, observer, register);
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            InMemoryIM.register(customObservers, observer, register);
        }
    }

    static final class Teams implements TeamService {
        @Override
        public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                             String postscript, List<String> members) {
            if (account == null) {
                return new Future<>(null, 1000);
            }
            // Only the Name field is read, and postscript is ignored; the SDK applies the other
            // fields to the new team.
            Serializable name = fields == null ? null : fields.get(TeamFieldEnum.Name);
            // Ids come from the count of teams kept, not from a server. After a reset the first
            // team is 100001 and the next is 100002.
            TeamImpl team = new TeamImpl(String.valueOf(100000 + teams.size() + 1),
                    name == null ? "" : name.toString(), type, account);
            team.members.add(account);
            if (members != null) {
                for (String m : members) {
                    if (!team.members.contains(m)) {
                        team.members.add(m);
                    }
                }
            }
            teams.put(team.id, team);
            return new Future<>(new CreateTeamResult(team, null));
        }

        @Override
        public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
            TeamImpl team = teams.get(teamId);
            if (team == null) {
                return new Future<>(null, 404);
            }
            List<TeamMember> list = new ArrayList<>();
            for (String a : team.members) {
                list.add(new Member(teamId, a));
            }
            return new Future<>(list);
        }

        @Override
        public InvocationFuture<Void> removeMember(String teamId, String member) {
            TeamImpl team = teams.get(teamId);
            if (team == null) {
                return new Future<>(null, 404);
            }
            // No login or role is checked here, and even the creator can be removed; the SDK
            // allows this only to the team's owner or managers.
            team.members.remove(member);
            return new Future<>(null);
        }

        @Override
        public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
            TeamImpl team = teams.get(teamId);
            if (team == null) {
                return new Future<>(null, 404);
            }
            for (String a : accounts) {
                if (!team.members.contains(a)) {
                    team.members.add(a);
                }
            }
            return new Future<>(new ArrayList<String>());
        }

        @Override
        public List<Team> queryTeamListByIdBlock(List<String> teamIds) {
            List<Team> list = new ArrayList<>();
            if (teamIds != null) {
                for (String id : teamIds) {
                    Team t = teams.get(id);
                    if (t != null) {
                        list.add(t);
                    }
                }
            }
            return list;
        }
    }

    static final class Rooms implements ChatRoomService {
        @Override
        public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
            if (account == null) {
                return new Future<>(null, 1000);
            }
            final String roomId = data.getRoomId();
            ChatRoomInfo info = rooms.get(roomId);
            // A room id not seen before is created on entry and always entered; the SDK fails to
            // enter a room that does not exist.
            if (info == null) {
                info = new ChatRoomInfo(roomId);
                rooms.put(roomId, info);
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    ChatRoomStatusChangeData change = new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED);
                    for (Observer<ChatRoomStatusChangeData> o : roomStatusObservers) {
                        o.onEvent(change);
                    }
                }
            });
            return new Future<>(new EnterChatRoomResultData(roomId, info));
        }

        @Override
        public int getEnterErrorCode(String roomId) {
            return rooms.containsKey(roomId) ? 0 : -1;
        }

        @Override
        public void exitChatRoom(String roomId) {
            rooms.remove(roomId);
        }

        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            if (account == null || !rooms.containsKey(message.getSessionId())) {
                if (message instanceof Message) {
                    ((Message) message).status = MsgStatusEnum.fail;
                }
                return new Future<>(null, account == null ? 1000 : 13002);
            }
            final Message m = asMessage(message);
            m.status = MsgStatusEnum.success;
            // The sender's own message is echoed to the receive observers; the SDK passes them
            // only messages from others.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (Observer<List<IMMessage>> o : roomMessageObservers) {
                        o.onEvent(Collections.<IMMessage>singletonList(m));
                    }
                }
            });
            return new Future<>(null);
        }
    }

    static final class RoomsObserve implements ChatRoomServiceObserver {
        @Override
        public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
            InMemoryIM.register(roomStatusObservers, observer, register);
        }

        @Override
        public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
            InMemoryIM.register(kickOutObservers, observer, register);
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            InMemoryIM.register(roomMessageObservers, observer, register);
        }
    }
}
