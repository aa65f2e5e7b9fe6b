// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.chatroom.helper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Members seen in each chat room, by room id. */
public class ChatRoomMemberCache {
    private static final ChatRoomMemberCache instance = new ChatRoomMemberCache();
    private final Map<String, List<String>> members = new ConcurrentHashMap<>();

    public static ChatRoomMemberCache getInstance() {
        return instance;
    }

    public void clearRoomCache(String roomId) {
        members.remove(roomId);
    }
}
