/*
 * Plain holder of one unfinished question, with getters and setters only.
 */
package com.calbedor.plugin.ask.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The ask draft kept in the database as JSON: title, content, image paths, series name and labels.
 */
public class PublishNewEntity {

    private String title;
    private String content;
    /**
     * Both lists start empty, so a new draft can be appended to at once. The getters return the
     * live list, so changes made through them alter the draft.
     */
    private List<String> paths = new ArrayList<>();
    private String seriesName;
    private ArrayList<CategoryLabelEntity> labels = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPaths() {
        return paths;
    }

    /**
     * Setters store the given list itself, which may be null, in place of the initial empty list.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public ArrayList<CategoryLabelEntity> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<CategoryLabelEntity> labels) {
        this.labels = labels;
    }
}
