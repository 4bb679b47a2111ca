/*
 * Pairs a config group name with that group's schedule configuration. Instances can be copied
 * through clone, which gives the copy its own schedule configuration.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import org.wcc.framework.log.AppLogger;

public class SspConfigGroupInfo implements Cloneable {

    protected static final AppLogger LOG = AppLogger.getInstance(SspConfigGroupInfo.class);

    /**
     * config_group_name
     */
    private String groupName;

    /**
     * schedule configurations of current config group
     */
    private SspScheduleConfiguration scheduleConfiguration;

    /**
     * Either argument may be null; the constructor does not check them.
     */
    public SspConfigGroupInfo(String groupName, SspScheduleConfiguration scheduleConfiguration) {
        super();
        this.groupName = groupName;
        this.scheduleConfiguration = scheduleConfiguration;
    }

    public SspScheduleConfiguration getScheduleConfiguration() {
        return scheduleConfiguration;
    }

    public void setScheduleConfiguration(SspScheduleConfiguration scheduleConfiguration) {
        this.scheduleConfiguration = scheduleConfiguration;
    }

    /**
     * super.clone copies the fields as references. The name is a String, so sharing it is
     * harmless. The schedule configuration is then replaced by its own clone, so changing the
     * copy's schedule leaves the original unchanged; null stays null.
     */
    @Override
    public SspConfigGroupInfo clone() throws CloneNotSupportedException {

        SspConfigGroupInfo sspConfigGroupInfo = (SspConfigGroupInfo) super.clone();

        sspConfigGroupInfo.setScheduleConfiguration(
            scheduleConfiguration == null ? null : scheduleConfiguration.clone());

        return sspConfigGroupInfo;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
