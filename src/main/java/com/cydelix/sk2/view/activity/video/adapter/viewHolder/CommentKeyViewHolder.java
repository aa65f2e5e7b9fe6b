/*
 * Shows a comment's keyword tags in a TagFlowLayout, pre-checking each tag whose rate is at least
 * 3. bindKeys builds a fresh CommentKeyTagAdapter only when the key ids differ from the last bound
 * list. The inner adapter inflates one TextView per key. The last bound list is kept in keys and
 * is the only state shared between bindKeys and isSameKeys.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.v2.ECommentKey;
import com.cydelix.sk2.view.widget.flowlayout.TagAdapter;
import com.cydelix.sk2.view.widget.flowlayout.TagFlowParent;
import com.cydelix.sk2.view.widget.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommentKeyViewHolder extends BaseViewHolder {
    public View rootView;
    public TagFlowLayout tagGroup;
    private List<ECommentKey> keys;

    public CommentKeyViewHolder(View itemView, int viewType) {
        super(itemView, viewType);

        rootView = itemView;
        tagGroup = (TagFlowLayout) rootView.findViewById(R.id.tag_group);
        tagGroup.setClickable(false);
    }

    public void bindKeys(List<ECommentKey> keys) {
        // Skipping here avoids rebuilding the adapter and re-inflating every tag when the same row
        // is bound again; because only ids are compared, a list with the same ids but changed
        // rates keeps the previous checked state.
        if(isSameKeys(keys)) {
            return;
        }

        this.keys = keys;
        CommentKeyTagAdapter adapter = new CommentKeyTagAdapter(keys);
        Set<Integer> checkedPositions = new HashSet<>();
        for(int i = 0; i < keys.size(); i++) {
            // Checked positions are list indexes, for example rates [4.0, 2.5, 3.0] give {0, 2};
            // the threshold is inclusive, so 3.0 is checked and 2.9 is not.
            if(keys.get(i).getRate() >= 3.0f) {
                checkedPositions.add(i);
            }
        }
        adapter.setCheckedPositions(checkedPositions);
        tagGroup.setAdapter(adapter);
    }

    /**
     * Matches when both lists have the same size and the same ids in the same order, for example
     * old ids [5, 7] against [5, 7] returns true, while [7, 5] or [5] returns false.
     */
    private boolean isSameKeys(List<ECommentKey> newKeys) {
        // With nothing bound yet the answer is always false, so the first bind, and any bind after
        // an empty list, always installs an adapter.
        if (this.keys == null || this.keys.size() == 0) {
            return false;
        }

        if (this.keys.size() == newKeys.size()) {
            int size = this.keys.size();
            for (int i = 0; i < size; i++) {
                if (this.keys.get(i).getId() != newKeys.get(i).getId()) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Inner adapter that creates a TextView for each key, inflated from item_video_comment_key_tv
     * and showing the key text.
     */
    class CommentKeyTagAdapter extends TagAdapter<ECommentKey> {

        public CommentKeyTagAdapter(List<ECommentKey> datas) {
            super(datas);
        }

        @Override
        public View getView(TagFlowParent parent, int position, ECommentKey eCommentKey) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_comment_key_tv, parent, false);
            view.setText(eCommentKey.getKey());
            return view;
        }
    }
}
