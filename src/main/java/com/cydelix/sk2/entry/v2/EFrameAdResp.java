/*
 * Holds a list of EFeedAdInfo with two int sizes, video_size and img_size; unlike most response
 * types here it is not Serializable, and nothing in it relates the sizes to the list's length.
 */
package com.cydelix.sk2.entry.v2;

import java.util.List;

public class EFrameAdResp {
    private int video_size;
    private int img_size;
    private List<EFeedAdInfo> list;

    public int getVideo_size() {
        return video_size;
    }

    public void setVideo_size(int video_size) {
        this.video_size = video_size;
    }

    public int getImg_size() {
        return img_size;
    }

    public void setImg_size(int img_size) {
        this.img_size = img_size;
    }

    public List<EFeedAdInfo> getList() {
        return list;
    }

    public void setList(List<EFeedAdInfo> list) {
        this.list = list;
    }
}
