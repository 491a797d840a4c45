package com.bi.demo.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * One stored event waiting for upload. id is the auto-increment key; data is the event JSON.
 */
public class NormalDataEntity {
    @Id
    private int id;
    private String action;
    private String data;
    private String recordTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }
}
