/*
 * Keeps one process-wide manager, created once by init(Context, int) and fetched with
 * getInstance(), which caches an open SQLiteDatabase per name. getDatabase first checks the cache;
 * on a miss it recopies the asset when the file is missing or its stored version is older, saves
 * the new version in SharedPreferences, then opens and caches the handle. Instance methods are
 * synchronized, so two callers never copy or open the same file at once.
 */
package com.cydelix.sk2.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.cydelix.sk2.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the dictionary databases shipped in assets (sk2.db: section, hospital, school, area).
 * A database is copied from assets into the app's database folder the first time it is opened, and
 * again when the version given to init(Context, int) is newer than the one the copy was made for.
 * Databases are opened lazily, so a process restored past the splash screen can still read them.
 */
public class DatabaseManager {

    private static final String TAG = "DatabaseManager";
    private static final String PREFS = "DatabaseManager";

    private static DatabaseManager instance;

    private final Context context;
    /**
     * Compared against each database's stored number; fixed by the first init call, because later
     * calls find the instance already set and are ignored.
     */
    private final int version;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private DatabaseManager(Context context, int version) {
        // The application context is kept, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
        this.version = version;
    }

    public static synchronized void init(Context context, int version) {
        if (instance == null) {
            instance = new DatabaseManager(context, version);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DatabaseManager.init(Context, int) was not called");
        }
        return instance;
    }

    /**
     * Makes sure the named database is copied and open.
     */
    public synchronized void init(String name) {
        getDatabase(name);
    }

    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(name);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Example: with no saved number the default 0 is read, and with version 2 that forces a
        // copy; once 2 is saved, the existing file is reused until a higher version is passed.
        if (!file.exists() || prefs.getInt(name, 0) < version) {
            try {
                copyFromAssets(name, file);
                // The version is saved only after the copy completes, so a failed copy keeps the
                // old number and the check repeats the next time the database is opened from disk.
                prefs.edit().putInt(name, version).commit();
            } catch (IOException e) {
                LogUtils.errorWithThrowable(TAG, "copy " + name + " from assets failed", e);
            }
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(name, db);
        return db;
    }

    private void copyFromAssets(String name, File target) throws IOException {
        File dir = target.getParentFile();
        // The database folder is created first, because FileOutputStream fails when the parent
        // directory is missing.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = context.getAssets().open(name);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The nested finally blocks close both streams even when a read or a write throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
