// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/** The list of sessions, newest first; the one whose id is the filter id is handed to the callback instead. */
public class RecentContactsFragment extends TFragment {
    private final List<RecentContact> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private RecentContactsCallback callback;
    private String filterId;

    private final Observer<List<RecentContact>> observer = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            load();
        }
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    public void setFilterId(String filterId, boolean refresh) {
        this.filterId = filterId;
        if (refresh && adapter != null) {
            load();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1);
        list.setAdapter(adapter);
        // Only row clicks reach the callback. Rows have no avatar, so onItemAvatarClick is never
        // called here, unlike the kit's list.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null && position < items.size()) {
                    callback.onItemClick(items.get(position));
                }
            }
        });
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, true);
        load();
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, false);
        super.onDestroyView();
    }

    private void load() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                if (code != 200 || result == null || adapter == null) {
                    return;
                }
                items.clear();
                adapter.clear();
                RecentContact filtered = null;
                int unread = 0;
                for (RecentContact r : result) {
                    unread += r.getUnreadCount();
                    if (filterId != null && filterId.equals(r.getContactId())) {
                        filtered = r;
                        continue;
                    }
                    items.add(r);
                    // Each row shows the raw contact id, the digest and the time. The kit's list
                    // shows the avatar, display name and unread badge instead.
                    adapter.add(r.getContactId() + "  " + digest(r) + "  " + TimeUtil.getTimeShowString(r.getTime(), true));
                }
                if (callback != null) {
                    callback.onRecentContactsLoaded();
                    if (filtered != null) {
                        callback.onFilterContactsLoaded(filtered);
                    }
                    callback.onUnreadCountChange(unread);
                }
            }
        });
    }

    private String digest(RecentContact r) {
        String text = null;
        if (callback != null) {
            if (r.getMsgType() == MsgTypeEnum.tip || r.getMsgType() == MsgTypeEnum.notification) {
                text = callback.getDigestOfTipMsg(r);
            } else if (r.getAttachment() != null) {
                text = callback.getDigestOfAttachment(r.getAttachment());
            }
        }
        return text != null ? text : r.getContent() == null ? "" : r.getContent();
    }
}
