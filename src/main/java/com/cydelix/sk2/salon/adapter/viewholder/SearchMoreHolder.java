/*
 * Renders a fixed "more" row at the end of a search section. bind stores the keyword, and a tap
 * opens SalonSearchMoreActivity with that keyword and the source given at construction.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.salon.activity.SalonSearchMoreActivity;
import com.cydelix.sk2.salon.constant.SearchSource;

public class SearchMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TaskScheduler {

    String keyword;
    SearchSource source;
    TextView textView;

    public SearchMoreHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView;
        // The label is set once here, and bind never changes it.
        textView.setText("查看更多");

        itemView.setOnClickListener(this);
    }

    public SearchMoreHolder(LayoutInflater inflater, ViewGroup parent, SearchSource source) {
        this(inflater.inflate(R.layout.item_salon_search_tail_more, parent, false));
        // Assigned after the delegated constructor runs, so only this constructor sets source. A
        // holder built from a bare View passes a null source to the activity.
        this.source = source;
    }

    @Override
    public void bind(Object data, int idx) {
        this.keyword = (String) data;
    }

    @Override
    public void onClick(View v) {
        SalonSearchMoreActivity.start(v.getContext(), source, keyword);
    }
}
