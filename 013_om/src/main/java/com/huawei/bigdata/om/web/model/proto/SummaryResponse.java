/*
 * Holds the key properties returned by a summary query as one collection, which stays null until
 * set and is exposed without copying.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.monitor.KeyProperty;

import java.util.Collection;

/**
 * summary查询的响应.
 *
 */
public class SummaryResponse {
    
    private Collection<KeyProperty> keyProperty = null;

    public Collection<KeyProperty> getKeyProperty() {
        return keyProperty;
    }

    public void setKeyProperty(Collection<KeyProperty> keyProperty) {
        this.keyProperty = keyProperty;
    }
}
