/*
 * Holds a response whose payload carries one promoted search word for female users and one for
 * male users, each with a display name, search text, settings id, link and jump target.
 * GenderHotSearchBean adds only the data field to what OkResponse provides. HotSearchData groups
 * the two words, and HotSearchWord holds the values of one word. Every accessor reads or writes
 * its field directly, so anything unset stays null, and callers must check data and each word
 * before use.
 */
package com.milenor.fashionfenke.entity.Search;

import com.milenor.fashionfenke.entity.JumpPage;
import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * @ClassName: GenderHotSearchBean
 * @Description:性别搜索热词
 */
public class GenderHotSearchBean extends OkResponse {
    private HotSearchData data;

    public HotSearchData getData() {
        return data;
    }

    public void setData(HotSearchData data) {
        this.data = data;
    }

    /**
     * Serializable, so serializing it also serializes both words and, through them, any non-null
     * JumpPage; that JumpPage must itself be serializable or the write fails.
     */
    public static class HotSearchData implements Serializable {
        private HotSearchWord default_female_word;
        private HotSearchWord default_male_word;

        public HotSearchWord getDefault_female_word() {
            return default_female_word;
        }

        public void setDefault_female_word(HotSearchWord default_female_word) {
            this.default_female_word = default_female_word;
        }

        public HotSearchWord getDefault_male_word() {
            return default_male_word;
        }

        public void setDefault_male_word(HotSearchWord default_male_word) {
            this.default_male_word = default_male_word;
        }

        /**
         * Has the same fields as HotSaleBean's HotSaleWord and HotSearchBean's HotSearchWord, but
         * it is a separate type, so a value cannot be passed between them without copying.
         */
        public static class HotSearchWord implements Serializable{
            private String search_content;
            private JumpPage jump_page;
            private String name;
            private String setting_id;
            private String url;

            public String getSearch_content() {
                return search_content;
            }

            public void setSearch_content(String search_content) {
                this.search_content = search_content;
            }

            public JumpPage getJump_page() {
                return jump_page;
            }

            public void setJump_page(JumpPage jump_page) {
                this.jump_page = jump_page;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSetting_id() {
                return setting_id;
            }

            public void setSetting_id(String setting_id) {
                this.setting_id = setting_id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
