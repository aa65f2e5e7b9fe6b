/*
 * A header row for one question that sits above a question list: it inflates a layout with avatar,
 * name, time, a hospital-and-section line, an answer button and a "more" button, and bindData
 * fills them from a Question. bindData stores the question and its list position as view tags, and
 * one shared click listener reads them back, so a click only works after bindData has run. The
 * answer button opens either the question details or the answer composer. The more button opens a
 * pop-up menu: its edit item starts the question editor, while delete and share go to the
 * QuestionMenuListener set through setListener, and do nothing if no listener is set.
 */
package com.cydelix.sk2.view.activity.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.data.remote.data.modul.Hospital;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.data.remote.data.modul.Section;
import com.cydelix.sk2.salon.activity.AnswerCeateActivity;
import com.cydelix.sk2.salon.activity.QuestionCeateActivity;
import com.cydelix.sk2.salon.activity.QuestionDetailsActivity;
import com.cydelix.sk2.ui.widget.PopMenu;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.activity.video.adapter.VideoQaAdapter;
import com.cydelix.sk2.view.widget.CircleImageView;

/**
 * The FrameLayout is only a container: the inflated item layout is added to it as its single
 * child.
 */
public class VideoQaItemHeaderView extends FrameLayout {
    /**
     * Question from the last bindData call; it stays null until the first bind, so getQuestion
     * returns null before then.
     */
    private Question mQuestion;
    private View mRootView;
    private Context mContext;

    @BindView(R.id.avatar)
    public
    CircleImageView mAvatar;
    @BindView(R.id.name)
    public
    TextView mName;
    @BindView(R.id.time)
    public
    TextView mTime;
    @BindView(R.id.content)
    public
    RelativeLayout mContent;
    @BindView(R.id.answerView)
    public
    TextView answerView;
    @BindView(R.id.selection)
    public
    TextView selection;
    @BindView(R.id.more)
    public ImageView more;



    public VideoQaItemHeaderView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public VideoQaItemHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public VideoQaItemHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public VideoQaItemHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle,int defStyleRes) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.item_video_qa_all_list_header,
                null);
        ButterKnife.bind(this, mRootView);
        addView(mRootView);
    }

    public Question getQuestion() {
        return mQuestion;
    }

    /**
     * The question is stored before the null check, so getQuestion reflects this call even if the
     * views are not set up.
     */
    public void bindData(final Question question, final int position) {
        mQuestion = question;
        if (mRootView == null) {
            return;
        }
        if (mQuestion.isAnonymous()) {
            // Clearing Glide on the avatar cancels any pending load for a previously bound
            // creator, so it cannot replace the anonymous portrait later.
            Glide.clear(mAvatar);
            mAvatar.setImageResource(R.drawable.im_contacter_anonymous_portrait);
            mName.setText(mContext.getString(R.string.qa_anonymous_user));
        } else {
            Glide.with(mContext).load(HttpManager.normalizeImageUrl(mQuestion.getCreator()
                    .getAvatar())).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.im_contacter_card_default_portrait)
                    .error(R.drawable.im_contacter_card_default_portrait)
                    .into(mAvatar);
            mName.setText(mQuestion.getCreator().getName());
            // When the creator is the signed-in user, the name set just above is replaced with the
            // self label.
            if (UserSessionManager.getInstance().getUid() == mQuestion.getCreator().getId()) {
                mName.setText(mContext.getString(R
                        .string.qa_user_self));
            }
        }
        // The creator id is kept on the avatar so the click handler can open that user's home
        // page; it is read back with an int cast.
        mAvatar.setTag(R.id.avatar, mQuestion.getCreator().getId());
        // The time is scaled by 1000 before formatting, and the long literal keeps a value like
        // 1,500,000,000 × 1000 from overflowing int arithmetic.
        mTime.setText(CommonUtils.formatRelativeTime(mQuestion.getCreateTime() *
                1000L));
        Hospital hospital = mQuestion.getCreator().getHospital();
        Section section = mQuestion.getCreator().getSection();
        selection.setText(UserDisplayText.hospitalAndSectionText(hospital, section));
        // With one or more answers the button shows the count string; with zero it shows the
        // answer prompt instead.
        if (mQuestion.getAnswerCount() > 0) {
            String text = mContext.getString(R.string.salon_question_number, question
                    .getAnswerCount());
            answerView.setText(text);
        } else {
            String text = mContext.getString(R.string.salon_question_answer);
            answerView.setText(text);
        }
        answerView.setVisibility(VISIBLE);
        // Both buttons carry the question and its position under the same two tag keys, so the
        // shared listener reads the row that was bound last.
        answerView.setTag(R.id.item_first_click, mQuestion);
        answerView.setTag(R.id.item_second_click, position);
        more.setTag(R.id.item_first_click, mQuestion);
        more.setTag(R.id.item_second_click, position);
        more.setVisibility(VISIBLE);
        // Anonymous questions get no avatar listener, so tapping the portrait does not reveal the
        // creator's page.
        if (mQuestion.isAnonymous()) {
            mAvatar.setOnClickListener(null);
        } else {
            mAvatar.setOnClickListener(mClickListener);
        }
        answerView.setOnClickListener(mClickListener);
        more.setOnClickListener(mClickListener);
    }

    /**
     * Receives the delete and share menu actions; every use is null-checked.
     */
    private VideoQaAdapter.QuestionMenuListener mListener;

    public void setListener(VideoQaAdapter.QuestionMenuListener listener) {
        mListener = listener;
    }

    /**
     * One listener instance serves the avatar, answer and more views, and it picks the action by
     * the clicked view's id.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatar:
                    HomePageActivity.startWithUserId(mContext,(int) v.getTag(R.id.avatar));
                    break;
                case R.id.more: {
                    final int position = (int) v.getTag(R.id.item_second_click);
                    final Question question = (Question) v.getTag(R.id.item_first_click);
                    // Creators get the edit/delete menu, other users the plain one
                    int menuId = question.getCreator().getId() == UserSessionManager.getInstance()
                            .getUid() ? R.menu.menu_feed_q_create : R.menu.menu_feed_q_user;
                    // The pop-up is anchored to the tapped view rather than to this header.
                    PopMenu popMenu = new PopMenu(v.getContext(), v);
                    popMenu.inflateMenu(menuId);
                    popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Items that are missing from the inflated menu never arrive here, and
                            // every item returns true so the click counts as consumed.
                            switch (item.getItemId()) {
                                case R.id.topic_edit:
                                    // The editor gets the question's feed id and the question id,
                                    // so it edits this question in place.
                                    QuestionCeateActivity.startWithType(mContext, question.getFeed()
                                                    .getId(),
                                            question.getId(), 1);
                                    break;
                                case R.id.topic_del:
                                    if (mListener != null) {
                                        mListener.onDelete(question, position);
                                    }
                                    break;
                                case R.id.topic_share:
                                    if (mListener != null) {
                                        mListener.onShare(question, position);
                                    }
                                    break;
                            }
                            return true;
                        }
                    });
                    popMenu.show();
                    break;
                }
                case R.id.answerView:
                    // The tag is null-checked because a click can arrive before bindData has set
                    // it.
                    Question question = (Question) v.getTag(R.id.item_first_click);
                    if (question != null) {
                        // Answered questions open the details screen; unanswered ones go straight
                        // to the answer composer with this question's id.
                        if (question.getAnswerCount() > 0) {
                            QuestionDetailsActivity.startWithType(mContext, mQuestion.getFeed()
                                            .getId(), question.getId(),
                                    1);
                        } else {
                            AnswerCeateActivity.start(mContext, 0, question.getId(),
                                    1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
