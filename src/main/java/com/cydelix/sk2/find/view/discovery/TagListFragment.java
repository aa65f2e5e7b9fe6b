/*
 * Shows all surgery tags in a list grouped under sticky headers, with a side bar of letters that
 * jumps to each group. loadTags starts at most one LoadTagsTask at a time. Its background step
 * fetches tags from the server, rewrites the local tag table and rebuilds letters and
 * letterPositions. onTagsLoaded then passes the letters to the side bar and the list to the
 * adapter. An adapter observer hides the progress bar and switches between the list and the empty
 * view. Pull-to-refresh reruns the same load, and tapping the search bar or a tag opens another
 * screen.
 */
package com.cydelix.sk2.find.view.discovery;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.bigkoo.quicksidebar.QuickSideBarTipsTextView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.BaseParam;
import com.cydelix.sk2.find.adapter.SurgeryTagAdapter;
import com.cydelix.sk2.find.dao.TagDao;
import com.cydelix.sk2.find.model.SurgeryTag;
import com.cydelix.sk2.find.model.resp.AllTagsResp;
import com.cydelix.sk2.find.model.resp.AllTagsResp.TagEntity;
import com.cydelix.sk2.find.view.activity.SearchTagActivity;
import com.cydelix.sk2.find.view.activity.VideosByTagActivity;
import com.cydelix.sk2.net.DiscoverApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;
import com.cydelix.sk2.view.widget.CustomSwipeToLoadLayout;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按照标签搜索
 */

public class TagListFragment extends MainBaseFragment implements View.OnClickListener,
        OnRefreshListener, OnQuickSideBarTouchListener {
    private RecyclerView recyclerView;
    private View searchBar;
    private QuickSideBarView sideBar;
    private QuickSideBarTipsTextView sideBarTips;
    private LinearLayoutManager layoutManager;
    private TagAdapter adapter;
    private LoadTagsTask loadTask;
    /**
     * Maps each group key to the adapter position of that group's first tag; onLetterChanged
     * scrolls to that position.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    /**
     * Side-bar letters in first-seen order, holding the same keys as letterPositions. Entries are
     * rebuilt on each successful load.
     */
    private ArrayList<String> letters = new ArrayList<>();
    private CustomSwipeToLoadLayout swipeLayout;
    private ProgressBar progressBar;
    private View emptyView;

    public static TagListFragment newInstance() {
        return new TagListFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_biaoqian, container, false);
    }

    /**
     * Views are looked up here rather than in onCreateView, so they exist only after this method
     * has run.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchBar = getView().findViewById(R.id.search_bar);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        sideBar = (QuickSideBarView) getView().findViewById(R.id.quickSideBarView);
        sideBarTips = (QuickSideBarTipsTextView) getView().findViewById(R.id.quickSideBarTipsView);
        progressBar = (ProgressBar) getView().findViewById(R.id.find_progressbar);
        emptyView = getView().findViewById(R.id.emptyBg);
        sideBar.setOnQuickSideBarTouchListener(TagListFragment.this);
        searchBar.setOnClickListener(this);
        swipeLayout = (CustomSwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        swipeLayout.setTargetView(recyclerView);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setLoadMoreEnabled(false);

        layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TagAdapter();
        // Registered before any data arrives, so the first setTags already hides the progress bar
        // and updates the empty view.
        adapter.registerAdapterDataObserver(adapterObserver);
        recyclerView.setAdapter(adapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        progressBar.setVisibility(View.VISIBLE);
        loadTags();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The tag must match the one passed to DiscoverApi.getTagLists in fetchTags, or the
        // request is not cancelled.
        HttpManager.getInstance().cancelCallsWithTag("BiaoqianFragment");
        adapter.unregisterAdapterDataObserver(adapterObserver);
    }


    @Override
    public void onRefresh() {
        loadTags();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            sideBar.setLetters(letters);
        }
    }

    /**
     * sidebar
     */
    @Override
    public void onLetterChanged(String letter, int position, float y) {
        sideBarTips.setText(letter);
        if (letterPositions.containsKey(letter)) {
            layoutManager.scrollToPositionWithOffset(letterPositions.get(letter), 0);
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        sideBarTips.setVisibility(touching ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        SearchTagActivity.start(getContext());
    }

    /**
     * 标签adapter的观察者
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            progressBar.setVisibility(View.GONE);
            updateEmptyView();

        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            progressBar.setVisibility(View.GONE);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    /**
     * Skipped until onActivityCreated has set up the adapter and the empty view; after that, zero
     * items shows the empty view in place of the list.
     */
    private void updateEmptyView() {
        if (adapter == null || emptyView == null) {
            return;
        }
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * recyclerviewadapter
     */
    private class TagAdapter extends SurgeryTagAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_find_biaoqian_item, parent, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            TextView textView = (TextView) viewHolder.itemView;
            // The tag and position are captured as finals for the click listener on this row.
            final SurgeryTag tag = getTag(position);
            textView.setText(tag.getTagName());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTagClick(view, tag, position);
                }
            });
        }


        /**
         * sticky headers
         */
        @Override
        public long getHeaderId(int position) {
            SurgeryTag tag = getTag(position);
            return tag.getFirstLetter().charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_find_biaoqian_header, parent, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            TextView view = (TextView) viewHolder.itemView;
            SurgeryTag tag = getTag(position);
            String firstLetter = String.valueOf(tag.getFirstLetter());
            // The hot-tag marker group shows a fixed label in place of the marker character; every
            // other group shows its key as it is.
            view.setText(firstLetter.equals("\u2606") ? "\u70ed\u95e8" : firstLetter);
        }
    }

    public void onTagClick(View view, SurgeryTag tag, int position) {
        VideosByTagActivity.start(getContext(), tag);
    }

    /**
     * load tags
     */
    private void loadTags() {
        if (loadTask == null) {
            loadTask = new LoadTagsTask();
            loadTask.execute();
        }
    }

    class LoadTagsTask extends AsyncTask<Void, Void, List<SurgeryTag>> {

        @Override
        protected List<SurgeryTag> doInBackground(Void... params) {
            return fetchTags(params);
        }

        @Override
        protected void onPostExecute(List<SurgeryTag> tags) {
            onTagsLoaded(tags);
        }

        /**
         * Runs in doInBackground. A response code of 1 is treated as success. Any other code, or a
         * null response, leads to an error report and an empty list.
         */
        protected List<SurgeryTag> fetchTags(Void... params) {
            BaseParam param = BaseParam.create().addParam("category_id", 4);
            final HttpResp resp = DiscoverApi.getTagLists("BiaoqianFragment",
                    param, UserSessionManager.getInstance().getToken(), null);
            List<SurgeryTag> result = new LinkedList<>();
            if (resp != null && resp.getCode() + 0 == 1) {
                AllTagsResp tags = resp.parseData(AllTagsResp.class);
                if (tags == null) {
                    return result;
                }
                // x.app() supplies a Context here, since this code does not use the fragment's own
                // context.
                TagDao dao = new TagDao(x.app());
                // The table is emptied first so that stored tags match this response; the hot tags
                // and each group are then inserted as they are built.
                dao.clearTags();
                SurgeryTag tagEntity = null;


                // Hot tags come first and get the marker as firstLetter, so their group starts at
                // position 0.
                List<TagEntity> ht = tags.getHot_tag();
                for (TagEntity temp : ht) {
                    tagEntity = new SurgeryTag(temp.id, temp.name, "\u2606");
                    result.add(tagEntity);
                    dao.insert(tagEntity);
                }

                Map<String, List<TagEntity>> t = tags.getAll();
                Set<String> keys = t.keySet();
                // Groups follow the map's keySet order, and each tag takes its map key as
                // firstLetter.
                for (String key : keys) {
                    List<TagEntity> one = t.get(key);
                    for (TagEntity e : one) {
                        tagEntity = new SurgeryTag(e.id, e.name, key);
                        result.add(tagEntity);
                        dao.insert(tagEntity);
                    }
                }

                // Records each group key the first time it appears. For the result [hot1, hot2,
                // A1, B1, B2], the marker maps to 0, A to 2 and B to 3, and letters becomes
                // [marker, A, B].
                letterPositions.clear();
                letters.clear();
                int count = 0;
                for (SurgeryTag tag : result) {
                    String letter = tag.getFirstLetter();
                    if (!letterPositions.containsKey(letter)) {
                        letterPositions.put(letter, count);
                        letters.add(letter);
                    }
                    count++;
                }
            } else {
                // The error reports are handed to x.task().post and not called from this
                // background thread.
                if(resp == null) {
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            reportHostError("discover/tag_lists", null); //网络错误
                        }
                    });
                } else {
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            reportHostError("discover/tag_lists", resp.getCode(), resp.getErrmsg()); //服务器错误
                        }
                    });
                }
            }
            return result;
        }

        /**
         * Runs after doInBackground returns, with the list it returned. It stops the refresh
         * spinner, updates the side bar and adapter, and releases loadTask so a new load can
         * start.
         */
        protected void onTagsLoaded(List<SurgeryTag> tags) {
            swipeLayout.setRefreshing(false);
            sideBar.setLetters(letters);
            adapter.setTags(tags);
            loadTask = null;
        }
    }
}
