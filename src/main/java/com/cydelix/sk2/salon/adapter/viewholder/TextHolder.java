/*
 * Shows the text of an EditData entry in a row whose inflated root is a TextView.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.data.remote.data.modul.EditData;

public class TextHolder extends RecyclerView.ViewHolder implements TaskScheduler {
    public TextView textView;
    private EditData editData;

    public TextHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView;
    }

    public TextHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_theme_text_list, parent, false));
    }

    @Override
    public void bind(Object data, int idx) {
        // The data argument must be an EditData. Its getData string becomes the row text, and the
        // instance is kept in editData.
        editData = (EditData) data;
        textView.setText(editData.getData());
    }
}
