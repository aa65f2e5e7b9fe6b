/*
 * Lists the videos for one SurgeryTag in a RecyclerView with pull-to-refresh and load-more, and
 * opens the video detail for a tapped feed. The tag arrives as a Parcelable extra from start.
 * loadVideos sends the tag id, the page number and a page size of 20 to DiscoverApi, and its
 * callback either replaces or appends the adapter's feeds. An adapter observer switches between
 * the list and the empty view whenever the data changes, and onDestroy detaches it and cancels
 * this activity's requests.
 */
package com.cydelix.sk2.find.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.FeedInfo;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.BaseParam;
import com.cydelix.sk2.entry.resp.FeedRecmdVideosResp;
import com.cydelix.sk2.entry.resp.SearchFeedsEntity;
import com.cydelix.sk2.find.adapter.SearchFeedAdapter;
import com.cydelix.sk2.find.model.SurgeryTag;
import com.cydelix.sk2.net.DiscoverApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.widget.CustomSwipeToLoadLayout;

import java.util.List;

public class VideosByTagActivity extends TitleBarActivity implements OnRefreshListener,
    OnLoadMoreListener, SearchFeedAdapter.OnFeedClickListener {
  private SurgeryTag tag;
  /**
   * Index of the last page whose data was applied; load-more requests currentPage + 1.
   */
  private int currentPage = 0;
  private CustomSwipeToLoadLayout swipeLayout;
  private RecyclerView recyclerView;
  private ProgressBar progressBar;
  private View emptyView;
  private SearchFeedAdapter adapter;
  /**
   * Re-checks emptiness on full changes, insertions and removals, so the empty view follows each
   * adapter update made by loadVideos.
   */
  private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
    @Override
    public void onChanged() {
      updateEmptyState();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      updateEmptyState();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      updateEmptyState();
    }
  };

  public static void start(Context context, SurgeryTag tag) {
    Intent intent = new Intent(context, VideosByTagActivity.class);
    intent.putExtra("extra_tag", tag);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_videos_by_tag);
    // The tag extra is required: it is read here for the title and again in every loadVideos call.
    tag = getIntent().getParcelableExtra("extra_tag");
    setTitleText(getString(R.string.video_tag_title, tag.getTagName()));
    showHeader();
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new SearchFeedAdapter();
    adapter.registerAdapterDataObserver(adapterObserver);
    adapter.setClickListener(this);
    recyclerView.setAdapter(adapter);

    swipeLayout = (CustomSwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
    swipeLayout.setTargetView(recyclerView);
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setOnLoadMoreListener(this);
    progressBar = (ProgressBar) findViewById(R.id.find_progressbar);
    emptyView = findViewById(R.id.emptyBg);
    // Only this first load shows the progress bar; refresh and load-more rely on the swipe
    // layout's own indicators.
    loadVideos(currentPage, true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    adapter.unregisterAdapterDataObserver(adapterObserver);
    // Cancels using the same label that loadVideos passes to getArticleByTag, so requests still in
    // flight for this screen are dropped.
    HttpManager.getInstance().cancelRequests("VideosByTagActivity");
  }

  @Override
  public void onLoadMore() {
    loadVideos(currentPage + 1, false);
  }

  @Override
  public void onRefresh() {
    loadVideos(0, false);
  }

  @Override
  public void onFeedClick(View target, SearchFeedsEntity entity, int position) {
    // Null entries are ignored; the feed id is what opens the detail screen.
    if (entity != null) {
      FeedInfo mFeedInfo = new FeedInfo();
      mFeedInfo.setFid(entity.getId());
      mFeedInfo.setVideo(entity.getVideo());
      mFeedInfo.setAuthor(entity.getVideo().getCreator());
      mFeedInfo.setTime(entity.getVideo().getTime());
      // 打开播放页
      VideoDetailActivityNew.start(this, mFeedInfo.getFid());
    }
  }

  private void updateEmptyState() {
    // Returns early for any notification that arrives before onCreate has assigned the adapter and
    // the empty view.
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

  private void loadVideos(int pageNo, boolean showProgress) {
    // Example: loading the second page sends tag_id, pageNo 1 and count 20.
    BaseParam baseParam = BaseParam.create().addParam("tag_id", tag.getId()).addParam("pageNo",
        pageNo).addParam("count", 20);
    if (showProgress) {
      progressBar.setVisibility(View.VISIBLE);
    }
    DiscoverApi.getArticleByTag("VideosByTagActivity", baseParam, UserSessionManager.getInstance().getToken(), new
        HttpManager.HttpCallback() {
          @Override
          public void onFailure(String url, Exception e) {
            // Both swipe indicators are cleared whichever action started the request.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
            progressBar.setVisibility(View.GONE);
            handleHttpError(url, e);
          }

          @Override
          public void onSuccess(String url, HttpResp resp) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
            progressBar.setVisibility(View.GONE);
            if (resp.getCode() == 1) {
              FeedRecmdVideosResp data = resp.parseData(FeedRecmdVideosResp.class);
              if (data != null) {
                int page = data.getPage();
                // Page 0 replaces the list; its notifyDataSetChanged reaches the observer's
                // onChanged before the list is set visible on the next lines.
                if (page == 0) {
                  adapter.setFeeds(data.getList());
                  adapter.notifyDataSetChanged();
                  currentPage = 0;
                  recyclerView.setVisibility(View.VISIBLE);
                } else {
                  List<SearchFeedsEntity> morePosts = data.getList();
                  if (morePosts != null && morePosts.size() > 0) {
                    adapter.addFeeds(morePosts);
                    // The inserted range starts where the new items begin: with 20 feeds shown and
                    // 20 added, getItemCount is 40 and the range covers positions 20 to 39.
                    adapter.notifyItemRangeInserted(adapter.getItemCount() - morePosts.size(), morePosts.size());
                    // Advances the local counter by one rather than taking the server's page
                    // value; an empty later page leaves it unchanged and shows a no-more toast.
                    currentPage++;
                  } else {
                    Toast.makeText(VideosByTagActivity.this, R.string
                        .find_surgery_recom_videos_no_more, Toast.LENGTH_SHORT).show();
                  }
                }
              }
            } else {
              handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
            }
          }
        });
  }
}
