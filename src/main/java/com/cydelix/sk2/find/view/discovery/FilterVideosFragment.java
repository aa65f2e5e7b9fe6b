/*
 * Provides a category-filtered video list on top of FindVideosBaseFragment that can open with a
 * category already chosen. newInstance(parentId, childId) puts both ids in the arguments bundle,
 * onCreate reads them back, and the base class matches them against the fetched filter sections.
 * The class also supplies four sort options and section type 2 for the category request.
 */
package com.cydelix.sk2.find.view.discovery;

import android.os.Bundle;

import com.cydelix.sk2.R;
import com.cydelix.sk2.find.model.OrderInfo;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class FilterVideosFragment extends FindVideosBaseFragment {

    private static final List<OrderInfo> orderList = new ArrayList<>();

    static {
        // Labels are resolved once, when the class loads. The second value is what loadFeeds sends
        // as order_type, and a position in this list is the index the order menu reports back.
        orderList.add(new OrderInfo(x.app().getString(R.string.find_surgery_order_auto), "default"));
        orderList.add(new OrderInfo(x.app().getString(R.string.find_surgery_order_comment), "comment"));
        orderList.add(new OrderInfo(x.app().getString(R.string.find_surgery_order_watch), "view"));
        orderList.add(new OrderInfo(x.app().getString(R.string.find_surgery_order_publish), "newpub"));
    }

    private int parentId;
    private int childId;

    public static FilterVideosFragment newInstance() {
        return new FilterVideosFragment();
    }

    public static FilterVideosFragment newInstance(int parentId, int childId) {
        FilterVideosFragment fragment = new FilterVideosFragment();
        Bundle args = new Bundle();
        args.putInt("parentId", parentId);
        args.putInt("childId", childId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getParentId() {
        return parentId;
    }

    @Override
    public int getChildId() {
        return childId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys read as 0. A parentId of 0 makes the base class skip preselection and
            // start on the first shown filter section.
            parentId = getArguments().getInt("parentId",0);
            childId = getArguments().getInt("childId",0);
        }

    }

    @Override
    public List<OrderInfo> getOrderInfos() {
        return orderList;
    }

    @Override
    public int getSectionType() {
        return 2;
    }
}
