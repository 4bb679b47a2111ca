/*
 * Serializable pairing of a master service with a disaster service, both DRServiceRequest values
 * and null until set.
 */
package com.huawei.bigdata.om.controller.api.model.disaster;

import lombok.Data;

import java.io.Serializable;

@Data
public class DRServicePairRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private DRServiceRequest masterService;

    private DRServiceRequest disasterService;
}
