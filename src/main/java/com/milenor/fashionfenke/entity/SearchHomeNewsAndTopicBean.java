/*
 * Search home response: show_list reuses news items from NewsPraiseBean, and key_word holds plain
 * strings.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class SearchHomeNewsAndTopicBean extends OkResponse {
    public SearchHomeNewsAndTopicData data;
    public static class SearchHomeNewsAndTopicData {
        public List<NewsPraiseBean.NewsPraiseData.NewsPraiseInfo> show_list;
        public List<String> key_word;
    }
}
