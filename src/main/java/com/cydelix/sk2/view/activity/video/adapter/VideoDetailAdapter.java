/*
 * Turns one video feed into a flat, ordered list of rows and renders them. The rows run in a fixed
 * order: intro, knowledge points and doctor intro, then sections for questions, evaluations and
 * recommended videos. Each section has a title row followed either by its entries and a "check
 * all" row, or by a single empty-state row. setFeed rebuilds the rows and records where each view
 * type first appears, so callers can scroll to a section. getItemViewType hands each stored type
 * to onCreateViewHolder, and onBindViewHolder casts the holder by that same type. One shared click
 * listener routes taps by view id to activities, the chat UI or the ItemActionListener.
 */
package com.cydelix.sk2.view.activity.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.entry.v2.EComment;
import com.cydelix.sk2.entry.v2.ECommentKey;
import com.cydelix.sk2.entry.v2.EFeed;
import com.cydelix.sk2.entry.v2.EFeedExtra;
import com.cydelix.sk2.entry.v2.EMessage;
import com.cydelix.sk2.entry.v2.EVideoDitailRCInfo;
import com.cydelix.sk2.find.view.activity.SurgeryClassifyActivity;
import com.cydelix.sk2.salon.activity.AnswerCeateActivity;
import com.cydelix.sk2.salon.activity.QuestionDetailsActivity;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.activity.video.EComentsActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.activity.video.VideoQasActivity;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.BaseViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.CheckAllViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.CommentKeyViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.EmptyViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.EvaluateViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.IntroViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.MasterIntroViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.PointViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.QaViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.RecommendViewHolder;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.TitleViewHolder;
import com.cydelix.sk2.view.component.ToastUtil;

import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频详情页adapter
 */
public class VideoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows rebuilt by buildItems. Each entry pairs a view type code with the data its holder
     * expects: a String, Question, EComment, EFeed, key list or IconTextData. An entry's index
     * here is its adapter position.
     */
    private List<EVideoDitailRCInfo> items = new ArrayList<>();

    /**
     * Used by the shared click listener to start activities and read strings.
     */
    private Context context;
    /**
     * The feed currently shown. Every section reads its data from this feed's extra, and the click
     * handler uses its id and title.
     */
    private EFeed feed;

    /**
     * Receives follow and like taps. It may be null, in which case those taps do nothing.
     */
    private ItemActionListener listener;

    // view type -> position of its first item
    private Map<Integer, Integer> viewTypePositions = new HashMap<>();

    public VideoDetailAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the feed, and only when it is non-null rebuilds the rows and refreshes the whole
     * list. A null feed is stored without touching items, so the old rows stay counted while
     * onBindViewHolder returns early for each of them.
     */
    public void setFeed(EFeed feed) {
        this.feed = feed;
        //设置数据
        if (feed != null) {
            buildItems();
            notifyDataSetChanged();
        }
    }

    /**
     * Clears both the rows and the first-position map, then appends the sections in a fixed order.
     * A put happens only while the key is absent, so each type keeps the position of its first
     * row. Example with two questions and no comments: intro 0, points 1, doctor 2, question title
     * 3, questions 4 and 5 (202 maps to 4), check-all 6, evaluate title 7, keys 8, comment empty
     * 9, recommend title 10.
     */
    private void buildItems() {
        viewTypePositions.clear();
        items.clear();

        //视频简介
        EVideoDitailRCInfo videoIntro = new EVideoDitailRCInfo();
        // A missing intro becomes an empty string, so this row is always present.
        videoIntro.setData(getVideoIntro());
        videoIntro.setViewType(101);
        items.add(videoIntro);
        if (viewTypePositions.get(101) == null) {
            viewTypePositions.put(101, items.size() - 1);
        }
        //知识点
        EVideoDitailRCInfo videoPoint = new EVideoDitailRCInfo();
        videoPoint.setData(getVideoPoint());
        videoPoint.setViewType(102);
        items.add(videoPoint);
        if (viewTypePositions.get(102) == null) {
            viewTypePositions.put(102, items.size() - 1);
        }
        //医生简介
        EVideoDitailRCInfo masterInfo = new EVideoDitailRCInfo();
        masterInfo.setData(getDoctorIntro());
        masterInfo.setViewType(103);
        items.add(masterInfo);
        if (viewTypePositions.get(103) == null) {
            viewTypePositions.put(103, items.size() - 1);
        }
        //问答
        //标题
        List<Question> questions = getQuestions();
        // The title row is added whether or not there are questions, so the question section
        // always starts with type 201.
        EVideoDitailRCInfo qaTitle = new EVideoDitailRCInfo();
        qaTitle.setData(x.app().getString(R.string.find_message_title));
        qaTitle.setViewType(201);
        items.add(qaTitle);
        if (viewTypePositions.get(201) == null) {
            viewTypePositions.put(201, items.size() - 1);
        }
        // A null list and an empty list both lead to the single empty-state row 204 instead of
        // entries plus a check-all row, so 203 and 204 never appear together.
        if (questions != null && questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                EVideoDitailRCInfo qa = new EVideoDitailRCInfo();
                qa.setData(questions.get(i));
                qa.setViewType(202);
                items.add(qa);
                if (viewTypePositions.get(202) == null) {
                    viewTypePositions.put(202, items.size() - 1);
                }
            }
            //查看全部
            EVideoDitailRCInfo checkAllQa = new EVideoDitailRCInfo();
            checkAllQa.setData(x.app().getString(R.string.find_message_all_title));
            checkAllQa.setViewType(203);
            items.add(checkAllQa);
            if (viewTypePositions.get(203) == null) {
                viewTypePositions.put(203, items.size() - 1);
            }
        } else {
            //空布局
            EVideoDitailRCInfo qaEmpty = new EVideoDitailRCInfo();
            // The empty row carries a drawable id and a string id rather than ready text.
            // onBindViewHolder loads the icon through Glide and sets the hint from the string id.
            IconTextData data = new IconTextData(R.drawable.list_no_message, R.string.empty_comment_msg);
            qaEmpty.setData(data);
            qaEmpty.setViewType(204);
            items.add(qaEmpty);
            if (viewTypePositions.get(204) == null) {
                viewTypePositions.put(204, items.size() - 1);
            }
        }
        //评价标题
        EVideoDitailRCInfo commentTitle = new EVideoDitailRCInfo();
        commentTitle.setData(x.app().getString(R.string.find_evaluate_title));
        commentTitle.setViewType(301);
        items.add(commentTitle);
        if (viewTypePositions.get(301) == null) {
            viewTypePositions.put(301, items.size() - 1);
        }
        //评价关键字
        EVideoDitailRCInfo keyInfo = new EVideoDitailRCInfo();
        // getCommentKeys can return null, and that null is stored as this row's data.
        keyInfo.setData(getCommentKeys());
        keyInfo.setViewType(302);
        items.add(keyInfo);
        if (viewTypePositions.get(302) == null) {
            viewTypePositions.put(302, items.size() - 1);
        }
        //评价
        List<EComment> comments = getComments();
        // Follows the same rule as the questions: entries plus check-all row 304, or a single
        // empty row 305.
        if (comments != null && comments.size() > 0) {
            for (int i = 0; i < comments.size(); i++) {
                EVideoDitailRCInfo comment = new EVideoDitailRCInfo();
                comment.setData(comments.get(i));
                comment.setViewType(303);
                items.add(comment);
                if (viewTypePositions.get(303) == null) {
                    viewTypePositions.put(303, items.size() - 1);
                }
            }
            //查看全部
            EVideoDitailRCInfo checkAllComment = new EVideoDitailRCInfo();
            checkAllComment.setData(x.app().getString(R.string.find_evaluate_all_title));
            checkAllComment.setViewType(304);
            items.add(checkAllComment);
            if (viewTypePositions.get(304) == null) {
                viewTypePositions.put(304, items.size() - 1);
            }
        } else {
            //空布局
            EVideoDitailRCInfo commentEmpty = new EVideoDitailRCInfo();
            IconTextData data = new IconTextData(R.drawable.list_no_commit2, R.string.empty_comment_emp);
            commentEmpty.setData(data);
            commentEmpty.setViewType(305);
            items.add(commentEmpty);
            if (viewTypePositions.get(305) == null) {
                viewTypePositions.put(305, items.size() - 1);
            }
        }
        //推荐视频标题
        EVideoDitailRCInfo recommendation = new EVideoDitailRCInfo();
        recommendation.setData(x.app().getString(R.string.find_recommend_title));
        recommendation.setViewType(401);
        items.add(recommendation);
        if (viewTypePositions.get(401) == null) {
            viewTypePositions.put(401, items.size() - 1);
        }
        //推荐视频
        List<EFeed> feeds = getRecommendFeeds();
        // Recommended feeds follow the same pattern: 402 entries and check-all row 403, or empty
        // row 404.
        if (feeds != null && feeds.size() > 0) {
            for (int i = 0; i < feeds.size(); i++) {
                EVideoDitailRCInfo feed = new EVideoDitailRCInfo();
                feed.setData(feeds.get(i));
                feed.setViewType(402);
                items.add(feed);
                if (viewTypePositions.get(402) == null) {
                    viewTypePositions.put(402, items.size() - 1);
                }
            }
            //查看全部
            EVideoDitailRCInfo checkAllRecommendFeed = new EVideoDitailRCInfo();
            checkAllRecommendFeed.setData(x.app().getString(R.string.find_recommend_all_title));
            checkAllRecommendFeed.setViewType(403);
            items.add(checkAllRecommendFeed);
            if (viewTypePositions.get(403) == null) {
                viewTypePositions.put(403, items.size() - 1);
            }
        } else {
            //空布局
            EVideoDitailRCInfo recommendEmpty = new EVideoDitailRCInfo();
            IconTextData data = new IconTextData(R.drawable.list_no_recommend, R.string.empty_recommend_emp);
            recommendEmpty.setData(data);
            recommendEmpty.setViewType(404);
            items.add(recommendEmpty);
            if (viewTypePositions.get(404) == null) {
                viewTypePositions.put(404, items.size() - 1);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks the holder by view type. The three title types share one layout and holder class,
        // as do the three check-all types and the three empty types. Each holder constructor
        // receives the view type. Any type not listed here leaves vh null.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder vh = null;
        View view;
        switch (viewType) {
            case 101:
                view = inflater.inflate(R.layout.item_video_intro_view, parent, false);
                vh = new IntroViewHolder(view, viewType);
                break;
            case 102:
                view = inflater.inflate(R.layout.item_video_point_view, parent, false);
                vh = new PointViewHolder(view, viewType);
                break;
            case 103:
                view = inflater.inflate(R.layout.item_master_intro_view, parent, false);
                vh = new MasterIntroViewHolder(view, viewType);
                break;
            case 201:
                view = inflater.inflate(R.layout.item_list_title_view, parent, false);
                vh = new TitleViewHolder(view, viewType);
                break;
            case 202:
                view = inflater.inflate(R.layout.item_video_qa_list, parent, false);
                vh = new QaViewHolder(view, viewType);
                break;
            case 203:
            case 304:
            case 403:
                view = inflater.inflate(R.layout.item_video_check_all, parent, false);
                vh = new CheckAllViewHolder(view, viewType);
                break;
            case 204:
            case 305:
            case 404:
                view = inflater.inflate(R.layout.item_video_comment_empty, parent, false);
                vh = new EmptyViewHolder(view, viewType);
                break;
            case 301:
                view = inflater.inflate(R.layout.item_list_title_view, parent, false);
                vh = new TitleViewHolder(view, viewType);
                break;
            case 302:
                view = inflater.inflate(R.layout.item_video_comment_key, parent, false);
                vh = new CommentKeyViewHolder(view, viewType);
                break;
            case 303:
                view = inflater.inflate(R.layout.item_video_evaluate, parent, false);
                vh = new EvaluateViewHolder(view, viewType);
                break;
            case 401:
                view = inflater.inflate(R.layout.item_list_title_view, parent, false);
                vh = new TitleViewHolder(view, viewType);
                break;
            case 402:
                view = inflater.inflate(R.layout.item_video_recommend, parent, false);
                vh = new RecommendViewHolder(view, viewType);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Without a feed the holder is left unbound, which is the case after setFeed(null).
        if (feed == null) {
            LogUtils.error("VideoDitailRecyclerViewAdapter", "onBindViewHolder, 视频对象为空");
            return;
        }
        // The item's type decides the cast. It matches the holder built for this position because
        // getItemViewType reads the same list.
        EVideoDitailRCInfo info = items.get(position);
        switch (info.getViewType()) {
            case 101:
                ((IntroViewHolder) holder).setIntro((String) info.getData());
                break;
            case 102:
                ((PointViewHolder) holder).setContent((String) info.getData());
                break;
            case 103:
                // The doctor row wires three buttons to the shared listener. bind receives the
                // whole feed rather than this row's data.
                final MasterIntroViewHolder dr = (MasterIntroViewHolder) holder;
                dr.setIntro((String) info.getData());
                dr.getMoreText().setOnClickListener(clickListener);
                dr.getChatBtn().setOnClickListener(clickListener);
                dr.bind(feed);
                dr.getFollowBtn().setOnClickListener(clickListener);
                break;
            case 201:
                ((TitleViewHolder) holder).setTitle((String) info.getData());
                break;
            case 202:
                QaViewHolder qa = (QaViewHolder) holder;
                Question question = (Question) info.getData();
                qa.bind(question, position);
                // Anonymous questions get no avatar listener, so tapping the avatar opens no
                // profile. The listener is cleared explicitly because holders are reused and may
                // still carry one from an earlier row.
                if (question.isAnonymous()) {
                    qa.avatar.setOnClickListener(null);
                } else {
                    qa.avatar.setOnClickListener(clickListener);
                }
                qa.commentView.setOnClickListener(clickListener);
                qa.answerView.setOnClickListener(clickListener);
                break;
            case 203:
            case 304:
            case 403:
                // One holder class serves all three check-all rows. Which section a tap belongs to
                // is decided later, in the click handler, from the button's type tag.
                CheckAllViewHolder all = (CheckAllViewHolder) holder;
                all.setText((String) info.getData());
                all.getAllBtn().setOnClickListener(clickListener);
                break;
            case 204:
            case 305:
            case 404:
                IconTextData data = (IconTextData) info.getData();
                EmptyViewHolder empty = (EmptyViewHolder) holder;
                // The icon is passed to Glide as an Integer resource id, and the request is bound
                // to the image view's context.
                Glide.with(empty.getEmptyBg().getContext())
                        .load(Integer.valueOf(data.iconRes))
                        .centerCrop()
                        .into(empty.getEmptyBg());
                empty.getHintText().setText(data.text);
                break;
            case 301:
                ((TitleViewHolder) holder).setTitle((String) info.getData());
                break;
            case 302:
                ((CommentKeyViewHolder) holder).bindKeys((List<ECommentKey>) info.getData());
                break;
            case 303:
                EvaluateViewHolder evaluateViewHolder = (EvaluateViewHolder) holder;
                evaluateViewHolder.bind((EComment) info.getData());
                // The whole evaluation row and its like button share the listener. The click
                // handler tells them apart by view id.
                evaluateViewHolder.rootView.setOnClickListener(clickListener);
                evaluateViewHolder.likeView.setOnClickListener(clickListener);
                break;
            case 401:
                ((TitleViewHolder) holder).setTitle((String) info.getData());
                break;
            case 402:
                RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
                recommendViewHolder.bind((EFeed) info.getData());
                // Only the row root is clickable. The click handler reads the target feed id from
                // its tag.
                recommendViewHolder.getRootView().setOnClickListener(clickListener);
                break;
        }
    }

    /**
     * A single listener serves every clickable view in all rows and dispatches by view id. It
     * relies on tags already stored on the views: an Integer position for follow, an EMessage and
     * an Integer for like, user and feed ids, the view type on the check-all button, and the
     * Question on the answer and comment views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.followBtn:
                    if (listener != null) {
                        listener.onFollowClick((Integer) v.getTag());
                    }
                    break;
                case R.id.chatBtn:
                    startChatWithDoctor();
                    break;
                case R.id.moreText:
                    //进入到主页
                    HomePageActivity.startWithUserId(context, feed.getExtra().getDoctor_id());
                    break;
                case R.id.like_action:
                    if (listener != null) {
                        listener.onLikeClick((EMessage) v.getTag(R.id.item_first_click), (Integer) v.getTag(R.id.item_second_click));
                    }
                    break;
                case R.id.avatar:
                    //进入到主页
                    HomePageActivity.startWithUserId(context, (Integer) v.getTag(R.id.avatar));
                    break;
                case R.id.allBtn:
                    if (feed != null) {
                        // The button's tag holds the row's view type, which picks the destination.
                        // 203 opens all questions under a title built from the feed title, 304
                        // opens all evaluations, and 403 opens the surgery classification.
                        int type = (Integer) v.getTag(R.id.item_first_click);
                        if (type == 203) {
                            String title = feed.getTitle() + "的问答";
                            VideoQasActivity.start(context, feed.getId(), title);
                        } else if (type == 304) {
                            EComentsActivity.start(context, feed.getId(), 1, feed.getTitle());
                        } else if (type == 403) {
                            openSurgeryClassify();
                        }
                    } else {
                        ToastUtil.show(context.getString(R.string.video_detail_info_error));
                    }
                    break;
                case R.id.answerView:
                    Question answer = (Question) v.getTag(R.id.item_first_click);
                    if (answer != null) {
                        // A question that already has answers opens its detail page. One with no
                        // answers opens answer creation instead.
                        if (answer.getAnswerCount() > 0) {
                            QuestionDetailsActivity.startWithType(context, feed.getId(), answer.getId(), 1);
                        } else {
                            AnswerCeateActivity.start(context, 0, answer.getId(), 1);
                        }
                    }
                    break;

                case R.id.comentView:
                    Question coment = (Question) v.getTag(R.id.item_first_click);
                    if (coment != null) {
                        QuestionDetailsActivity.startWithType(context, feed.getId(), coment.getId(), 1);
                    }
                    break;
                case R.id.item_video_evaluate_root:
                    if (feed != null) {
                        EComentsActivity.start(context, feed.getId(), 1, feed.getTitle());
                    } else {
                        ToastUtil.show(context.getString(R.string.video_detail_info_error));
                    }
                    break;
                case R.id.item_video_rec_root:
                    // The recommended row's tag holds the id of the feed to open.
                    VideoDetailActivityNew.start(context, (Integer) v.getTag(R.id.item_first_click));
                    break;
            }
        }
    };

    /**
     * Opens the classification page for the feed's section id, with -1 as the second argument.
     */
    private void openSurgeryClassify() {
        int typeId = feed.getExtra().getSection_id();
        SurgeryClassifyActivity.start(context, typeId, -1);
    }

    /**
     * The three text getters return "" when either the extra or the field is null, so the text
     * rows never hold null.
     */
    private String getVideoIntro() {
        EFeedExtra extra = feed.getExtra();
        return extra == null ? "" : (extra.getVideo_intro() == null ? "" : extra.getVideo_intro());
    }

    private String getVideoPoint() {
        EFeedExtra extra = feed.getExtra();
        return extra == null ? "" : (extra.getVideo_point() == null ? "" : extra.getVideo_point());
    }

    private String getDoctorIntro() {
        EFeedExtra extra = feed.getExtra();
        return extra == null ? "" : (extra.getDoctor_intro() == null ? "" : extra.getDoctor_intro());
    }

    /**
     * The list getters return null when the extra or its list wrapper is missing, and buildItems
     * treats null like an empty list.
     */
    private List<Question> getQuestions() {
        EFeedExtra extra = feed.getExtra();
        return extra != null && extra.getQuestion_list() != null ? extra.getQuestion_list().getList() : null;
    }

    private List<EComment> getComments() {
        EFeedExtra extra = feed.getExtra();
        return extra != null && extra.getComment_list() != null ? extra.getComment_list().getList() : null;
    }

    private List<ECommentKey> getCommentKeys() {
        EFeedExtra extra = feed.getExtra();
        return extra != null && extra.getComment_key() != null ? extra.getComment_key().getList() : null;
    }

    private List<EFeed> getRecommendFeeds() {
        EFeedExtra extra = feed.getExtra();
        return extra != null && extra.getRecommand_feed() != null ? extra.getRecommand_feed().getList() : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list report type 0, which no case in onCreateViewHolder handles.
        return position >= 0 && position < items.size() ? items.get(position).getViewType() : 0;
    }

    /**
     * Returns the first position recorded for a type, or 0 when that type is absent. For example,
     * asking for 202 when the feed has no questions gives 0, the intro row.
     */
    public int getViewTypePosition(int viewType) {
        return viewTypePositions.get(viewType) != null ? viewTypePositions.get(viewType) : 0;
    }

    /**
     * Opens a one-to-one NIM chat only when the feed and the doctor's account id are both present.
     * Otherwise the tap does nothing.
     */
    private void startChatWithDoctor() {
        if (feed != null) {
            EFeedExtra e = feed.getExtra();
            if (e != null && !TextUtils.isEmpty(e.getDoctor_accid())) {
                NimUIKit.startChatting(context, e.getDoctor_accid(), SessionTypeEnum.P2P, null);
            }
        }
    }

    /**
     * Callbacks for the actions the adapter leaves to its host instead of handling them itself.
     */
    public interface ItemActionListener {
        /**
         * 关注
         */
        void onFollowClick(int position);

        /**
         * 点赞
         */
        void onLikeClick(EMessage item, int position);
    }
}
