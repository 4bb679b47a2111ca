/*
 * XML-bound request carrying only the name of the patch package to register; Lombok @Data
 * generates its accessors.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * Request for registering a patch.
 */
@Data
@XmlRootElement(name = "PatchRegisterRequest")
public class PatchRegisterRequest {
    private String packName;
}
