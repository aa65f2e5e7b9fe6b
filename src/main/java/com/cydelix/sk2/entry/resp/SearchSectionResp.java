package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.SectionInfo;

import java.util.List;

/**
 * what:
 * 话题列表请求响应信息
 */
public class SearchSectionResp {
    /**
     * Only the current page is carried, with no page total, so this object alone cannot show the
     * last page.
     */
    private int page;
    private List<SectionInfo> sections;

    /**
     * What:
     * 获取搜索出的话题列表当前页码
     */
    public int getPage() {
        return page;
    }

    /**
     * How:
     * 设置搜索出的话题列表当前页码
     * @param page 当前页码
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * What:
     * 获取话题列表
     */
    public List<SectionInfo> getSections() {
        return sections;
    }
}
