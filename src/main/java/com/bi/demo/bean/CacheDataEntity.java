package com.bi.demo.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * One cached user value. cacheId (the field name, e.g. "uid") is the key, so saving it again
 * replaces the row.
 */
public class CacheDataEntity {
    @Id
    private String cacheId;
    private String data;

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
