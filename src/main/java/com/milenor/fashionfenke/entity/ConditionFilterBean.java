/*
 * Models a filter response in which data holds a list of filter columns. Each column can hold
 * child columns of the same type, forming a tree of any depth. Beside name, id and type, each
 * column carries a checked flag, selected names, sort letters and a jump_page entry.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConditionFilterBean extends OkResponse{

    /**
     * data is a public field with no accessors; getFilters returns the stored list, or null if
     * none was set.
     */
    public ConditionFilterData data;

    public static class ConditionFilterData {
        public List<ConditionColumnBean> getFilters() {
            return filters;
        }

        public void setFilters(List<ConditionColumnBean> filters) {
            this.filters = filters;
        }

        private List<ConditionColumnBean> filters;


        /**
         * Serializable; children reuse this class, so walking a column means recursing through
         * getChildren until reaching a null or empty list.
         */
        public static class ConditionColumnBean implements Serializable {
            private String name;
            private String id;
            private String type;
            private String selectedNames;


            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public boolean isChecked() {
                return isChecked;
            }

            /**
             * isChecked starts false; setChecked and isChecked are its only accessors.
             */
            private boolean isChecked;

            public String getSelectedNames() {
                return selectedNames;
            }

            public void setSelectedNames(String selectedNames) {
                this.selectedNames = selectedNames;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public ArrayList<ConditionColumnBean> getChildren() {
                return children;
            }

            public void setChildren(ArrayList<ConditionColumnBean> children) {
                this.children = children;
            }

            /**
             * Stored as ArrayList, so setChildren needs an ArrayList instance rather than any
             * List.
             */
            private ArrayList<ConditionColumnBean> children;

            public JumpPage getJump_page() {
                return jump_page;
            }

            public void setJump_page(JumpPage jump_page) {
                this.jump_page = jump_page;
            }

            private JumpPage jump_page;

            public String getSortLetters() {
                return sortLetters;
            }

            public void setSortLetters(String sortLetters) {
                this.sortLetters = sortLetters;
            }

            /**
             * sortLetters is a plain string set through setSortLetters; nothing in this class
             * computes it.
             */
            private String sortLetters;
        }
    }

}
