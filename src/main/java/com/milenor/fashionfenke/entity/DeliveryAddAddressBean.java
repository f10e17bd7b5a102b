/*
 * Unlike the other response classes, data and address are public fields with no getters and are
 * read directly.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * Answer of address/add and address/edit: the saved address.
 */
public class DeliveryAddAddressBean extends OkResponse {
    public DeliveryAddAddressData data;

    public static class DeliveryAddAddressData implements Serializable {
        public AddressBean.AddressData.DeliveryAddressesBean address;
    }
}
