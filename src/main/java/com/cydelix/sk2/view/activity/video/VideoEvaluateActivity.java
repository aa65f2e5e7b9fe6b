/*
 * Lets the user rate a feed item with a star score, pick descriptive tags and write a comment,
 * then posts all of it in one request. The caller passes the feed id and title as extras; onCreate
 * reads them, binds the views, hooks the listeners and then fetches the tag lists for the feed.
 * When the tags arrive or the rating changes, refreshTags installs the list that matches the
 * current score into the tag rows and keeps that same list in rateKeys and badRateKeys. submit
 * then maps the selected positions back through those lists to tag ids. The score field starts at
 * 5 and is shared by the rating listener, refreshTags and submit.
 */
package com.cydelix.sk2.view.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.net.FeedInteractApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.v2.ECommentKey;
import com.cydelix.sk2.entry.v2.ECommentKeyListResp;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.widget.flowlayout.TagAdapter;
import com.cydelix.sk2.view.widget.flowlayout.TagFlowLayout;
import com.cydelix.sk2.view.widget.flowlayout.TagFlowParent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 课程评价
 */
public class VideoEvaluateActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Read from the "extra_fid" extra, or -1 if it is missing; sent with both the tag request and
     * the rating.
     */
    private int feedId;
    private String title;
    private RatingBar ratingBar;
    private TextView scoreText;
    private LinearLayout tagLayout;
    private TagFlowLayout keyLayout;
    private TextView badTitle;
    private TagFlowLayout badKeyLayout;
    private EditText contentEdit;
    private TextView tooLongWarn;
    private TextView submitButton;

    /**
     * Starts at 5, so the first refreshTags shows the five-star tags before the user touches the
     * bar; user changes are clamped to at least 1.
     */
    private int score = 5;
    /**
     * Stays null until loadKeys gets parsable data; refreshTags does nothing while it is null.
     */
    private ECommentKeyListResp keyListResp;

    /**
     * The list behind keyLayout's current adapter. refreshTags replaces it rather than changing
     * it, so that keyLayout's selected positions index into it at submit time.
     */
    private List<ECommentKey> rateKeys = new ArrayList<>();
    private List<ECommentKey> badRateKeys = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-activity Context; the extra keys must
     * match the ones onCreate reads.
     */
    public static void start(Context context, int feedId, String itemTitle) {
        Intent intent = new Intent(context, VideoEvaluateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_fid", feedId);
        intent.putExtra("extra_title", itemTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedId = getIntent().getIntExtra("extra_fid", -1);
        title = getIntent().getStringExtra("extra_title");
        setContentView(R.layout.activity_evaluate);
        showHeader();
        // String concatenation turns a missing title into the text "null" instead of throwing.
        setTitleText("" + title +"");
        findViews();
        setListeners();
        // Runs last because its callback touches tagLayout and the tag rows, which findViews must
        // already have bound.
        loadKeys();
    }

    private void findViews() {
        ratingBar = (RatingBar) findViewById(R.id.scoreRatingBar);
        scoreText = (TextView) findViewById(R.id.scoreText);
        tagLayout = (LinearLayout) findViewById(R.id.tagLayout);
        badTitle = (TextView) findViewById(R.id.badTitle);
        keyLayout = (TagFlowLayout) findViewById(R.id.keylayout);
        badKeyLayout = (TagFlowLayout) findViewById(R.id.bkeylayout);
        contentEdit = (EditText) findViewById(R.id.mesContent);
        tooLongWarn = (TextView) findViewById(R.id.msg_too_long_warn);
        submitButton = (TextView) findViewById(R.id.btn_submit);
    }

    private void setListeners() {
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                LogUtils.debug("VideoEvaluateActivity", "onRatingChanged rating:" + rating+ ",fromUser : " + fromUser);
                if (fromUser) {
                    // The cast truncates a fractional rating, e.g. 3.5 becomes 3.
                    score = (int) rating;
                    // A drag to zero is forced back to one star. The programmatic setRating comes
                    // back through this listener with fromUser false, so that call skips this
                    // block and only refreshes the tags.
                    if (score < 1) {
                        score = 1;
                        VideoEvaluateActivity.this.ratingBar.setRating(1);
                    }
                    // The checks cascade, and each lower threshold overwrites the text set by the
                    // one above it, so the last match wins; e.g. score 2 passes <5, <4 and <3 and
                    // stops there.
                    if (score < 5) {
                        scoreText.setText("");
                    }
                    if (score < 4) {
                        scoreText.setText("");
                    }
                    if (score < 3) {
                        scoreText.setText("");
                    }
                    if (score < 2) {
                        scoreText.setText("");
                    } else if (score >= 5) {
                        scoreText.setText("");
                    }
                }
                // Outside the fromUser check, so programmatic rating changes also rebuild the tag
                // rows.
                refreshTags();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 255) {
                }
            }
        });
        submitButton.setOnClickListener(this);
        // Both selection listeners only log; submit reads the selections straight from the
        // layouts.
        keyLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                LogUtils.debug("VideoEvaluateActivity", "onSelected: " + selectPosSet.toString());
            }
        });
        badKeyLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                LogUtils.debug("VideoEvaluateActivity", "onSelected: " + selectPosSet.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
        }

    }

    /**
     * 提交评论
     */
    private void submit() {
        // Trimmed, so a comment of only whitespace counts as empty and just moves focus to the
        // editor without sending.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            contentEdit.requestFocus();
        } else {
            List<String> tagArr = new ArrayList<>();
            Set<Integer> selectList = keyLayout.getSelectedList();
            Set<Integer> selectBadList = badKeyLayout.getSelectedList();

            // Each position indexes into rateKeys, which must be the list now shown in keyLayout;
            // ids are sent as strings.
            for (int selectPos : selectList) {
                tagArr.add(rateKeys.get(selectPos).getId() + "");
            }
            // The "bad" row only counts for three stars; its picks stay behind when the score changes.
            if (score == 3) {
                for (int selectPos : selectBadList) {
                    tagArr.add(badRateKeys.get(selectPos).getId() + "");
                }
            }
            String[] tagArray = new String[tagArr.size()];
            tagArr.toArray(tagArray);
            // The progress indicator stays up until one of the two callbacks hides it.
            showProgress(true);
            FeedInteractApi.commentFeedRate("VideoEvaluateActivity", feedId, score, content, tagArray,new HttpManager.HttpCallback() {
                @Override
                public void onFailure(String url, Exception e) {
                    showProgress(false);
                    handleHttpError(url, e);
                }

                @Override
                public void onSuccess(String url, HttpResp resp) {
                    showProgress(false);
                    // Only code 1 counts as success and closes the screen; any other code goes to
                    // the base class handler and the screen stays open.
                    if (resp.getCode() == 1) {
                        ToastUtil.show("");
                        finish();
                    } else {
                        handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                    }
                }
            });
        }
    }

    /**
     * On code 1 with parsable data, the tag section is shown and filled. Unparsable data hides the
     * section. Network and code errors go to the base handlers and leave the section as laid out.
     */
    private void loadKeys() {
        FeedInteractApi.getCommentKey("VideoEvaluateActivity", feedId, 0, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                handleHttpError(url, e);
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                if (resp.getCode() == 1) {
                    // Stored before refreshTags runs, which returns early while this is null.
                    keyListResp = resp.parseData(ECommentKeyListResp.class);
                    if (keyListResp != null) {
                        tagLayout.setVisibility(View.VISIBLE);
                        refreshTags();
                    } else {
                        tagLayout.setVisibility(View.GONE);
                    }
                } else {
                    handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                }
            }
        });
    }

    /**
     * Picks the tag lists for the current score. Only three stars shows the second row, with its
     * own high and low lists; every other score hides badTitle and badKeyLayout.
     */
    private void refreshTags() {
        // keys not loaded yet
        if (keyListResp == null) {
            return;
        }
        // Both lists are reset first, so for any score but 3 badRateKeys stays null; this is why
        // submit reads it only when the score is 3.
        rateKeys = null;
        badRateKeys = null;

        keyLayout.setVisibility(View.VISIBLE);
        badTitle.setVisibility(View.GONE);
        badKeyLayout.setVisibility(View.GONE);
        switch (score) {
            case 5:
                rateKeys = keyListResp.getRate_5();
                keyLayout.setAdapter(new KeyTagAdapter(rateKeys));
                break;
            case 4:
                rateKeys = keyListResp.getRate_4();
                keyLayout.setAdapter(new KeyTagAdapter(rateKeys));
                break;
            case 3:
                rateKeys = keyListResp.getRate_3_h();
                badRateKeys = keyListResp.getRate_3_l();
                keyLayout.setAdapter(new KeyTagAdapter(rateKeys));
                badKeyLayout.setAdapter(new KeyTagAdapter(badRateKeys));
                badTitle.setVisibility(View.VISIBLE);
                badKeyLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                rateKeys = keyListResp.getRate_2();
                keyLayout.setAdapter(new KeyTagAdapter(rateKeys));
                break;
            // Zero falls through to the one-star list.
            case 1:
            case 0:
                rateKeys = keyListResp.getRate_1();
                keyLayout.setAdapter(new KeyTagAdapter(rateKeys));
                break;
        }
    }

    /**
     * Shows each comment key as a TextView inflated from item_video_comment_key_tv2 with the key's
     * text; inflate is called with attachToRoot false so that it returns the unattached view for
     * the flow layout to add.
     */
    class KeyTagAdapter extends TagAdapter<ECommentKey> {

        public KeyTagAdapter(List<ECommentKey> data) {
            super(data);
        }

        @Override
        public View getView(TagFlowParent parent, int position, ECommentKey item) {
            TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_comment_key_tv2, parent, false);
            tv.setText(item.getKey());
            return tv;
        }
    }
}
