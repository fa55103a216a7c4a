/*
 * Builds both DAOs from the master's config map. Each config is cloned and given the requested
 * identity scope, so this session keeps its own cache of loaded entities. Each DAO is registered
 * under its entity class, so the base session can route generic calls by entity type.
 */
package com.mibebex.data.db.dao;

import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RingEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the schema: the DAOs share its identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final RingEntityDao ringEntityDao;
    private final PartEntityDao partEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's configs unchanged while this session sets its own scope on
        // the copy.
        DaoConfig ringEntityDaoConfig = daoConfigMap.get(RingEntityDao.class).clone();
        ringEntityDaoConfig.initIdentityScope(type);
        DaoConfig partEntityDaoConfig = daoConfigMap.get(PartEntityDao.class).clone();
        partEntityDaoConfig.initIdentityScope(type);

        ringEntityDao = new RingEntityDao(ringEntityDaoConfig, this);
        partEntityDao = new PartEntityDao(partEntityDaoConfig, this);

        registerDao(RingEntity.class, ringEntityDao);
        registerDao(PartEntity.class, partEntityDao);
    }

    public RingEntityDao getRingEntityDao() {
        return ringEntityDao;
    }

    public PartEntityDao getPartEntityDao() {
        return partEntityDao;
    }
}
