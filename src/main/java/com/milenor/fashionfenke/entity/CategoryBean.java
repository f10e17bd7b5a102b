/*
 * Holds a tree of categories in data, plus two filter column lists, one for women and one for men,
 * typed as ConditionFilterBean's column type. Each category nests further categories under the
 * same field name, so walking the tree means recursing through getCategorys.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The goods categories, nested, and the filter columns for women and men.
 */
public class CategoryBean extends OkResponse {
    private CategoryData data;

    public CategoryData getData() {
        return data;
    }

    public static class CategoryData implements Serializable {
        private List<Category> categorys;
        /**
         * Declared as ArrayList rather than List, so callers get the concrete type.
         */
        private ArrayList<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> female_category;
        private ArrayList<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> male_category;

        public List<Category> getCategorys() {
            return categorys;
        }

        public ArrayList<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> getFemale_category() {
            return female_category;
        }

        public ArrayList<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> getMale_category() {
            return male_category;
        }

        public static class Category implements Serializable {
            private int category_id;
            private String name;
            /**
             * Child categories. Nothing defaults this list, so a walk must handle null as well as
             * empty.
             */
            private List<Category> categorys;

            public int getCategory_id() {
                return category_id;
            }

            public String getName() {
                return name;
            }

            public List<Category> getCategorys() {
                return categorys;
            }
        }
    }
}
