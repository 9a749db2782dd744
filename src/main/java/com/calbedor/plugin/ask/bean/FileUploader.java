/*
 * Holds what one queued publish needs: the kind of job, the forum id, the title, the ordered text
 * and image parts and a NewPublishTopic.
 */
package com.calbedor.plugin.ask.bean;

import java.util.List;

/**
 * One publish job of the upload queue: type 1 new question, 2 edited question, 3 reply.
 */
public class FileUploader {

    private int type;
    private String title;
    private String bbsId;
    /**
     * Text and image parts, in display order.
     */
    private List<PublishEntity> imageAndTextList;
    private NewPublishTopic mNewPublishTopic;
    private String draftId;
    private int replyFloor;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public List<PublishEntity> getImageAndTextList() {
        return imageAndTextList;
    }

    public void setImageAndTextList(List<PublishEntity> imageAndTextList) {
        this.imageAndTextList = imageAndTextList;
    }

    public NewPublishTopic getmNewPublishTopic() {
        return mNewPublishTopic;
    }

    public void setmNewPublishTopic(NewPublishTopic newPublishTopic) {
        this.mNewPublishTopic = newPublishTopic;
    }

    /**
     * draftId and replyFloor have no setter in this class, so an object filled only through its
     * setters reports null and 0.
     */
    public String getDraftId() {
        return draftId;
    }

    public int getReplyFloor() {
        return replyFloor;
    }
}
