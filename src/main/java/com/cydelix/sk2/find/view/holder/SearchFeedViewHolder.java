/*
 * Inflates the discovery video row layout once per holder and looks up each child view a single
 * time in the constructor, keeping the results in final fields. An adapter then binds data through
 * the getters, so no view lookups run while the list scrolls. The holder sets no text, images or
 * listeners itself; all content and click handling belong to the binding code.
 */
package com.cydelix.sk2.find.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;

/**
 * One video row of the discovery lists: thumbnail with duration, title, author, author details,
 * time, view and comment counts.
 */
public class SearchFeedViewHolder extends RecyclerView.ViewHolder {
    private final View contentLayout;
    private final ImageView thumbView;
    private final TextView titleView;
    private final TextView nameView;
    private final TextView creatorInfoView;
    private final TextView timeView;
    private final TextView viewCountView;
    private final TextView commentCountView;
    private final TextView durationView;

    public SearchFeedViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the root's layout params resolve against it.
        super(inflater.inflate(R.layout.item_find_search_feed, parent, false));
        // Every lookup expects its id in item_find_search_feed: a missing id leaves the field
        // null, and a view of another type makes the cast throw at construction.
        contentLayout = itemView.findViewById(R.id.content);
        thumbView = (ImageView) itemView.findViewById(R.id.thumb);
        titleView = (TextView) itemView.findViewById(R.id.video_title);
        nameView = (TextView) itemView.findViewById(R.id.creator_name);
        creatorInfoView = (TextView) itemView.findViewById(R.id.creator_section);
        timeView = (TextView) itemView.findViewById(R.id.time);
        viewCountView = (TextView) itemView.findViewById(R.id.watch_count);
        commentCountView = (TextView) itemView.findViewById(R.id.comment_count);
        durationView = (TextView) itemView.findViewById(R.id.length);
    }

    public View getContentLayout() {
        return contentLayout;
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getCreatorInfoView() {
        return creatorInfoView;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public TextView getViewCountView() {
        return viewCountView;
    }

    public TextView getCommentCountView() {
        return commentCountView;
    }

    public TextView getDurationView() {
        return durationView;
    }
}
