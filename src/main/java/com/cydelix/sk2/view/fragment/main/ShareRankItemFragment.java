/*
 * Shows a ranking of users in a ListView backed by RankUserAdapter. The adapter is attached in
 * onActivityCreated, once the layout from onCreateView exists. onResume calls updateData each time
 * the fragment returns to the foreground. onDetach asks HttpManager to cancel calls tagged
 * "ShareRankFragment" so none outlive the fragment's attachment.
 */
package com.cydelix.sk2.view.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.view.adapter.RankUserAdapter;

public class ShareRankItemFragment extends MainBaseFragment {

    private ListView rankList;
    private RankUserAdapter adapter;

    public static ShareRankItemFragment newInstance() {
        return new ShareRankItemFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank_item, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // fragment_rank_item layout.
        rankList = (ListView) getView().findViewById(R.id.rank_item_content);
        adapter = new RankUserAdapter(getActivity(), false, true);
        rankList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    private void updateData() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only calls queued under exactly this tag string are cancelled.
        HttpManager.getInstance().cancelCallsWithTag("ShareRankFragment");
    }
}
