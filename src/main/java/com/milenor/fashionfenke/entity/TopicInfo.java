/*
 * Holds one blogger promotion as four strings (id, cover, title and summary). It has getters only,
 * so parsing fills it.
 */
package com.milenor.fashionfenke.entity;

import java.io.Serializable;

/**
 * One blogger promotion (topic) of TopicListBean.
 */
public class TopicInfo implements Serializable {
    /**
     * The id is kept as text, not as a number, and is null when absent.
     */
    private String blogger_promotion_id;
    private String cover;
    private String title;
    private String summary;

    public String getBlogger_promotion_id() {
        return blogger_promotion_id;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
