// Stand-in for the maker's database library: opens a greenDAO database once and hands out its DBManager.
package com.calbedor.commondb;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public abstract class AbsDBHelper<M extends AbstractDaoMaster, S extends AbstractDaoSession> {
    private DBManager mDBManager;

    protected abstract DatabaseOpenHelper initOpenHelper();

    protected abstract Class<? extends AbstractDaoMaster> initDaoMaster();

    /** Opens the database on first use: DaoMaster(Database) from the open helper, then a new session. */
    public synchronized DBManager getDBManager() {
        if (mDBManager == null) {
            Database db = initOpenHelper().getWritableDb();
            try {
                AbstractDaoMaster master = initDaoMaster().getConstructor(Database.class).newInstance(db);
                mDBManager = new DBManager(master.newSession());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return mDBManager;
    }
}
