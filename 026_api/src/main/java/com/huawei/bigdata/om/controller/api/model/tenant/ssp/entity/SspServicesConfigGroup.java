/*
 * Serializable Lombok named group with a schedule that starts null and service configurations that
 * start as a new empty instance.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class SspServicesConfigGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupName;

    private SspScheduleConfiguration scheduleConfiguration;

    private SspServicesConfigurations servicesConfigurations = new SspServicesConfigurations();
}
