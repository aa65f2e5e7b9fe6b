/*
 * Opens the SQLite file sk2_data_db.db at schema version 14 as one process-wide OrmLite helper,
 * creating the CommonNotify, SurgeryTag and Record tables and handing out one cached Dao per
 * entity class. A version change drops and recreates all three tables, so stored rows do not
 * survive an upgrade.
 */
package com.cydelix.sk2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.cydelix.sk2.data.model.Record;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.find.model.SurgeryTag;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    // 获取DatabaseHelper的单例
    private static DatabaseHelper instance;
    // 用于缓存表对应的dao
    private Map<String, Dao> daoCache;

    private DatabaseHelper(Context context) {
        super(context, "sk2_data_db.db", null, 14);
        daoCache = new HashMap<>();
    }

    public synchronized static DatabaseHelper getInstance(Context context) {
        // The singleton keeps the application context, so it holds no reference to the Activity or
        // other short-lived context a caller passes in.
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null)
                    instance = new DatabaseHelper(context);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves existing tables untouched, which also lets onUpgrade
            // call this method again right after dropping them.
            TableUtils.createTableIfNotExists(connectionSource, CommonNotify.class);
            TableUtils.createTableIfNotExists(connectionSource, SurgeryTag.class);
            TableUtils.createTableIfNotExists(connectionSource, Record.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag makes OrmLite ignore drop errors such as a missing table, so a partly
            // created schema still upgrades.
            TableUtils.dropTable(connectionSource, CommonNotify.class, true);
            TableUtils.dropTable(connectionSource, SurgeryTag.class, true);
            TableUtils.dropTable(connectionSource, Record.class, true);
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public synchronized Dao getDao(Class c) throws SQLException {
        Dao dao = null;
        // The cache is keyed by the simple class name; the first request builds the Dao through
        // OrmLite and later requests return that same instance, with synchronized stopping two
        // threads from both building and storing one.
        String className = c.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        } else {
            dao = super.getDao(c);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            Dao<?, ?> dao = daoCache.get(key);
        }
    }

}
