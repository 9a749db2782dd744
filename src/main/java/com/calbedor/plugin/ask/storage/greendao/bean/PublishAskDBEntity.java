/*
 * greenDAO entity whose four fields become the columns _id, BBSID, BBSTYPE and PUBLISH_ASK_JSON.
 * The DAO builds objects through the all-fields constructor.
 */
package com.calbedor.plugin.ask.storage.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One saved ask draft per forum: the draft itself is kept as JSON.
 */
@Entity
public class PublishAskDBEntity {
    /**
     * Null until the row is inserted; the DAO then sets it to the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Primitive int, so never null, which suits the NOT NULL column.
     */
    private int bbsid;
    private String bbstype;
    /**
     * The whole draft as one JSON string; the DAO stores it without looking inside.
     */
    private String publishAskJson;

    public PublishAskDBEntity(Long id, int bbsid, String bbstype, String publishAskJson) {
        this.id = id;
        this.bbsid = bbsid;
        this.bbstype = bbstype;
        this.publishAskJson = publishAskJson;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBbsid() {
        return this.bbsid;
    }

    public void setBbsid(int bbsid) {
        this.bbsid = bbsid;
    }

    public String getBbstype() {
        return this.bbstype;
    }

    public void setBbstype(String bbstype) {
        this.bbstype = bbstype;
    }

    public String getPublishAskJson() {
        return this.publishAskJson;
    }

    public void setPublishAskJson(String publishAskJson) {
        this.publishAskJson = publishAskJson;
    }
}
