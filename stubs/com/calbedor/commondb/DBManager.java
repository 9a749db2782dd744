// Stand-in for the maker's database library: a thin layer over a greenDAO session.
package com.calbedor.commondb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.query.QueryBuilder;

public class DBManager {
    private final AbstractDaoSession mSession;

    DBManager(AbstractDaoSession session) {
        mSession = session;
    }

    public static void debugQuerySqlLog(boolean enable) {
        QueryBuilder.LOG_SQL = enable;
        QueryBuilder.LOG_VALUES = enable;
    }

    public <T> long insert(T entity) {
        return mSession.insert(entity);
    }

    public <T> void update(T entity) {
        mSession.update(entity);
    }

    public <T> void deleteAll(Class<T> entityClass) {
        mSession.deleteAll(entityClass);
    }

    public <T> QueryBuilder<T> createQueryBuilder(Class<T> entityClass) {
        return mSession.queryBuilder(entityClass);
    }

    /** Deletes the matching rows, then drops cached entities so no stale row can come back by id. */
    public <T> void deleteByQuery(QueryBuilder<T> queryBuilder) {
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        for (AbstractDao<?, ?> dao : mSession.getAllDaos()) {
            dao.detachAll();
        }
    }
}
