/*
 * Rebuilds and reads lookup tables in the sk2.db database obtained from DatabaseManager, using raw
 * SQLite calls. The two import methods replace a table's whole contents inside one transaction
 * from comma-separated strings, and the four get methods look up a single name by integer id,
 * returning null when no row matches or the query throws.
 */
package com.cydelix.sk2.database;

import timber.log.Timber;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.cydelix.sk2.util.LogUtils;

/**
 * 基础的动态数据表操作类
 */
public class DictionaryDao {

    public static boolean importSections(String[] values) {
        boolean ret = true;
        // Null or empty input returns true before the transaction starts, so the existing section
        // rows are left in place.
        if (values == null || values.length <= 0) {
            return true;
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase("sk2.db");
        db.beginTransaction();
        // The delete and the inserts below run in one transaction and are committed together at
        // endTransaction.
        db.delete("section", null, null);

        // Compiled once and reused; each iteration rebinds all four indexes, so no value carries
        // over from the previous row.
        SQLiteStatement stat = db.compileStatement("insert into section(id,name,parent_id,priority) values(?,?,?,?)");
        LogUtils.debug("updateSelection", "begin");
        for (int i = 0; i < values.length; ++i) {
            // Each entry is id,name[,parent_id[,priority]], for example "12,abc,3" gives id 12,
            // name abc, parent_id 3 and priority 0; "12,abc," also yields parent_id 0 because
            // split drops trailing empty strings.
            String[] sDatas = values[i].split(",");
            String name;
            int id;
            int parent_id;
            int priority;
            try {
                id = Integer.parseInt(sDatas[0]);
                name = sDatas[1];
                parent_id = sDatas.length > 2 && !TextUtils.isEmpty(sDatas[2]) ? Integer.parseInt(sDatas[2]) : 0;
                priority = sDatas.length > 3 && !TextUtils.isEmpty(sDatas[3]) ? Integer.parseInt(sDatas[3]) : 0;
                stat.bindLong(1, id);
                stat.bindString(2, name);
                stat.bindLong(3, parent_id);
                stat.bindLong(4, priority);
                // executeInsert returns -1 on failure, which marks the import as partly failed
                // without stopping the loop; a non-numeric id such as "x,abc" or a missing name
                // field throws and is caught below to the same effect.
                if (stat.executeInsert() < 0) {
                    ret = false;
                }
            } catch (Exception e) {
                Timber.e("updateSelection，Exception: " + e, new Object[0]);
                ret = false;
            }
        }
        // The transaction is marked successful whatever ret holds, so the delete and every row
        // that did insert are committed; false only tells the caller that at least one entry was
        // dropped.
        db.setTransactionSuccessful();
        db.endTransaction();
        LogUtils.debug("updateSelection", "end");

        return ret;
    }


    public static boolean importHospitals(String[] values) {
        boolean ret = true;
        if (values == null || values.length <= 0) {
            return true;
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase("sk2.db");
        db.beginTransaction();
        db.delete("hospital", null, null);

        SQLiteStatement stat = db.compileStatement("insert into hospital(id,hospital_name) values(?,?)");
        LogUtils.debug("updateHospital", "begin");
        for (int i = 0; i < values.length; ++i) {
            // Hospital entries are id,hospital_name with any further fields ignored; failures here
            // are not logged and show only in the false return.
            String[] sDatas = values[i].split(",");
            String hospitalName;
            int id;
            try {
                id = Integer.parseInt(sDatas[0]);
                hospitalName = sDatas[1];
                stat.bindLong(1, id);
                stat.bindString(2, hospitalName);
                if (stat.executeInsert() < 0) {
                    ret = false;
                }
            } catch (Exception e) {
                ret = false;
            }
        }
        LogUtils.debug("updateHospital", "end");
        db.setTransactionSuccessful();
        db.endTransaction();

        return ret;
    }

    public static String getSchoolName(int id) {
        // Stays null when no row matches or when the query throws, because the catch block
        // discards the exception.
        String name = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase("sk2.db");
        Cursor ic = null;
        try {
            // id is an int, so the concatenated selection is always a plain number such as id=7;
            // only the first matching row is read.
            ic = db.query("school", new String[]{"name"}, "id=" + id, null, null, null, null);
            if (ic != null && ic.moveToFirst()) {
                name = ic.getString(0);
            }
        } catch (Exception e) {

        } finally {
            if (ic != null) {
                // Closing in finally releases the cursor on the found, not-found and exception
                // paths alike.
                ic.close();
            }
        }
        return name;
    }

    public static String getSectionName(int id) {
        String name = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase("sk2.db");
        Cursor ic = null;
        try {
            // Same lookup as getSchoolName, run against the section table.
            ic = db.query("section", new String[]{"name"}, "id=" + id, null, null, null, null);
            if (ic != null && ic.moveToFirst()) {
                name = ic.getString(0);
            }
        } catch (Exception e) {

        } finally {
            if (ic != null) {
                ic.close();
            }
        }
        return name;
    }

    public static String getHospitalName(int id) {
        String name = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase("sk2.db");
        Cursor ic = null;
        try {
            // Same lookup as getSchoolName, reading the hospital_name column of the hospital
            // table.
            ic = db.query("hospital", new String[]{"hospital_name"}, "id=" + id, null, null, null, null);
            if (ic != null && ic.moveToFirst()) {
                name = ic.getString(0);
            }
        } catch (Exception e) {

        } finally {
            if (ic != null) {
                ic.close();
            }
        }
        return name;
    }

    public static String getAreaName(int id) {
        String name = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase("sk2.db");
        Cursor ic = null;
        try {
            // Same lookup as getSchoolName; in the area table the name column is itself called
            // area.
            ic = db.query("area", new String[]{"area"}, "id=" + id, null, null, null, null);
            if (ic != null && ic.moveToFirst()) {
                name = ic.getString(0);
            }
        } catch (Exception e) {

        } finally {
            if (ic != null) {
                ic.close();
            }
        }
        return name;
    }

}
