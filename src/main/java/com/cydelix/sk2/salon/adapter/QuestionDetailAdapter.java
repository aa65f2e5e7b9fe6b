/*
 * Shows a question's body as a flat list of rows parsed from its JSON content. There are no header
 * or footer rows, so adapter positions equal indices into the parsed list. Each row's view type is
 * the parsed item's own type: 0 text, 1 image, 2 feed, and any other value falls back to a text
 * row. Taps on text and image rows are reported to an optional listener with the whole question
 * and the row's position.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydelix.sk2.data.remote.data.modul.EditData;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.salon.adapter.viewholder.FeedItemHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TextHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TopicImageHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuestionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater  inflater;
    /**
     * Parsed body rows, cleared and refilled on every setQuestion call.
     */
    private       List<EditData>  editDatas;
    private final Context         context;
    private       QuestionDetailAdapter.OnQuestionActionListener listener;
    private       Question        question;

    public QuestionDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.editDatas = new ArrayList();
    }

    public void setQuestion(Question question) {
        this.question = question;
        // Cleared first, so a content string that fails to parse leaves the list empty and no rows
        // are shown.
        this.editDatas.clear();
        try {
            // TypeToken keeps the generic element type, so Gson builds EditData objects rather
            // than plain maps.
            Type type = (new TypeToken<ArrayList<EditData>>() {
            }).getType();
            ArrayList datas = (ArrayList)(new Gson()).fromJson(question.getContent(), type);
            this.editDatas.addAll(datas);
        } catch (Exception e) {
            timber.log.Timber.e(e.getMessage());
        }

        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object holder;
        // Unknown types get a TextHolder, which onBindViewHolder then binds like a text row.
        switch(viewType) {
            case 0:
                holder = new TextHolder(this.inflater, parent);
                break;
            case 1:
                holder = new TopicImageHolder(this.inflater, parent);
                break;
            case 2:
                holder = new FeedItemHolder(this.inflater, parent);
                break;
            default:
                holder = new TextHolder(this.inflater, parent);
        }

        return (RecyclerView.ViewHolder)holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if(viewHolder instanceof TextHolder) {
            EditData editData = (EditData)this.editDatas.get(position);
            TextHolder feedItemHolder = (TextHolder)viewHolder;
            feedItemHolder.bind(editData, position);
            // The previous listener is removed and a new one captures this bind's position.
            feedItemHolder.textView.setOnClickListener((View.OnClickListener)null);
            feedItemHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(QuestionDetailAdapter.this.listener != null) {
                        // The position passed is the one captured at bind time.
                        QuestionDetailAdapter.this.listener.onQuestionClick(QuestionDetailAdapter.this.question, position);
                    }

                }
            });
        } else if(viewHolder instanceof FeedItemHolder) {
            EditData editData1 = (EditData)this.editDatas.get(position);
            FeedItemHolder feedItemHolder1 = (FeedItemHolder)viewHolder;
            // bindView is skipped when the row carries no feed.
            if(editData1.getFeed() != null) {
                feedItemHolder1.bindView(editData1.getFeed());
            }
        } else if(viewHolder instanceof TopicImageHolder) {
            EditData editData2 = (EditData)this.editDatas.get(position);
            TopicImageHolder topicImageHolder = (TopicImageHolder)viewHolder;
            topicImageHolder.bind(editData2, position);
            // On image rows the whole root view takes the tap, not just the picture.
            topicImageHolder.rootView.setOnClickListener((View.OnClickListener)null);
            topicImageHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(QuestionDetailAdapter.this.listener != null) {
                        QuestionDetailAdapter.this.listener.onQuestionClick(QuestionDetailAdapter.this.question, position);
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return this.editDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type from the parsed item, so position must lie within editDatas.
        return ((EditData)this.editDatas.get(position)).getType();
    }

    public void setListener(QuestionDetailAdapter.OnQuestionActionListener listener) {
        this.listener = listener;
    }

    public interface OnQuestionActionListener {
        void onQuestionClick(Question question, int position);
    }
}
