/*
 * Wraps the ORMLite DAO for Record. The constructor fetches it once from the shared
 * DatabaseHelper, and save and findById then pass straight through to it, keyed by the room id
 * that Record uses as its primary key.
 */
package com.cydelix.sk2.data.dao;

import android.content.Context;

import com.cydelix.sk2.data.model.Record;
import com.cydelix.sk2.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Read records by room id. A failed database call is printed and leaves a default (null, or no
 * write).
 */
public class RecordDao {

    private Dao<Record, Integer> recordDao;

    @SuppressWarnings("unchecked")
    public RecordDao(Context context) {
        try {
            recordDao = DatabaseHelper.getInstance(context).getDao(Record.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Stores the record, replacing the one of the same room. */
    public void save(Record record) {
        try {
            recordDao.createOrUpdate(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Record findById(int id) {
        try {
            // ORMLite answers null when no row has this id, so a null result means either the room
            // was never saved or the database call failed.
            return recordDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
