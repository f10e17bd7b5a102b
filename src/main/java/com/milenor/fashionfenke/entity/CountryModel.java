/*
 * Models a country code response that holds the same kind of entry in two shapes: a flat list of
 * CountryCode items, and a LetterCountryCode object holding one list per letter from A to Z. Each
 * entry carries a first_char, a chinese_name, a code and an is_hot int, and the per-letter entries
 * add a check flag. The two shapes use different classes, so changing an entry in one never
 * changes an entry in the other.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class CountryModel extends OkResponse {

    /**
     * Null until set; getData returns the stored reference.
     */
    private CountryModelData data;

    public CountryModelData getData() {
        return data;
    }

    public void setData(CountryModelData data) {
        this.data = data;
    }

    public static class CountryModelData implements Serializable {
        private LetterCountryCode letter_country_code;
        /**
         * Flat list, null until set. Its entries are CountryCode, not LetterCountryCodeData, so
         * moving an entry between the two shapes means copying its fields.
         */
        private ArrayList<CountryCode> country_code;

        public ArrayList<CountryCode> getCountry_code() {
            return country_code;
        }

        public void setCountry_code(ArrayList<CountryCode> country_code) {
            this.country_code = country_code;
        }

        public LetterCountryCode getLetter_country_code() {
            return letter_country_code;
        }

        public void setLetter_country_code(LetterCountryCode letter_country_code) {
            this.letter_country_code = letter_country_code;
        }

        /**
         * One flat-list entry. Its is_hot getter is named is_hot() rather than getIs_hot(), unlike
         * the per-letter entry class.
         */
        public static class CountryCode implements Serializable{

            private String first_char;
            private String chinese_name;
            private String code;
            /**
             * is_hot is an int, not a boolean, so callers compare it with a number.
             */
            private int is_hot;

            public String getFirst_char() {
                return first_char;
            }

            public void setFirst_char(String first_char) {
                this.first_char = first_char;
            }

            public String getChinese_name() {
                return chinese_name;
            }

            public void setChinese_name(String chinese_name) {
                this.chinese_name = chinese_name;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public int is_hot() {
                return is_hot;
            }

            public void setIs_hot(int is_hot) {
                this.is_hot = is_hot;
            }
        }

        /**
         * Holds a separate list field for each letter from A to Z, each null until assigned; getA
         * and setA give access to the A list.
         */
        public static class LetterCountryCode implements Serializable{

            private ArrayList<LetterCountryCodeData> A;
            private ArrayList<LetterCountryCodeData> B;
            private ArrayList<LetterCountryCodeData> C;
            private ArrayList<LetterCountryCodeData> D;
            private ArrayList<LetterCountryCodeData> E;
            private ArrayList<LetterCountryCodeData> F;
            private ArrayList<LetterCountryCodeData> G;
            private ArrayList<LetterCountryCodeData> H;
            private ArrayList<LetterCountryCodeData> I;
            private ArrayList<LetterCountryCodeData> J;
            private ArrayList<LetterCountryCodeData> K;
            private ArrayList<LetterCountryCodeData> L;
            private ArrayList<LetterCountryCodeData> M;
            private ArrayList<LetterCountryCodeData> N;
            private ArrayList<LetterCountryCodeData> O;
            private ArrayList<LetterCountryCodeData> P;
            private ArrayList<LetterCountryCodeData> Q;
            private ArrayList<LetterCountryCodeData> R;
            private ArrayList<LetterCountryCodeData> S;
            private ArrayList<LetterCountryCodeData> T;
            private ArrayList<LetterCountryCodeData> U;
            private ArrayList<LetterCountryCodeData> V;
            private ArrayList<LetterCountryCodeData> W;
            private ArrayList<LetterCountryCodeData> X;
            private ArrayList<LetterCountryCodeData> Y;
            private ArrayList<LetterCountryCodeData> Z;



            /**
             * Returns the A list itself, so adding to it changes the stored list; returns null if
             * the list was never set.
             */
            public ArrayList<LetterCountryCodeData> getA() {
                return A;
            }

            public void setA(ArrayList<LetterCountryCodeData> a) {
                this.A = a;
            }

            /**
             * An entry in a letter list, with the same four data fields as CountryCode plus a
             * check flag; its is_hot getter is getIs_hot().
             */
            public static class LetterCountryCodeData {

               /**
                * isCheck starts false; setCheck writes it and isCheck reads it.
                */
               private boolean isCheck;

                public void setCheck(boolean check) {
                    isCheck = check;
                }

                public boolean isCheck() {
                    return isCheck;
                }

            /**
             * These strings stay null until set, and is_hot stays 0.
             */
            private String chinese_name;
                private String first_char;
                private String code;
                private int is_hot;

                public String getChinese_name() {
                    return chinese_name;
                }

                public void setChinese_name(String chinese_name) {
                    this.chinese_name = chinese_name;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public int getIs_hot() {
                    return is_hot;
                }

                public void setIs_hot(int is_hot) {
                    this.is_hot = is_hot;
                }

                public String getFirst_char() {
                    return first_char;
                }

                public void setFirst_char(String first_char) {
                    this.first_char = first_char;
                }

            }
        }
    }
}
