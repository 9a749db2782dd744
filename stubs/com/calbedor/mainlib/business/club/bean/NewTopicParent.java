// Stand-in for the maker's app library: base of a posted topic's main part.
package com.calbedor.mainlib.business.club.bean;

import java.io.Serializable;

public class NewTopicParent implements Serializable {
    private int topicid;

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }
}
