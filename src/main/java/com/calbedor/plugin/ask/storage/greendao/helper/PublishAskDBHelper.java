/*
 * Lazily created singleton that tells the AbsDBHelper base which database to open and which
 * generated DaoMaster to use. The database is ah_publish_ask.db, opened through THDevOpenHelper
 * with the plugin's application context. PublishAskManager reaches the DBManager through
 * getInstance(). Constructing the helper also turns on SQL query logging.
 */
package com.calbedor.plugin.ask.storage.greendao.helper;

import com.calbedor.commondb.AbsDBHelper;
import com.calbedor.commondb.DBManager;
import com.calbedor.plugin.ask.AskApplication;
import com.calbedor.plugin.ask.greendaogen.DaoMaster;
import com.calbedor.plugin.ask.greendaogen.DaoSession;
import com.calbedor.plugin.ask.storage.greendao.THDevOpenHelper;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class PublishAskDBHelper extends AbsDBHelper<DaoMaster, DaoSession> {
    private static PublishAskDBHelper mInstance;

    @Override
    protected DatabaseOpenHelper initOpenHelper() {
        return new THDevOpenHelper(AskApplication.getContext(), "ah_publish_ask.db");
    }

    @Override
    protected Class<? extends AbstractDaoMaster> initDaoMaster() {
        return DaoMaster.class;
    }

    private PublishAskDBHelper() {
        DBManager.debugQuerySqlLog(true);
    }

    public static PublishAskDBHelper getInstance() {
        if (mInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a helper.
            synchronized (PublishAskDBHelper.class) {
                if (mInstance == null) {
                    mInstance = new PublishAskDBHelper();
                }
            }
        }
        return mInstance;
    }
}
