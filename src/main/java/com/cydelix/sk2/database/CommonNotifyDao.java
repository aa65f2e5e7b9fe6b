package com.cydelix.sk2.database;

import android.content.Context;

import com.j256.ormlite.dao.f;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.n;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.notify.CommonNotify;

import java.sql.SQLException;
import java.util.List;

/**
 * Every method except deleteByMsgId catches SQLException and only prints it, so on failure callers
 * see defaults: null lists, 0 or -1 counts, or a write that silently did nothing.
 */
public class CommonNotifyDao {

    private DatabaseHelper dbHelper;
    private f<CommonNotify, Integer> notifyDao;

    /**
     * If the lookup throws, notifyDao stays null and later calls throw NullPointerException, which
     * the per-method SQLException handlers do not catch.
     */
    public CommonNotifyDao(Context context) {
        try {
            dbHelper = DatabaseHelper.getInstance(context);
            notifyDao = dbHelper.a(CommonNotify.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(CommonNotify notify) {
        try {
            notifyDao.b(notify);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteById(int notifyId) {
        try {
            notifyDao.g(notifyId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByIds(List<Integer> notifyIds) {
        try {
            notifyDao.a(notifyIds);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(CommonNotify notify) {
        try {
            notifyDao.c(notify);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int countRead() {
        // -1 marks a caught SQLException, so it cannot be confused with a real count of zero.
        int count = -1;

        try {
            n<CommonNotify, Integer> updateBuilder =  notifyDao.c();
            count = updateBuilder.a("read", true).b();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count;
    }

    public void markGroupRead(int groupId) {
        // 1. mark read

        try {
            n<CommonNotify, Integer> updateBuilder =  notifyDao.c();
            updateBuilder.d().a("groupId", groupId);
            updateBuilder.a("read", true);
            updateBuilder.b();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<CommonNotify> queryByUser() {
        // Stays null if the query fails, so callers must null-check rather than expect an empty
        // list.
        List<CommonNotify> result = null;
        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.b();
            // The uid is read from the session at call time, so results always follow whoever is
            // currently logged in.
            queryBuilder.d().a("uid", UserSessionManager.getInstance().getUid());
            queryBuilder.a("time", true);
            result = queryBuilder.b();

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
        // A non-positive anchor means "start from the top". MAX_VALUE also keeps topNotifyId - 1
        // from going negative: 0 would give -1. Example: topNotifyId 50 gives msgId bounds 0 and
        // 49, so the anchor itself is excluded.
        if (topNotifyId <= 0) {
            topNotifyId = Integer.MAX_VALUE;
        }

        List<CommonNotify> result = null;
        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.b();
            queryBuilder.d().a("uid", UserSessionManager.getInstance().getUid()).a()
                    .a("msgId", 0, topNotifyId - 1).a()
                    .a("groupId", groupId);
            queryBuilder.a("msgId", false);

            // Per the parameter doc, 0 or a negative value means no agreement-time filter is
            // applied.
            if (maxAgreementTime > 0) {
                queryBuilder.a(maxAgreementTime);
            }
            result = queryBuilder.b();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same paging rules as queryByGroup, additionally narrowed by the videoId column.
     */
    public List<CommonNotify> queryByVideo(int groupId, int topNotifyId, int videoId, long maxAgreementTime) {
        if (topNotifyId <= 0) {
            topNotifyId = Integer.MAX_VALUE;
        }

        List<CommonNotify> result = null;
        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.b();
            queryBuilder.d().a("uid", UserSessionManager.getInstance().getUid()).a()
                    .a("msgId", 0, topNotifyId - 1).a()
                    .a("groupId", groupId).a()
                    .a("videoId", videoId);
            queryBuilder.a("msgId", false);
            if (maxAgreementTime > 0) {
                queryBuilder.a(maxAgreementTime);
            }
            result = queryBuilder.b();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same paging rules as queryByGroup, additionally narrowed by the commentId column.
     */
    public List<CommonNotify> queryByComment(int groupId, int topNotifyId, int commentId, long maxAgreementTime) {
        if (topNotifyId <= 0) {
            topNotifyId = Integer.MAX_VALUE;
        }

        List<CommonNotify> result = null;
        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.b();
            queryBuilder.d().a("uid", UserSessionManager.getInstance().getUid()).a()
                    .a("msgId", 0, topNotifyId - 1).a()
                    .a("groupId", groupId).a()
                    .a("commentId", commentId);
            queryBuilder.a("msgId", false);
            if (maxAgreementTime > 0) {
                queryBuilder.a(maxAgreementTime);
            }
            result = queryBuilder.b();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same paging rules as queryByGroup, additionally narrowed by the answerId column.
     */
    public List<CommonNotify> queryByAnswer(int groupId, int topNotifyId, int answerId, long maxAgreementTime) {
        if (topNotifyId <= 0) {
            topNotifyId = Integer.MAX_VALUE;
        }

        List<CommonNotify> result = null;
        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.b();
            queryBuilder.d().a("uid", UserSessionManager.getInstance().getUid()).a()
                    .a("msgId", 0, topNotifyId - 1).a()
                    .a("groupId", groupId).a()
                    .a("answerId", answerId);
            queryBuilder.a("msgId", false);
            if (maxAgreementTime > 0) {
                queryBuilder.a(maxAgreementTime);
            }
            result = queryBuilder.b();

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
        // 0 is also returned on a caught SQLException, so a failure looks the same as "nothing
        // unread".
        long count = 0;

        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.b();
            queryBuilder.d().a("uid", UserSessionManager.getInstance().getUid()).a()
                    .a("groupId", groupId).a()
                    .a("read", false);
            // 只需要查询记录数
            queryBuilder.a(true);
            count = notifyDao.b(queryBuilder.a());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * 获取当前用户未读的 notification 个数
     */
    public long countUnread() {
        // 0 is also returned on a caught SQLException, so a failure looks the same as "nothing
        // unread".
        long count = 0;

        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.b();
            queryBuilder.d().a("uid", UserSessionManager.getInstance().getUid()).a()
                    .a("read", false);
            // 只需要查询记录数
            queryBuilder.a(true);
            count = notifyDao.b(queryBuilder.a());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /*
  根据时间和消息类型查询数据库中对应的数据
   */
    public List<CommonNotify> queryByMsgType(int type, long time) {

        // A negative time is clamped to 0 before it is used as the time bound.
        if (time < 0)
            time = 0;
        List<CommonNotify> result = null;
        try {
            QueryBuilder<CommonNotify, Integer> queryBuilder = notifyDao.b();
            queryBuilder.d().a("uid", UserSessionManager.getInstance().getUid()).a().a("msgType", type)
                    .a().b("time", time);
            result = queryBuilder.b();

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
        // Unlike the other methods, SQLException propagates here, so the caller must handle it.
        com.j256.ormlite.stmt.d<CommonNotify, Integer> deleteBuilder = notifyDao
                .d();
        deleteBuilder.d().c("msgId", msgId);
        deleteBuilder.b();
    }
}
