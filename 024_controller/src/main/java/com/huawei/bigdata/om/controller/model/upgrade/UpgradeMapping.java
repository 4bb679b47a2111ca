/*
 * A common read view of an entry's description and its from and to values.
 */
package com.huawei.bigdata.om.controller.model.upgrade;

public interface UpgradeMapping {

    public String getDescription();

    public String getFrom();

    public String getTo();

}
