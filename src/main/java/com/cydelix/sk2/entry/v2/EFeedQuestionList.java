/*
 * Serializable pair of a total count and a list of Question from the remote data model; all_count
 * is stored apart from the list, so it need not match its size.
 */
package com.cydelix.sk2.entry.v2;

import com.cydelix.sk2.data.remote.data.modul.Question;

import java.io.Serializable;
import java.util.List;

public class EFeedQuestionList implements Serializable {

    private int all_count;
    private List<Question> list;

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public void setList(List<Question> list) {
        this.list = list;
    }

    public int getAll_count() {
        return all_count;
    }

    public List<Question> getList() {
        return list;
    }
}
