/*
 * Shows a ranking list. The layout is inflated in onCreateView, and the ListView and
 * RankUserAdapter are wired up in onActivityCreated. refreshRanks runs on each onResume, and
 * pending HttpManager calls with a fixed tag are cancelled on detach.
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

public class RankItemFragment extends MainBaseFragment {

    private ListView rankListView;
    private RankUserAdapter rankAdapter;

    /**
     * Takes no arguments, so the fragment carries no Bundle state.
     */
    public static RankItemFragment newInstance() {
        RankItemFragment fragment = new RankItemFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rank_item, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is looked up here, after onCreateView has returned the inflated root, so
        // getView() is non-null.
        rankListView = (ListView) getView().findViewById(R.id.rank_item_content);
        rankAdapter = new RankUserAdapter(getActivity(), true, false);
        rankListView.setAdapter(rankAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the list refreshes each time the tab comes
        // back.
        refreshRanks();
    }

    private void refreshRanks() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels only the HttpManager calls tagged with this exact string; requests sent through
        // the inherited sendRequest are cancelled separately in onDestroy.
        HttpManager.getInstance().cancelCallsWithTag("FollowRankFragment");
    }
}
