/*
 * Wraps a list of Designer records in data. Each record has setters for name, first_char,
 * sortLetters, is_follow and check, so it can be relabelled, sorted and ticked in place.
 * designer_id, designer_name and set are read-only.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * All brands (designers); the brand type is also held by SystemParamBean.
 */
public class DesignerModel extends OkResponse {
    private DesignerData data;

    public DesignerData getData() {
        return data;
    }

    public static class DesignerData implements Serializable {
        /**
         * Not initialised, so it is null when absent.
         */
        private List<Designer> designers;

        public List<Designer> getDesigners() {
            return designers;
        }

        /**
         * One brand; is_follow is "1" when followed, sortLetters and check are set on the client.
         */
        public static class Designer implements Serializable {
            private int designer_id;
            private String designer_name;
            /**
             * name is separate from designer_name. Only name can be overwritten, so designer_name
             * keeps the value it was first given.
             */
            private String name;
            private String first_char;
            private String sortLetters;
            /**
             * Held as a String, not a boolean, so compare it with equals rather than by reference.
             */
            private String is_follow;
            /**
             * Has only a getter, and this class gives its value no meaning.
             */
            private String set;
            /**
             * false until setCheck is called.
             */
            private boolean check;

            public int getDesigner_id() {
                return designer_id;
            }

            public String getDesigner_name() {
                return designer_name;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getFirst_char() {
                return first_char;
            }

            public void setFirst_char(String first_char) {
                this.first_char = first_char;
            }

            public String getSortLetters() {
                return sortLetters;
            }

            public void setSortLetters(String sortLetters) {
                this.sortLetters = sortLetters;
            }

            public String getIs_follow() {
                return is_follow;
            }

            public void setIs_follow(String is_follow) {
                this.is_follow = is_follow;
            }

            public String getSet() {
                return set;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
