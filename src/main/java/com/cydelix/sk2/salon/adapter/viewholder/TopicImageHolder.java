/*
 * Shows one image from a topic's edit content. bind takes the URL string from an EditData, asks
 * Glide for a version sized to the screen width, and shows a thumbnail version while that loads.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.data.remote.data.modul.EditData;

public class TopicImageHolder extends RecyclerView.ViewHolder implements TaskScheduler {

    @BindView(R.id.imageView)
    public ImageView imageView;
    @BindView(R.id.rootView)
    public RelativeLayout rootView;

    public TopicImageHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public TopicImageHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_theme_image_list, parent, false));
    }


    @Override
    public void bind(Object data, int idx) {
        EditData editData = (EditData) data;

        int sw = org.xutils.common.util.DensityUtil.getScreenWidth();

        // Caps the view height at 4096 pixels on every bind, whatever the image size.
        int ih = 4096;
        imageView.setMaxHeight(ih);

        // SizedImageUrl requests the image with resize(sw, 0), setting the width to the screen
        // width, and ThumbnailImageUrl supplies the preview. The result is center cropped, with
        // the placeholder while loading and the error drawable on failure.
        Glide.with(imageView.getContext())
                .load(new com.bumptech.glide.integration.imgsize.SizedImageUrl(editData.getData()).resize(sw, 0))
                .thumbnail(Glide.with(imageView.getContext()).load(new com.bumptech.glide.integration.imgsize.ThumbnailImageUrl(editData.getData()))).centerCrop()
                .placeholder(R.drawable.thumb_loadding)
                .error(R.drawable.thumb_load_error)
                .into(imageView);
    }
}
