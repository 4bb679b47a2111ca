/*
 * Response of the alarm API carrying a list of service names; Lombok's @Data generates accessors,
 * equals and hashCode.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.response;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class AlarmServicesResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> serviceList;
}
