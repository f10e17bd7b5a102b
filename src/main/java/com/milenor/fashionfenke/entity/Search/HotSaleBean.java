/*
 * Holds a response whose payload carries two lists of hot-sale words, one for female users and one
 * for male users. Each word has a display name, search text, settings id, link and jump target.
 * HotSaleBean adds only the data field to OkResponse, HotSaleData holds the two lists, and
 * HotSaleWord holds the values of one word. Accessors read or write fields directly, so an unset
 * list stays null rather than empty.
 */
package com.milenor.fashionfenke.entity.Search;

import com.milenor.fashionfenke.entity.JumpPage;
import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: HotSaleBean
 * @Description:热门销售
 */
public class HotSaleBean extends OkResponse {
    private HotSaleData data;

    public HotSaleData getData() {
        return data;
    }

    public void setData(HotSaleData data) {
        this.data = data;
    }

    public static class HotSaleData implements Serializable{
        private List<HotSaleWord> female_words;
        private List<HotSaleWord> male_words;

        public List<HotSaleWord> getFemale_words() {
            return female_words;
        }

        /**
         * Stores the caller's list reference as is, so later changes to that list show through
         * getFemale_words and the reverse; the same holds for the male list.
         */
        public void setFemale_words(List<HotSaleWord> female_words) {
            this.female_words = female_words;
        }

        public List<HotSaleWord> getMale_words() {
            return male_words;
        }

        public void setMale_words(List<HotSaleWord> male_words) {
            this.male_words = male_words;
        }

        /**
         * Serializable, so a HotSaleData written out carries its lists and words with it, provided
         * each list implementation and any non-null JumpPage are serializable too.
         */
        public static class HotSaleWord implements Serializable{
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
