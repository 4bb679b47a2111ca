/*
 * Bean for a stack collection request; JAXB binds each field directly to an element under the
 * stackCollectRequest root, and Lombok generates accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.common.stackcollect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "stackCollectRequest")
@Data
public class StackCollectRequest {

    private int clusterId;

    private String serviceName;

    private int serviceId;

    /**
     * Starts as an empty list, so a request unmarshalled without role elements gives an empty
     * list, not null.
     */
    private List<String> roles = new ArrayList<>();

    private List<Integer> instances = new ArrayList<>();

    private List<StackTypeEnum> stackTypes = new ArrayList<>();

    private boolean continueCollect;

    private int collectInterval;

    private int runTime;

    private int stackFileSizeLimit;

    private int stackFileCount;

    private boolean useLive;

    private String stackFileSavePath;

    private int collectTimeout;

}
