/*
 * Holds a response whose payload is a list of news items that reuse AweekNewsBean's news type.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

/**
 * @ClassName: TopicBean
 */
public class TopicBean extends OkResponse {

    public TopicData data;

    public static class TopicData {
        public List<AweekNewsBean.AweekNewsData.NewsBean> news;
    }
}
