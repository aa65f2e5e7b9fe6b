/*
 * Lists the user's published videos, showing each one's title, creation time, a status text with a
 * badge image and a thumbnail. The status code from the video picks the string and badge drawable.
 * The thumbnail loads from the network URL, with the video's thumbnail image loaded as a quick
 * first preview. setPublishes replaces the list and redraws, and rows are recycled through a
 * holder stored in the view tag.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.resp.PublishListResp;
import com.cydelix.sk2.util.CommonUtils;

import java.util.List;

public class PublishAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PublishListResp> publishes;

    public PublishAdapter(Context context, List<PublishListResp> publishes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.publishes = publishes;
    }

    public void setPublishes(List<PublishListResp> publishes) {
        this.publishes = publishes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return publishes == null ? 0 : publishes.size();
    }

    public PublishListResp getPublish(int position) {
        // There is no range check here: a null list gives null, while an out-of-range position
        // throws from List.get.
        return publishes == null ? null : publishes.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPublish(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PublishViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.publish_info_item, null);
            holder = new PublishViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.video_thumb);
            holder.title = (TextView) convertView.findViewById(R.id.video_title);
            holder.createTime = (TextView) convertView.findViewById(R.id.video_create_time);
            holder.statusBg = (ImageView) convertView.findViewById(R.id.video_status_bg);
            holder.statusText = (TextView) convertView.findViewById(R.id.video_status_txt);
            convertView.setTag(holder);
        } else {
            holder = (PublishViewHolder) convertView.getTag();
        }
        PublishListResp publishListResp = getPublish(position);
        if (publishListResp != null) {
            // getVideoInfo is used without a null check, so every item must carry video info.
            holder.title.setText(publishListResp.getVideoInfo().getTitle());
            // The video time is converted to a Long, formatted by CommonUtils.formatRelativeTime,
            // and inserted into the my_publish_item_time string.
            holder.createTime.setText(context.getString(R.string.my_publish_item_time, CommonUtils.formatRelativeTime(Long.valueOf(publishListResp.getVideoInfo().getTime()))));
            // Codes 2, 4 and 5 share the removed badge, and 6 and 7 share the pending badge. Codes
            // not listed, such as 3, clear the text and badge.
            switch (publishListResp.getVideoInfo().getStatus()) {
                case 0:
                    holder.statusText.setText(R.string.my_publish_no_add);
                    holder.statusBg.setImageResource(R.drawable.video_no_add);
                    break;
                case 1:
                    holder.statusText.setText(R.string.my_publish_had_add);
                    holder.statusBg.setImageResource(R.drawable.video_had_add);
                    break;
                case 2:
                    holder.statusText.setText(R.string.my_publish_had_remove);
                    holder.statusBg.setImageResource(R.drawable.video_had_remove);
                    break;
                case 4:
                    holder.statusText.setText(R.string.my_publish_need_modify);
                    holder.statusBg.setImageResource(R.drawable.video_had_remove);
                    break;
                case 5:
                    holder.statusText.setText(R.string.my_publish_had_del);
                    holder.statusBg.setImageResource(R.drawable.video_had_remove);
                    break;
                case 6:
                    holder.statusText.setText(R.string.my_publish_pengding);
                    holder.statusBg.setImageResource(R.drawable.video_pengding);
                    break;
                case 7:
                    holder.statusText.setText(R.string.my_publish_updating_video);
                    holder.statusBg.setImageResource(R.drawable.video_pengding);
                    break;
                // Clearing both the text and the image stops a recycled row from keeping the badge
                // of the video it showed before.
                default:
                    holder.statusText.setText("");
                    holder.statusBg.setImageDrawable(null);
                    break;
            }

            // Glide's thumbnail request loads getThumbnail alongside the main request and shows it
            // until the network image arrives. The placeholder and error drawables cover loading
            // and failure.
            Glide.with(context)
                    .load(publishListResp.getVideoInfo().getNetworkThumb())
                    .thumbnail(Glide.with(context).load(publishListResp.getVideoInfo().getThumbnail()))
                    .dontAnimate()
                    .placeholder(R.drawable.thumb_loadding)
                    .error(R.drawable.thumb_load_error)
                    .into(holder.thumb);

        }
        return convertView;
    }


    /**
     * Holds the child views of one row and is stored as that row's tag.
     */
    private class PublishViewHolder {
        ImageView thumb;
        TextView title;
        TextView createTime;
        ImageView statusBg;
        TextView statusText;
    }
}
