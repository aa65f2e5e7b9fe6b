package com.cydelix.sk2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.a.a.a_2;
import com.j256.ormlite.d.c_2;
import com.j256.ormlite.dao.f;
import com.cydelix.sk2.data.model.Record;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.find.model.SurgeryTag;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance per process, backed by "sk2_data_db.db" at schema version 14.
 */
public class DatabaseHelper extends a_2 {
    // 获取DatabaseHelper的单例
    private static DatabaseHelper instance;
    // 用于缓存表对应的dao
    private Map<String, f> daoCache;

    private DatabaseHelper(Context context) {
        // Raising this version number makes the upgrade handler run for existing installs.
        super(context, "sk2_data_db.db", null, 14);
        daoCache = new HashMap<>();
    }

    public synchronized static DatabaseHelper getInstance(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity.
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
    public void a(SQLiteDatabase db, c_2 connectionSource) {
        try {
            // Any entity class added here must also be added to the upgrade handler, or it will
            // not be rebuilt on a version change.
            com.j256.ormlite.table.d.a(connectionSource, CommonNotify.class);
            com.j256.ormlite.table.d.a(connectionSource, SurgeryTag.class);
            com.j256.ormlite.table.d.a(connectionSource, Record.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void a(SQLiteDatabase db, c_2 connectionSource, int oldVersion, int newVersion) {
        try {
            com.j256.ormlite.table.d.a(connectionSource, CommonNotify.class, true);
            com.j256.ormlite.table.d.a(connectionSource, SurgeryTag.class, true);
            com.j256.ormlite.table.d.a(connectionSource, Record.class, true);
            // The create handler is re-run after the per-table calls so that all three tables
            // exist again.
            a(db, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public synchronized f a(Class c) throws SQLException {
        f dao = null;
        String className = c.getSimpleName();

        // The cache is keyed by simple class name, so two entity classes with the same simple name
        // would share one entry.
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        } else {
            dao = super.a(c);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            f<?, ?> dao = daoCache.get(key);
        }
    }

}
