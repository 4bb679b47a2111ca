/*
 * Reports an upload path, an error code and the failed instances, bound by JAXB under the
 * stackDownloadResponse root.
 */
package com.huawei.bigdata.om.controller.api.common.stackcollect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "stackDownloadResponse")
@Data
public class StackDownloadResponse {
    private String stackFileUploadPath;
    /**
     * Empty by default, so failures can be added without a null check.
     */
    private List<StackInstance> failedInstances = new ArrayList<>();
    private String errorCode;
}
