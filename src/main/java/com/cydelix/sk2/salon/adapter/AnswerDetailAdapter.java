/*
 * Lays out one answer page as a single RecyclerView list. It may start with a question title row
 * and an answer creator row, then shows the answer body parsed from JSON into text, image and feed
 * rows, then a discussion title row followed by either the discussions or one empty-state row.
 * setAnswer and setDiscusses fill the two lists and refresh. getItemCount, getItemViewType and
 * onBindViewHolder each recompute the same header offset from the parsed body and the question's
 * feed, so all three must change together. Image taps open a picture viewer over the body's
 * images, and discussion taps go to an optional listener.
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
import com.cydelix.sk2.data.remote.data.modul.Discuss;
import com.cydelix.sk2.data.remote.data.modul.EditData;
import com.cydelix.sk2.salon.adapter.viewholder.AnswerCreatorHolder;
import com.cydelix.sk2.salon.adapter.viewholder.DiscussTitleHolder;
import com.cydelix.sk2.salon.adapter.viewholder.FeedItemHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TextHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TopicDiscussEmptyHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TopicDiscussHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TopicImageHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TopicTitleHolder;
import com.cydelix.sk2.view.activity.common.WatchPictureActivity;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AnswerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private final LayoutInflater inflater;
    /**
     * The adapter's own list of discussions; setDiscusses replaces its contents rather than
     * keeping the caller's list.
     */
    private       List<Discuss>  discusses;
    /**
     * Answer body rows parsed from the answer's JSON content; their count and types decide every
     * row above the discussion title.
     */
    private       List<EditData> editDatas;
    private final Context        context;
    private       AnswerDetailAdapter.OnDiscussActionListener listener;
    private       Answer         answer;
    private int discussCount = 0;

    public AnswerDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.discusses = new ArrayList();
        this.editDatas = new ArrayList();
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
        // Cleared before parsing, so a content string that fails to parse leaves the body empty.
        // The list then shows only the discussion title and discussion rows, with no creator or
        // question title row.
        this.editDatas.clear();
        try {
            // The anonymous TypeToken subclass keeps the generic ArrayList<EditData> type, which
            // Gson needs to build EditData elements rather than plain maps.
            Type type = (new TypeToken<ArrayList<EditData>>() {
            }).getType();
            ArrayList datas = (ArrayList)(new Gson()).fromJson(answer.getContent(), type);
            this.editDatas.addAll(datas);
        } catch (Exception e) {
            timber.log.Timber.e(e.getMessage());
        }

        this.notifyDataSetChanged();
    }

    public void setDiscusses(List<Discuss> discusses) {
        this.discusses.clear();
        // Null or empty input just clears the list, which makes the list show the empty-discussion
        // row.
        if(discusses != null && discusses.size() > 0) {
            this.discusses.addAll(discusses);
        }

        this.notifyDataSetChanged();
    }

    /**
     * This does not notify, so the new count appears only when the discussion title row is
     * next bound.
     */
    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 0 text, 1 image and 2 feed come straight from EditData.getType(). The others
        // are 3 question title, 4 discussion title, 5 discussion, 6 empty discussion and 7 answer
        // creator. Any other value gets a question title holder.
        Object holder;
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
            case 3:
                holder = new TopicTitleHolder(this.inflater, parent);
                break;
            case 4:
                holder = new DiscussTitleHolder(this.inflater, parent);
                break;
            case 5:
                holder = new TopicDiscussHolder(this.inflater, parent);
                break;
            case 6:
                holder = new TopicDiscussEmptyHolder(this.inflater, parent);
                break;
            case 7:
                holder = new AnswerCreatorHolder(this.inflater, parent);
                break;
            default:
                holder = new TopicTitleHolder(this.inflater, parent);
        }

        return (RecyclerView.ViewHolder)holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // rows before the answer content: the creator, plus the question title when the question has no feed
        int headerCount;
        if(this.editDatas.size() <= 0) {
            headerCount = 0;
        } else if(this.answer.getQuestion().getFeed() != null) {
            headerCount = 1;
        } else {
            headerCount = 2;
        }

        if(holder instanceof TopicDiscussHolder) {
            final TopicDiscussHolder discussHolder = (TopicDiscussHolder)holder;
            if(discussHolder != null) {
                // Discussions follow the headers, the body rows and the discussion title row.
                // Example: with no question feed (headerCount 2) and 3 body rows, the first
                // discussion sits at position 6, giving index 6 - 3 - 1 - 2 = 0.
                int discussIndex = position - this.editDatas.size() - 1 - headerCount;
                final Discuss discuss = (Discuss)this.discusses.get(discussIndex);
                discussHolder.bind(discuss, discussIndex);
                discussHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageActivity.startWithUserId(v.getContext(), discuss.getCreateUser().getId());
                    }
                });
                discussHolder.comentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(AnswerDetailAdapter.this.listener != null) {
                            // The listener receives the adapter position captured at bind time,
                            // not discussIndex.
                            AnswerDetailAdapter.this.listener.onDiscussClick(discuss, position);
                        }

                    }
                });
            }
        } else if(holder instanceof TopicTitleHolder) {
            ((TopicTitleHolder)holder).bind(this.answer.getQuestion().getTitle(), position);
        } else if(holder instanceof TextHolder) {
            // Body rows sit right after the headers, so subtracting headerCount gives the index
            // into editDatas.
            EditData feedHolder = (EditData)this.editDatas.get(position - headerCount);
            ((TextHolder)holder).bind(feedHolder, position - headerCount);
        } else if(holder instanceof DiscussTitleHolder) {
            ((DiscussTitleHolder)holder).bind(this.discussCount, position - headerCount);
        } else if(holder instanceof FeedItemHolder) {
            final EditData feedHolder1 = (EditData)this.editDatas.get(position - headerCount);
            FeedItemHolder feedHolder2 = (FeedItemHolder)holder;
            // A feed row without a feed object gets no bindView call.
            if(feedHolder1.getFeed() != null) {
                feedHolder2.bindView(feedHolder1.getFeed());
            }
        } else if(holder instanceof TopicImageHolder) {
            final EditData feedHolder3 = (EditData)this.editDatas.get(position - headerCount);
            final TopicImageHolder imageHolder1 = (TopicImageHolder)holder;
            imageHolder1.bind(feedHolder3, position - headerCount);
            // The old listener is dropped and a new one captures this row's edit data, so a
            // recycled holder opens the picture it now shows.
            imageHolder1.imageView.setOnClickListener((View.OnClickListener)null);
            imageHolder1.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnswerDetailAdapter.this.watchPicture(feedHolder3.getData());
                }
            });
        } else if(holder instanceof AnswerCreatorHolder) {
            ((AnswerCreatorHolder)holder).bind(this.answer, position);
        }

    }

    /**
     * Builds the viewer's page list from every image row (type 1) in body order and starts at the
     * tapped one. Example: for body types 0,1,0,1 with the second image tapped, there are two urls
     * and the index is 1. If the url matches several rows the last match wins; if none match, the
     * viewer starts at 0.
     */
    private void watchPicture(String url) {
        ArrayList urls = new ArrayList();
        int index = 0;

        for(int i = 0; i < this.editDatas.size(); ++i) {
            EditData editData = (EditData)this.editDatas.get(i);
            if(editData.getType() == 1) {
                urls.add(editData.getData());
                if(url.equals(editData.getData())) {
                    index = urls.size() - 1;
                }
            }
        }

        String[] urlArray = (String[])urls.toArray(new String[urls.size()]);
        WatchPictureActivity.startActivity(this.context, urlArray, index);
    }

    @Override
    public int getItemCount() {
        // The total is body rows, plus header rows (none without a body, 1 with a question feed, 2
        // without), plus discussion rows (title and empty row when there are none, else title and
        // one per discussion). Example: 3 body rows, no feed and 2 discussions give 3 + 2 + 3 = 8.
        int count = 0 + this.editDatas.size();
        if(this.editDatas.size() > 0) {
            if(this.answer.getQuestion().getFeed() != null) {
                ++count;
            } else {
                count += 2;
            }
        }

        if(this.discusses.size() <= 0) {
            count += 2;
        } else {
            count += this.discusses.size() + 1;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The default 7 is the creator row. It is kept when position is the last header: position
        // 1 with two headers, or position 0 with one.
        int viewType = 7;
        int headerCount = 0;
        if(this.editDatas.size() > 0) {
            if(this.answer.getQuestion().getFeed() != null) {
                headerCount = 1;
            } else {
                headerCount = 2;
            }
        }

        // With two headers the question title comes first.
        if(position == 0 && headerCount == 2) {
            viewType = 3;
        } else if((position != 1 || headerCount != 2) && (position != 0 || headerCount != 1)) {
            // After the headers, body rows take their type from the parsed data. The row right
            // after them is the discussion title (4), and every later row is a discussion (5) or,
            // with no discussions, the single empty row (6). With no body, position 0 is already
            // the discussion title.
            if(position - headerCount < this.editDatas.size()) {
                viewType = this.editDatas.get(position - headerCount).getType();
            } else if(position - headerCount == this.editDatas.size()) {
                viewType = 4;
            } else if(this.discusses.size() <= 0) {
                viewType = 6;
            } else {
                viewType = 5;
            }
        }

        return viewType;
    }

    /**
     * While the listener is null, taps on a discussion's comment view do nothing.
     */
    public void setListener(AnswerDetailAdapter.OnDiscussActionListener listener) {
        this.listener = listener;
    }

    public interface OnDiscussActionListener {
        void onDiscussClick(Discuss discuss, int position);
    }
}
