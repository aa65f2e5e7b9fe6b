/*
 * Adds one fixed footer row, built by ItemBottomUi, to a vlayout DelegateAdapter. It holds no
 * data, so binding does nothing and the count is always one. An optional dp margin below the
 * footer is converted to pixels when the layout helper is built.
 */
package com.cydelix.sk2.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.cydelix.sk2.ui.item.view.ItemBottomUi;

public class BottomAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    protected LayoutHelper layoutHelper;
    protected Context context;
    protected LayoutInflater inflater;

    public BottomAdapter(Context context) {
        // A margin of zero means nothing is added below the footer.
        this(context, 0);
    }

    public BottomAdapter(Context context, float bottomMarginDp) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMarginBottom(org.xutils.common.util.DensityUtil.dip2px(bottomMarginDp));
        layoutHelper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemBottomUi(inflater,parent);
    }

    /**
     * No data is passed to the footer holder, so whatever it shows is set up inside ItemBottomUi.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Fixed at one row, so the footer shows whether or not the other sections have data.
        return 1;
    }
}
