/*
 * Holds the address list in data, which wraps a list of addresses. Each address is a flat
 * Serializable record: fields with setters can be changed in place, and the rest are read-only.
 * Nothing is defaulted, so data, the list and any string may be null.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The user's delivery addresses.
 */
public class AddressBean extends OkResponse {
    private AddressData data;

    public AddressData getData() {
        return data;
    }

    /**
     * Serializable like the address type, so the whole list can be put in a Bundle.
     */
    public static class AddressData implements Serializable {
        /**
         * Not initialised, so iterate only after a null check.
         */
        private List<DeliveryAddressesBean> delivery_addresses;

        public List<DeliveryAddressesBean> getDelivery_addresses() {
            return delivery_addresses;
        }

        /**
         * One delivery address; travels between the address screens in Intents.
         */
        public static class DeliveryAddressesBean implements Serializable {
            /**
             * 0 unless set.
             */
            private int address_id;
            private String uid;
            private String consignee_name;
            private String consignee_phone;
            /**
             * The id card number is read-only, unlike the name and phone fields.
             */
            private String consignee_idcard;
            private String country_code;
            private String address_country;
            private String address_text;
            /**
             * address and address2 are separate lines, and only address has a setter.
             */
            private String address;
            private String address2;
            private String city;
            private String district;
            private String postcode;
            /**
             * Held as a plain string, and this class checks none of its values.
             */
            private String audit_status;
            /**
             * false unless set. It is read through is_default() and written through setDefault,
             * the only pair whose names differ from the field.
             */
            private boolean is_default;

            public int getAddress_id() {
                return address_id;
            }

            public void setAddress_id(int address_id) {
                this.address_id = address_id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getConsignee_name() {
                return consignee_name;
            }

            public void setConsignee_name(String consignee_name) {
                this.consignee_name = consignee_name;
            }

            public String getConsignee_phone() {
                return consignee_phone;
            }

            public void setConsignee_phone(String consignee_phone) {
                this.consignee_phone = consignee_phone;
            }

            public String getConsignee_idcard() {
                return consignee_idcard;
            }

            public String getCountry_code() {
                return country_code;
            }

            public String getAddress_country() {
                return address_country;
            }

            public String getAddress_text() {
                return address_text;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getAddress2() {
                return address2;
            }

            public String getCity() {
                return city;
            }

            public String getDistrict() {
                return district;
            }

            public String getPostcode() {
                return postcode;
            }

            public String getAudit_status() {
                return audit_status;
            }


            public boolean is_default() {
                return is_default;
            }

            public void setDefault(boolean is_default) {
                this.is_default = is_default;
            }
        }
    }
}
