/*
 * Holds a response whose payload carries a single hot search word with a display name, search
 * text, settings id, link and jump target. HotSearchBean adds only the data field to OkResponse;
 * HotSearchData wraps the word, and HotSearchWord holds its values. Nothing is defaulted, so data,
 * word and each string read null until set.
 */
package com.milenor.fashionfenke.entity.Search;

import com.milenor.fashionfenke.entity.JumpPage;
import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * @ClassName: HotSearchBean
 * @Description:基本搜索热词
 */
public class HotSearchBean extends OkResponse {
    private HotSearchData data;

    public HotSearchData getData() {
        return data;
    }

    public void setData(HotSearchData data) {
        this.data = data;
    }

    /**
     * Serializable, so serializing it carries the wrapped word along; this succeeds only if any
     * non-null JumpPage in the word is serializable.
     */
    public static class HotSearchData implements Serializable{
        private HotSearchWord word;

        public HotSearchWord getWord() {
            return word;
        }

        public void setWord(HotSearchWord word) {
            this.word = word;
        }

        /**
         * Matches GenderHotSearchBean's word type field for field, yet it is a distinct class, so
         * converting between them needs an explicit copy.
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
