/*
 * Lays out one salon topic as one scrolling list: a title row and a creator row, the body blocks
 * parsed from the topic's JSON content, a discussion header with a count, then either the
 * discussions or one empty-state row. setTopic and setDiscusses fill the two backing lists and
 * refresh the list. getItemCount, getItemViewType and onBindViewHolder must agree on the offsets,
 * and the two header rows exist only when the body has blocks. Taps open a picture viewer over the
 * body's images, a discusser's home page, or report a discussion's comment view to an
 * OnDiscussClickListener.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydelix.sk2.data.remote.data.modul.Discuss;
import com.cydelix.sk2.data.remote.data.modul.EditData;
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.salon.adapter.viewholder.DiscussTitleHolder;
import com.cydelix.sk2.salon.adapter.viewholder.FeedItemHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TextHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TopicCreatorHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TopicDiscussEmptyHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TopicDiscussHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TopicImageHolder;
import com.cydelix.sk2.salon.adapter.viewholder.TopicTitleHolder;
import com.cydelix.sk2.view.activity.common.WatchPictureActivity;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;

import com.cydelix.sk2.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 沙龙话题详情Adapter.
 */
public class TopicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<Discuss> discusses;
    private List<EditData> editDatas;
    /**
     * Shown in the discussion header and set apart from discusses, so it need not equal that
     * list's size. Setting it does not refresh the list, so the header shows it on its next bind.
     */
    private int discussCount = 0;
    private OnDiscussClickListener listener;
    private Topic topic;

    public TopicDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        discusses = new ArrayList<>();
        editDatas = new ArrayList<>();
    }

    /**
     * Parses the content as a JSON array of EditData. Any exception is logged and leaves the body
     * empty, which also removes the title and creator rows. That includes a null topic, and
     * content that parses to null, which makes addAll throw.
     */
    public void setTopic(Topic topic) {
        this.topic = topic;
        editDatas.clear();
        try {
            Type type = new TypeToken<ArrayList<EditData>>() {
            }.getType();
            ArrayList<EditData> editDataList = new Gson().fromJson(topic.getContent(), type);
            editDatas.addAll(editDataList);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        notifyDataSetChanged();
    }

    public void setDiscusses(List<Discuss> discusses) {
        this.discusses.clear();
        if (discusses != null && discusses.size() > 0) {
            this.discusses.addAll(discusses);
        }
        notifyDataSetChanged();
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 0 to 2 are EditData type values for body blocks, and 3 to 7 are the rows the
        // adapter adds itself. Any other EditData type falls to default and is drawn as a title
        // row.
        switch (viewType) {
            case 0:
                holder = new TextHolder(inflater, parent);
                break;
            case 1:
                holder = new TopicImageHolder(inflater, parent);
                break;
            case 2:
                holder = new FeedItemHolder(inflater, parent);
                break;
            case 3:
                holder = new TopicTitleHolder(inflater, parent);
                break;
            case 4:
                holder = new DiscussTitleHolder(inflater, parent);
                break;
            case 5:
                holder = new TopicDiscussHolder(inflater, parent);
                break;
            case 6:
                holder = new TopicDiscussEmptyHolder(inflater, parent);
                break;
            case 7:
                holder = new TopicCreatorHolder(inflater, parent);
                break;
            default:
                holder = new TopicTitleHolder(inflater, parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Must match getItemViewType: the two header rows come before the body only when it has
        // blocks.
        int headerCount = 0;
        if (editDatas.size() > 0) headerCount = 1 + 1;
        if (holder instanceof TopicDiscussHolder) {
            TopicDiscussHolder discussHolder = (TopicDiscussHolder) holder;
            if (discussHolder != null) {
                // Skips the body blocks, the discussion header and the header rows. Example: with
                // 3 blocks, position 6 gives 6 - 3 - 1 - 2 = discussion 0.
                int discussIndex = position - editDatas.size() - 1 - headerCount;
                final Discuss discuss = discusses.get(discussIndex);
                discussHolder.bind(discuss, discussIndex);
                discussHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomePageActivity.startWithUserId(view.getContext(), discuss.getCreateUser().getId());
                    }
                });
                discussHolder.comentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Passes the adapter position, not the index within discusses.
                            listener.onDiscussClick(discuss, position);
                        }
                    }
                });
            }
        } else if (holder instanceof TopicTitleHolder) {
            ((TopicTitleHolder) holder).bind(topic.getTitle(), position);
        } else if (holder instanceof TextHolder) {
            // Body rows start after the header rows, so position 2 with headers is block 0.
            EditData text = editDatas.get(position - headerCount);
            ((TextHolder) holder).bind(text, position - headerCount);
        } else if (holder instanceof DiscussTitleHolder) {
            ((DiscussTitleHolder) holder).bind(discussCount, position - headerCount);
        } else if (holder instanceof FeedItemHolder) {
            EditData feedData = editDatas.get(position - headerCount);
            FeedItemHolder feedHolder = (FeedItemHolder) holder;
            if (feedData.getFeed() != null) {
                feedHolder.bindView(feedData.getFeed());
            }
        } else if (holder instanceof TopicImageHolder) {
            final EditData editData = editDatas.get(position - headerCount);
            TopicImageHolder imageHolder = (TopicImageHolder) holder;
            imageHolder.bind(editData, position - headerCount);
            imageHolder.imageView.setOnClickListener(null);
            imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewPicture(editData.getData());
                }
            });
        } else if (holder instanceof TopicCreatorHolder) {
            ((TopicCreatorHolder) holder).bind(topic, position);
        }
    }

    /**
     * Collects the data string of every type-1 block in body order and opens WatchPictureActivity
     * at the index of the one equal to url. If several blocks share the url the last one wins, and
     * if none match the viewer starts at 0. Example: blocks of types 0,1,0,1 with the second
     * picture tapped give two pictures and index 1.
     */
    private void previewPicture(String url) {
        String[] pictures;
        List<String> pics = new ArrayList<>();
        int positon = 0;
        for (int i = 0; i < editDatas.size(); i++) {
            EditData data = editDatas.get(i);
            // type 1 is a picture
            if (data.getType() == 1) {
                pics.add(data.getData());
                if (url.equals(data.getData())) {
                    positon = pics.size() - 1;
                }
            }
        }
        pictures = pics.toArray(new String[pics.size()]);
        WatchPictureActivity.startActivity(context, pictures, positon);
    }

    @Override
    public int getItemCount() {
        // Counts the body blocks, the title and creator rows when there are blocks, the discussion
        // header, and then one empty row or one row per discussion. Example: 3 blocks and 2
        // discussions give 3+2+1+2 = 8, and no blocks with no discussions give 2.
        int nbItems = 0;
        nbItems += editDatas.size();
        if (editDatas.size() > 0) {
            nbItems += 1 + 1;
        }
        if (discusses.size() <= 0) {
            nbItems += 2;
        } else {
            nbItems += 1 + discusses.size();
        }
        return nbItems;
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = 0;
        if (editDatas.size() > 0) {
            headerCount = 1 + 1;
        }
        if (position == 0 && headerCount == (1 + 1)) {
            return 3;
        } else if (position == 1 && headerCount == (1 + 1)) {
            return 7;
        } else if (position - headerCount < editDatas.size()) {
            return editDatas.get(position - headerCount).getType();
        } else if (position - headerCount == editDatas.size()) {
            return 4;
        } else {
            // Every row after the header is a discussion, or it is the single empty row when there
            // are none.
            if (discusses.size() <= 0) {
                return 6;
            } else {
                return 5;
            }
        }
    }

    public void setOnDiscussClickListener(OnDiscussClickListener listener) {
        this.listener = listener;
    }

    public interface OnDiscussClickListener {
        void onDiscussClick(Discuss discuss, int position);
    }
}
