/*
 * Wraps an ORMLite DAO for SurgeryTag rows, taken from the DatabaseHelper singleton when the
 * object is built. The table can be emptied, filled one tag at a time, and searched by tag name.
 * Every SQLException is printed and then swallowed, so callers learn of a failure only through a
 * null search result. TagListFragment empties the table before it writes a fresh tag list.
 */
package com.cydelix.sk2.find.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.cydelix.sk2.database.DatabaseHelper;
import com.cydelix.sk2.find.model.SurgeryTag;

import java.sql.SQLException;
import java.util.List;

public class TagDao {

    /**
     * Set once in the constructor and used by every method below.
     */
    private Dao<SurgeryTag, Integer> dao;


    public TagDao(Context context) {
        try {
            dao = DatabaseHelper.getInstance(context).getDao(SurgeryTag.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes all rows but keeps the table, so insert can run straight after it.
     */
    public void clearTags(){
        try {
            TableUtils.clearTable(dao.getConnectionSource(),SurgeryTag.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags carry their own primary key, so inserting a tag whose id is already stored fails inside
     * create and is only printed.
     */
    public void insert(SurgeryTag tag) {
        try {
            dao.create(tag);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyword is wrapped in % on both sides, so it matches anywhere in tagName: "eye" finds
     * "double eyelid". No match gives an empty list, a failed query gives null, and a null keyword
     * becomes the pattern "%null%".
     */
    public List<SurgeryTag> searchByName(String keyword) {
        List<SurgeryTag> result = null;
        try {
            QueryBuilder<SurgeryTag, Integer> builder = dao.queryBuilder();
            builder.where().like("tagName", "%"+keyword+"%");
            result = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
