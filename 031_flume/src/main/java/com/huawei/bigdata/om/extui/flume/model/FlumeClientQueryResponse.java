/*
 * Carries the answer to a Flume client query: an int result code that stays 0 unless set, and a
 * set of FlumeClient entries, both passed through plain accessors.
 */
package com.huawei.bigdata.om.extui.flume.model;

import com.huawei.om.monitor.server.service.extern.FlumeClient;

import java.util.Set;

public class FlumeClientQueryResponse {
    private int result = 0;
    /**
     * Stays null until setClilents is called, so readers must handle a missing set.
     */
    private Set<FlumeClient> clilents;

    public FlumeClientQueryResponse() {
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Set<FlumeClient> getClilents() {
        return clilents;
    }

    public void setClilents(Set<FlumeClient> clilents) {
        this.clilents = clilents;
    }
}
