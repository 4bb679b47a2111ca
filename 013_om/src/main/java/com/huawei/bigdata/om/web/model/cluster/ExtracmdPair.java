/*
 * Mutable holder for a single pair name, read and written through its getter and setter.
 */
package com.huawei.bigdata.om.web.model.cluster;

public class ExtracmdPair
{

    public String getPairName() {
        return pairName;
    }

    public void setPairName(String pairName) {
        this.pairName = pairName;
    }

    private String pairName;

}
