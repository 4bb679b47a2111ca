/*
 * Holds the cluster, service, path, roles, instances and stack types of a download request as
 * JAXB-bound fields under the stackDownloadRequest root.
 */
package com.huawei.bigdata.om.controller.api.common.stackcollect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "stackDownloadRequest")
@Data
public class StackDownloadRequest {

    /**
     * Primitive, so an absent element leaves it at 0.
     */
    private int clusterId;

    private String serviceName;

    private String downloadStackFilePath;

    private List<String> roles = new ArrayList<>();

    private List<Integer> instances = new ArrayList<>();

    private List<StackTypeEnum> stackTypes = new ArrayList<>();

}
