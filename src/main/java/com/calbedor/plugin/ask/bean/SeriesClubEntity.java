/*
 * Holds the id, type and name of one forum. Being Serializable, it can be put into an Intent or
 * Bundle as one extra.
 */
package com.calbedor.plugin.ask.bean;

import java.io.Serializable;

/**
 * A series club (forum) of a brand.
 */
public class SeriesClubEntity implements Serializable {

    /**
     * Ids default to 0 and texts to null until set.
     */
    private int bbsId;
    private String bbsType;
    private String bbsName;

    public int getBbsId() {
        return bbsId;
    }

    public void setBbsId(int bbsId) {
        this.bbsId = bbsId;
    }

    public String getBbsType() {
        return bbsType;
    }

    public void setBbsType(String bbsType) {
        this.bbsType = bbsType;
    }

    public String getBbsName() {
        return bbsName;
    }

    public void setBbsName(String bbsName) {
        this.bbsName = bbsName;
    }
}
