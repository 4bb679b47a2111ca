/*
 * Holds the key properties and the pair name of one HDFS name service;
 * HDFSummary.getNameServiceSummary returns a list of these.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.web.model.monitor.KeyProperty;

import java.util.ArrayList;
import java.util.Collection;

/**
 * DESC: nameService summary
 */
public class NameServiceSummary {
    /**
     * Starts as an empty ArrayList, so the getter returns null only if setKeyProperty was given
     * null.
     */
    protected Collection<KeyProperty> keyProperty = new ArrayList<KeyProperty>();

    private String pairName;

    public Collection<KeyProperty> getKeyProperty() {
        return keyProperty;
    }

    public void setKeyProperty(Collection<KeyProperty> keyProperty) {
        this.keyProperty = keyProperty;
    }

    public void setPairName(String pairName) {
        this.pairName = pairName;
    }

    public String getPairName() {
        return pairName;
    }
}
