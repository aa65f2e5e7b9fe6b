/*
 * Stores and reads CommonNotify rows through an OrmLite Dao taken from the shared DatabaseHelper
 * singleton, which hands out one cached Dao per entity class. Every query and count filters on the
 * uid that UserSessionManager reports at call time, while the save, delete and mark-read methods
 * do not filter by uid. Every method except deleteByMsgId catches SQLException and only prints it,
 * so failed queries return null, failed counts return 0 and markAllRead returns -1. The group,
 * video, comment and answer queries page backwards by msgId below a given top id.
 */
package com.cydelix.sk2.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.notify.CommonNotify;

import java.sql.SQLException;
import java.util.List;

public class CommonNotifyDao {

    private DatabaseHelper dbHelper;
    /**
     * Stays null if getDao throws in the constructor, and every method below dereferences it.
     */
    private Dao<CommonNotify, Integer> notifyDao;

    public CommonNotifyDao(Context context) {
        try {
            dbHelper = DatabaseHelper.getInstance(context);
            // The helper returns its cached Dao for CommonNotify when one exists, so many
            // CommonNotifyDao objects share a single Dao.
            notifyDao = dbHelper.getDao(CommonNotify.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(CommonNotify notify) {
        try {
            // OrmLite inserts the row when no row with its id exists and updates the existing row
            // otherwise.
            notifyDao.createOrUpdate(notify);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteById(int notifyId) {
        try {
            notifyDao.deleteById(notifyId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByIds(List<Integer> notifyIds) {
        try {
            // Deletes every row whose id is in the list; ids that have no row simply match
            // nothing.
            notifyDao.deleteIds(notifyIds);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(CommonNotify notify) {
        try {
            notifyDao.delete(notify);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every stored notification read and returns the number of rows updated.
     */
    public int markAllRead() {
        // -1 marks a caught SQLException, so it cannot be confused with zero rows updated.
        int count = -1;

        try {
            UpdateBuilder<CommonNotify, Integer> updateBuilder =  notifyDao.updateBuilder();
            // No where clause is set, so the update covers every row in the table whatever its
            // uid, and update() returns the number of rows changed.
            count = updateBuilder.updateColumnValue("read", true).update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count;
    }

    public void markGroupRead(int groupId) {
        // 1. mark read

        try {
            UpdateBuilder<CommonNotify, Integer> updateBuilder =  notifyDao.updateBuilder();
            // Only groupId is matched, so rows of that group are marked read for every uid, and
            // the changed-row count from update() is discarded.
            updateBuilder.where().eq("groupId", groupId);
            updateBuilder.updateColumnValue("read", true);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<CommonNotify> queryByUser() {
        List<CommonNotify> result = null;
        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.queryBuilder();
            // The uid is read on each call, so results follow whichever session is current; rows
            // come back oldest first by time.
            queryBuilder.where().eq("uid", UserSessionManager.getInstance().getUid());
            queryBuilder.orderBy("time", true);
            result = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *
     * @param groupId - 群id
     * @param topNotifyId - 查询起始通知id
     * @param maxAgreementTime - 大于 0 时才进行筛选
     */
    public List<CommonNotify> queryByGroup(int groupId, int topNotifyId, long maxAgreementTime) {
        // A non-positive top id means start from the newest: Integer.MAX_VALUE makes the upper
        // bound MAX_VALUE - 1, which cannot overflow because 1 is subtracted.
        if (topNotifyId <= 0) {
            topNotifyId = Integer.MAX_VALUE;
        }

        List<CommonNotify> result = null;
        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.queryBuilder();
            // between is inclusive at both ends, so topNotifyId itself is left out: with
            // topNotifyId 50 the rows have msgId 0 to 49, newest first, and passing a page's
            // lowest msgId as the next topNotifyId fetches the next older page.
            queryBuilder.where().eq("uid", UserSessionManager.getInstance().getUid()).and()
                    .between("msgId", 0, topNotifyId - 1).and()
                    .eq("groupId", groupId);
            queryBuilder.orderBy("msgId", false);

            // maxAgreementTime serves only as a row limit here: 20 returns at most 20 rows, while
            // 0 or less returns every match.
            if (maxAgreementTime > 0) {
                queryBuilder.limit(maxAgreementTime);
            }
            result = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same paging, bounds and limit as queryByGroup, with an added match on videoId.
     */
    public List<CommonNotify> queryByVideo(int groupId, int topNotifyId, int videoId, long maxAgreementTime) {
        if (topNotifyId <= 0) {
            topNotifyId = Integer.MAX_VALUE;
        }

        List<CommonNotify> result = null;
        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.queryBuilder();
            queryBuilder.where().eq("uid", UserSessionManager.getInstance().getUid()).and()
                    .between("msgId", 0, topNotifyId - 1).and()
                    .eq("groupId", groupId).and()
                    .eq("videoId", videoId);
            queryBuilder.orderBy("msgId", false);
            if (maxAgreementTime > 0) {
                queryBuilder.limit(maxAgreementTime);
            }
            result = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same paging, bounds and limit as queryByGroup, with an added match on commentId.
     */
    public List<CommonNotify> queryByComment(int groupId, int topNotifyId, int commentId, long maxAgreementTime) {
        if (topNotifyId <= 0) {
            topNotifyId = Integer.MAX_VALUE;
        }

        List<CommonNotify> result = null;
        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.queryBuilder();
            queryBuilder.where().eq("uid", UserSessionManager.getInstance().getUid()).and()
                    .between("msgId", 0, topNotifyId - 1).and()
                    .eq("groupId", groupId).and()
                    .eq("commentId", commentId);
            queryBuilder.orderBy("msgId", false);
            if (maxAgreementTime > 0) {
                queryBuilder.limit(maxAgreementTime);
            }
            result = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same paging, bounds and limit as queryByGroup, with an added match on answerId.
     */
    public List<CommonNotify> queryByAnswer(int groupId, int topNotifyId, int answerId, long maxAgreementTime) {
        if (topNotifyId <= 0) {
            topNotifyId = Integer.MAX_VALUE;
        }

        List<CommonNotify> result = null;
        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.queryBuilder();
            queryBuilder.where().eq("uid", UserSessionManager.getInstance().getUid()).and()
                    .between("msgId", 0, topNotifyId - 1).and()
                    .eq("groupId", groupId).and()
                    .eq("answerId", answerId);
            queryBuilder.orderBy("msgId", false);
            if (maxAgreementTime > 0) {
                queryBuilder.limit(maxAgreementTime);
            }
            result = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取 group 下未读的 notification 个数
     *
     * @param groupId - 群id
     */
    public long countUnreadInGroup(int groupId) {
        long count = 0;

        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.queryBuilder();
            queryBuilder.where().eq("uid", UserSessionManager.getInstance().getUid()).and()
                    .eq("groupId", groupId).and()
                    .eq("read", false);
            // 只需要查询记录数
            queryBuilder.setCountOf(true);
            // setCountOf turns the prepared statement into a count query, which countOf needs; on
            // an SQLException the result stays 0, the same as having no unread rows.
            count = notifyDao.countOf(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * 获取当前用户未读的 notification 个数
     */
    public long countUnread() {
        long count = 0;

        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.queryBuilder();
            queryBuilder.where().eq("uid", UserSessionManager.getInstance().getUid()).and()
                    .eq("read", false);
            // 只需要查询记录数
            queryBuilder.setCountOf(true);
            // Built the same way as countUnreadInGroup but without the group match, so it counts
            // unread rows across all of the user's groups.
            count = notifyDao.countOf(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /*
  根据时间和消息类型查询数据库中对应的数据
   */
    public List<CommonNotify> queryByMsgType(int type, long time) {

        // A negative time is raised to 0, so time -5 behaves like 0 and the ge match then keeps
        // every row of that type with a non-negative time.
        if (time < 0)
            time = 0;
        List<CommonNotify> result = null;
        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.queryBuilder();
            queryBuilder.where().eq("uid", UserSessionManager.getInstance().getUid()).and().eq("msgType", type)
                    .and().ge("time", time);
            // No ordering is set, so rows come back in whatever order the database yields.
            result = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据msgId删除表中的数据
     *
     * @throws SQLException
     */
    public void deleteByMsgId(int msgId) throws SQLException {
        // Unlike the other methods, an SQLException reaches the caller here; rows with this msgId
        // are deleted for every uid.
        DeleteBuilder<CommonNotify, Integer> deleteBuilder = notifyDao
                .deleteBuilder();
        deleteBuilder.where().eq("msgId", msgId);
        deleteBuilder.delete();
    }
}
