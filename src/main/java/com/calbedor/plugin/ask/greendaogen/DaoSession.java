/*
 * Builds one greenDAO session around a single DAO for PublishAskDBEntity. The constructor copies
 * that DAO's config from the shared map, gives the copy its own identity scope and registers the
 * DAO under its entity class. clear empties that identity scope, so entities loaded afterwards
 * come from the database again.
 */
package com.calbedor.plugin.ask.greendaogen;

import com.calbedor.plugin.ask.storage.greendao.bean.PublishAskDBEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig publishAskDBEntityDaoConfig;

    private final PublishAskDBEntityDao publishAskDBEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope is its own. If the map has no
        // entry for the DAO class, get returns null and the constructor throws.
        publishAskDBEntityDaoConfig = daoConfigMap.get(PublishAskDBEntityDao.class).clone();
        publishAskDBEntityDaoConfig.initIdentityScope(type);

        publishAskDBEntityDao = new PublishAskDBEntityDao(publishAskDBEntityDaoConfig, this);

        registerDao(PublishAskDBEntity.class, publishAskDBEntityDao);
    }
    
    public void clear() {
        publishAskDBEntityDaoConfig.clearIdentityScope();
    }

    public PublishAskDBEntityDao getPublishAskDBEntityDao() {
        return publishAskDBEntityDao;
    }

}
