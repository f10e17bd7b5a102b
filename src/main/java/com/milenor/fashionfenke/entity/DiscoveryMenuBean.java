/*
 * Holds the discovery tab's channel menus: getData returns the data holder, whose getMenus lists
 * each menu's name and type as plain Strings.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The channel menus of the discovery tab.
 */
public class DiscoveryMenuBean extends OkResponse {
    private DiscoveryMenuData data;

    public DiscoveryMenuData getData() {
        return data;
    }

    public static class DiscoveryMenuData implements Serializable {
        /**
         * ArrayList is Serializable, so this list keeps DiscoveryMenuData serializable; any field
         * added here must also be Serializable or transient.
         */
        private ArrayList<DiscoveryMenuInfo> menus;

        public ArrayList<DiscoveryMenuInfo> getMenus() {
            return menus;
        }

        public static class DiscoveryMenuInfo implements Serializable {
            private String name;
            private String type;

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }
        }
    }
}
