/*
 * Response payload whose data is a LocalUserInfo from the jmessage package, stored and returned
 * unchanged by its getter and setter.
 */
package com.milenor.fashionfenke.entity;

import com.milenor.fashionfenke.jmessage.LocalUserInfo;
import com.brinetor.app.bean.OkResponse;

public class JMUserBean extends OkResponse {

    private LocalUserInfo data;

    public LocalUserInfo getData() {
        return data;
    }

    public void setData(LocalUserInfo data) {
        this.data = data;
    }
}
