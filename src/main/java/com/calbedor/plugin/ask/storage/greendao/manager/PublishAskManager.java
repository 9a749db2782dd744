/*
 * Stores publish-question drafts, keyed by board id (bbsid), in the database supplied by
 * PublishAskDBHelper. Every method fetches the helper's DBManager and then inserts a row, rewrites
 * the JSON of matching rows, deletes by bbsid or deletes everything, or reads one or all rows.
 * Apart from the singleton, the class keeps no state, so the database itself is the only shared
 * data.
 */
package com.calbedor.plugin.ask.storage.greendao.manager;

import com.calbedor.plugin.ask.greendaogen.PublishAskDBEntityDao;
import com.calbedor.plugin.ask.storage.greendao.bean.PublishAskDBEntity;
import com.calbedor.plugin.ask.storage.greendao.helper.PublishAskDBHelper;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class PublishAskManager {
    private static PublishAskManager mSingleton;

    private PublishAskManager() {

    }

    public static PublishAskManager getInstance() {
        if (mSingleton == null) {
            synchronized (PublishAskManager.class) {
                if (mSingleton == null) {
                    mSingleton = new PublishAskManager();
                }
            }
        }
        return mSingleton;
    }
    /**
     * The return value is 0 whatever the insert does, so callers cannot learn the outcome from it.
     */
    public int insert(PublishAskDBEntity entity) {
        PublishAskDBHelper.getInstance().getDBManager().insert(entity);
        return 0;
    }

    /**
     * 根据帖子id 删除数据
     *
     * @param bbsId
     * @return void
     */
    public void delete(int bbsId) {
        // Removes every row whose bbsid equals the argument; if none match, nothing is deleted.
        QueryBuilder<PublishAskDBEntity> queryBuilder = PublishAskDBHelper.getInstance().getDBManager().createQueryBuilder(PublishAskDBEntity.class)
                .where(PublishAskDBEntityDao.Properties.Bbsid.eq(bbsId));
        PublishAskDBHelper.getInstance().getDBManager().deleteByQuery(queryBuilder);
    }

    /**
     * 删除全部数据
     *
     * @return void
     */
    public void deleteAll() {
        PublishAskDBHelper.getInstance().getDBManager().deleteAll(PublishAskDBEntity.class);
    }

    /**
     * 根据帖子id 修改数据
     *
     * @param bbsId
     * @return int
     */
    public int update(int bbsId, String postJson) {
        // Rewrites the JSON of each row with this bbsid. When none match, nothing is written and
        // no row is created, and the method returns 0 in both cases.
        List<PublishAskDBEntity> drafts = PublishAskDBHelper.getInstance().getDBManager().createQueryBuilder(PublishAskDBEntity.class).where(
                        PublishAskDBEntityDao.Properties.Bbsid.eq(bbsId)).
                list();
        for (PublishAskDBEntity draft : drafts) {
            draft.setPublishAskJson(postJson);
            PublishAskDBHelper.getInstance().getDBManager().update(draft);
        }
        return 0;
    }

    /**
     * 根据帖子id 查询数据
     *
     * @param bbsId
     * @return PublishAskDBEntity
     */
    public PublishAskDBEntity getPublishAskData(int bbsId) {
        // greenDAO's unique() returns null when no row has this bbsid and throws when more than
        // one does, so callers must handle null and at most one draft per bbsid is expected.
        return PublishAskDBHelper.getInstance().getDBManager().createQueryBuilder(PublishAskDBEntity.class).where(
                PublishAskDBEntityDao.Properties.Bbsid.eq(bbsId)).
                unique();
    }
    /**
     * 查询所有发帖数据
     *
     * @return List<PublishAskDBEntity>
     */
    public List<PublishAskDBEntity> getPublishAskAllData() {
        // Rows come back in ascending Id order, lowest id first; an empty table gives an empty
        // list.
        return PublishAskDBHelper.getInstance().getDBManager().createQueryBuilder(PublishAskDBEntity.class).orderAsc(PublishAskDBEntityDao.Properties.Id).list();
    }
}
