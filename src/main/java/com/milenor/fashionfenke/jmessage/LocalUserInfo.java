/*
 * Holds the chat account of the signed-in user as three strings with getters and setters. It is
 * Serializable, so it can be stored and read back whole.
 */
package com.milenor.fashionfenke.jmessage;

import java.io.Serializable;

/**
 * The JMessage account of the signed-in user (data of global/getJMessageName), kept through
 * ObjectStore.
 */
public class LocalUserInfo implements Serializable {
    /**
     * Kept apart from username; the two are set separately and may hold different values.
     */
    private String jmessage_name;
    private String username;
    private String password;

    public String getJmessage_name() {
        return jmessage_name;
    }

    public void setJmessage_name(String jmessage_name) {
        this.jmessage_name = jmessage_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
