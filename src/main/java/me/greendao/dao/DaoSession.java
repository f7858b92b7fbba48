/*
 * Builds and holds one DAO for each of three entity types, all working on the SQLite database
 * passed to the greenDAO base session. The constructor takes each DAO's config from the supplied
 * map and clones it. It gives each clone an identity scope of the requested type, builds the DAO
 * from that clone and this session, and registers the DAO against its entity class. Getters hand
 * out the three DAOs; clear empties their identity scopes.
 */
package me.greendao.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import me.greendao.bean.HaoTiKu;
import me.greendao.bean.HaoTiKuControl;
import me.greendao.bean.HaoTiKuDay;

import android.database.sqlite.SQLiteDatabase;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig haoTiKuDaoConfig;
    private final DaoConfig haoTiKuControlDaoConfig;
    private final DaoConfig haoTiKuDayDaoConfig;

    private final HaoTiKuDao haoTiKuDao;
    private final HaoTiKuControlDao haoTiKuControlDao;
    private final HaoTiKuDayDao haoTiKuDayDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class, or get returns null and clone throws.
        // Cloning first means initIdentityScope sets the scope on this session's own config rather
        // than on the map's shared entry.
        haoTiKuDaoConfig = daoConfigMap.get(HaoTiKuDao.class).clone();
        haoTiKuDaoConfig.initIdentityScope(type);

        haoTiKuControlDaoConfig = daoConfigMap.get(HaoTiKuControlDao.class).clone();
        haoTiKuControlDaoConfig.initIdentityScope(type);

        haoTiKuDayDaoConfig = daoConfigMap.get(HaoTiKuDayDao.class).clone();
        haoTiKuDayDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all three configs have their identity scopes set.
        haoTiKuDao = new HaoTiKuDao(haoTiKuDaoConfig, this);
        haoTiKuControlDao = new HaoTiKuControlDao(haoTiKuControlDaoConfig, this);
        haoTiKuDayDao = new HaoTiKuDayDao(haoTiKuDayDaoConfig, this);

        // Registering maps each entity class to its DAO, so the base session's generic calls can
        // find the right DAO from an entity's class.
        registerDao(HaoTiKu.class, haoTiKuDao);
        registerDao(HaoTiKuControl.class, haoTiKuControlDao);
        registerDao(HaoTiKuDay.class, haoTiKuDayDao);
    }
    
    /**
     * Drops only the cached entity objects from the three scopes; no database rows are changed,
     * and later loads build fresh objects.
     */
    public void clear() {
        haoTiKuDaoConfig.getIdentityScope().clear();
        haoTiKuControlDaoConfig.getIdentityScope().clear();
        haoTiKuDayDaoConfig.getIdentityScope().clear();
    }

    public HaoTiKuDao getHaoTiKuDao() {
        return haoTiKuDao;
    }

    public HaoTiKuControlDao getHaoTiKuControlDao() {
        return haoTiKuControlDao;
    }

    public HaoTiKuDayDao getHaoTiKuDayDao() {
        return haoTiKuDayDao;
    }

}
