/*
 * Request body, bound as an observationPeriodRequest element, that carries only the update project
 * it concerns.
 */
package com.huawei.bigdata.om.controller.api.common.data.update.request;

import com.huawei.bigdata.om.controller.api.common.data.update.UpdateProject;

import lombok.Data;

import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "observationPeriodRequest")
public class ObservationPeriodRequest {
    private UpdateProject project;
}
