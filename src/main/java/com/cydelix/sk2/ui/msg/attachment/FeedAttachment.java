/*
 * Type 1001 attachment carrying a feed summary. It is built from an EFeed for sending or filled
 * from received JSON. packData writes the same seven keys that parseData reads, so a sent
 * attachment round-trips.
 */
package com.cydelix.sk2.ui.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.cydelix.sk2.entry.v2.EFeed;

public class FeedAttachment extends CustomAttachment {
    protected int fid;
    protected String thumb;
    protected String title;
    protected String name;
    protected String info;
    protected String time;
    protected int count;

    public FeedAttachment() {
        super(1001);
    }

    public FeedAttachment(EFeed feed) {
        this();
        this.fid = feed.getId();
        this.thumb = feed.getNetworkThumbUrl();
        this.title = feed.getTitle();
        this.name = feed.getDoctor_name();
        // Hospital and section are joined, for example "City Hospital | Cardiology"; a null part
        // becomes the text "null" through string concatenation.
        this.info = feed.getDoctor_hospital() + " | " + feed.getDoctor_section();
        this.time = feed.getPublish_time();
        this.count = feed.getWatched_count();
    }

    public int getFid() {
        return fid;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getIntValue gives 0 for a missing key, while getString gives null.
        this.fid = data.getIntValue("fid");
        this.thumb = data.getString("thumb");
        this.title = data.getString("title");
        this.name = data.getString("name");
        this.info = data.getString("info");
        this.time = data.getString("time");
        this.count = data.getIntValue("count");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("fid", this.fid);
        data.put("thumb", this.thumb);
        data.put("title", this.title);
        data.put("name", this.name);
        data.put("info", this.info);
        data.put("time", this.time);
        data.put("count", this.count);

        return data;
    }
}
