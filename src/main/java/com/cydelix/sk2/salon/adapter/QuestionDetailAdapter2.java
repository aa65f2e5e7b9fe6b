/*
 * Lays out a question's detail screen in a RecyclerView. Header rows come first: a title and a
 * creator row, or only the creator row when the question has a feed. Next come the question's
 * content blocks, parsed from JSON into EditData items, then an answer-count title row, then
 * either the answers or one empty row. setQuestion and setAnswers fill the shared items and
 * answers lists and refresh the list. getItemCount, getItemViewType and onBindViewHolder each work
 * out the same header offset to map an adapter position to an index in those lists. Comment and
 * like taps on answers go to an OnAnswerActionListener, and image taps open a preview of every
 * content image.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydelix.sk2.data.remote.data.modul.Answer;
import com.cydelix.sk2.data.remote.data.modul.EditData;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.salon.adapter.viewholder.AnswerTitleHolder;
import com.cydelix.sk2.salon.adapter.viewholder.FeedItemHolder;
import com.cydelix.sk2.salon.adapter.viewholder.QuestionAnswerEmptyHolder;
import com.cydelix.sk2.salon.adapter.viewholder.QuestionAnswerHolder;
import com.cydelix.sk2.salon.adapter.viewholder.QuestionCreatorHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TextHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TopicImageHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TopicTitleHolder;
import com.cydelix.sk2.view.activity.common.WatchPictureActivity;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuestionDetailAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Stays null until setQuestion is called. getItemCount and getItemViewType read its feed
     * whenever items is non-empty, and only setQuestion fills items.
     */
    private Question question;
    private List<Answer> answers;
    private int answerCount;
    private OnAnswerActionListener listener;
    /**
     * The parsed content blocks; each block's getType value is used directly as its row's view
     * type.
     */
    private List<EditData> items;

    public QuestionDetailAdapter2(Context context) {
        this.context = context;
        this.answerCount = 0;
        this.inflater = LayoutInflater.from(context);
        this.answers = new ArrayList<>();
        this.items = new ArrayList<>();
    }

    public void setQuestion(Question question) {
        this.question = question;
        // Cleared first so that a failed parse shows no stale content from an earlier question.
        items.clear();

        try {
            Type listType = new TypeToken<ArrayList<EditData>>() {
            }.getType();
            // Content is expected to be a JSON array of EditData. Any failure is caught and
            // logged, including a null result that addAll rejects, and items is left empty so only
            // the answer section shows.
            List<EditData> editList = new Gson().fromJson(question.getContent(), listType);
            items.addAll(editList);
        } catch (Exception e) {
            timber.log.Timber.e(e.getMessage());
        }
        // Refreshes even after a failed parse, because whether header rows exist depends on items
        // being non-empty.
        notifyDataSetChanged();
    }

    public void setAnswers(List<Answer> answers) {
        // Copies into the adapter's own list; null or empty input just clears it, so the empty row
        // is shown.
        this.answers.clear();

        if (answers != null && answers.size() > 0)
            this.answers.addAll(answers);

        notifyDataSetChanged();
    }

    /**
     * Does not notify. The new count shows only once the answer title row is bound again.
     */
    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 to 2 are the EditData content types: text, image and feed. Types 3 to 7 are the
        // fixed title, answer-title, answer, empty and creator rows chosen in getItemViewType.
        switch (viewType) {
            case 0:
                return new TextHolder(inflater, parent);

            case 1:
                return new TopicImageHolder(inflater, parent);

            case 2:
                return new FeedItemHolder(inflater, parent);

            case 3:
                return new TopicTitleHolder(inflater, parent);

            case 4:
                return new AnswerTitleHolder(inflater, parent);

            case 5:
                return new QuestionAnswerHolder(inflater, parent);

            case 6:
                return new QuestionAnswerEmptyHolder(inflater, parent);

            case 7:
                return new QuestionCreatorHolder(inflater, parent);

            default:
                // Any other type, such as an unexpected content type, falls back to a title row.
                return new TopicTitleHolder(inflater, parent);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Number of header rows before the content: none without content, the creator row with
        // a feed, title and creator rows without one.
        final int offset;
        if (question == null || items.isEmpty()) {
            offset = 0;
        } else if (question.getFeed() != null) {
            offset = 1;
        } else {
            offset = 2;
        }

        if (holder instanceof QuestionAnswerHolder) {
            QuestionAnswerHolder answerHolder = (QuestionAnswerHolder) holder;
            if (answerHolder == null) return;

            // Answers follow the headers, the content items and the answer title row, so the
            // answer index is position minus items, minus one, minus offset. For example, with no
            // feed and 3 items the offset is 2, the answer title sits at 5, and position 6 maps to
            // answers[0].
            final Answer answer = answers.get(position - items.size() - 1 - offset);
            answerHolder.bind(answer, position - items.size() - 1 - offset);

            // Taps on an anonymous answer's avatar do nothing; otherwise they open the creator's
            // home page.
            answerHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!answer.isAnonymous()) {
                        HomePageActivity.startWithUserId(v.getContext(), answer.getCreator()
                                .getId());
                    }
                }
            });

            answerHolder.comentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        // The listener gets the adapter position, not the index into answers.
                        listener.onCommentClick(answer, position);
                    }
                }
            });

            answerHolder.likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onLikeClick(answer, position);
                    }
                }
            });

        } else if (holder instanceof TopicTitleHolder) {

            final TopicTitleHolder h = (TopicTitleHolder) holder;
            h.bind(question.getTitle(), position);

        } else if (holder instanceof TextHolder) {

            // Content rows start right after the headers, so subtracting offset gives the index
            // into items.
            final EditData data = items.get(position - offset);
            final TextHolder h = (TextHolder) holder;
            h.bind(data, position - offset);

        } else if (holder instanceof AnswerTitleHolder) {

            ((AnswerTitleHolder) holder).bind(answerCount, position - offset);

        } else if (holder instanceof FeedItemHolder) {

            // 绑定参与話題(feed)
            EditData feedData = items.get(position - offset);
            FeedItemHolder feedHolder = (FeedItemHolder) holder;
            if (feedData.getFeed() != null) {
                feedHolder.bindView(feedData.getFeed());
            }
        } else if (holder instanceof TopicImageHolder) {

            final EditData editData = items.get(position - offset);

            final TopicImageHolder h = (TopicImageHolder) holder;
            h.bind(editData, position - offset);

            h.imageView.setOnClickListener(null);
            // The listener keeps this row's image data so the preview can open on it.
            h.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImagePreview(editData.getData());
                }
            });

        } else if (holder instanceof QuestionCreatorHolder) {
            QuestionCreatorHolder h = (QuestionCreatorHolder) holder;
            // 帖子的創建者信息
            h.bind(question, position);
        }
    }


    /**
     * Collects every image block (type 1) in content order and opens the viewer on the last one
     * whose data equals selectImage, or on the first if none match. For example, items [text, A,
     * text, B] with a tap on B give list [A, B] and select 1.
     */
    private void showImagePreview(String selectImage) {
        List<String> list = new ArrayList<String>();
        int select = 0;

        for (int i = 0; i < items.size(); i++) {
            EditData item = items.get(i);
            if (item.getType() == 1) {
                list.add(item.getData());

                if (selectImage.equals(item.getData())) {
                    select = list.size() - 1;
                }
            }
        }
        WatchPictureActivity.startActivity(context, list.toArray(new String[list.size()]), select);
    }


    @Override
    public int getItemCount() {
        int count = 0;

        count += items.size();

        // Header rows exist only when there is content: one creator row with a feed, or a title
        // plus a creator row without one.
        if (items.size() > 0) {
            if (question.getFeed() != null) {
                count += 1;
            } else {
                count += 2;
            }
        }

        // With no answers, the section is the answer title plus one empty row.
        if (answers.size() <= 0) {
            return count + 2;
        }

        // Otherwise it is the answer title plus one row per answer. For example, 3 items, no feed
        // and 2 answers give 3 + 2 + 3 = 8 rows.
        count += answers.size() + 1;

        return count;
    }

    @Override
    public int getItemViewType(int position) {

        int offset = 0;

        if (items.size() > 0) {
            if (question.getFeed() != null) {
                offset = 1;
            } else {
                offset = 2;
            }
        }

        // The title row exists only without a feed (offset 2), at position 0.
        if (position == 0 && offset == 2) {
            return 3;
        }

        // The creator row follows the title, or comes first when the question has a feed and no
        // title row.
        if ((position == 1 && offset == 2) || (position == 0 && offset == 1)) {
            return 7;
        }

        // Positions from offset to offset + items - 1 take the content block's own type. The next
        // position is the answer title, and the rest are answers or, when there are none, the
        // single empty row. With no content, position 0 is the answer title.
        if (position - offset < items.size()) {
            return items.get(position - offset).getType();
        } else if (position - offset == items.size()) {
            return 4;
        } else if (answers.size() <= 0) {
            return 6;
        }

        return 5;
    }

    /**
     * Until a listener is set, comment and like taps do nothing.
     */
    public void setListener(OnAnswerActionListener listener) {
        this.listener = listener;
    }

    public interface OnAnswerActionListener {
        void onCommentClick(Answer answer, int position);

        void onLikeClick(Answer answer, int position);
    }
}
