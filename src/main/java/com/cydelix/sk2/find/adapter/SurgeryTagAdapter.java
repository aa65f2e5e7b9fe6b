/*
 * Abstract base that holds a list of SurgeryTag objects and reports stable ids derived from each
 * tag's hashCode. Subclasses supply holder creation and binding, and read tags back with getTag.
 */
package com.cydelix.sk2.find.adapter;

import android.support.v7.widget.RecyclerView;

import com.cydelix.sk2.find.model.SurgeryTag;

import java.util.ArrayList;
import java.util.Collection;

public abstract class SurgeryTagAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ArrayList<SurgeryTag> tags;

    public SurgeryTagAdapter() {
        tags = new ArrayList<SurgeryTag>();
        // Stable ids make RecyclerView track holders by the value returned from getItemId.
        setHasStableIds(true);
    }

    public void setTags(Collection<? extends SurgeryTag> data) {
        // A null collection is ignored and the current tags stay. Otherwise the list is replaced
        // and the whole view is refreshed.
        if (data != null) {
            tags.clear();
            tags.addAll(data);
            notifyDataSetChanged();
        }
    }

    public SurgeryTag getTag(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the tag's hashCode widened to long, so two tags with the same hash share an
        // id.
        return getTag(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
