/*
 * Holds the per-session DAO for the search-history table. It clones the master's shared config so
 * this session gets its own identity scope of the chosen type, builds the DAO on that config, and
 * registers it for the entity class.
 */
package com.milenor.greendao.gen;

import com.milenor.fashionfenke.entity.HistorySearcheRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig historySearcheRecordDaoConfig;

    private final HistorySearcheRecordDao historySearcheRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this identity scope separate from those of other sessions made by the same
        // master.
        historySearcheRecordDaoConfig = daoConfigMap.get(HistorySearcheRecordDao.class).clone();
        historySearcheRecordDaoConfig.initIdentityScope(type);

        historySearcheRecordDao = new HistorySearcheRecordDao(historySearcheRecordDaoConfig, this);

        registerDao(HistorySearcheRecord.class, historySearcheRecordDao);
    }

    /**
     * Clears only cached entities; rows in the database are untouched.
     */
    public void clearIdentityScope() {
        historySearcheRecordDaoConfig.getIdentityScope().clear();
    }

    public HistorySearcheRecordDao getHistorySearcheRecordDao() {
        return historySearcheRecordDao;
    }

}
