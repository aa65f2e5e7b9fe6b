/*
 * Holds the tag-list response: a flat list of hot tags plus a map of tag groups. In
 * TagListFragment each map key becomes the firstLetter of the tags in its group.
 */
package com.cydelix.sk2.find.model.resp;

import java.util.List;
import java.util.Map;

public class AllTagsResp {

    private List<TagEntity> hot_tag;
    private Map<String, List<TagEntity>> all;

    public Map<String, List<TagEntity>> getAll() {
        return all;
    }

    public List<TagEntity> getHot_tag() {
        return hot_tag;
    }

    /**
     * A bare id and name pair, turned into a SurgeryTag by the fragment.
     */
    public static class TagEntity {
        public int id;
        public String name;
    }
}
