/*
 * Response model that wraps a list of FilterConditionData, exposed through getDatas and setDatas
 * instead of getData and setData.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class ConditionSortsBean extends OkResponse {
    private List<FilterConditionData> data;

    public List<FilterConditionData> getDatas() {
        return this.data;
    }

    public void setDatas(List<FilterConditionData> data) {
        this.data = data;
    }
}
