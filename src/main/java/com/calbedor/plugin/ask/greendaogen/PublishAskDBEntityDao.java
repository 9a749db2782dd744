/*
 * Maps PublishAskDBEntity to its SQLite table. The Properties ordinals give each column's index,
 * bindValues copies an entity into an insert or update statement, and the two readEntity methods
 * copy a cursor row back. An insert with no id gets one from SQLite, and updateKeyAfterInsert
 * writes it back into the entity.
 */
package com.calbedor.plugin.ask.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calbedor.plugin.ask.storage.greendao.bean.PublishAskDBEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUBLISH_ASK_DBENTITY".
 */
public class PublishAskDBEntityDao extends AbstractDao<PublishAskDBEntity, Long> {

    public static final String TABLENAME = "PUBLISH_ASK_DBENTITY";

    /**
     * Properties of entity PublishAskDBEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal is the column's position, matching the cursor offsets and the bind
         * indexes minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bbsid = new Property(1, int.class, "bbsid", false, "BBSID");
        public final static Property Bbstype = new Property(2, String.class, "bbstype", false, "BBSTYPE");
        public final static Property PublishAskJson = new Property(3, String.class, "publishAskJson", false, "PUBLISH_ASK_JSON");
    }

    public PublishAskDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match Properties and the bind and read indexes below.
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLISH_ASK_DBENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BBSID\" INTEGER NOT NULL ," + // 1: bbsid
                "\"BBSTYPE\" TEXT," + // 2: bbstype
                "\"PUBLISH_ASK_JSON\" TEXT);"); // 3: publishAskJson
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PublishAskDBEntity entity) {
        // Clearing first matters because a skipped bind would otherwise keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so the insert stores NULL into the INTEGER PRIMARY KEY and
        // SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bbsid is an int and is always bound, matching the NOT NULL column.
        stmt.bindLong(2, entity.getBbsid());

        String bbstype = entity.getBbstype();
        if (bbstype != null) {
            stmt.bindString(3, bbstype);
        }

        String publishAskJson = entity.getPublishAskJson();
        if (publishAskJson != null) {
            stmt.bindString(4, publishAskJson);
        }
    }

    /**
     * Same binding for a raw SQLiteStatement; the two versions must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PublishAskDBEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBbsid());

        String bbstype = entity.getBbstype();
        if (bbstype != null) {
            stmt.bindString(3, bbstype);
        }

        String publishAskJson = entity.getPublishAskJson();
        if (publishAskJson != null) {
            stmt.bindString(4, publishAskJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PublishAskDBEntity readEntity(Cursor cursor, int offset) {
        // offset is the index of the entity's first column in the cursor. For a row (7, 3, NULL,
        // '{}') at offset 0, this gives id 7, bbsid 3, bbstype null and the JSON '{}'.
        PublishAskDBEntity entity = new PublishAskDBEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // bbsid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bbstype
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // publishAskJson
        );
        return entity;
    }

    /**
     * Refreshes an existing object from the row instead of creating one, with the same null
     * handling.
     */
    @Override
    public void readEntity(Cursor cursor, PublishAskDBEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBbsid(cursor.getInt(offset + 1));
        entity.setBbstype(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPublishAskJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(PublishAskDBEntity entity, long rowId) {
        // After an insert with row id 12, for example, the entity's id becomes 12, so later
        // updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PublishAskDBEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PublishAskDBEntity entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
